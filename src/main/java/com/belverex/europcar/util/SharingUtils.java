/*
 * Builds a plain-text share message about the car of the currently selected reservation and gives
 * it to the first installed sharing app whose package or activity name contains the given type
 * string. The message comes from string resources with the sample car name filled in, and the
 * app's store listing address is added at the end. The package manager lists the apps that can
 * take a text send intent. The first match is pinned with setPackage and launched through a
 * chooser, and a toast is shown when nothing matches.
 */
package com.belverex.europcar.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.logger.LogHelper;

import java.util.List;
import java.util.Locale;

public class SharingUtils {

    public static void initShareIntent(final Activity activity, final String type) {

        // Stays empty when any step of the reservation chain fails, so the message is still built,
        // just without a car name.
        String sampleCar = "";
        try {
            sampleCar = SelectedReservation.getInstance().getReservation().getCarCategory().getSampleCar();
        } catch (Exception e) {
            LogHelper.logException("SharingUtils", e.getMessage(), e);
        }
        String share = new StringBuilder(activity.getResources().getString(R.string.format_share_fb).replace("%s", String.format("%s %s", sampleCar, activity.getResources().getString(R.string.lbl_car_sample)))).toString();
        String subject = activity.getResources().getString(R.string.app_name);
        share = share + "\n" + "http://play.google.com/store/apps/details?id=com.belverex.europcar";
        boolean found = false;
        Intent share1 = new Intent(Intent.ACTION_SEND);
        share1.setType("text/plain");


        // gets the list of activities that can handle the intent.
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share1, 0);
        // When no app can take the intent at all, the method returns without a toast and without
        // starting anything.
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Names are lowercased but type is not, so only a lowercase type can match; e.g.
                // type "mail" matches an activity name containing "Mail".
                if (info.activityInfo.packageName.toLowerCase(Locale.getDefault()).contains(type)
                        || info.activityInfo.name.toLowerCase(Locale.getDefault()).contains(type)) {
                    share1.putExtra(Intent.EXTRA_SUBJECT, subject);
                    share1.putExtra(Intent.EXTRA_TEXT, share);
                    share1.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found) {
                Toast.makeText(activity, "Sharing not possible! The application is not installed on your device.",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            activity.startActivity(Intent.createChooser(share1, "Select"));
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
