/*
 * Callback for an OK button that passes back one string.
 */
package com.solnerio.app.interfaces;

public interface ButtonOkClickedListener {
	public abstract void onButtonOkClicked(String str);
}
