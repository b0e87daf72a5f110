/*
 * A horizontal step selector: a seek bar for picking a position, with a row of header texts above
 * it and a row of divider views below it. initData builds both rows and the seek bar for a given
 * value count, then colours them for the selected position. When the thumb is released, it snaps
 * to a position, reports that position to the listener with the filter id and recolours the rows.
 * The seek bar runs in reverse, so position p is stored as progress nbOfValue - p. On draw, the
 * headers shrink when a fixed caption is wider than the first header.
 */
package com.belverex.europcar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.listener.OnFilterListener;
import com.belverex.europcar.util.FontUtils;

import java.util.ArrayList;

public class FilterView extends RelativeLayout {

    private int greyColor, greenColor, lightGrey;
    /**
     * Id passed back to the listener with each update; it stays -1 until setOnFilterListener is
     * called.
     */
    private int filterID;
    /**
     * Number of selectable values; the header and divider rows each hold one more view than this,
     * because index 0 is the leading view from the layout.
     */
    private int nbOfValue;
    private OnFilterListener filterListener;
    private TextView firstHeader;

    private SeekBar seekBar;

    /**
     * Index i of headersViews and index i of bottomsViews both belong to position i, so both lists
     * must have nbOfValue + 1 entries before any colouring.
     */
    private ArrayList<TextView> headersViews;
    private ArrayList<FilterDividerView> bottomsViews;

    /**
     * Labels for positions 1..nbOfValue, stored at indices 0..nbOfValue-1; null means the headers
     * show position numbers instead.
     */
    private ArrayList<String> valueTitles;

    public FilterView(Context context) {
        super(context);
        filterID = -1;
        headersViews = new ArrayList<>();
        bottomsViews = new ArrayList<>();
        valueTitles = null;
        init(null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        filterID = -1;
        headersViews = new ArrayList<>();
        bottomsViews = new ArrayList<>();
        valueTitles = null;
        init(attrs);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        filterID = -1;
        headersViews = new ArrayList<>();
        bottomsViews = new ArrayList<>();
        valueTitles = null;
        init(attrs);
    }

    private void init(AttributeSet attrs){
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.filter_view,this,true);

        // Styleable index 0 is an optional icon and index 1 the title; when no icon is given, the
        // layout's image is left in place.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.FilterView);
        Drawable d = ta.getDrawable(0);
        if(d!=null)
            ((ImageView)findViewById(R.id.filter_view_icon)).setImageDrawable(d);
        String s = ta.getString(1);
        ((TextView)findViewById(R.id.filter_view_title)).setText(s);
        ta.recycle();

        lightGrey = this.getResources().getColor(R.color.ec_grey3);
        greyColor = this.getResources().getColor(R.color.ec_grey2);
        greenColor = this.getResources().getColor(R.color.ec_green);

    }

    /**
     * Example with nbOfValue = 3 and no titles: headers become [first header from the layout, "1",
     * "2", "3"]; with titles [A, B, C] they become [first header, A, B, C]. The views created here
     * share the width between the two layout views with equal weight.
     */
    private void initHeader(){
        LinearLayout headerLayout = (LinearLayout)findViewById(R.id.filter_view_header);
        firstHeader = (TextView) findViewById(R.id.filter_view_first_header);
        headersViews.add(firstHeader);

        for(int i=1; i<= nbOfValue -1; ++i){
            TextView tvField =  new TextView(getContext());
            tvField.setTypeface(FontUtils.getDefaultTypeface(getContext()), Typeface.NORMAL);
            tvField.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.f));
            if(valueTitles != null)
                tvField.setText(valueTitles.get(i-1));
            else
                tvField.setText(String.valueOf(i));
            headerLayout.addView(tvField);
            headersViews.add(tvField);
        }

        TextView lastHeader = (TextView) findViewById(R.id.filter_view_last_header);
        if(valueTitles != null)
            lastHeader.setText(valueTitles.get(nbOfValue -1));
        else
            lastHeader.setText(String.valueOf(nbOfValue));
        headersViews.add(lastHeader);

    }

    /**
     * Builds nbOfValue + 1 dividers in the same order as the headers, so that each index pairs a
     * header with the divider under it.
     */
    private void initBottom(){
        LinearLayout bottomLayout = (LinearLayout)findViewById(R.id.filter_view_bottom);
        FilterDividerView firstView = (FilterDividerView) findViewById(R.id.filter_view_first_bottom);
        firstView.setImageToCenter(false);
        bottomsViews.add(firstView);

        for(int i=1; i<= nbOfValue -1; ++i){
            FilterDividerView iv = new FilterDividerView(getContext());
            iv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.f));
            iv.setImageToCenter(false);
            bottomLayout.addView(iv);
            bottomsViews.add(iv);
        }

        FilterDividerView lastView = (FilterDividerView) findViewById(R.id.filter_view_last_bottom);
        bottomsViews.add(lastView);
    }


    private void initSeek(){
        seekBar = (SeekBar) findViewById(R.id.filter_view_seek_bar);
        // The max equals the value count, so progress 0..nbOfValue maps one to one onto positions
        // nbOfValue..0.
        seekBar.setMax(nbOfValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // snap the released thumb to the nearest value (progress is inverted)
                int progress = nbOfValue - seekBar.getProgress();
                // Since progress is an int, progress < i + 0.5 first holds when i equals progress,
                // so the loop picks that position. The else branch covers progress == nbOfValue,
                // which no i below nbOfValue reaches. Example with nbOfValue = 4: progress 1 gives
                // position 3, and the listener gets 3; progress 0 gives position 4. With nbOfValue
                // 0 the loop does nothing.
                for (int i = 0; i < nbOfValue; i++) {
                    if (progress < i + 0.5) {
                        seekBar.setProgress(nbOfValue - i);
                        if (filterListener != null)
                            filterListener.onFilterUpdated(filterID, i);
                        updateBottomAndHeader(i);
                        break;
                    }
                    else if (i == nbOfValue -1) {
                        seekBar.setProgress(0);
                        if (filterListener != null)
                            filterListener.onFilterUpdated(filterID, nbOfValue);
                        updateBottomAndHeader(nbOfValue);
                    }
                }
            }
        });


    }

    /**
     * The listener may be set before or after initData; updates are reported only while it is
     * non-null.
     */
    public void setOnFilterListener(OnFilterListener listener, int filterId){
        this.filterID = filterId;
        filterListener = listener;
    }

    /**
     * values must be non-null, and selectedValue should lie in 0..nbOfValue. initSeek must run
     * before setProgress because it assigns seekBar, and both rows must be built before
     * updateBottomAndHeader indexes into them.
     */
    public void initData(ArrayList<String> values, int selectedValue){
        valueTitles = values;
        nbOfValue = valueTitles.size();
        initHeader();
        initSeek();
        initBottom();
        seekBar.setProgress(nbOfValue - selectedValue);
        updateBottomAndHeader(selectedValue);
    }

    /**
     * valueTitles stays null on this path, so the headers show the numbers 1..maxValue.
     */
    public void initData(int maxValue, int selectedValue){
        nbOfValue = maxValue;
        initHeader();
        initSeek();
        initBottom();
        seekBar.setProgress(nbOfValue - selectedValue);
        updateBottomAndHeader(selectedValue);
    }

    /**
     * Colours indices 0..nbOfValue: those below the position light grey, the position itself
     * green, those above grey. Position 0 makes index 0 green and all others grey. Example with
     * nbOfValue = 3 and position 2: indices 0 and 1 light grey, 2 green, 3 grey. A position
     * outside 0..nbOfValue makes nothing green.
     */
    private void updateBottomAndHeader(int position){
        if(position != 0)
            lightgreyHeaderBottom(0);
        else
            greenHeaderBottom(0);

        for(int i=nbOfValue; i>=1; --i){
            if(i == position)
                greenHeaderBottom(i);
            else if(position == 0)
                greyHeaderBottom(i);
            else if(valueTitles == null)
                if(i<position)
                    lightgreyHeaderBottom(i);
                else
                    greyHeaderBottom(i);
            else
                if(i<position)
                    lightgreyHeaderBottom(i);
                else
                    greyHeaderBottom(i);
        }
    }

    /**
     * pos must be a valid index into both lists, that is 0..nbOfValue.
     */
    private void lightgreyHeaderBottom(int pos) {
        headersViews.get(pos).setTextColor(lightGrey);
        bottomsViews.get(pos).changeState(0);
    }

    private void greyHeaderBottom(int pos) {
        headersViews.get(pos).setTextColor(greyColor);
        bottomsViews.get(pos).changeState(FilterDividerView.STATE_SELECTED);
    }

    private void greenHeaderBottom(int pos) {
        headersViews.get(pos).setTextColor(greenColor);
        bottomsViews.get(pos).changeState(FilterDividerView.STATE_GREEN);
    }

    /**
     * Measures the filters_activity_caracteristic_all caption, not the view's own text, at tv's
     * text size, and returns its rounded-up width divided by tv's measured width. A result above 1
     * means the caption would not fit on one line. Example: 150 px of text in a 100 px view gives
     * 1.5.
     */
    private double getLineCountBeforeRender(TextView tv){
        String text = getResources().getText(R.string.filters_activity_caracteristic_all).toString();
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(tv.getTextSize());
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        double textWidth = bounds.width();
        textWidth = Math.ceil(textWidth);
        double availableWidth = tv.getMeasuredWidth();
        return textWidth / availableWidth;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // firstHeader is set only once initData has run, so nothing is resized before the rows
        // exist. When the caption overflows, every header drops to text size 10, so the row keeps
        // one size.
        if(firstHeader!= null){
            double lineCount = getLineCountBeforeRender(firstHeader);
            if(lineCount > 1){
                for(int i=0; i<headersViews.size(); ++i)
                    headersViews.get(i).setTextSize(10);
            }
        }
    }
}
