package com.belverex.maps;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.belverex.europcar.R;

/**
 * ImageButton that only reacts to touches on pixels of its mask bitmap whose lowest byte is not zero.
 */
public class CustomClickAreaButton extends ImageButton {

    private Bitmap bmp;

    public CustomClickAreaButton(final Context context) {
        super(context);
    }

    public CustomClickAreaButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadAlphaMask(attrs);
    }

    public CustomClickAreaButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        loadAlphaMask(attrs);
    }

    private void loadAlphaMask(final AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomClickAreaButton);
        final Drawable drawable = a.getDrawable(0);
        if (drawable != null && drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) drawable).getBitmap();
        }
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // return false ignores the event
        if(bmp == null) {
            // no mask -> ignore event
            return false;
        }

        final int mapWidth = bmp.getWidth();
        final int mapHeight = bmp.getHeight();

        // map the touch position from view coordinates to mask coordinates
        final float widthLower = getWidth();
        final float heightLower = getHeight();
        final float scaleX = mapWidth / widthLower;
        final float scaleY = mapHeight / heightLower;

        final int x = clamp(Math.round(event.getX() * scaleX), 0, mapWidth - 1);
        final int y = clamp(Math.round(event.getY() * scaleY), 0, mapHeight - 1);

        final int pixel = bmp.getPixel(x, y);
        final int alphaValue = pixel & 0xff;

        // only the lowest byte of the mask pixel is considered
        if (alphaValue == 0) {
            // outside the click area, ignore the touch
            return false;
        }

        // default button handling
        return super.onTouchEvent(event);
    }

    private static int clamp(int x, final int a, final int b) {
        return x < a? a : (x > b ? b : x);
    }

}
