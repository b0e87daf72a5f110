/*
 * Holds an optional key/value string pair and provides two dialog helpers. One dismisses a dialog,
 * ignoring null and swallowing exceptions; the other builds a dialog themed for the running API
 * level.
 */
package com.lanviza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

public class p {

	private String a;
	private String b;

	public p() {
	}

	public p(String key, String value) {
		this.a = key;
		this.b = value;
	}

	public final String a() {
		return a;
	}

	public static void a(DialogInterface dialog) {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			// dismiss may throw; the failure is ignored
		}
	}

	public final String b() {
		return b;
	}

	public static AlertDialog.Builder a(Activity activity) {
		// API level 14 and up gets the device default dialog theme, 11–13 gets Holo, and older
		// levels get the base dialog theme.
		if (Build.VERSION.SDK_INT >= 14) {
			return new AlertDialog.Builder(new ContextThemeWrapper(activity,
					android.R.style.Theme_DeviceDefault_Dialog));
		} else if (Build.VERSION.SDK_INT >= 11) {
			return new AlertDialog.Builder(new ContextThemeWrapper(activity,
					android.R.style.Theme_Holo_Dialog));
		} else {
			return new AlertDialog.Builder(new ContextThemeWrapper(activity,
					android.R.style.Theme_Dialog));
		}
	}
}
