package com.lanviza;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extracts configuration from LanviZa from the assets folder
 *
 * At this time it is used to retrieve the project id, build id and
 * tester id and secret for keeping track with the same tester.
 *
 */
public final class q {

	private static final String b = "lanviza_session.json";
	private static final String a = "lanviza.preferences";
	private static int e;

	public static q a(Context context, String apiKey)
			throws IOException, JSONException {
		InputStream is = context.getAssets().open(b);
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		// Only the first line of the asset is read, so the JSON must sit on a single line.
		String line = r.readLine();
		r.close();
		return new q(context, line, apiKey);
	}

	/*
	 * Cache values that are read from the assets/lanviza_session json file
	 */
	private final String k; // keeps raw json
	private final SharedPreferences j;
	private final int c;
	private final int d;

	private String f;
	private final String h;
	private final String i;
	private String g;

	public q(Context context, String json, String apiKey)
			throws JSONException {
		j = context.getApplicationContext().getSharedPreferences(
				a, Context.MODE_PRIVATE);

		this.k = json;

		JSONObject state = new JSONObject(json);

		// Missing ids become -1 and missing strings become empty.
		c = state.optInt("projectId", -1);
		d = state.optInt("buildId", -1);
		// e is static, so the last constructed q sets the tester id that d() and a(Context)
		// return.
		e = state.optInt("tester", -1);
		f = state.optString("secret", "");
		h = state.optString("serverEndpoint", "");
		this.i = apiKey;

		// options cached for this build id take precedence over the assets file
		SharedPreferences p = i();
		int storedBuildId = p.getInt("buildId", -1);
		// Stored options are used only when saved under this same buildId; a stored -1 never
		// matches.
		String savedOptions = storedBuildId != -1 && storedBuildId == d ? p.getString("options",
				null) : null;
		g = savedOptions != null ? savedOptions : state.optString(
				"options", "");

		// fall back to the tester id and secret saved by an earlier run
		if (e == -1 || e == 0) {
			// A default of 0 keeps e at 0 when nothing was saved.
			e = p.getInt("testerId", 0);
			f = p.getString("secret", f);
		}
	}

	private String h() {
		SharedPreferences p = i();
		int storedBuildId = p.getInt("buildId", -1);
		if (storedBuildId != -1 && storedBuildId == d) {
			return p.getString("options", null);
		}
		return null;
	}

	public final void a(int testerId, String secret) {
		SharedPreferences p = i();
		SharedPreferences.Editor editor = p.edit();
		editor.putInt("testerId", testerId);
		editor.putString("secret", secret);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public final void a(String options) {
		SharedPreferences p = i();
		SharedPreferences.Editor editor = p.edit();
		editor.putString("options", options);
		// buildId is saved with the options, so h() and the constructor discard them after a build
		// change.
		editor.putInt("buildId", d);
		editor.commit();
	}

	public final String a() {
		return this.g;
	}

	/**
	 * Splits the comma-separated options and looks for an exact match.
	 */
	public final boolean b(String match) {
		// split never returns null. An empty g gives [""], which matches only an empty string.
		// Options are not trimmed, so " b" does not match "b".
		String[] parseOptions = this.g.split(",");

		if (parseOptions != null) {
			for (String option : parseOptions) {
				if (option.equals(match)) {
					return true;
				}
			}
		}

		return false;
	}

	public final int b() {
		return c;
	}

	public final int c() {
		return d;
	}

	public static int d() {
		return e;
	}

	public final String e() {
		return f;
	}

	public final String f() {
		return h;
	}

	public final String g() {
		return i;
	}

	@Override
	public final String toString() {
		return this.k != null ? this.k : "[]";
	}

	private SharedPreferences i() {
		return j;
	}

	public static int a(Context context) {
		// Loads the saved tester id only while the static e is still 0.
		if (e == 0) {
			SharedPreferences prefs = context.getApplicationContext()
					.getSharedPreferences(a,
							Context.MODE_PRIVATE);
			e = prefs.getInt("testerId", 0);
		}
		return e;
	}
}
