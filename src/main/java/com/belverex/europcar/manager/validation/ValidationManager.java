package com.belverex.europcar.manager.validation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.belverex.europcar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>This class manages validation of views.
 * Simply create a manager, add some validators and call {@link #validate()} to validate everything.</p>
 */
public class ValidationManager {

    public static final String LETTERS_NUMBERS_PATTERN = "[\\w\\s]+";
    /**
     * 8 to 20 word characters; the further password rules are in ValidationPattern.PASSWORD.
     */
    public static final String PASSWORD_PATTERN = "[\\w]{8,20}";
    public static final String PHONE_PATTERN = "^\\+?[\\d\\s]+$";
    /**
     * Checks only the shape: "01/02/2003" matches, and so does "99/99/0000".
     */
    public static final String DATE_PATTERN = "^\\d\\d/\\d\\d/\\d\\d\\d\\d$";
    public static final String NOT_EMPTY_PATTERN = "^.+$";

    /** The current validation state of this manager. Before {@link #validate()} has been called,
     * this will be <code>null</code>. Otherwise it will be <code>true</code> if all validators in {@link #viewValidators}
     * returned <code>null</code> or <code>true</code> in their {@link ViewValidator#validate()}
     * method. <code>false</code> otherwise.*/
    Boolean isValid;
    /**
     * The order of adding decides which field gets focus in validate and where
     * requestNextFocusOnError searches.
     */
    List<ViewValidator> viewValidators;

    public ValidationManager() {
        viewValidators = new ArrayList<>();
    }

    /**
     * Adds an already configured view validator to this manager.
     * @param validator The validator to be added.
     */
    public void add(@NonNull ViewValidator validator) {
        viewValidators.add(validator);
        // Validators that track the manager use it for their "next" action and selection handling;
        // the base class ignores it.
        validator.setValidationManager(this);
    }

    public void remove(@NonNull ViewValidator validator) {
        viewValidators.remove(validator);
        validator.setValidationManager(null);
    }

    /**
     * Tries to validate each validator managed by this validation manager.
     * @return  <code>true</code> if all validators return null or true. <code>false</code> otherwise.
     */
    public boolean validate() {
        // Every validator is run, so each view shows its state, and a null result counts as valid.
        // A manager with no validators is valid.
        boolean valid = true;
        for (ViewValidator viewValidator : viewValidators) {
            Boolean validatorValid = viewValidator.validate();
            if(validatorValid == null) {
                validatorValid = Boolean.TRUE;
            }
            // Checked before valid is updated, so only the first failing validator receives focus.
            if(valid && !validatorValid) {
                viewValidator.requestFocus();
            }
            valid = valid && validatorValid;
        }
        isValid = valid;
        return valid;
    }

    public boolean requestNextFocusOnError(ViewValidator validator) {
        // Focuses the first validator after the given one whose last result was false, and returns
        // true. Returns false for an unknown validator or when no such validator follows. Stored
        // states are used and nothing is revalidated, so never-validated (null) entries are
        // skipped.
        if(!viewValidators.contains(validator)) return false;

        int indexOfViewValidator = viewValidators.indexOf(validator);
        int length = viewValidators.size();
        if(indexOfViewValidator > length - 1) return false;

        for(int i = indexOfViewValidator + 1; i < length; i++) {
            ViewValidator other = viewValidators.get(i);
            Boolean isValid = other.isValid();
            if(isValid != null && !isValid) {
                other.requestFocus();
                return true;
            }
        }

        return false;
    }

    public Boolean isValid() {
        return isValid;
    }

    /**
     * Base for one view's validator. isValid stays null until validate sets it; null means not
     * validated or an empty optional field, and the manager counts it as valid.
     */
    public static abstract class ViewValidator<T extends View> {

        private Boolean isValid;
        /** The view which is validated. */
        protected T view;

        protected ViewValidator(@NonNull T view) {
            this.view = view;
            this.isValid = null;
        }

        public abstract Boolean validate();

        public Boolean isValid() {
            return isValid;
        }

        public void setIsValid(Boolean isValid) {
            this.isValid = isValid;
        }

        public T getView() {
            return view;
        }

        public void requestFocus() {
            view.requestFocus();
        }

        /**
         * No-op by default; EditTextValidator and SpinnerValidator override it.
         */
        public void setValidationManager(@Nullable ValidationManager validationManager) {

        }

    }

    /**
     * Validates a confirmation field: its text must equal the master view's text exactly, and only
     * then are the usual pattern and optional rules applied.
     */
    public static class ConfirmationEditTextValidator extends TextValidator {

        private TextView masterEditText;

        public ConfirmationEditTextValidator(@NonNull TextView view,
                                             @NonNull String pattern,
                                             @Nullable TextView errorView,
                                             boolean optional,
                                             @NonNull TextView masterEditText) {
            super(view);
            setFocusable(true);
            setOptional(optional);
            setErrorView(errorView);
            setValidationPattern(pattern);
            this.masterEditText = masterEditText;
        }

        public ConfirmationEditTextValidator(@NonNull TextView view,
                                             @NonNull ValidationPattern pattern,
                                             @Nullable TextView errorView,
                                             boolean optional,
                                             @NonNull TextView masterEditText)
        {
            // The string-pattern constructor runs with null, leaving no regex, before the
            // ValidationPattern is set.
            this(view, (String)null, errorView, optional, masterEditText);
            setValidationPattern(pattern);
        }

        /**
         * Creates an instance of this class.
         * @param view The view whos text should be validated.
         * @param pattern The regular expression pattern to validate the text view.
         * @param optional A flag indicating whether it is valid for the text view to be empty.
         * @return The new instance.
         */
        public static ConfirmationEditTextValidator apply(@NonNull TextView view,
                                                          @NonNull String pattern,
                                                          boolean optional,
                                                          @NonNull TextView masterEditText) {
            // No error view is attached.
            return new ConfirmationEditTextValidator(view, pattern, null, optional, masterEditText);
        }

        /**
         * Creates an instance of this class.
         * @param view The view whos text should be validated.
         * @param pattern The regular expression pattern to validate the text view.
         * @return The new instance.
         */
        public static ConfirmationEditTextValidator apply(@NonNull TextView view,
                                                          @NonNull String pattern,
                                                          @NonNull TextView masterEditText) {
            // The null resolves to the error-view overload, so the field is required and has no
            // error view.
            return ConfirmationEditTextValidator.apply(view, pattern, null, masterEditText);
        }

        /**
         * Creates an instance of this class.
         * @param view The view whos text should be validated.
         * @param pattern The regular expression pattern to validate the text view.
         * @param errorView The error view showing the error message.
         * @return The new instance.
         */
        public static ConfirmationEditTextValidator apply(@NonNull TextView view,
                                                          @NonNull String pattern,
                                                          @Nullable TextView errorView,
                                                          @NonNull TextView masterEditText) {
            return new ConfirmationEditTextValidator(view, pattern, errorView, false, masterEditText);
        }

        /**
         * Creates an instance of this class.
         * @param view The view whos text should be validated.
         * @param pattern The regular expression pattern to validate the text view.
         * @param errorView The error view showing the error message.
         * @return The new instance.
         */
        public static ConfirmationEditTextValidator apply(@NonNull TextView view,
                                                          @NonNull ValidationPattern pattern,
                                                          @Nullable TextView errorView,
                                                          @NonNull TextView masterEditText) {
            return new ConfirmationEditTextValidator(view, pattern, errorView, false, masterEditText);
        }

        @Override
        public Boolean validate() {
            String value = getView().getText().toString();
            String masterValue = this.masterEditText.getText().toString();
            // Exact, case-sensitive comparison: "abc" and "ABC" do not match. Two empty texts
            // match and then fall to the optional rule.
            boolean valid = value != null && value.equals(masterValue);

            if(!valid) {
                // On a match, super.validate clears this message again.
                errorMessage = getView().getContext().getString(R.string.label_mobile_eready_passwordcomparison);
            }

            if(valid) {
                valid = super.validate();
            }

            setIsValid(valid);
            return valid;
        }
    }
}
