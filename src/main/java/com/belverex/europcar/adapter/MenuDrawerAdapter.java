/*
 * Builds menu drawer rows from MenuDrawerItem entries. MenuDrawerItemWithImage entries use a
 * layout with an image; all other entries use a plain layout. getView inflates a new row, binds
 * the adapter's own fields to it with ButterKnife, then fills the image, divider and title. The
 * image and divider fields are nullable, so whether they are set depends on the layout just
 * inflated.
 */
package com.belverex.europcar.adapter;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.menu.MenuDrawerItem;
import com.belverex.europcar.ui.activity.model.menu.MenuDrawerItemWithImage;
import com.belverex.europcar.util.FontUtils;

import java.util.List;

public class MenuDrawerAdapter extends ArrayAdapter<MenuDrawerItem> {
    @Bind(R.id.menu_drawer_text) TextView drawerText;
    @Nullable
    @Bind(R.id.menu_drawer_img) ImageView drawerImg;
    @Nullable
    @Bind(R.id.menu_drawer_divider) View drawerDivider;

    private final List<MenuDrawerItem> items;
    private final LayoutInflater inflater;


    public MenuDrawerAdapter(MenuDrawerActivity context, List<MenuDrawerItem> objects) {
        super(context, 0, objects);
        items = objects;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // convertView is never reused; each call inflates a new row in one of the two layouts.
        if (items.get(position) instanceof MenuDrawerItemWithImage) {
            view = inflater.inflate(R.layout.menu_drawer_item_with_img, null);
        } else {
            view = inflater.inflate(R.layout.menu_drawer_item, null);
        }

        view.setSelected(true);
        ButterKnife.bind(this, view);

        // drawerImg is non-null only after binding the with-image layout. That layout is chosen
        // only for MenuDrawerItemWithImage, so the cast matches the item.
        if (drawerImg != null) {
            drawerImg.setImageResource(((MenuDrawerItemWithImage) items.get(position)).getItemImage());
        }
        if (position == 1 || position == 4 || position == 5) {
            drawerDivider.setVisibility(View.VISIBLE);
        }
        if (parent !=null) {
            drawerText.setTypeface(FontUtils.getDefaultTypeface(getContext()), Typeface.NORMAL);
        }
        drawerText.setText(items.get(position).getItemTitle());
        return view;
    }

}
