/*
 * Counts app launches in private preferences and, from the seventh launch once three days have
 * passed since the first, shows a dialog to rate the app on each launch. The prompt stops for good
 * after Rate or Never.
 */
package com.belverex.europcar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.belverex.europcar.R;

import java.util.concurrent.TimeUnit;

/**
 * "Rate this app" prompt, offered once the app was launched often enough over a few days.
 */
public final class AppRaterUtils {

    private static final String PREFS = "apprater";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String FIRST_LAUNCH = "date_firstlaunch";
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    private static final int DAYS_UNTIL_PROMPT = 3;

    private AppRaterUtils() {}

    public static void appLaunched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // After Rate or Never, the method returns at once and launches are no longer counted.
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }
        // The launch count is stored before the check, so this launch counts. On the first call,
        // FIRST_LAUNCH has no value yet and gets the current time, which is then written and kept.
        long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, System.currentTimeMillis());
        // apply writes asynchronously, but later reads in this process already see the new values.
        prefs.edit().putLong(LAUNCH_COUNT, launchCount).putLong(FIRST_LAUNCH, firstLaunch).apply();

        // Both conditions must hold. For example, with a first launch on day 0 and a seventh
        // launch on day 1, there is no prompt. The eighth launch on day 3 or later, at the same
        // hour, shows it. The context must be able to show a dialog, such as an Activity.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + TimeUnit.DAYS.toMillis(DAYS_UNTIL_PROMPT)) {
            // "Later" only closes the dialog, so it comes back on the next launch.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.label_apprater_message)
                    .setPositiveButton(R.string.btn_apprater_rate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is saved before the store page opens, so the prompt stops
                            // even if the user never rates.
                            prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        }
                    })
                    .setNeutralButton(R.string.btn_apprater_later, null)
                    .setNegativeButton(R.string.btn_apprater_never, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only sets the flag. The dialog closes by itself on any button.
                            prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                        }
                    })
                    .show();
        }
    }
}
