/*
 * Callback that hands back the BankInfo the user picked.
 */
package com.solnerio.app.interfaces;

import com.solnerio.app.bean.BankInfo;

public interface SelectBankListener {
	public abstract void onSelectedBank(BankInfo bankInfo);
}
