package com.belverex.europcar.manager.validation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belverex.europcar.listener.OnFocusLeaveListener;
import com.belverex.europcar.util.KeyboardUtils;

/**
 * Text validator for an EditText that also reports leaving the field to an OnFocusLeaveListener. A
 * leave comes either from focus loss or from the keyboard's "next" action, and a flag tells the
 * listener which one it was.
 */
public class EditTextValidator extends TextValidator {

    /**
     * Boolean for that deals click event and focus leave simultaneously.
     */
    private boolean isFromEditor;

    private OnFocusLeaveListener onFocusLeaveListener;

    /**
     * @param editText An EditText object to be initialized.
     */
    public EditTextValidator(@NonNull EditText editText) {
        super(editText);
        isFromEditor = false;
    }

    @Override
    public void onFocusChange(final View v, boolean hasFocus) {
        if(!hasFocus) {
            // Losing focus validates and reports with isFromAction false, unless the loss directly
            // follows a "next" action that already reported.
            onFocusLeave(validate(), false);
        } else {
            KeyboardUtils.openKeyboard(v.getContext(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * @param validationManager The validation manager whose state is checked when the "next" editor action is used.
     */
    @Override
    public void setValidationManager(@Nullable final ValidationManager validationManager) {
        EditText editText = (EditText)getView();

        if(validationManager == null) {
            // Replaces any editor action listener the EditText had; a null manager removes it.
            editText.setOnEditorActionListener(null);
        } else {
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if(actionId == EditorInfo.IME_ACTION_NEXT) {
                        // The manager's state is null until its validate has run, so this branch
                        // is skipped before the first full validation. If that validation failed,
                        // focus jumps to the next invalid field after this one, and the action is
                        // consumed if such a field exists. Otherwise this field is validated and
                        // reported, and returning false lets the default "next" focus move go
                        // ahead.
                        Boolean valid = validationManager.isValid();
                        if(valid != null && !valid) {
                            return validationManager.requestNextFocusOnError(EditTextValidator.this);
                        }
                        onFocusLeave(validate(), true);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * A utility method that allows execute corresponding callback on action leave.
     */
    private synchronized void onFocusLeave(Boolean valid, boolean isFromAction) {
        if(onFocusLeaveListener != null && isFromAction) {
            isFromEditor = true;
            onFocusLeaveListener.onFocusLeaved(valid, true);
        } else if(onFocusLeaveListener != null && !isFromEditor) {
            onFocusLeaveListener.onFocusLeaved(valid, false);
        } else {
            isFromEditor = false;
        }
    }

    /**
     * Set on focus leave callback.
     */
    public void setOnFocusLeaveListener(OnFocusLeaveListener listener) {
        this.onFocusLeaveListener = listener;
    }

    /**
     * This builder allows to create an instance of the text validator.
     */
    public static class Builder {

        private EditTextValidator textValidator;

        /**
         * Creates an instance of the {@link Builder} class.
         * @param editText The text view to be validated.
         * @param optional A flag indicating whether being empty counts as valid.
         * @param shouldStyle A flag indicating whether this text validator should validate the text
         *                    when the view loses focus.
         */
        public Builder(@NonNull EditText editText,
                       boolean optional,
                       boolean shouldStyle) {

            textValidator = new EditTextValidator(editText);
            // With shouldStyle false no focus listener is attached, so neither validation nor
            // onFocusLeave runs on focus loss; only the "next" action reports.
            textValidator.setFocusable(shouldStyle);
            textValidator.setOptional(optional);
        }

        /**
         * Sets a pattern to be used to validate the text.
         * @param pattern The regular expression to be applied on the text.
         * @return This builder.
         */
        public EditTextValidator.Builder validationPattern(@Nullable String pattern) {
            textValidator.setValidationPattern(pattern);
            return this;
        }

        public Builder  validationPattern(@Nullable ValidationPattern pattern) {
            textValidator.setValidationPattern(pattern);
            return this;
        }

        /**
         * Sets an error view that should be manipulated according to the validation result.
         * @param errorView The error view to be manipulated according to the validation result.
         * @return This builder.
         */
        public EditTextValidator.Builder error(@Nullable TextView errorView) {
            textValidator.setErrorView(errorView);
            return this;
        }

        /**
         * Sets an OnFocusLeaveListener event on Builder.
         */
        public Builder onFocusLeaveListener(OnFocusLeaveListener listener) {
            textValidator.setOnFocusLeaveListener(listener);
            return this;
        }
        /**
         * Returns the configured validator.
         * @return The validator.
         */
        public EditTextValidator build() {
            return textValidator;
        }

    }

}
