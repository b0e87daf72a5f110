/*
 * Static helpers to hide the soft keyboard, toggle it, or set a window's keyboard mode.
 */
package com.belverex.europcar.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {}

    /**
     * view may be null (callers pass getCurrentFocus()); then nothing happens.
     */
    public static void hideKeyboard(View view, int flags) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden for the window the view belongs to, which is why the view's
            // token is passed.
            imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
        }
    }

    public static void openKeyboard(Context context, int showFlags, int hideFlags) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown. Calling
        // it while the keyboard is open closes it.
        imm.toggleSoftInput(showFlags, hideFlags);
    }

    public static void setStateVisible(Activity activity) {
        // Sets the window's soft input state to visible. It does not open the keyboard on its own
        // at the time of the call.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public static void setStateAlwayHidden(Activity activity) {
        // Sets the window's soft input state to always hidden.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
