/*
 * Mutable group descriptor: a list of integer item ids, an item count, and a qianyueid with its
 * name, all with getters and setters.
 */
package com.solnerio.app.bean;

import java.util.List;

public class Section {
	private List<Integer> itemIds;
	/**
	 * itemCount is set separately and is not derived from itemIds, so keep both in step when the
	 * list changes.
	 */
	private int itemCount;
	private long qianyueid;
	private String qianyuename;

	public List<Integer> getItemIds() {
		return itemIds;
	}

	public void setItemIds(List<Integer> itemIds) {
		this.itemIds = itemIds;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public long getQianyueid() {
		return qianyueid;
	}

	public void setQianyueid(long qianyueid) {
		this.qianyueid = qianyueid;
	}

	public String getQianyuename() {
		return qianyuename;
	}

	public void setQianyuename(String qianyuename) {
		this.qianyuename = qianyuename;
	}
}
