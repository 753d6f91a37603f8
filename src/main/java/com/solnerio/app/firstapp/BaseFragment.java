/*
 * Support fragment base requiring subclasses to implement resfreshUi for refreshing.
 */
package com.solnerio.app.firstapp;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
	
	/**
	 * 刷新界面
	 */
	public abstract void resfreshUi();

}
