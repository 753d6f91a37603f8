/*
 * Maps a grouped data set onto the flat positions of a ListView, where each section adds one
 * header row followed by its item rows. getCount, getItem, getItemId and getView turn a flat
 * position into a (section, position in section) pair by walking the sections from the first one,
 * then call the abstract per-section methods that subclasses supply. Each lookup walks the
 * sections again, so its cost grows with the section count. The counts the subclass reports must
 * stay the same between calls during one layout pass.
 */
package com.solnerio.app.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器基类。列表按组排列，每组先是一个组头，再是该组的各行：
 * 组 0 的组头、组 0 的第 0..n-1 行、组 1 的组头……子类按（组，组内位置）提供数据和视图，
 * 这里把它们换算成 ListView 的扁平位置。PinnedHeaderListView 用 isSectionHeader、
 * getSectionForPosition 和 getSectionHeaderView 画出固定在顶部的组头。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		// Example: sections of 2 and 3 items give 3 + 4 = 7 flat rows.
		int count = 0;
		int sectionCount = getSectionCount();
		for (int i = 0; i < sectionCount; i++) {
			// 每组多一个组头
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Headers carry no data item, so null is returned without asking the subclass.
		if (isSectionHeader(position)) {
			return null;
		}
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		if (isSectionHeader(position)) {
			// -1 is the id reported for every header row.
			return -1;
		}
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The section is found before the header test because both branches need it.
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}

	/**
	 * 组头和行各用一种视图类型，复用时不会把组头视图交给 getItemView。
	 */
	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, which stay within 0..1 as the
		// framework requires.
		return 2;
	}

	/**
	 * 扁平位置 position 是否为某组的组头。
	 */
	public boolean isSectionHeader(int position) {
		int sectionStart = 0;
		int sectionCount = getSectionCount();
		// With sections of 2 and 3 items, the header starts are 0 and 3. Position 3 returns true
		// at i = 1, while position 4 passes both starts and falls out of the loop.
		for (int i = 0; i < sectionCount; i++) {
			if (position == sectionStart) {
				return true;
			} else if (position < sectionStart) {
				return false;
			}
			sectionStart += getCountForSection(i) + 1;
		}
		// Positions past the last header start, and every position when there are no sections, end
		// up here as false.
		return false;
	}

	/**
	 * 扁平位置 position 所在的组（组头也属于它的组）。
	 */
	public int getSectionForPosition(int position) {
		int sectionStart = 0;
		int sectionCount = getSectionCount();
		for (int i = 0; i < sectionCount; i++) {
			// sectionEnd is exclusive and covers the header plus the section's items.
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position >= sectionStart && position < sectionEnd) {
				return i;
			}
			sectionStart = sectionEnd;
		}
		// A position outside every section maps to section 0 rather than raising an error.
		return 0;
	}

	/**
	 * 扁平位置 position 在其组内的行位置（组头为 -1）。
	 */
	public int getPositionInSectionForPosition(int position) {
		int sectionStart = 0;
		int sectionCount = getSectionCount();
		for (int i = 0; i < sectionCount; i++) {
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position >= sectionStart && position < sectionEnd) {
				// Subtracts the header row. With sections of 2 and 3, position 5 lies in section 1
				// (start 3) and gives 5 - 3 - 1 = 1, while the header at 3 gives -1.
				return position - sectionStart - 1;
			}
			sectionStart = sectionEnd;
		}
		// A position outside every section yields 0.
		return 0;
	}
}
