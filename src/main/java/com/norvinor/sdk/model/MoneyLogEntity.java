/*
 * Plain record of one money transaction: name, time text, amount and transaction type, all stored
 * and returned without conversion.
 */
package com.norvinor.sdk.model;

public class MoneyLogEntity {
	private String RecordName;// 记录名称
	private String TimeText;// 时间详情
	/**
	 * Held as a double, so sums of amounts can carry binary rounding error.
	 */
	private double Amount;// 金额
	private String PayType;// 交易类型

	public double getAmount() {
		return Amount;
	}

	public String getPayType() {
		return PayType;
	}

	public String getRecordName() {
		return RecordName;
	}

	public String getTimeText() {
		return TimeText;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public void setPayType(String payType) {
		PayType = payType;
	}

	public void setRecordName(String recordName) {
		RecordName = recordName;
	}

	public void setTimeText(String timeText) {
		TimeText = timeText;
	}

}
