/*
 * Shows a reset password in a dialog the user cannot cancel and lets them copy it to the
 * clipboard. display stores the password in the fragment arguments and shows the fragment under a
 * fixed tag. onCreateDialog builds the dialog and looks up its views. onActivityCreated then fills
 * them in, which relies on onCreateDialog having run first. The copy button is the only way out:
 * it copies, shows a toast, dismisses the dialog and finishes the host activity.
 */
package com.belverex.europcar.view.resetpassword;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belverex.europcar.R;

/**
 * Displays reset password result.
 */
public class ResetPasswordDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnDismissListener {

    private static final String TAG_RESET_PASSWORD_DIALOG = "TAG_RESET_PASSWORD_DIALOG";

    private static final String EXTRA_PASSWORD = "EXTRA_PASSWORD";

    private Button buttonCopyClose = null;
    private TextView textViewPassword = null;

    private String password = null;

    public static void display(FragmentManager fragmentManager, String password) {
        final ResetPasswordDialogFragment resetPasswordDialogFragment = new ResetPasswordDialogFragment();

        final Bundle arguments = new Bundle();
        // Passing the password as an argument lets it survive fragment recreation, where
        // onActivityCreated reads it again.
        arguments.putString(EXTRA_PASSWORD, password);

        resetPasswordDialogFragment.setArguments(arguments);
        resetPasswordDialogFragment.show(fragmentManager, TAG_RESET_PASSWORD_DIALOG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_reset_password);
        // Back presses and outside taps no longer close the dialog, leaving the copy button as the
        // only exit.
        setCancelable(false);

        buttonCopyClose = (Button) dialog.findViewById(R.id.copy_close_button);
        textViewPassword = (TextView) dialog.findViewById(R.id.details_password);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        password = getArguments().getString(EXTRA_PASSWORD);

        // A null password shows empty text; otherwise the password is formatted into the result
        // label string.
        textViewPassword.setText((password == null) ? "" : getString(R.string.label_mobile_app_forgot_pwd_result_2, password));
        buttonCopyClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label comes from a string resource, and the content is the password read from
        // the arguments.
        final ClipData clip = ClipData.newPlainText(getString(R.string.label_myeuropcar_password), password);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(getContext(), R.string.label_toast_password_copied_clipboard, Toast.LENGTH_LONG).show();

        dismiss();
        getActivity().finish(); // also finish the hosting activity
    }
}
