/*
 * Feeds a list view of station summaries, drawing each row either as a section header or as a
 * station row chosen by the station type. setAllItems keeps the given list as allItems and copies
 * its entries into filteredItems, which getCount, getItem, getView and sort all work on; getFilter
 * hands this adapter to a StationFilter. Station rows show the label with search matches in bold.
 * They also show a distance when setMyLocation has run since the last setSearchText, an info
 * button that opens station details, and a favorite star that is saved through SavesPermanent.
 * filteredItems stays null until setAllItems is first called.
 */
package com.belverex.europcar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.station.StationFilter;
import com.belverex.europcar.manager.SavesPermanent;
import com.belverex.europcar.manager.gtm.ClickEvent;
import com.belverex.europcar.manager.gtm.GTMManager;
import com.belverex.europcar.model.station.StationSummary;
import com.belverex.europcar.model.station.StationSummary.TYPE;
import com.belverex.europcar.ui.activity.StationDetailsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StationArrayAdapter extends BaseAdapter implements Filterable {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Turns the metres from Location.distanceTo into kilometres; 12500 m becomes 12.5 and is shown
     * as 12.50 followed by the km label.
     */
    private static final int M_TO_KM = 1000;
    /**
     * This is the caller's own list, not a copy, so clearAllItem and trashing a favorite also
     * change the list the caller passed in.
     */
    private List<StationSummary> allItems;

    /**
     * Rows actually shown and read by getCount and getItem; it holds its own copy of the allItems
     * references, so sorting it leaves the order of allItems as it was.
     */
    private List<StationSummary> filteredItems;

    private final LayoutInflater inflater;

    private Activity activity;

    /**
     * True only after setMyLocation; a location given to the constructor alone shows no distances,
     * and setSearchText clears the flag.
     */
    private boolean locationRequested;

    private Location myLocation;

    private Filter stationFilter;

    /**
     * In this class only sort holds this lock, and notifyDataSetChanged runs after the lock is
     * released.
     */
    private Object mLock = new Object();

    /**
     * Text whose matches boldSearchRendering wraps in bold; the empty default means labels are
     * shown as given.
     */
    private String searchText;

    /**
     * Tags put around each match, which Html.fromHtml turns into bold styling.
     */
    private String openBold = "<strong>";
    private String closeBold = "</strong>";


    public StationArrayAdapter(Activity activity, Location myLocation) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.myLocation = myLocation;
        this.searchText = "";
    }

    public List<StationSummary> getAllItems() {
        return allItems;
    }

    public void setAllItems(List<StationSummary> allItems) {
        // The same filteredItems list is reused and refilled; a null argument throws
        // NullPointerException at addAll after allItems has already been set.
        if(filteredItems == null) {
            filteredItems = new ArrayList<>();
        } else {
            filteredItems.clear();
        }
        this.allItems = allItems;
        filteredItems.addAll(allItems);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (stationFilter == null) {
            // Built once and reused, so every call returns the same filter bound to this adapter.
            stationFilter = new StationFilter(this);
        }
        return stationFilter;
    }

    public void clearAllItem() {
        if (allItems != null) {
            allItems.clear();
        }
        if (filteredItems != null) {
            filteredItems.clear();
        }
        notifyDataSetChanged();
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setMyLocation(Location myLocation) {
        // Marks the location as requested even when it is null, and no redraw is triggered here,
        // so rows change only on their next bind.
        locationRequested = true;
        this.myLocation = myLocation;
    }

    public Activity getActivity() {
        return activity;
    }

    public Collection<StationSummary> getFilteredItems() {
        return filteredItems;
    }

    public void sort(Comparator<StationSummary> comparator) {
        // Reorders the shown rows in place under mLock, then redraws; allItems keeps its own order
        // whenever filteredItems exists.
        synchronized (mLock) {
            if (filteredItems != null) {
                Collections.sort(filteredItems, comparator);
            } else {
                Collections.sort(allItems, comparator);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // COUNTRY, AIRPORT, TRAIN, OTHER and PLAIN_TEXT rows use the station row layout; every
        // other station type is drawn as a section header.
        TYPE stationType = getItem(position).getStationType();
        if (stationType == TYPE.COUNTRY || stationType == TYPE.AIRPORT || stationType == TYPE.TRAIN || stationType == TYPE.OTHER || stationType == TYPE.PLAIN_TEXT) {
            return TYPE_ITEM;
        } else {
            return TYPE_SECTION;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so a recycled view always comes back
        // with the layout of its own row type.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        final StationSummary item = getItem(position);
        int rowType = getItemViewType(position);

        View rowView = null;
        // Inflates the layout for the row type and tags it with an empty holder; setTypeSection or
        // setTypeItem looks the holder's views up again on every bind.
        if (convertView == null) {
            holder = new ViewHolder();

            switch (rowType) {
                case TYPE_SECTION:
                    rowView = inflater.inflate(R.layout.station_list_title, null);
                    rowView.setTag(holder);
                    break;

                case TYPE_ITEM:
                    rowView = inflater.inflate(R.layout.list_item_pos, null);
                    rowView.setTag(holder);
                    break;

                default:
                    rowView = inflater.inflate(R.layout.list_item_pos, null);
                    rowView.setTag(holder);
                    break;
            }

        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }


        switch (rowType) {
            case TYPE_SECTION:
                setTypeSection(position, rowView, holder);
                break;

            case TYPE_ITEM:
                setTypeItem(position, rowView, item, holder);
                break;

            default:
                setTypeItem(position, rowView, item, holder);
                break;
        }


        return rowView;
    }

    /**
     * Fills the row by station type: PLAIN_TEXT and COUNTRY rows show only the label with matches
     * in bold, and other rows also get the distance, info and favorite controls.
     */
    private void setTypeItem(int position, @NonNull View rowView, final StationSummary item, final ViewHolder holder) {
        holder.title = (TextView) rowView.findViewById(R.id.list_title);
        holder.subtitle = (TextView) rowView.findViewById(R.id.list_subtitle);
        holder.favorite = (ImageView) rowView.findViewById(R.id.list_favorite);
        holder.info = (ImageView) rowView.findViewById(R.id.list_info);

        if(getItem(position).getStationType() == TYPE.PLAIN_TEXT) {
            holder.title.setText(Html.fromHtml(boldSearchRendering(item.getLabel())));

            holder.subtitle.setVisibility(View.GONE);

            //hiding favorites
            holder.favorite.setVisibility(View.GONE);
            holder.info.setVisibility(View.GONE);
        }
        else if (getItem(position).getStationType() == TYPE.COUNTRY) {
            holder.title.setText(Html.fromHtml(boldSearchRendering(item.getLabel())));
            holder.info.setVisibility(View.GONE);
            holder.subtitle.setVisibility(View.GONE);
            holder.favorite.setVisibility(View.GONE);
            rowView.setTag(holder);

        } else {

            holder.title.setText(Html.fromHtml(boldSearchRendering(item.getLabel())));
            holder.info.setVisibility(View.VISIBLE);

            // A distance needs a requested, non-null location and station details with
            // coordinates; otherwise the subtitle is hidden so a recycled row shows no old
            // distance.
            if (locationRequested && myLocation != null && item.getDetails() != null) {
                holder.subtitle.setVisibility(View.VISIBLE);

                Location stationLocation = new Location("backend");
                stationLocation.setLatitude(item.getDetails().getLatitude());
                stationLocation.setLongitude(item.getDetails().getLongitude());

                // distanceTo returns float metres, so dividing by M_TO_KM keeps the fraction; the
                // number is formatted in the default locale.
                String distance = String.format("%.2f " + activity.getString(R.string.lbl_km), stationLocation.distanceTo(myLocation) / M_TO_KM);

                holder.subtitle.setText(distance);
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }

            // A fresh listener on every bind captures this row's item, so a recycled view never
            // opens the station it showed before.
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, StationDetailsActivity.class);
                    intent.putExtra(StationDetailsActivity.PARAM_STATION, item);
                    intent.putExtra(StationDetailsActivity.PARAM_SHOW_BOOK_NOW, true);
                    activity.startActivityForResult(intent, 0);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            if (item.isLastSearch()) {
                holder.favorite.setVisibility(View.GONE);
            } else {
                // A trashable favorite shows the trash icon in place of the solid or hollow star.
                int resource = item.getFavoriteTrashable() ? R.drawable.favorites_trash : item.getFavorite() ? R.drawable.favorites_solid
                        : R.drawable.favorites_hollow;
                holder.favorite.setImageResource(resource);
                holder.favorite.setVisibility(View.VISIBLE);
            }

            holder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is chosen before the flag flips, so it names the change being
                    // made: a station that is already a favorite logs remove_from_list.
                    String action = item.getFavorite() ? "remove_from_list" : "add";
                    ClickEvent event = new ClickEvent("favorite_stations", action, item.getLabel());
                    GTMManager.push(v.getContext(), event);

                    item.setFavorite(!item.getFavorite());
                    new SavesPermanent(activity.getApplicationContext()).updateFavoriteStations(item);
                    // Trashable entries leave both lists and the whole list redraws; other entries
                    // only swap the star icon on this row.
                    if (item.getFavoriteTrashable()) {
                        allItems.remove(item);
                        filteredItems.remove(item);

                        notifyDataSetChanged();
                    } else {
                        int resource = item.getFavorite() ? R.drawable.favorites_solid : R.drawable.favorites_hollow;
                        holder.favorite.setImageResource(resource);
                    }
                }
            });
        }
    }

    private void setTypeSection(int position, @NonNull View rowView, ViewHolder holder) {
        holder.title = (TextView) rowView.findViewById(R.id.list_section_title);
        holder.title.setVisibility(View.VISIBLE);
        // Section rows show the summary's title, not its label.
        holder.title.setText(getItem(position).getTitle());
    }

    public static class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView favorite;
        ImageView info;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public StationSummary getItem(int position) {
        return filteredItems.get(position);
    }

    /**
     * A new search drops the location and its requested flag, so distances stay hidden until
     * setMyLocation is called again.
     */
    public void setSearchText(String searchText) {
        this.locationRequested = false;
        this.myLocation = null;
        this.searchText = searchText;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when the rows are sorted or filtered.
        return position;
    }

    /**
     * Returns the label with every literal match of searchText in bold: the label is lowercased
     * and split around the matches, then the pieces are uppercased and joined with the uppercased
     * search text between strong tags. Without a match the label comes back unchanged, and a null
     * label gives an empty string.
     */
    private String boldSearchRendering(String label) {
        if (label != null && label.length() > 0 && !TextUtils.isEmpty(searchText)) {
            // Puts a backslash before each listed regex metacharacter so split matches the search
            // text literally; for example, a.b becomes a\.b.
            String escapeSearchText = searchText.replaceAll("[\\<\\(\\[\\{\\\\\\^\\-\\=\\$\\!\\|\\]\\}\\)\\?\\*\\+\\.\\>]", "\\\\$0");
            String[] splitStr = label.toLowerCase().split(escapeSearchText, -1);
            // The limit -1 keeps trailing empty pieces, so a match at the end of the label is
            // bolded too. Example: "Paris Nord Gare" with "nord" gives "PARIS
            // <strong>NORD</strong> GARE".
            if (splitStr.length > 1) {
                String returnStr = splitStr[0].toUpperCase();
                for (int i = 1; i < splitStr.length; i++) {
                    returnStr += openBold + searchText.toUpperCase() + closeBold + splitStr[i].toUpperCase();
                }
                return returnStr;
            }
            return label;
        }
        return label == null ? "" : label;
    }
}
