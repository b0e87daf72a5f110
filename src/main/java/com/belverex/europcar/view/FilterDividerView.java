/*
 * Inflates a divider whose line image switches between unselected, selected and green drawables by
 * state code, and can be centered within the view or not.
 */
package com.belverex.europcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belverex.europcar.R;

public class FilterDividerView extends RelativeLayout {

    /**
     * Codes accepted by changeState; the unselected state uses the literal 0.
     */
    public static final int STATE_SELECTED = 1;
    public static final int STATE_GREEN = 2;
    ImageView line;

    public FilterDividerView(Context context) {
        super(context);
        init();
    }

    public FilterDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FilterDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.filter_divider, this, true);
        // The line is looked up once here and reused by both the state and centering methods.
        line = (ImageView) findViewById(R.id.filter_divider_line);
    }

    /**
     * 0 shows the unselected line, STATE_SELECTED the selected line and STATE_GREEN the green line. Any other
     * value leaves the current image unchanged.
     */
    public void changeState(int state) {

        if(state == 0) {
            line.setImageResource(R.drawable.filter_divider_unselected);
        } else if(state == STATE_SELECTED) {
            line.setImageResource(R.drawable.filter_divider_selected);
        } else if(state == STATE_GREEN) {
            line.setImageResource(R.drawable.filter_divider_green);
        }
    }

    public void setImageToCenter(boolean state) {
        // The existing params are changed in place. Passing 0 to addRule clears CENTER_IN_PARENT,
        // and setLayoutParams is called again so the change is applied in the next layout pass.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();

        if (state) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }

        line.setLayoutParams(params);
    }
}
