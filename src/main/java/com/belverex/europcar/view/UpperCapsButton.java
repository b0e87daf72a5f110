/*
 * Shows its text in capitals and intercepts finger-up events that land on a compound drawable. It
 * finds which edge's drawable was hit and tells the listener, then turns the event into a cancel
 * before passing it on, so the normal click does not run. Without a listener every touch is
 * handled as usual.
 */
package com.belverex.europcar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Button that shows its text in capitals and reports taps on its compound drawables to a
 * DrawableClickListener; a tap elsewhere is a normal click.
 */
public class UpperCapsButton extends AppCompatButton {

    public interface DrawableClickListener {

        enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }

        void onClick(DrawablePosition target);
    }

    private DrawableClickListener drawableClickListener;

    public UpperCapsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(true);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && drawableClickListener != null) {
            // Coordinates are relative to the view and truncated to whole pixels.
            DrawableClickListener.DrawablePosition target = getTouchedDrawable((int) event.getX(), (int) event.getY());
            if (target != null) {
                // Cancelled so that the button resets its pressed state without firing its own click.
                event.setAction(MotionEvent.ACTION_CANCEL);
                drawableClickListener.onClick(target);
            }
        }
        // Every event is still passed on; only its action may have been changed.
        return super.onTouchEvent(event);
    }

    private DrawableClickListener.DrawablePosition getTouchedDrawable(int x, int y) {
        // left, top, right, bottom
        Drawable[] drawables = getCompoundDrawables();
        // Checks run left, right, top, then bottom, so a tap in a corner near two drawables
        // reports the first match. A hit zone is the drawable's bounds plus the padding on that
        // side: 8 px padding and a 24 px icon accept x up to 32.
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}
