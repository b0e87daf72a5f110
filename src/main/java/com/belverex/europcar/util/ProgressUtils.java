package com.belverex.europcar.util;

import com.belverex.europcar.view.CenteredProgressDialog;

public class ProgressUtils {

    private ProgressUtils() {
    }

    /**
     * Dismiss a displayed CenteredProgressDialog
     *
     * @param progressDialog dialog to dismiss, may be null
     */
    public static void dismissProgress(CenteredProgressDialog progressDialog) {
        // Accepts null and does nothing unless the dialog is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
