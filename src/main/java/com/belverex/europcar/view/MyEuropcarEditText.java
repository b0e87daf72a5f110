/*
 * An edit field whose background and optional right-hand icon show whether an error is set. The
 * icon is read once from a layout attribute. setError picks either an error background or a normal
 * one, and shows the icon only while the error is non-null.
 */
package com.belverex.europcar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belverex.europcar.R;

public class MyEuropcarEditText extends EditText{

    private Drawable errorDrawable;

    public MyEuropcarEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyEuropcarEditText);
        try {
            // The icon is optional; without it, setError changes only the background. Its bounds
            // are set here because setCompoundDrawables uses them as given.
            if (ta.hasValue(0)) {
                int id = ta.getResourceId(0, -1);
                errorDrawable = ResourcesCompat.getDrawable(getResources(), id, null);
                errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());
            }
        } finally {
            ta.recycle();
        }
    }

    @Override
    public void setError(CharSequence error) {
        // Only whether error is null is used here; it chooses both the background and the icon.
        Drawable bg = getDrawableFromError(error);
        // setBackground exists from API 16 onward; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(bg);
        } else setBackgroundDrawable(bg);

        if (errorDrawable != null) {
            Drawable[] drawables = getCompoundDrawables();
            setCompoundDrawables(
                    drawables[0],
                    drawables[1],
                    error == null ? null : errorDrawable,
                    drawables[3]);
        }
    }

    /**
     * Loads both drawables on every call, then returns the normal one for a null error and the
     * error one otherwise.
     */
    public Drawable getDrawableFromError(CharSequence error){
        Drawable drawErr = null;
        Drawable drawOk = null;
        drawErr = ResourcesCompat.getDrawable(getResources(),R.drawable.edit_text_bg_error,getContext().getTheme());
        drawOk = ResourcesCompat.getDrawable(getResources(),R.drawable.edit_text_login_background,getContext().getTheme());

        return  (error == null) ? drawOk : drawErr;
    }
}
