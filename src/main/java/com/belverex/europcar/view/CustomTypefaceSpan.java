package com.belverex.europcar.view;

import android.graphics.Typeface;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

/**
 * Span that draws and measures its text with the given typeface (which must not be null).
 */
public class CustomTypefaceSpan extends CalligraphyTypefaceSpan {

    public CustomTypefaceSpan(Typeface typeface) {
        super(typeface);
    }
}
