package com.belverex.europcar.manager.gtm;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belverex.europcar.data.SelectedQuote;
import com.belverex.europcar.data.SelectedReservation;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.model.coupon.Coupon;
import com.belverex.europcar.model.price.ExtendedPricing;
import com.belverex.europcar.model.price.PriceOverview;
import com.belverex.europcar.model.quote.Quote;
import com.belverex.europcar.model.quote.QuoteInfo;
import com.belverex.europcar.model.reservation.Reservation;
import com.belverex.europcar.model.reservation.ReservationInfo;
import com.belverex.europcar.util.StringUtils;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Helper class to send CONFIRMATION TO GTM */
public class ConfirmationEvent extends GTMManager.Event {
    /**
     * Filled by setReservation ("actionField") and setProducts ("products"). push places it under
     * ecommerce.purchase, so both should run before push.
     */
    Map<String, Object> purchase;

    public ConfirmationEvent() {
        super("confirmationEvent", "", "");
        purchase = DataLayer.mapOf();
    }

    public void setReservation(@NonNull Reservation reservation,
                               @NonNull StoredReservation storedReservation,
                               PriceOverview priceOverview) {
        // prerequise
        GTMManager.putCheckout(getMap(), storedReservation);

        // noinspection ConstantConditions
        ReservationInfo reservationInfo = reservation.getReservation();
        // The prepaid flag comes from the selected quote rather than from the reservation, and it
        // decides which quote supplies the pricing.
        boolean isPrepaid = SelectedQuote.getInstance().isPrepaidMode();

        ExtendedPricing extendedPricing = null;
        QuoteInfo quoteInfo = isPrepaid ? reservationInfo.getPrepaidQuote() : reservationInfo.getPickupQuote();

        //CA_TTC_EUR
        if (quoteInfo != null)
            extendedPricing = quoteInfo.getExtendedPricing();

        // CA_TTC_EUR is only sent when the chosen quote has extended pricing.
        if (extendedPricing != null) {
            put("CA_TTC_EUR", StringUtils.toTwoDecimalUSFormat(extendedPricing.getEuroConversion()));
        }

        //currencyCode
        if (priceOverview != null) {
            // The overview currency takes precedence. With neither source, no currencyCode is
            // sent.
            putEcommerce("currencyCode", priceOverview.getCurrency());
        } else if (extendedPricing != null) {
            putEcommerce("currencyCode", extendedPricing.getBookingCurrency());
        }

        //transactionId
        String couponCode = "";
        // The coupon code defaults to an empty string, so "coupon" is always present in
        // actionField.
        Coupon coupon = SelectedReservation.getInstance().getCoupon();
        if (coupon != null)
            couponCode=coupon.getCode();

        Map<String, Object> action = GTMManager.getTransaction(null, reservation.getReservationNumber(), extendedPricing);
        action.put("coupon", couponCode);
        // The affiliation follows the same prepaid flag as the quote choice.
        action.put("affiliation", isPrepaid ? "Prepaid" : "Pick up");

        purchase.put("actionField", action);
    }

    /**
     * Ajoute le véhicule réservé et les équipements associés à la réservation dans le dataLayer.
     *
     * @param storedReservation la réservation
     * @param quote             le quote
     * @param carTypeName       le type de véhicule
     * @param isPrepaidMode     flag indiquant si le mode est prepaid ou non
     */
    public void setProducts(@NonNull StoredReservation storedReservation,
                            @NonNull Quote quote,
                            String carTypeName,
                            boolean isPrepaidMode) {
        // Ajoute les produits dans le purchase
        List<Map<String, Object>> listProducts = new ArrayList<>();
        listProducts.add(GTMManager.getVehicleMap(storedReservation, quote, carTypeName, isPrepaidMode));
        listProducts.addAll(GTMManager.getEquipmentsMap());

        purchase.put("products", listProducts);
    }

    @Override
    public void push(@NonNull Context context) {
        // Insert purchase map into Ecommerce map
        putEcommerce("purchase", purchase);

        // Insert Ecommerce map into the event map
        getMap().put("ecommerce", getEcommerce());

        // Pushed as a plain map without an event name, unlike CheckoutEvent. The reset afterwards
        // keeps purchase data out of later events.
        TagManager.getInstance(context).getDataLayer().push(getMap());

        // Réinitialise le dataLayer afin qu'il soit propre ...
        GTMManager.resetDataLayer(context);
    }

    @Override
    public String getType() {
        return "confirmationEvent";
    }
}
