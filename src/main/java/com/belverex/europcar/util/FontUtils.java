package com.belverex.europcar.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Utility class to reduce code duplication
 * related to Fonts management
 */
public final class FontUtils {

    /**
     * File names within the app assets, loaded through Calligraphy's TypefaceUtils.
     */
    public static final String DEFAULT_FONT = "FuturaPT-Book.ttf";
    public static final String BOLD_FONT = "FuturaPT-Bold.ttf";

    // Hide constructor to prevent instantiation of this util class.
    private FontUtils() {}

    @Nullable
    public static Typeface getDefaultTypeface(@NonNull  Context ctx) {
        return getTypeface(ctx, DEFAULT_FONT);
    }

    @Nullable
    public static Typeface getBoldTypeface(@NonNull Context ctx) {
        return getTypeface(ctx, BOLD_FONT);
    }

    private static Typeface getTypeface(Context ctx, String fontName) {
        if (ctx == null)
            return null;

        return TypefaceUtils.load(ctx.getAssets(), fontName);
    }

    /**
     * Apply BOLD_FONT to the UI elements provided
     *
     * @param d the Dialog containing the UI elements
     * @param resIds the UI elements resources ids
     */
    public static void applyBoldTypeface(Dialog d, int... resIds) {
        // A null dialog is ignored and nothing is applied.
        if (d == null)
            return;

        applyTypeface(d, getBoldTypeface(d.getContext()), resIds);
    }

    /**
     * Apply DEFAULT_FONT to the UI elements provided
     *
     * @param d the Dialog containing the UI elements
     * @param resIds the UI elements resources ids
     */
    public static void applyDefaultTypeface(Dialog d, int... resIds) {
        if (d == null)
            return;

        applyTypeface(d, getDefaultTypeface(d.getContext()), resIds);
    }

    /**
     * Apply the given Typeface to the UI elements provided
     *
     * @param d the Dialog containing the UI elements
     * @param typeface the Typeface to be applied
     * @param resIds the UI elements resources ids
     */
    private static void applyTypeface(Dialog d, Typeface typeface, int... resIds) {
        if (d == null)
            return;

        // Ids missing from the dialog, or whose views are not TextViews, are skipped. Button and
        // EditText extend TextView and so get the typeface too.
        for (int eachId : resIds) {
            View view = d.findViewById(eachId);
            if (view == null)
                continue;

            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }
}
