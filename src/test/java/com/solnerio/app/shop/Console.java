package com.solnerio.app.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solnerio.app.Screens;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.MainActivity3;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ReadInformsActivity;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper of the shop console jobs: from the login to ShopActivity, and screen actions. */
public final class Console {
	private Console() {
	}

	/** Logs in as the shop, reads its notices, then "我要卖" on the Mine tab opens the console. */
	public static ShopActivity open(String name, String password) {
		try { // the login button ignores a click within two seconds of the last, also across tests
			Field last = LoginActivity.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Intent started = Screens.login(name, password);
		MainActivity3 main;
		if (started.getComponent().getClassName().equals(ReadInformsActivity.class.getName())) {
			ReadInformsActivity notices = Screens.open(ReadInformsActivity.class, started);
			while (notices.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE)
				Screens.click(notices, R.id.btn_next);
			Screens.click(notices, R.id.btn_readover);
			main = Screens.next(MainActivity3.class);
		} else {
			main = Screens.open(MainActivity3.class, started);
		}
		main.mTabHost.setCurrentTab(2);
		Screens.waitUntil("the Mine tab", () -> main.findViewById(R.id.shop_logout_btn) != null);
		Screens.click(main, R.id.shop_logout_btn);
		return Screens.next(ShopActivity.class);
	}

	public static ShopActivity lizhang() {
		return open("s13800000003", "lizhang123");
	}

	/** Clicks row pos (headers not counted) as a person would: the row's own listener, else the list's. */
	public static void row(AdapterView<?> list, int pos) {
		int at = pos + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		View v = list.getAdapter().getView(at, null, list);
		if (v.hasOnClickListeners())
			v.performClick();
		else
			list.performItemClick(v, at, list.getAdapter().getItemId(at));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void row(Activity screen, int id, int pos) {
		row((AdapterView<?>) screen.findViewById(id), pos);
	}

	/** Waits for a row of the list that shows text, and clicks it. */
	public static void rowWith(Activity screen, int id, String text) {
		ListView list = (ListView) screen.findViewById(id);
		int[] at = { -1 };
		Screens.waitUntil("a row with " + text, () -> {
			for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (Screens.texts(list.getAdapter().getView(i, null, list)).contains(text))
					return (at[0] = i - list.getHeaderViewsCount()) >= 0;
			return false;
		});
		row(list, at[0]);
	}

	/** Waits for the app's popup list to show, then clicks its row pos. */
	public static void popupRow(int pos) {
		PopupWindow[] pop = new PopupWindow[1];
		Screens.waitUntil("the popup", () -> (pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& pop[0].isShowing());
		row((AdapterView<?>) pop[0].getContentView().findViewById(R.id.list_type_listview), pos);
		pop[0].dismiss();
	}

	public static void shows(Activity screen, String text) {
		Screens.waitUntil(text, () -> Screens.texts(screen.getWindow().getDecorView()).contains(text));
	}

	/** Hands the result that screen finished with back to the caller that started it for a result. */
	public static void result(Activity caller, Activity screen) {
		Screens.waitUntil("the result", screen::isFinishing);
		IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for an alert dialog showing text, and clicks its button which. */
	public static void dialogButton(String text, int which) {
		AlertDialog[] d = new AlertDialog[1];
		Screens.waitUntil("the dialog " + text, () -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& d[0].isShowing() && Screens.texts(d[0].getWindow().getDecorView()).contains(text));
		d[0].getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static void toast(String text) {
		try {
			Screens.waitUntil("toast " + text, () -> text.equals(Screens.lastToast()));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; the last toast: " + Screens.lastToast());
		}
	}
}
