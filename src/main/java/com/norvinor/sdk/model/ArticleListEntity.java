/*
 * Holds one page of article results with total size, page index and an end flag; later pages are
 * appended onto the list that was set first.
 */
package com.norvinor.sdk.model;

import java.util.List;

public class ArticleListEntity {
	private int mTotalSize;
	private boolean isEnd;
	private int mPageIndex;
	private List<ArticleEntity> articleEntityList;

	/**
	 * Does nothing until setArticleList has supplied a list, so pages added before that are
	 * dropped; otherwise the entities are appended in their given order.
	 */
	public void addArticleList(List<ArticleEntity> entities) {
		if (articleEntityList != null)
			articleEntityList.addAll(entities);
	}

	public List<ArticleEntity> getArticleList() {
		return articleEntityList;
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

	public void setArticleList(List<ArticleEntity> list) {
		articleEntityList = list;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public void setmPageIndex(int mPageIndex) {
		this.mPageIndex = mPageIndex;
	}

	public void setmTotalSize(int mTotalSize) {
		this.mTotalSize = mTotalSize;
	}

}
