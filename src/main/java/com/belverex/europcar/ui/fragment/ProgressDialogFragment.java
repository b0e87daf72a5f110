/*
 * Shows a bare circular progress indicator in a title-less dialog. The cancelable choice is passed
 * through newInstance arguments and applied in onCreate.
 */
package com.belverex.europcar.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belverex.europcar.R;

/**
 * Dialog displaying a progress circle.
 */
public class ProgressDialogFragment extends DialogFragment {
    private static final String CANCELABLE_ARG = "cancelable";
    private static final String PROGRESS_TAG = "progress";

    /**
     * The cancelable flag goes into the arguments rather than a field because the framework
     * restores arguments when it re-creates the fragment.
     */
    public static ProgressDialogFragment newInstance(boolean cancelable) {
        ProgressDialogFragment dfr = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(CANCELABLE_ARG, cancelable);
        dfr.setArguments(args);
        return dfr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CenteredProgressDialog);

        Bundle args = getArguments();
        // Without the argument, setCancelable is never called and the dialog keeps the
        // DialogFragment default.
        if (args != null && args.containsKey(CANCELABLE_ARG)) {
            setCancelable(args.getBoolean(CANCELABLE_ARG));
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new ProgressBar(getContext());
    }
}
