/*
 * One page of transaction records with total count and page index; later pages are appended onto
 * the list that was set first.
 */
package com.norvinor.sdk.model;

import java.util.List;

public class MoneyLogList {
	private List<MoneyLogEntity> moneyList;// 交易列表
	private int mTotalSize;// 数据数量
	private int mPageIndex;// 页码

	/**
	 * Does nothing when no list has been set yet, so setMoneyList must run before the first
	 * append.
	 */
	public void addMoneyList(List<MoneyLogEntity> moneyList) {
		if (this.moneyList != null)
			this.moneyList.addAll(moneyList);
	}

	public List<MoneyLogEntity> getMoneyList() {
		return moneyList;
	}

	public int getmPageIndex() {
		return mPageIndex;
	}

	public int getmTotalSize() {
		return mTotalSize;
	}

	public void setMoneyList(List<MoneyLogEntity> moneyList) {
		this.moneyList = moneyList;
	}

	public void setmPageIndex(int mPageIndex) {
		this.mPageIndex = mPageIndex;
	}

	public void setmTotalSize(int mTotalSize) {
		this.mTotalSize = mTotalSize;
	}

}
