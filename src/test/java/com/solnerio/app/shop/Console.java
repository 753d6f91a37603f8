package com.solnerio.app.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.solnerio.app.Screens;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.MainActivity3;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ReadInformsActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper of the shop console jobs: from the login to ShopActivity, and a few screen actions. */
public final class Console {
	private Console() {
	}

	/** Logs in as the shop account, reads the notices if any, then "我要卖" on the Mine tab opens the console. */
	public static ShopActivity open(String name, String password) {
		try { // the login button ignores a second click within two seconds, also across tests
			java.lang.reflect.Field last = LoginActivity.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Intent started = Screens.login(name, password);
		if (started.getComponent().getClassName().equals(ReadInformsActivity.class.getName())) {
			ReadInformsActivity notices = Screens.open(ReadInformsActivity.class, started);
			View next = notices.findViewById(R.id.btn_next);
			while (next.getVisibility() == View.VISIBLE) {
				Screens.click(notices, R.id.btn_next);
				Screens.waitUntil("the next notice", () -> true);
			}
			Screens.click(notices, R.id.btn_readover);
			started = null;
		}
		MainActivity3 main = started == null ? Screens.next(MainActivity3.class) : Screens.open(MainActivity3.class, started);
		main.mTabHost.setCurrentTab(2);
		Screens.waitUntil("the Mine tab", () -> main.findViewById(R.id.shop_logout_btn) != null);
		Screens.click(main, R.id.shop_logout_btn);
		return Screens.next(ShopActivity.class);
	}

	public static ShopActivity lizhang() {
		return open("s13800000003", "lizhang123");
	}

	/** Clicks item pos of the first AdapterView with this id. */
	public static void item(Activity screen, int id, int pos) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Waits for a row of the list that shows text, and clicks it. */
	public static void rowWith(Activity screen, int id, String text) {
		android.widget.ListView list = (android.widget.ListView) screen.findViewById(id);
		final int[] at = { -1 };
		Screens.waitUntil("a row with " + text, () -> {
			android.widget.ListAdapter a = list.getAdapter();
			for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++)
				if (Screens.texts(a.getView(i, null, list)).contains(text))
					return (at[0] = i - list.getHeaderViewsCount()) >= 0;
			return false;
		});
		row(screen, id, at[0]);
	}

	/** Clicks row pos of a list as a person would: the row's own listener, else the list's. */
	public static void row(Activity screen, int id, int pos) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		int at = pos + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
		View v = list.getAdapter().getView(at, null, list);
		if (v.hasOnClickListeners())
			v.performClick();
		else
			list.performItemClick(v, at, list.getAdapter().getItemId(at));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Waits for the app's latest popup to show, then clicks row pos of its list. */
	public static void popupRow(int pos) {
		final android.widget.PopupWindow[] pop = new android.widget.PopupWindow[1];
		Screens.waitUntil("the popup", () -> (pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& pop[0].isShowing());
		AdapterView<?> list = (AdapterView<?>) pop[0].getContentView().findViewById(R.id.list_type_listview);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		pop[0].dismiss();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Waits until the screen shows this text. */
	public static void shows(Activity screen, String text) {
		Screens.waitUntil(text, () -> Screens.texts(screen.getWindow().getDecorView()).contains(text));
	}

	/** Hands the result that screen finished with back to the caller that started it for a result. */
	public static void result(Activity caller, Activity screen) {
		Screens.waitUntil("the result", screen::isFinishing);
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Waits for an alert dialog showing text, and clicks its button which. */
	public static void dialogButton(String text, int which) {
		final android.app.AlertDialog[] d = new android.app.AlertDialog[1];
		Screens.waitUntil("the dialog " + text, () -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
				&& Screens.texts(d[0].getWindow().getDecorView()).contains(text));
		d[0].getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Waits for a toast with this text. */
	public static void toast(String text) {
		try {
			Screens.waitUntil("toast " + text, () -> text.equals(Screens.lastToast()));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; the last toast: " + Screens.lastToast());
		}
	}

	public static void noStartedScreen() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}
}
