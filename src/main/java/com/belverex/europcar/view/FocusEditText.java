/*
 * An edit field that swaps its background and right-hand icon to match one of five states. Focus
 * changes move it between FOCUS and NORMAL, typing moves it to FOCUS, setError enters or leaves
 * ERROR, and setEnabled switches between DISABLED and NORMAL. Each of these paths ends in
 * setState, which applies the look. ERROR, VALID and DISABLED survive focus changes, while typing
 * clears ERROR and VALID.
 */
package com.belverex.europcar.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.belverex.europcar.R;

/**
 * An {@link android.widget.EditText} whose background and trailing icon follow its {@link State}
 */
public class FocusEditText extends AppCompatEditText {

    public enum State {
        NORMAL(0), FOCUS(1), VALID(2), ERROR(-1), DISABLED(-2);
        private int state;

        State(int state) {
            this.state = state;
        }
    }

    /**
     * Null until the first setState call.
     */
    private State state;

    public FocusEditText(Context context) {
        this(context, null);
    }

    public FocusEditText(Context context, AttributeSet attrs) {
        // The default style comes from the focusEditTextStyle theme attribute.
        this(context, attrs, R.attr.focusEditTextStyle);
    }

    public FocusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs on every text change, including text set from code, so editing turns an
                // ERROR or VALID look back into FOCUS; DISABLED is kept.
                if (state != State.FOCUS && state != State.DISABLED)
                    setState(State.FOCUS);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // error, valid and disabled states are kept when focus changes
        if (state != State.ERROR && state != State.VALID && state != State.DISABLED)
            setState(focused ? State.FOCUS : State.NORMAL);
    }

    /**
     * Only VALID and ERROR carry an icon. Every other state passes null, which removes any
     * right-hand icon while keeping the left, top and bottom ones (indices 0, 1 and 3).
     */
    public void setState(State state) {
        this.state = state;
        int background = 0;
        Drawable drawable = null;
        switch (state) {
            case NORMAL:
                background = R.drawable.field_background_normal;
                break;

            case VALID:
                background = R.drawable.field_background_valid;
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_tick, getContext().getTheme());
                break;

            case ERROR:
                background = R.drawable.field_background_error;
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.cross_icon, getContext().getTheme());
                break;

            case FOCUS:
                background = R.drawable.field_background_focus;
                break;

            case DISABLED:
                background = R.drawable.field_background_disabled;
                break;

            default:
                break;
        }

        setBackgroundResource(background);

        // setCompoundDrawables draws with the bounds as given, so they are set to the drawable's
        // intrinsic size first.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }

    @Override
    public void setError(CharSequence error) {
        // A null error clears an ERROR state: the field goes back to FOCUS or NORMAL.
        super.setError(error);
        // A non-null error always replaces the current state, even DISABLED.
        if (error != null)
            setState(State.ERROR);
        else if (state == State.ERROR)
            setState(isFocused() ? State.FOCUS : State.NORMAL);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling always resets the field to NORMAL, dropping any ERROR or VALID look.
        if (!enabled)
            setState(State.DISABLED);
        else
            setState(State.NORMAL);
    }
}
