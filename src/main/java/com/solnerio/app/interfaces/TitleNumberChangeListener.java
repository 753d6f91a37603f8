/*
 * Callback reporting that a title number changed from an old value to a new one.
 */
package com.solnerio.app.interfaces;

public interface TitleNumberChangeListener {
	public abstract void onTitleNumberChanged(int oldNumber, int newNumber);
}
