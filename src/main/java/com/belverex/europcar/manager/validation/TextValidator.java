package com.belverex.europcar.manager.validation;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.view.FocusEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <p>A text view specific validator.</p>
 */
public class TextValidator extends ValidationManager.ViewValidator<TextView> implements View.OnFocusChangeListener {
    /** The icon to be shown when the text is invalid. **/
    final Drawable errorDrawable;
    /**
     * The icon shown when the text is valid. Both icons are used only for views that are not
     * FocusEditText.
     */
    final Drawable okDrawable;

    /** The pattern against which the text is validated **/
    private Pattern pattern;
    /** Indicates that an empty string is a valid value **/
    private boolean optional;
    /** The list of listeners to be notified when the text view gains or loses focus. */
    private List<View.OnFocusChangeListener> onFocusChangeListeners;
    private ValidationPattern validationPattern;
    private TextView errorView;
    protected String errorMessage;

    protected TextValidator(@NonNull TextView view) {
        super(view);
        Resources resources = view.getContext().getResources();
        errorDrawable = ResourcesCompat.getDrawable(resources, R.drawable.ico_cross, null);

        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
        // icons would have zero size.
        errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());

        okDrawable = ResourcesCompat.getDrawable(resources, R.drawable.icon_tick, null);
        okDrawable.setBounds(0, 0, okDrawable.getIntrinsicWidth(), okDrawable.getIntrinsicHeight());
    }

    protected void setOptional(boolean optional) {
        this.optional = optional;
    }

    protected void setFocusable(boolean focusable) {
        // Without this listener there is no validation on focus loss, and listeners from
        // addOnFocusChangeListener are never called.
        view.setOnFocusChangeListener(focusable ? this : null);
    }

    protected void setValidationPattern(@Nullable String pattern) {
        // The regex and the ValidationPattern are exclusive: setting one clears the other.
        this.pattern = pattern != null ? Pattern.compile(pattern) : null;
        this.validationPattern = null;

    }

    protected void setValidationPattern(@Nullable ValidationPattern pattern)
    {
        this.validationPattern = pattern;
        this.pattern = null;
    }

    protected void setErrorView(@Nullable TextView errorView) {
        this.errorView = errorView;
        if(this.errorView != null) {
            // Hidden until a validation fails with a message.
            this.errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validating before notifying the listeners lets them read the updated isValid.
        if(!hasFocus) validate();
        if(onFocusChangeListeners != null) {
            for(View.OnFocusChangeListener listener : onFocusChangeListeners) {
                listener.onFocusChange(v, hasFocus);
            }
        }
    }

    @Override
    public void setIsValid(Boolean isValid) {
        super.setIsValid(isValid);
        updateDrawables();
    }

    @Override
    public Boolean validate() {
        // Outcomes: empty optional text gives null, and empty required text gives false. Non-empty
        // text gets the result of the regex or the ValidationPattern; with neither set it stays
        // false.
        Boolean valid = null;
        errorMessage = null;
        String value = view.getText().toString();


        boolean isEmpty = TextUtils.isEmpty(value);

        // An empty optional field stays unvalidated (null)
        if(!optional || !isEmpty) {
            valid = Boolean.FALSE;
        }

        if(!isEmpty) {
            if(pattern != null){
                valid = pattern.matcher(value).matches();
                if (valid)
                {
                    // \w includes the underscore, so "ab_c" passes the regex yet is rejected here
                    // with the special-characters message.
                    valid = !value.contains("_");
                    if(!valid)
                    {
                        errorMessage = getView().getContext().getString(R.string.account_creation_special_characters_error);
                    }
                }
            }
            else if(validationPattern != null)
            {
                valid = validationPattern.validate(value);
                // The message must be read right after validate, because the ValidationPattern
                // constant holds the error code of its last check, shared by every field using
                // that constant.
                errorMessage = validationPattern.getErrorMessage(getView().getContext());
            }
        }

        setIsValid(valid);
        return valid;
    }

    /**
     * These listeners are called only when the validator was made focusable.
     */
    public void addOnFocusChangeListener(View.OnFocusChangeListener listener) {
        if(onFocusChangeListeners == null) {
            onFocusChangeListeners = new ArrayList<>();
        }
        onFocusChangeListeners.add(listener);
    }

    private void updateDrawables() {
        if(view instanceof FocusEditText) {
            // A null state or a disabled view leaves the FocusEditText in its current state.
            if(isValid() != null && view.isEnabled()) {
                ((FocusEditText) view).setState(isValid() ? FocusEditText.State.VALID : FocusEditText.State.ERROR);
            }
        } else {
            Drawable colorDrawable;
            int backgroundResId;
            if(isValid() == null) {
                colorDrawable = null;
                backgroundResId = R.drawable.field_background_normal;
            } else if(isValid()) {
                colorDrawable = okDrawable;
                backgroundResId = R.drawable.field_background_valid;
            } else {
                colorDrawable = errorDrawable;
                backgroundResId = R.drawable.field_background_error;
            }
            view.setCompoundDrawables(null, null, colorDrawable, null);
            view.setBackgroundResource(backgroundResId);
        }

        if(errorView != null) {
            // Shown only when invalid with a non-empty message; a failure without a message keeps
            // the error view hidden.
            int visibility = isValid() == null || isValid() || TextUtils.isEmpty(errorMessage) ? View.GONE : View.VISIBLE;
            errorView.setText(errorMessage);
            errorView.setVisibility(visibility);
        }
    }

    public static class Builder {

        private TextValidator textValidator;

        /**
         * Creates an instance of the {@link Builder} class.
         * @param view The text view to be validated.
         * @param optional A flag indicating whether being empty counts as valid.
         * @param shouldStyle A flag indicating whether this text validator should validate the text
         *                    when the view loses focus.
         */
        public Builder(@NonNull TextView view,
                       boolean optional,
                       boolean shouldStyle) {

            textValidator = new TextValidator(view);
            textValidator.setFocusable(shouldStyle);
            textValidator.setOptional(optional);
        }

        /**
         * Sets a pattern to be used to validate the text.
         * @param pattern The regular expression to be applied on the text.
         * @return This builder.
         */
        public Builder validationPattern(@Nullable String pattern) {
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
        public Builder error(@Nullable TextView errorView) {
            textValidator.setErrorView(errorView);
            return this;
        }

        /**
         * Returns the configured validator.
         * @return The validator.
         */
        public TextValidator build() {
            return textValidator;
        }

    }

}
