/*
 * Fills a profile setting list with plain strings, showing position 0 as empty text and every
 * other position as its own string.
 */
package com.belverex.europcar.adapter;

import android.content.Context;

/**
 * A profile setting adapter for String values
 */
public class StringProfileSettingAdapter extends ProfileSettingAdapter<String> {

    public StringProfileSettingAdapter(Context context, int layoutResourceId, String[] data, String defaultText) {
        super(context, layoutResourceId, data, defaultText, String.class);
    }

    @Override
    protected String getText(int position) {
        return position == 0 ? "" : getItem(position);
    }
}
