/*
 * One page of notices with total size, page index and an end flag, built the same way as the
 * article page holder.
 */
package com.norvinor.sdk.model;

import java.util.List;

public class NoticeListEntity {
	private int mTotalSize;
	private boolean isEnd;
	private int mPageIndex;
	private List<NoticeEntity> noticeEntityList;

	/**
	 * Appends only after setNoticeList has stored a list, keeping the entities in their given
	 * order; before that, the call does nothing.
	 */
	public void addNoticeList(List<NoticeEntity> entities) {
		if (noticeEntityList != null)
			noticeEntityList.addAll(entities);
	}

	public List<NoticeEntity> getNoticeList() {
		return noticeEntityList;
	}

	public int getmPageIndex() {
		return mPageIndex;
	}

	public int getmTotalSize() {
		return mTotalSize;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public void setNoticeList(List<NoticeEntity> list) {
		noticeEntityList = list;
	}

	public void setmPageIndex(int mPageIndex) {
		this.mPageIndex = mPageIndex;
	}

	public void setmTotalSize(int mTotalSize) {
		this.mTotalSize = mTotalSize;
	}

}
