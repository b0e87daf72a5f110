/*
 * Static Android UI helpers used across screens. They wire buttons to start activities or show
 * dialogs, build car titles that mix a bold label with a smaller sample text, and walk the leaf
 * views of a view tree. They also show information popups and open station details for a code or
 * for a reservation's pickup or dropoff station. The methods are independent apart from
 * setCarSampleTitle calling getSampleLabel and walk delegating to walkGroup. Every activity start
 * is followed by the same slide-in-right/slide-out-left transition.
 */
package com.belverex.europcar.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.Callback;
import com.belverex.europcar.model.insurance.MatrixHead;
import com.belverex.europcar.model.reservation.Reservation;
import com.belverex.europcar.ui.activity.StationDetailsActivity;
import com.belverex.europcar.view.CustomTypefaceSpan;

import java.io.Serializable;
import java.util.List;

/**
 * Some static utility methods for reuse.
 */
public class ActivityUtils {

    /**
     * Helper class. Do not instantiate.
     */
    private ActivityUtils() {
    }

    /**
     * Register the given activity to be started when user taps a specific button.
     *
     * @param origin      the activity containing the button
     * @param btnId       id of the button to register the tap event for
     * @param activityId  requestCode to send along to the activity
     * @param clazz       class of the activity to open
     * @param callback    Optional callback to invoke just after click, but before target activity is called
     * @param serializedExtras extras to put, given as key/value pairs
     */
    public static void registerActivityForResultOnClick(final Activity origin, int btnId, final int activityId, final Class<? extends Activity> clazz, final Callback callback, final Object...serializedExtras) {

        // The Intent is built once, at registration, and every later click reuses it.
        final Intent intent = new Intent(origin, clazz);
        if (serializedExtras != null) {
            // Extras must alternate key and value. An odd count throws
            // ArrayIndexOutOfBoundsException on the last key, and a non-String key throws
            // ClassCastException. Values that match none of the checked types are skipped without
            // notice.
            for (int i = 0; i < serializedExtras.length; i += 2) {
                Object obj = serializedExtras[i + 1];
                if (obj instanceof Serializable) {
                    intent.putExtra((String) serializedExtras[i], (Serializable) obj);
                } else if (obj instanceof Parcelable) {
                    intent.putExtra((String) serializedExtras[i], (Parcelable) obj);
                } else if (obj instanceof Boolean) {
                    intent.putExtra((String) serializedExtras[i], (Boolean) obj);
                }
            }
        }
        // btnId must exist in the origin's current layout; otherwise findViewById returns null and
        // this call throws NullPointerException.
        origin.findViewById(btnId).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The optional callback runs before the activity is started.
                if (callback != null) {
                    callback.call();
                }
                origin.startActivityForResult(intent, activityId);
                origin.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Register the given dialog to appear when user taps a specific button.
     *
     * @param origin  the activity containing the button
     * @param btnAndDialogId     id of both the button and the dialog
     */
    public static void registerDialogOnClick(final Activity origin, final int btnAndDialogId) {

        // The same id serves as the view id and as the showDialog id, so the activity's dialog
        // creation must handle that id.
        origin.findViewById(btnAndDialogId).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                origin.showDialog(btnAndDialogId);
            }
        });
    }

    /**
     * Returns the guaranteed-choice label when the restrictions contain "GUARANTEED" or
     * "SELECTION"; a null list or any other content gives the default sample label.
     */
    public static String getSampleLabel(Context context, List<String> restrictions) {
        String sampleLabel = context.getString(R.string.lbl_car_sample);
        if (restrictions != null && (restrictions.indexOf("GUARANTEED") > -1 || restrictions.indexOf("SELECTION") > -1)) {
            sampleLabel = context.getString(R.string.label_mobile_guaranteed_choice);
        }
        return sampleLabel;
    }

    public static void setCarSampleTitle(TextView textView, String label, List<String> restrictions) {

        // A null label or null TextView leaves the view unchanged.
        if (label != null && textView != null) {
            String sampleText = getSampleLabel(textView.getContext(), restrictions);
            String sample = label + " " + sampleText;
            // With label "ABC" and sample text "XYZ", sample is "ABC XYZ" and the index is 4.
            // Characters 0–4, the label plus the space, get the bold typeface, and 4–7 get the
            // default typeface at 80% size.
            int indexOfSample = sample.indexOf(sampleText);

            if (indexOfSample != -1) {
                Context context = textView.getContext();
                Spannable text = new SpannableString(sample);
                text.setSpan(new CustomTypefaceSpan(FontUtils.getBoldTypeface(context)), 0, indexOfSample, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text.setSpan(new CustomTypefaceSpan(FontUtils.getDefaultTypeface(context)), indexOfSample, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text.setSpan(new RelativeSizeSpan(0.8f), indexOfSample, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(text, TextView.BufferType.SPANNABLE);

            } else {
                textView.setText(label + " " + textView.getContext().getResources().getString(R.string.lbl_car_sample));
                textView.setTypeface(FontUtils.getBoldTypeface(textView.getContext()));
            }
        }
    }

    /**
     * Callback used by walk; it receives only leaf views, never ViewGroups.
     */
    public interface ChildAction {
        /**
         * Called for any non-ViewGroup sub-view, i.e. mostly TextViews, Buttons etc.
         *
         * @param child the current view.
         * @return a boolean indicating if the walk should continue to next element.
         */
        boolean onChild(View child);
    }

    /**
     * A leaf root is passed to the action once, and its return value is ignored. A group root is
     * walked depth-first, and an empty group never calls the action.
     */
    public static void walk(View root, ChildAction action) {
        if (root instanceof ViewGroup) {
            walkGroup((ViewGroup) root, action);
        } else {
            action.onChild(root);
        }
    }

    /**
     * Visits the leaves of a group depth-first; returns false once the action asks to stop.
     */
    private static boolean walkGroup(ViewGroup group, ChildAction action) {
        final int cc = group.getChildCount();
        for (int i = 0; i < cc; ++i) {
            final View v = group.getChildAt(i);
            if (v instanceof ViewGroup) {
                // A stop inside a nested group returns false at every level, so all remaining
                // siblings up the tree are skipped.
                if (!walkGroup((ViewGroup) v, action)) {
                    return false;
                }
            } else if (!action.onChild(v)) {
                return false;
            }
        }
        return true;
    }

    /**
     * isChain picks the step-2 or step-3 text, which is parsed as HTML. LinkMovementMethod makes
     * links in both text views tappable.
     */
    public static void showSnowchainInformationPopup(Activity activity, boolean isChain) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alert_dialog_code_info, null);

        final TextView textViewInfo = (TextView) layout.findViewById(R.id.lbl_code_info_text);
        textViewInfo.setMovementMethod(LinkMovementMethod.getInstance());

        final TextView textViewTitle = (TextView) layout.findViewById(R.id.lbl_code_info_title);
        textViewTitle.setMovementMethod(LinkMovementMethod.getInstance());

        textViewInfo.setText(Html.fromHtml(activity.getString(isChain ? R.string.label_step2_popin_text : R.string.label_step3_popin_text)));
        textViewTitle.setText(R.string.label_popin_title);

        builder.setTitle(null);
        builder.setView(layout);

        builder.setPositiveButton(R.string.btn_ok, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The OK button only exists once the dialog is shown, so the bold typeface is applied
        // after show().
        FontUtils.applyBoldTypeface(alertDialog, android.R.id.button1);
    }

    /**
     * Uses the same dialog layout as the snow-chain popup, but with plain string resources and no
     * link handling.
     */
    public static void showYoungDriverInformationPopup(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alert_dialog_code_info, null);
        TextView textViewInfo = (TextView) layout.findViewById(R.id.lbl_code_info_text);
        TextView textViewTitle = (TextView) layout.findViewById(R.id.lbl_code_info_title);

        textViewInfo.setText(R.string.young_driver_surcharge_more_info_text);
        textViewTitle.setText(R.string.young_driver_surcharge_more_info_title);

        builder.setTitle(null);
        builder.setView(layout);

        builder.setPositiveButton(R.string.btn_ok, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        FontUtils.applyBoldTypeface(alertDialog, android.R.id.button1);
    }

    /**
     * All three station methods start StationDetailsActivity with request code 111 and the same
     * slide transition, so results arrive under one code.
     */
    public static void onStationBlockClick(Activity activity, String stationCode) {
        Intent i = new Intent(activity, StationDetailsActivity.class);
        i.putExtra(StationDetailsActivity.PARAM_STATION_CODE, stationCode);
        activity.startActivityForResult(i, 111);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void onDropoffBlockClick(Activity activity, Reservation reservation) {
        Intent i = new Intent(activity, StationDetailsActivity.class);
        // The reservation and its dropoff must be non-null, or this throws NullPointerException;
        // the pickup variant below has the same requirement.
        i.putExtra(StationDetailsActivity.PARAM_STATION_CODE, reservation.getDropoff().getStationCode());
        activity.startActivityForResult(i, 111);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void onPickupBlockClick(Activity activity, Reservation reservation) {
        Intent i = new Intent(activity, StationDetailsActivity.class);
        i.putExtra(StationDetailsActivity.PARAM_STATION_CODE, reservation.getPickup().getStationCode());
        activity.startActivityForResult(i, 111);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showTellMeMorePopup(Activity activity, @NonNull MatrixHead matrixHead) {
        if(matrixHead == null) {
            return;
        }
        String specialConditions = matrixHead.getSpecialConditions();
        if(TextUtils.isEmpty(specialConditions)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View webViewLayout = inflater.inflate(R.layout.alert_dialog_tellmemore, null);
        WebView webView = (WebView) webViewLayout.findViewById(R.id.webview);
        webView.loadData(specialConditions, "text/html; charset=UTF-8", null);

        final AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(activity, R.style.ECAlert);
        } else {
            builder = new AlertDialog.Builder(activity);
        }

        builder.setView(webViewLayout);
        builder.setTitle(matrixHead.getInsuranceName());
        builder.setPositiveButton(R.string.btn_ok, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        FontUtils.applyBoldTypeface(alertDialog, android.R.id.button1);
    }
}
