package com.solnerio.app.firstapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.solnerio.app.Screens;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the tab 1 job tests. */
final class Tab1 {
	private Tab1() {
	}

	/** From the start (near the seeded shops in 杭州) to tab 1. */
	static Fragment start() {
		System.setProperty("location.latitude", "30.27");
		System.setProperty("location.longitude", "120.155");
		Screens.open(SplashActivity.class, new Intent(Screens.app(), SplashActivity.class));
		MainActivity3 main = Screens.next(MainActivity3.class);
		String notices = main.getIntent().getStringExtra("listNoti");
		if (notices != null && !notices.equals("[]"))
			Screens.next(ReadInformsActivity.class); // a logged-in member's unread notices open over the tabs
		Screens.waitUntil("the tab", () -> main.getSupportFragmentManager().executePendingTransactions() || true);
		return main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
	}

	/** Logs in; the login button's double-tap guard is a static time that would outlive the previous test's app. */
	static void login(String name, String password) throws Exception {
		Field last = LoginActivity.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0L);
		Screens.login(name, password);
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Row i of a list (after its headers), once loaded. */
	static View row(ListView l, int i) {
		Screens.waitUntil("the rows", () -> rows(l) > i);
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	static View row(Activity screen, int listId, int i) {
		return row((ListView) screen.findViewById(listId), i);
	}

	/** Taps the positive button of the dialog on show. */
	static void ok() {
		Screens.waitUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void toast(String text) {
		Screens.waitUntil(text, () -> text.equals(Screens.lastToast()));
		ShadowToast.reset();
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Pays at the counter screen from the wallet with this pay password and gives the answer. */
	static String payFromWallet(DianpumaidanActivity pay, String password) {
		((Spinner) pay.findViewById(R.id.spinner1)).setSelection(2);
		((EditText) pay.findViewById(R.id.password)).setText(password);
		ShadowToast.reset();
		Screens.click(pay, R.id.shop_logout_btn);
		ok();
		Screens.waitUntil("the payment", () -> Screens.lastToast() != null);
		return Screens.lastToast();
	}

	/** Hands the result of a finished sub-screen back to the screen that started it. */
	static void back(Activity screen, Activity sub) {
		Screens.waitUntil("the choice", sub::isFinishing);
		shadowOf(screen).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertAction(String action) {
		assertEquals(action, shadowOf(Screens.app()).getNextStartedActivity().getAction());
	}
}
