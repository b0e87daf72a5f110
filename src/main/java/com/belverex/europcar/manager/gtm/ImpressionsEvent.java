/*
 * Builds and pushes the ecommerce impressions list for vehicle results. The constructor sets the
 * currency, setVehicles turns each quote with a car category into a product map through
 * GTMManager.getVehicleMap, and push sends only the ecommerce map, without the data layer reset
 * that GTMManager.push performs.
 */
package com.belverex.europcar.manager.gtm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.model.quote.Quote;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImpressionsEvent extends GTMManager.Event {
    /**
     * Empty strings keep the event, category and action keys out of the map; currencyCode is added
     * only when non-empty.
     */
    public ImpressionsEvent(@Nullable String currencyCode) {
        super("", "", "");

        if (!TextUtils.isEmpty(currencyCode)) {
            putEcommerce(GTMManager.CURRENCY_CODE, currencyCode);
        }
    }

    public void setVehicles(@NonNull StoredReservation reservation,
                            @NonNull List<Quote> vehicles,
                            String carType) {
        // An empty list still sends an empty impressions list, which replaces any earlier one.
        if (vehicles.isEmpty()) {
            putEcommerce(GTMManager.IMPRESSIONS, DataLayer.listOf());
            return;
        }

        List<Map<String, Object>> impressionsMap = new ArrayList<>();

        for (int index = 0, max = vehicles.size(); index < max; index++) {
            Quote vehicle = vehicles.get(index);
            if (vehicle.getCarCategory() != null) {
                Map<String, Object> productMap = GTMManager.getVehicleMap(reservation, vehicle, carType);
                // Position is the 1-based index in the given list, so skipped quotes leave gaps:
                // if the second of three quotes lacks a category, the positions sent are 1 and 3.
                productMap.put(GTMManager.POSITION, index + 1);
                productMap.put(GTMManager.LIST, GTMManager.DEFAULT_LIST_VEHICULES);
                impressionsMap.add(productMap);
            }
        }

        putEcommerce(GTMManager.IMPRESSIONS, impressionsMap);
    }

    @Override
    public void push(@NonNull Context context) {
        TagManager tagManager = TagManager.getInstance(context);
        DataLayer dataLayer = tagManager.getDataLayer();
        dataLayer.push(GTMManager.ECOMMERCE, ecommerce);
    }

    @Override
    public String getType() {
        return GTMManager.IMPRESSIONS;
    }
}
