package com.solnerio.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Backend;

/** Test helper: drives screens under Robolectric against the stand-in backend. */
public final class Screens {
	private Screens() {
	}

	/** The app on a device with location on and the permissions that the app asks for granted. */
	public static Application app() {
		Backend.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
				Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return app;
	}

	/** Runs the main looper (and the time it is given) until the condition holds; the backend answers on other threads. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for the next screen that the app starts and opens it as the app would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) {
		final Intent[] started = new Intent[1];
		waitUntil(expected.getSimpleName() + " to start", () -> {
			started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return started[0] != null;
		});
		assertNotNull(started[0].getComponent());
		if (!expected.getName().equals(started[0].getComponent().getClassName())) {
			fail("expected " + expected.getName() + " but the app started " + started[0].getComponent().getClassName());
		}
		return open(expected, started[0]);
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** The texts a person sees on the screen, in layout order. */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString().trim();
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.append(t).append(" | ");
			}
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			// rows as the list shows them (Robolectric lays out no rows)
			Adapter rows = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; i < Math.min(rows.getCount(), 20); i++) {
				collect(rows.getView(i, null, (ViewGroup) v), out);
			}
			return;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Prints the screen as the README's start command shows it. */
	public static void print(Activity screen) {
		System.out.println("[screen] " + screen.getClass().getName() + ": " + texts(screen.getWindow().getDecorView()));
	}

	/** Logs in through the app's own login screen; returns the intent of the screen that the app then starts. */
	public static Intent login(String name, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
		((EditText) login.findViewById(R.id.editText_name)).setText(name);
		((EditText) login.findViewById(R.id.editText_pwd)).setText(password);
		// the login button ignores a tap within two seconds of the last one, a static time that outlives a test
		ReflectionHelpers.setStaticField(LoginActivity.class, "lastClickTime", 0L);
		click(login, R.id.login_btn);
		final Intent[] started = new Intent[1];
		waitUntil("the screen after logging in", () -> {
			started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return started[0] != null;
		});
		return started[0];
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The last code that the stand-in SMS gateway sent to this phone or e-mail. */
	public static String smsCode(String to) {
		try {
			String code = null;
			for (String line : Files.readAllLines(Paths.get("target/stubserver-sms.log"))) {
				String[] parts = line.trim().split(" ");
				if (parts.length >= 2 && parts[0].equals(to)) {
					code = parts[parts.length - 1];
				}
			}
			assertNotNull("no code sent to " + to, code);
			return code;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
