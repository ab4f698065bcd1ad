package com.android.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Plays the launcher's part: starts Welcome as a phone would and follows it to Portal. */
public class Launcher {
	public static final String IMEI = "860000000000001";

	public static Welcome welcome() {
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId(IMEI);
		return Robolectric.buildActivity(Welcome.class).setup().get();
	}

	/** Runs the main looper until the activity starts another one; null after 30 s. */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 600 && next == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	public static ActivityController<Portal> portal(Intent intent) {
		return Robolectric.buildActivity(Portal.class, intent).setup();
	}

	public static Portal start() throws InterruptedException {
		return portal(nextStarted(welcome())).get();
	}
}
