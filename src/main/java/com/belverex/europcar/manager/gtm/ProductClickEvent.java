/*
 * Builds an Enhanced Ecommerce "Product Click" analytics event for one quoted vehicle and sends it
 * to the Tag Manager data layer. The constructor fills the ecommerce click block, which holds the
 * vehicle map with its list position, and adds the sample car under "valeur" when the quote has
 * one. push then copies that block into the event map under "ecommerce" and sends the whole map as
 * a trackEvent.
 */
package com.belverex.europcar.manager.gtm;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.model.quote.Quote;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.List;
import java.util.Map;

public class ProductClickEvent extends GTMManager.Event {
    public ProductClickEvent(@NonNull StoredReservation reservation, @NonNull Quote quote, String pickupStation, int position) {
        super("Enhanced Ecommerce", "Product Click");

        setCar(reservation, quote, pickupStation, position);

        if (quote.getCarCategory() != null) {
            setValeur(quote.getCarCategory().getSampleCar());
        }

    }

    private void setValeur(String sampleCar) {
        if (sampleCar != null) put("valeur", sampleCar);
    }

    private void setCar(@NonNull StoredReservation reservation, @NonNull Quote quote, String pickupStation, int position) {
        Map<String,Object> product = GTMManager.getVehicleMap(reservation, quote, pickupStation);

        // Add custom correct GTM parameters.
        product.put("position", position);

        // The click block holds a one-element product list, so each event reports exactly one
        // vehicle.
        List<Object> products = DataLayer.listOf(product);

        // The click is always attributed to the fixed list name "Default vehicles", whatever
        // screen showed the quote.
        Map<String,Object> actionField = DataLayer.mapOf("list","Default vehicles");
        Map<String,Object> click = DataLayer.mapOf("actionField",actionField,"products",products);
        putEcommerce("click", click);
    }

    @Override
    public void push(@NonNull Context context) {
        // The ecommerce block is attached only here, so anything added through putEcommerce after
        // construction is still sent.
        put("ecommerce", getEcommerce());

        // Get the data layer.
        TagManager tm = TagManager.getInstance(context);
        DataLayer dataLayer = tm.getDataLayer();

        // Push an event using the pushEvent helper.
        Map<String, Object> eventMap = getMap();
        dataLayer.pushEvent("trackEvent", eventMap);
    }

    @Override
    public String getType() {
        return "trackEvent";
    }
}
