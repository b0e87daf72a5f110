/*
 * Validates a spinner by requiring a selection after the adapter's first entry, and moves focus as
 * the user picks items. Each selection goes to the optional callback first. Once an earlier event
 * has enabled validation, it also validates and moves focus to the manager's next invalid field or
 * to the view below. Gaining focus hides the keyboard and may open the dropdown; focus set through
 * requestFocus skips that.
 */
package com.belverex.europcar.manager.validation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.Callback1;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.util.KeyboardUtils;

public class SpinnerValidator<T> extends ValidationManager.ViewValidator<Spinner> implements AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {
    /**
     * False until the first selection event; while false, selections neither validate nor open the
     * dropdown on focus.
     */
    private boolean canValidate;
    /**
     * Cleared by requestFocus just before focusing and reset when focus leaves, so only focus
     * gained some other way opens the dropdown.
     */
    private boolean needPerformClick;

    Callback1<T> onItemSelectedListener;
    ValidationManager validationManager;

    public SpinnerValidator(@NonNull Spinner view) {
        this(view, null);
    }

    public SpinnerValidator(@NonNull Spinner view, @Nullable Callback1<T> onItemSelectedListener) {
        super(view);
        this.onItemSelectedListener = onItemSelectedListener;
        canValidate = false;
        needPerformClick = true;
        view.setOnItemSelectedListener(this);
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        view.setOnFocusChangeListener(this);
    }

    @Override
    public Boolean validate() {
        // Linear search by equals; a selection missing from the adapter, or an empty adapter,
        // leaves i at -1 and so invalid, while a match at position 2 gives i = 2 and valid.
        Object selectedItem = view.getSelectedItem();
        SpinnerAdapter adapter = view.getAdapter();
        int count = adapter.getCount();
        int i = 0;
        while (true) {
            if (i >= count) {
                i = -1;
                break;
            }
            Object item = adapter.getItem(i);
            if (item != null && item.equals(selectedItem)) {
                break;
            }
            i++;
        }
        // The first entry is a placeholder and does not count as a valid selection
        boolean valid = i > 0;
        setIsValid(valid);
        getView().setBackgroundResource(valid ? R.drawable.field_background_valid : R.drawable.field_background_error);
        return valid;
    }

    public void setCanValidate(boolean canValidate) {
        this.canValidate = canValidate;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (onItemSelectedListener != null) {
            // Position 0 is the placeholder, so the callback receives null for it.
            T item = i > 0 ? (T) adapterView.getAdapter().getItem(i) : null;
            onItemSelectedListener.call(item);
        }
        if (canValidate) {
            validate();
            // Reflects the manager's last validate run and is null before one, in which case focus
            // simply moves down.
            Boolean valid = validationManager != null ? validationManager.isValid() : null;
            if (valid != null && !valid) {
                validationManager.requestNextFocusOnError(this);
            } else {
                View nextFocus = getView().focusSearch(View.FOCUS_DOWN);
                if (nextFocus != null) {
                    nextFocus.requestFocus();
                }
            }
        } else {
            // The first event after construction only arms validation and leaves the field
            // unmarked.
            SpinnerValidator.this.setCanValidate(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            if (hasFocus) {
                KeyboardUtils.hideKeyboard(v, 0);
                if (canValidate && needPerformClick) {
                    v.performClick();
                }
            } else {
                needPerformClick = true;
            }
        } catch (Exception e) {
            LogHelper.logException("SpinnerValidator", e.getMessage(), e);
        }
    }
    
    @Override
    public void requestFocus() {
        view.clearFocus();
        // Stops onFocusChange from opening the dropdown when focus is moved here by code, as
        // ValidationManager does.
        needPerformClick = false;
        view.requestFocus();
    }
    
    @Override
    public void setValidationManager(ValidationManager validationManager) {
        this.validationManager = validationManager;
    }
}
