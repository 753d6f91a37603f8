/*
 * Bottom tab bar where each tab holds one Fragment, created when the tab is added and kept by tag.
 * Each switch runs one transaction over all known tags: the chosen fragment is added on its first
 * visit, otherwise shown, and the others in the manager are hidden, never detached. setup must run
 * first, as onTabChanged uses the manager and container it stores.
 */
package com.solnerio.app.firstapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页底部的选项卡：每个选项卡装载一个 Fragment。切换时隐藏离开的、显示要去的（第一次时添加），
 * 不像 FragmentTabHost 那样拆下（detach）离开的，各选项卡的视图（如附近已载入的店铺列表）回来时仍在
 */
public class TabFragmentHost extends FragmentTabHost {
	private final Map<String, Fragment> mTabs = new HashMap<String, Fragment>();
	private FragmentManager mManager;
	private int mContainerId;

	public TabFragmentHost(Context context) {
		super(context);
	}

	public TabFragmentHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup(context, manager, containerId);
		mManager = manager;
		mContainerId = containerId;
	}

	/** 选项卡的 Fragment 由本类记下（第一次切到时添加），不交给 FragmentTabHost：它在窗口附上时会拆下不在前面的选项卡 */
	@Override
	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		mTabs.put(tabSpec.getTag(), Fragment.instantiate(getContext(), clss.getName(), args));
		addTab(tabSpec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(getContext());
			}
		}));
	}

	@Override
	public void onTabChanged(String tabId) {
		FragmentTransaction ft = mManager.beginTransaction();
		for (String tag : mTabs.keySet()) {
			Fragment f = mManager.findFragmentByTag(tag);
			// The stored instance is added only if the manager holds no fragment with this tag; an
			// existing one is shown instead.
			if (f == null && tag.equals(tabId)) {
				ft.add(mContainerId, mTabs.get(tag), tag);
			} else if (f != null && tag.equals(tabId)) {
				ft.show(f);
			} else if (f != null) {
				ft.hide(f);
			}
		}
		// commitNow applies the change before returning.
		ft.commitNow();
	}
}
