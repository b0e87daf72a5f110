package com.belverex.europcar.manager.validation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.widget.TextView;

import com.belverex.europcar.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * <p>A text view specific validator for dates.</p>
 */
public class DateTextValidator extends TextValidator {

    private final DateTimeFormatter dateTimeFormatter;
    private final Validator<DateTime> validator;

    private int errorResId;

    /**
     * Text must first pass the base check against DATE_PATTERN; only then is it parsed with the
     * account_creation_date_format pattern and handed to the date validator, if one is set. Focus
     * changes never trigger validation here.
     */
    protected DateTextValidator(@NonNull TextView view,
                                @Nullable Validator<DateTime> validator,
                                boolean optional) {
        super(view);
        setOptional(optional);
        setFocusable(false);
        setValidationPattern(ValidationManager.DATE_PATTERN);
        setErrorView(null);
        // -1 means no error message resource, so validate leaves errorMessage null and any error
        // view stays hidden.
        errorResId = -1;
        this.validator = validator;
        this.dateTimeFormatter = DateTimeFormat
                .forPattern(view.getContext().getString(R.string.account_creation_date_format));
    }

    protected DateTextValidator(@NonNull TextView view,
                                @Nullable Validator<DateTime> validator,
                                boolean optional,
                                @Nullable TextView errorView,
                                @StringRes int errorResId) {
        this(view, validator, optional);
        setErrorView(errorView);
        this.errorResId = errorResId;
    }

    /**
     * Creates an instance of this class
     * @param view The view whos text should be validated.
     * @param validator The validator to validate the date inside the text view.
     * @param optional A flag indicating whether being empty counts as valid.
     * @return The new instance.
     */
    public static DateTextValidator apply(@NonNull TextView view,
                                          @NonNull Validator<DateTime> validator,
                                          boolean optional) {
        return new DateTextValidator(view, validator, optional);
    }

    /**
     * Creates an instance of this class.
     * @param view The view whos text should be validated.
     * @param validator The validator to validate the date inside the text view.
     * @param optional A flag indicating whether being empty counts as valid.
     * @param errorView The error view showing the error message.
     * @param errorResId The resource id of the string used as error message.
     * @return The new instance.
     */
    public static DateTextValidator apply(@NonNull TextView view,
                                          @NonNull Validator<DateTime> validator,
                                          boolean optional,
                                          @Nullable TextView errorView,
                                          @StringRes int errorResId) {
        return new DateTextValidator(view, validator, optional, errorView, errorResId);
    }

    @Override
    public Boolean validate() {
        boolean valid = super.validate();
        if(!valid) {
            return Boolean.FALSE;
        }
        if(validator != null) {
            // Only reached when the text matched DATE_PATTERN, such as "01/02/2003". The parse
            // format comes from the same string resource that setDate writes with, so both sides
            // stay in step.
            DateTime date = DateTime.parse(view.getText().toString(), dateTimeFormatter);
            valid = validator.validate(date);
        }
        // A message is set only when the date is invalid and an error resource was given.
        errorMessage = !valid && errorResId != -1 ? getView().getContext().getString(errorResId) : null;
        setIsValid(valid);
        return valid;
    }

    public void setDate(@Nullable DateTime date) {
        if(date == null) {
            // A null date shows the placeholder text without validating, so the previous state and
            // error view are left as they were.
            getView().setText(R.string.label_eready_profile_date_placeholder);
        } else {
            String dateString = date.toString(getView().getContext().getString(R.string.account_creation_date_format));
            getView().setText(dateString);
            // Validating right away refreshes the state, background and error view for the date
            // just written.
            validate();
        }
    }
}
