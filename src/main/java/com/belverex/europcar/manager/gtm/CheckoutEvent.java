/*
 * Builds and sends a GTM ecommerce checkout event for one funnel step. The constructor stores the
 * step number and the prepaid flag. putCheckout copies reservation details into the event map
 * through GTMManager, and setProducts places the vehicle and equipment product list under
 * ecommerce.checkout. push then attaches the ecommerce map, sends it as a "checkout" event and
 * resets the data layer.
 */
package com.belverex.europcar.manager.gtm;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.model.quote.Quote;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Helper class to send CHECKOUT to GTM */
public class CheckoutEvent extends GTMManager.Event {
    private int step;
    private boolean prepaid;

    public CheckoutEvent(int step, boolean prepaid) {
        super("Selection", "screen View");
        this.step = step;
        this.prepaid = prepaid;
    }

    public void putCheckout(@NonNull StoredReservation storedReservation) {
        GTMManager.putCheckout(getMap(), storedReservation);
    }

    public void setProducts(@NonNull Quote quote, @NonNull StoredReservation storedReservation) {
        String carTypeName = storedReservation.getCarType().getName();

        List<Map<String, Object>> listProducts = new ArrayList<>();
        listProducts.add(GTMManager.getVehicleMap(storedReservation, quote, carTypeName, prepaid));
        listProducts.addAll(GTMManager.getEquipmentsMap());

        // For example, step 2 gives {actionField: {step: 2}, products: [vehicle, equipment...]},
        // with the vehicle always first in the list.
        Map<String, Object> mapActionField = DataLayer.mapOf("step", step);
        Map<String, Object> mapCheckout = DataLayer.mapOf("actionField", mapActionField,
                "products", listProducts);

        putEcommerce("checkout", mapCheckout);
    }

    @Override
    public void push(Context context) {
        // ecommerce is attached even when context is null, but without a context nothing is sent
        // or reset.
        put("ecommerce", getEcommerce());

        if (context != null) {
            TagManager.getInstance(context).getDataLayer().pushEvent("checkout", getMap());

            // Réinitialise le dataLayer afin qu'il soit propre ...
            GTMManager.resetDataLayer(context);
        }
    }

    @Override
    public String getType() {
        return "checkoutEvent";
    }
}
