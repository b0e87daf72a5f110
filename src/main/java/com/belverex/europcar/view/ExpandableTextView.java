/*
 * Builds a collapsible panel from a layout: a title, an icon, and HTML content that starts hidden.
 * Styled XML attributes supply the two icons, the title text, the content and whether the title is
 * bold. The content's full height is measured once during construction, against the screen width.
 * Each click anywhere on the panel then alternates between expanding and collapsing the content to
 * that height, and swaps the icon when one was supplied.
 */
package com.belverex.europcar.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.util.FontUtils;
import com.belverex.europcar.util.MyAnimationsUtils;

public class ExpandableTextView extends RelativeLayout implements View.OnClickListener {

    @Bind(R.id.expandable_text_view_img)
    ImageView imgView;

    @Bind(R.id.expandable_text_view_title)
    TextView titleView;

    @Bind(R.id.expandable_text_view_content)
    TextView contentView;

    /**
     * Either drawable may be null when the attribute is absent; in that case the icon is left
     * unchanged on that transition.
     */
    private Drawable openImg;
    private Drawable closeImg;
    /**
     * Starts false to match the content being GONE after init; onClick flips it after every
     * animation it starts.
     */
    private Boolean isOpen = false;
    /**
     * Target height in pixels for both the expand and collapse animations; it is fixed once, in
     * setContentHeight.
     */
    private int contentHeight;


    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index: 2 is the open icon, 0 the close icon, 3 the bold flag
        // (default true), 4 the title and 1 the HTML content. The array must stay valid until init
        // has read it, which is why recycle comes last.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.expandableTextView);
        openImg = styledAttrs.getDrawable(2);
        closeImg = styledAttrs.getDrawable(0);

        // Inflating and binding must come before setTypeface and init, because both use the bound
        // views.
        LayoutInflater.from(context).inflate(R.layout.expandable_text_view, this, true);
        ButterKnife.bind(this);


        Boolean isBold = styledAttrs.getBoolean(3, true);
        setTypeface(isBold);
        init(styledAttrs);
        styledAttrs.recycle();
    }

    private void init(TypedArray styledAttrs) {
        if (closeImg != null) {
            imgView.setImageDrawable(closeImg);
        }
        titleView.setText(styledAttrs.getString(4));

        contentView.setText(Html.fromHtml(styledAttrs.getString(1)));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setVisibility(View.GONE);
        // Measured after the text is set, so the stored height covers the whole content.
        setContentHeight();
        // The listener is on the panel itself, so a tap on the title, the icon or the content all
        // toggle it.
        setOnClickListener(this);
    }

    private void setTypeface(Boolean isBold) {
        Typeface defaultFont = FontUtils.getDefaultTypeface(getContext());

        if (isBold) {
            Typeface boldFont = FontUtils.getBoldTypeface(getContext());
            titleView.setTypeface(boldFont);
        } else {
            titleView.setTypeface(defaultFont);
        }

        contentView.setTypeface(defaultFont);
    }

    private void openTextView() {
        if (openImg != null) {
            imgView.setImageDrawable(openImg);
        }
        MyAnimationsUtils.expand(contentView, contentHeight);
    }

    private void closeTextView() {
        if (closeImg != null) {
            imgView.setImageDrawable(closeImg);
        }
        MyAnimationsUtils.collapse(contentView, contentHeight);
    }

    @Override
    public void onClick(View v) {
        if(isOpen) {
            closeTextView();
            isOpen = false;
        } else {
            openTextView();
            isOpen = true;
        }
    }

    /**
     * Get the text height the first time, in order to have the expand collapse animation
     */
    private void setContentHeight() {
        // Requires the view's context to be an Activity; any other Context fails this cast during
        // construction.
        Display display = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // Width is capped at the screen width and height is unspecified, so long text wraps and
        // reports its full wrapped height. A direct measure call works even though the content is
        // GONE.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthSpec, heightSpec);
        contentHeight = contentView.getMeasuredHeight();
    }
}
