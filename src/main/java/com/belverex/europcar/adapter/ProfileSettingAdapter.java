/*
 * Inserts a placeholder entry at position 0, ahead of the wrapped items of a spinner. getCount
 * reports one more than the backing list. getItem and getPosition shift indices by one, so
 * position n maps to backing item n-1. getView shows defaultText at 0, while subclasses supply the
 * other labels through getText. For position 0, getItem creates a new T from the class passed to
 * the constructor.
 */
package com.belverex.europcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;

import java.util.List;

/**
 * Abstract class to manipulate profile setting.
 *
 * @param <T> type of the setting items
 */
public abstract class ProfileSettingAdapter<T> extends ArrayAdapter<T> {

    private String defaultText;
    /**
     * Used only to create the placeholder item. If T cannot be instantiated or its constructor is
     * not accessible, getItem logs the exception and returns null.
     */
    private Class<T> tClass;

    public ProfileSettingAdapter(Context context, int viewResourceId, List<T> objects, String defaultText, Class<T> clazz) {
        super(context, viewResourceId, objects);
        this.defaultText = defaultText;
        this.tClass = clazz;
    }

    public ProfileSettingAdapter(Context context, int viewResourceId, T[] objects, String defaultText, Class<T> clazz) {
        super(context, viewResourceId, objects);
        this.defaultText = defaultText;
        this.tClass = clazz;
    }

    protected abstract String getText(int position);

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_profile_settings_item, parent, false);
        }

        String text = (position == 0) ? defaultText : getText(position);

        TextView title = (TextView) view.findViewById(R.id.item_text);
        title.setText(text);

        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_profile_settings_dropdown_item, parent, false);
        }

        TextView title = (TextView) view.findViewById(R.id.item_text);
        // Unlike getView, the drop-down also passes position 0 to getText, so subclasses must
        // label the placeholder themselves there.
        title.setText(getText(position));

        return view;
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public T getItem(int position) {
        T ret = null;
        try {
            if (position == 0) {
                ret = tClass.newInstance();
            } else {
                ret = super.getItem(position - 1);
            }
        } catch (InstantiationException e) {
            LogHelper.logException("ProfileSettingAdapter", "[getItem]", e);
        } catch (IllegalAccessException e) {
            LogHelper.logException("ProfileSettingAdapter", "[getItem]", e);
        }
        return ret;
    }

    @Override
    public int getPosition(T item) {
        int position = super.getPosition(item);
        // An item missing from the backing list (-1) maps to the placeholder at 0. An item found
        // at backing index 2 maps to position 3.
        if (position == -1) {
    	    position = 0;
        } else {
    	    position++;
        }
        return position;
    }
}
