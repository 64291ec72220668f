/*
 * Plain holder for one sub-account record: its id, name, creation time, status codes, several
 * money amounts and a notice count. Fields start at Java defaults (zero or null), except the
 * third-party flag, which starts false and is set apart from the other fields.
 */
package com.norvinor.sdk.model;

public class ChildEntity {
	/**
	 * The id is a long while the money fields are int, so the amounts hold whole numbers only and
	 * the id can exceed int range.
	 */
	private long AccountId;
	private String AccountName;
	private int AccountTotalPay;
	private String CreateTime;
	private int GameStatus;
	private int MinSaleMoney;
	private int NoticeCount;
	private int Recovery;
	private int RecoveryMoney;
	private int RedeemMoney;
	private int Status;

	/**
	 * The only field with an explicit default; its accessors are isFromThird and setFromThird,
	 * unlike the capitalized names of the other fields.
	 */
	private boolean isFromThird = false;

	public long getAccountId() {
		return AccountId;
	}

	public String getAccountName() {
		return AccountName;
	}

	public int getAccountTotalPay() {
		return AccountTotalPay;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public int getGameStatus() {
		return GameStatus;
	}

	public int getMinSaleMoney() {
		return MinSaleMoney;
	}

	public int getNoticeCount() {
		return NoticeCount;
	}

	public int getRecovery() {
		return Recovery;
	}

	public int getRecoveryMoney() {
		return RecoveryMoney;
	}

	public int getRedeemMoney() {
		return RedeemMoney;
	}

	public int getStatus() {
		return Status;
	}

	public boolean isFromThird() {
		return isFromThird;
	}

	public void setAccountId(long accountId) {
		AccountId = accountId;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
	}

	public void setAccountTotalPay(int accountTotalPay) {
		AccountTotalPay = accountTotalPay;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setFromThird(boolean isFromThird) {
		this.isFromThird = isFromThird;
	}

	public void setGameStatus(int gameStatus) {
		GameStatus = gameStatus;
	}

	public void setMinSaleMoney(int minSaleMoney) {
		MinSaleMoney = minSaleMoney;
	}

	public void setNoticeCount(int noticeCount) {
		NoticeCount = noticeCount;
	}

	public void setRecovery(int recovery) {
		Recovery = recovery;
	}

	public void setRecoveryMoney(int recoveryMoney) {
		RecoveryMoney = recoveryMoney;
	}

	public void setRedeemMoney(int redeemMoney) {
		RedeemMoney = redeemMoney;
	}

	public void setStatus(int status) {
		Status = status;
	}

}
