/*
 * Builds Google Tag Manager data layer payloads for the app's screens and booking steps, and
 * pushes them. init loads the container, stores the holder and registers custom macro and tag
 * callbacks before signalling the caller; a listener re-registers them whenever a refreshed
 * container becomes available. pageView assembles a screen view map from the application's
 * reservation, environment and push notification state. Event objects and the getVehicleMap,
 * getEquipmentsMap and getTransaction helpers build the other payloads. Every push made through
 * push(context, ...) is followed by resetDataLayer, because the data layer keeps pushed keys and
 * would otherwise carry them into the next event.
 */
package com.belverex.europcar.manager.gtm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.text.TextUtils;
import android.util.Log;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.adapter.Callback;
import com.belverex.europcar.data.SelectedExtras;
import com.belverex.europcar.data.StoredCountry;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.googletag.ContainerHolderSingleton;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.ad4s.PushNotificationContent;
import com.belverex.europcar.model.car.CarCategory;
import com.belverex.europcar.model.country.Country;
import com.belverex.europcar.model.equipment.EquipmentSelect;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.model.insurance.Insurance;
import com.belverex.europcar.model.price.ExtendedPricing;
import com.belverex.europcar.model.quote.Quote;
import com.belverex.europcar.model.quote.QuoteInfo;
import com.belverex.europcar.util.StringUtils;
import com.belverex.maps.StoredString;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Manage connection to Google Tag Manager and provide basic push tools.
 */
public class GTMManager {
    public static final String LOG_TAG = "GTMManager";

    // DEV ENVIRONNEMENT CONST
    private static final String PROD = "PROD";
    /**
     * Sent under ENV_WORK when the application's base URL differs from the production one; PROD is
     * sent otherwise.
     */
    private static final String DEV = "PREPROD";

    /**
     * Joda pattern used by putCheckout for the drop-off date: a four-digit year, then month and
     * day, with no separators, giving an eight-character string.
     */
    public static final String DATE_PATTERN = "yyyyMMdd";

    /**
     * Value of the LIST key on every vehicle impression built by ImpressionsEvent.
     */
    public static final String DEFAULT_LIST_VEHICULES = "Default vehicles";

    /**
     * Bounds how long loadContainerPreferNonDefault may wait before it delivers a holder to the
     * result callback.
     */
    private static final long TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS = 2000L;

    private static final String PAGE_VIEW = "pageView";

    public static final String ACTION = "action";
    public static final String ACTION_FIELD = "actionField";
    public static final String ADD_COVERS = "add_covers";
    public static final String ADD_EXTRA = "add_extra";
    public static final String ADD_OPTIONS = "add_options";
    public static final String BOOKING_DATE = "booking_date";
    public static final String BOOK_AND_PAY_PAGE = "book_and_pay_page";
    public static final String BOOK_TO_RENT_WINDOW = "book_to_rent_window";
    public static final String BRANCH_SELECTOR_LIST = "branch_selector_list";
    public static final String BRANCH_SELECTOR_MAP = "branch_selector_map";
    public static final String CANCEL_CONFIRMATION = "cancel_confirmation";
    public static final String CAR_FILTER = "car_filter";
    public static final String CATEGORY = "category";
    public static final String CA_HT_BOOKED_CURRENCY = "CA_HT_booked_currency";
    public static final String CA_TTC_BOOKED_CURRENCY = "CA_TTC_booked_currency";
    public static final String CA_TTC_EUR = "CA_TTC_EUR";
    public static final String CHECKIN_COUNTRY = "checkin_country";
    public static final String CHECKIN_DATE = "checkin_date";
    public static final String CHECKIN_STATION_CODE = "checkin_station_code";
    public static final String CHECKIN_STATION_NAME = "checkin_station_name";
    public static final String CHECKOUT = "checkout";
    /**
     * The dimensionN keys carry checkout data and are written only by putCheckout.
     */
    public static final String CHECKOUT_COUNTRY_DIMENSION_31 = "dimension31";
    public static final String CHECKOUT_DATE_DIMENSION_6 = "dimension6";
    public static final String CHECKOUT_EVENT = "checkoutEvent";
    public static final String CHECKOUT_STATION_CODE_DIMENSION_32 = "dimension32";
    public static final String CLICK_ACTION = "click";
    public static final String CONFIRMATION_PAGE_NEW_BOOKING = "confirmation_page_new_booking";
    public static final String CONFIRMATION_PAYMENT_CANCEL = "confirmation_payment_cancel";
    public static final String CONFIRMATION_PAYMENT_METHOD = "confirmation_payment_method";
    public static final String CONFIRMATION_PAYMENT_METHOD_DETAILS = "confirmation_payment_method_details";
    public static final String CONTACT = "contact";
    public static final String COUNTRY_OF_RESIDENCE = "country_of_residence";
    public static final String COUNTRY_SPECIFIC_RENTAL_TERMS = "country_specific_rental_terms";
    public static final String COUPON = "coupon";
    public static final String COUPON_AMOUNT_EUR_CURRENCY = "coupon_amount_EUR_currency";
    public static final String COUPON_AMOUNT_LOCAL_CURRENCY = "coupon_amount_local_currency";
    public static final String COUPON_CODE = "coupon_code";
    public static final String CURRENCY_CODE = "currencyCode";
    public static final String CUSTOMER_COUNTRY = "customer_country";
    public static final String CUSTOMER_LOGGED = "customer_logged";
    public static final String CUSTOMER_LOGGED_ID = "customer_logged_ID";
    public static final String DAMAGE_POLICY = "damage_policy";
    public static final String DETAILS = "details";
    public static final String DURATION = "duration";
    public static final String ECOMMERCE = "ecommerce";
    public static final String ENV_COUNTRY = "env_country";
    public static final String ENV_LANGUAGE = "env_language";
    public static final String ENV_OS = "env_os";
    public static final String ENV_WORK = "env_work";
    public static final String EVENT = "event";
    public static final String EXTRA_DISCOUNT_TAX_EXCL_EUR = "extra_discount_tax_excl_EUR";
    public static final String EXTRA_DISCOUNT_TAX_INCL_EUR = "extra_discount_tax_incl_EUR";
    public static final String EXTRA_UNITPRICE_TAX_INCL_EUR = "extra_unitprice_tax_incl_EUR";
    public static final String GENERALS_RENTAL_TERMS = "generals_rental_terms";
    public static final String HOMEPAGE_SEARCH_FOR_A_QUOTE = "homepage_search_for_a_quote";
    public static final String IMPRESSIONS = "impressions";
    public static final String LEGAL_NOTICES = "legal_notices";
    public static final String LIST = "list";
    public static final String LOADING_SCREEN = "loading_screen";
    public static final String MODIFY_BOOKING_CONFIRMATION = "modify_booking_confirmation";
    public static final String MY_PROFILE = "my_profile";
    public static final String PAGE_CHAPTER_PAGE_NAME = "page_chapter.page_name";
    public static final String PAYMENT_TYPE = "payment_type";
    public static final String PICK_UP_DATE = "pick_up_date";
    public static final String POSITION = "position";
    public static final String PRIVACY_POLICY = "privacy_policy";
    public static final String PRODUCTS = "products";
    /**
     * Same string as CATEGORY; used inside product maps, while CATEGORY is the top-level event
     * category of an Event.
     */
    public static final String PRODUCT_CATEGORY = "category";
    public static final String PRODUCT_ID = "id";
    public static final String PRODUCT_NAME = "name";
    public static final String PRODUCT_PRICE = "price";
    public static final String PRODUCT_QUANTITY = "quantity";
    public static final String PURCHASE = "purchase";
    public static final String RETURN_DATE = "return_date";
    public static final String REVIEW_ORDER_PAGE = "review_order_page";
    public static final String SCREEN_NAME = "screenName";
    /**
     * Value sent under EVENT in every pageView payload.
     */
    public static final String SCREEN_VIEW_EVENT = "screenView";
    public static final String SELECT_PAGE_ALL_VEHICLES = "select_page_all_vehicles";
    public static final String SITE_CONTRACT_ID_TYPE = "site_contract_ID_type";
    public static final String STATION_DETAIL = "station_detail";
    public static final String STEP = "step";
    public static final String TAXES_BOOKED_CURRENCY = "taxes_booked_currency";
    public static final String TRACK_EVENT = "trackEvent";
    /**
     * Capitalised so they can follow a prefix in getTransaction, e.g. prefix "refund" gives
     * "refundId". Without a prefix, and in resetDataLayer, they are lowercased to "id", "revenue"
     * and "tax".
     */
    public static final String TRANSACTION_ID = "Id";
    public static final String TRANSACTION_REVENUE = "Revenue";
    public static final String TRANSACTION_TAX = "Tax";
    public static final String UTM_CAMPAIGN = "utm_campaign";
    public static final String UTM_CONTENT = "utm_content";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_SOURCE = "utm_source";
    public static final String VALUE = "valeur";
    public static final String VEHICLE_DETAIL = "vehicle_detail";
    public static final String VEHICLE_UNITPRICE_TTC = "vehicle_unitprice_ttc";
    public static final String VIEW_ORIGIN = "view_origin";
    public static final String YOUR_RESERVATION_DATE = "your_reservation_date";
    public static final String YOUR_RESERVATION_EMAIL = "your_reservation_email";
    public static final String YOUR_RESERVATION_NAME = "your_reservation_name";

    /**
     * Asynchronous: callback.call() runs only after a successful load, so code waiting on it never
     * runs when the container fails. The holder is stored in ContainerHolderSingleton before the
     * status check, so it is set even on failure.
     */
    public static void init(@NonNull final Context context, @NonNull final Callback callback) {
        TagManager tagManager = TagManager.getInstance(context);

        // Modify the log level of the logger to print out not only
        // warning and error messages, but also verbose, debug, info messages.
        tagManager.setVerboseLoggingEnabled(true);

        // Prefers a saved or network container over the bundled raw resource, and waits at most
        // TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS for the holder.
        tagManager.loadContainerPreferNonDefault("GTM-XXXXXX", R.raw.gtmwft72x)
                .setResultCallback(new ResultCallback<ContainerHolder>() {
                    @Override
                    public void onResult(ContainerHolder cHolder) {
                        ContainerHolderSingleton.setContainerHolder(cHolder);
                        Container container = cHolder.getContainer();
                        // On failure it logs and returns without registering callbacks, without
                        // the refresh listener and without calling back.
                        if (!cHolder.getStatus().isSuccess()) {
                            LogHelper.log(Log.DEBUG, "GTM", "failure loading container");
                            return;
                        }
                        // Registrations belong to a Container object. They are made on the current
                        // container here, and the listener set next repeats them on each container
                        // that later becomes available.
                        GTMManager.ContainerLoadedCallback.registerCallbacksForContainer(container);
                        cHolder.setContainerAvailableListener(new GTMManager.ContainerLoadedCallback());
                        callback.call();
                    }
                }, TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS, TimeUnit.MILLISECONDS);

    }

    /**
     * Sends no ecommerce block.
     */
    public static void pageView(Context context, String screenName, String pageChapterName) {
        pageView(context, screenName, pageChapterName, null);
    }

    /**
     * Unpacks a PageInfo into its screen name, its combined chapter and page name, and its
     * ecommerce map, which may be null.
     */
    public static void pageView(Context context, @NonNull PageInfo page) {
        pageView(context, page.getScreenName(), page.getChapterAndName(), page.getEcommerce());
    }

    /**
     * Builds one screenView payload and pushes it, which also resets the data layer. The context's
     * application must be the app's own application class, because of the cast below. Values come
     * from its base URL, its stored reservation and its push notification content.
     */
    public static void pageView(Context context, String screenName, String pageChapterName, Map<String, Object> ecommerce) {

        EuropcarApplication application = ((EuropcarApplication) context.getApplicationContext());

        String baseUrl = application.getBaseUrl();

        // ENV_WORK is PROD when the base URL is null or equals the production URL, and the PREPROD
        // value otherwise; a staging base URL, for instance, gives "PREPROD".
        boolean isPROD = true; // default is prod

        if (baseUrl != null && !"https://applications.rental.example/".equals(baseUrl)) {
            isPROD = false;
        }

        // MAIN OBJECT
        Map<String, Object> map = DataLayer.mapOf(
                EVENT, SCREEN_VIEW_EVENT,
                SCREEN_NAME, screenName,
                VIEW_ORIGIN, "",
                ENV_WORK, isPROD ? PROD : DEV,
                ENV_OS, "Android",
                ENV_COUNTRY, Locale.getDefault().getCountry(),
                ENV_LANGUAGE, Locale.getDefault().getLanguage(),
                PAGE_CHAPTER_PAGE_NAME, pageChapterName
        );

        // A non-null stored customer id marks the customer as logged in: id 42 gives
        // customer_logged "1" and customer_logged_ID "42", while no id gives "0" and an empty
        // string.
        Long europcarId = application.getReservation().getEuropcarId().get();

        map.put(CUSTOMER_LOGGED, europcarId != null ? "1" : "0");

        map.put(CUSTOMER_LOGGED_ID, europcarId != null ? Long.toString(europcarId) : "");

        StoredString contractStored = application.getReservation().getContractId();

        // site_contract_ID_type is always present: a missing holder and a null stored value both
        // give an empty string.
        if (contractStored != null) {
            String contractId = contractStored.get();
            if (contractId == null) {
                contractId = "";
            }
            map.put(SITE_CONTRACT_ID_TYPE, contractId);
        } else {
            map.put(SITE_CONTRACT_ID_TYPE, "");
        }

        StoredReservation reservation = application.getReservation();

        // customer_country is added only when a country of residence is stored. Unlike the fields
        // above, it is left out rather than sent empty.
        if (reservation != null) {
            StoredCountry storedCountry = reservation.getCountryOfResidence();
            Country country = null;

            if  (storedCountry != null) {
                country = storedCountry.get();
            }

            if (country != null) {
                map.put(CUSTOMER_COUNTRY, country.getCode());
            }
        }

        // Nested under the ecommerce key; resetDataLayer clears this key separately after the
        // push.
        if (ecommerce != null) {
            map.put(ECOMMERCE, ecommerce);
        }

        PushNotificationContent content = application.getPushNotificationContent();

        // Push notification attribution: the campaign, source, type and format map to the four utm
        // keys. They are added to every page view while the application holds content.
        if (content != null) {
            System.out.println("Adding " + content);
            map.put(UTM_CAMPAIGN, content.getCampaign());
            map.put(UTM_SOURCE, content.getSource());
            map.put(UTM_CONTENT, content.getType());
            map.put(UTM_MEDIUM, content.getFormat());
        }

        push(context, map, PAGE_VIEW);
    }

    /**
     * Pushes only event.getMap(); the Event's separate ecommerce map is sent only if the caller
     * copied it into the main map. The data layer is reset afterwards, which Event.push does not
     * do.
     */
    public static void push(Context context, Event event) {
        push(context, event.getMap(), event.getType());
    }

    /**
     * The payload is pushed and then reset at once, so keys from it don't carry into the next
     * push.
     */
    private static void push(@NonNull Context context, @NonNull Map<String, Object> dataLayerMap, String eventType) {
        TagManager tagManager = TagManager.getInstance(context);
        DataLayer dataLayer = tagManager.getDataLayer();
        dataLayer.push(dataLayerMap);

        // We reset the data layer for next event
        resetDataLayer(context);
    }

    /**
     * Writes the checkout date, country and station dimensions into the given map. Country and
     * station fall back to the pickup values when the drop-off value is null. Each one is written
     * only when its drop-off holder exists. A missing country becomes an empty string, while the
     * station code is written as null when neither value is set.
     */
    public static void putCheckout(@NonNull Map<String, Object> dataLayer, @NonNull StoredReservation reservation) {
        DateTime dropoffDateTime = reservation.getDropoffDateTime();
        if (dropoffDateTime != null) {
            dataLayer.put(CHECKOUT_DATE_DIMENSION_6, dropoffDateTime.toString(DATE_PATTERN));
        }

        StoredCountry storedDropoffCountry = reservation.getDropoffCountry();
        if (storedDropoffCountry != null) {
            Country country = storedDropoffCountry.get();

            if (country == null) {
                StoredCountry storedPickupCountry = reservation.getPickupCountry();
                if (storedPickupCountry != null) {
                    country = storedPickupCountry.get();
                }
            }

            dataLayer.put(CHECKOUT_COUNTRY_DIMENSION_31, country != null ? country.getCode() : "");
        }

        StoredString storedDropoffStation = reservation.getDropoffStationCode();
        if (storedDropoffStation != null) {
            String stationCode = storedDropoffStation.get();

            if (stationCode == null) {
                StoredString storedPickupStation = reservation.getPickupStationCode();
                if (storedPickupStation != null) {
                    stationCode = storedPickupStation.get();
                }
            }

            dataLayer.put(CHECKOUT_STATION_CODE_DIMENSION_32, stationCode);
        }
    }

    /**
     * Uses the prepaid price when the quote has one.
     */
    public static Map<String, Object> getVehicleMap(StoredReservation reservation,
                                                    Quote quote, String carType) {
        return getVehicleMap(reservation, quote, carType, true);
    }

    /**
     * Builds one product entry for a quote, then adds the checkout dimensions from the
     * reservation; with a null quote the map holds only those dimensions. The price is the
     * tax-excluded booking-currency price of the prepaid quote when forPrepaid is true and one
     * exists, and of the pickup quote otherwise. No price key is written when the chosen quote or
     * its pricing is null.
     */
    public static Map<String, Object> getVehicleMap(StoredReservation reservation,
                                                    Quote quote,
                                                    String carType,
                                                    boolean forPrepaid) {
        Map<String, Object> productMap = new HashMap<>();

        if (quote != null) {
            QuoteInfo info;

            if (forPrepaid && (quote.getPrepaidQuote() != null)) {
                info = quote.getPrepaidQuote();
            } else {
                info = quote.getPickupQuote();
            }

            if (info != null) {
                if (info.getExtendedPricing() != null) {
                    productMap.put(PRODUCT_PRICE,
                            StringUtils.toTwoDecimalUSFormat(info.getExtendedPricing().getPriceInBookingCurrencyTaxesExcl()));
                }
            }

            // Name, quantity 1, id and category are written only when the quote has a car
            // category. The category reads vehicule/type/name/code, with type "car" when carType
            // is null or empty; carType null, name "Compact" and code "C1" give
            // "vehicule/car/Compact/C1".
            CarCategory category = quote.getCarCategory();
            if (category != null) {
                productMap.put(PRODUCT_NAME, category.getSampleCar());
                productMap.put(PRODUCT_QUANTITY, 1);
                productMap.put(PRODUCT_ID, category.getCarCategoryCode());
                productMap.put(PRODUCT_CATEGORY,
                        String.format("vehicule/%s/%s/%s",
                                TextUtils.isEmpty(carType) ? "car" : carType,
                                category.getCarCategoryName(),
                                category.getCarCategoryCode()));
            }
        }

        putCheckout(productMap, reservation);

        return productMap;
    }

    /**
     * Flattens the shared SelectedExtras singleton into product maps in a fixed order: equipment,
     * then insurances, then other protections. Equipment keeps its selected quantity, while
     * insurances and protections always count 1 and share one category string. Each item's pricing
     * is read directly, so every selected item needs extended pricing.
     */
    public static List<Map<String, Object>> getEquipmentsMap() {
        SelectedExtras extras = SelectedExtras.getInstance();
        List<Map<String, Object>> extrasMap = new ArrayList<>();

        List<EquipmentSelect> equipments = extras.getAllEquipments();
        for (EquipmentSelect equipment : equipments) {
            extrasMap.add(DataLayer.mapOf(
                    PRODUCT_NAME, equipment.getName(),
                    PRODUCT_ID, equipment.getCode(),
                    PRODUCT_PRICE, StringUtils.toTwoDecimalUSFormat(equipment.getExtendedPricing().getPriceInBookingCurrencyTaxesExcl()),
                    PRODUCT_QUANTITY, equipment.getQuantity(),
                    PRODUCT_CATEGORY, "Extra/equipment/extra_added_on_step3"
            ));
        }

        List<Insurance> insurances = extras.getAllInsurances();
        for (Insurance insurance : insurances) {
            extrasMap.add(DataLayer.mapOf(
                    PRODUCT_NAME, insurance.getInsuranceName(),
                    PRODUCT_ID, insurance.getInsuranceCode(),
                    PRODUCT_PRICE, StringUtils.toTwoDecimalUSFormat(insurance.getExtendedPricing().getPriceInBookingCurrencyTaxesExcl()),
                    PRODUCT_QUANTITY, 1,
                    PRODUCT_CATEGORY, "Extra/insurance/extra_added_on_step3"
            ));
        }

        insurances = extras.getAllOthersProtections();
        for (Insurance insurance : insurances) {
            extrasMap.add(DataLayer.mapOf(
                    PRODUCT_NAME, insurance.getInsuranceName(),
                    PRODUCT_ID, insurance.getInsuranceCode(),
                    PRODUCT_PRICE, StringUtils.toTwoDecimalUSFormat(insurance.getExtendedPricing().getPriceInBookingCurrencyTaxesExcl()),
                    PRODUCT_QUANTITY, 1,
                    PRODUCT_CATEGORY, "Extra/insurance/extra_added_on_step3"
            ));
        }

        return extrasMap;
    }

    /**
     * An empty or null prefix gives the keys "id", "revenue" and "tax", which resetDataLayer
     * clears. A prefix such as "refund" gives "refundId", "refundRevenue" and "refundTax", which
     * resetDataLayer does not list. Revenue is the tax-excluded booking-currency price, and tax is
     * the included price minus the excluded one: 120 and 100 give revenue from 100 and tax from
     * 20. Without pricing only the id is set.
     */
    public static Map<String, Object> getTransaction(String prefix, String id, @Nullable ExtendedPricing extendedPricing) {
        boolean isEmpty = TextUtils.isEmpty(prefix);
        String transaction_id = isEmpty ? TRANSACTION_ID.toLowerCase() : prefix + TRANSACTION_ID;
        String transaction_revenue = isEmpty ? TRANSACTION_REVENUE.toLowerCase() : prefix + TRANSACTION_REVENUE;
        String transaction_tax = isEmpty ? TRANSACTION_TAX.toLowerCase() : prefix + TRANSACTION_TAX;

        Map<String, Object> transactionMap = DataLayer.mapOf(transaction_id, id);

        if (extendedPricing != null) {
            float priceInBookingCurrencyTaxesInc = extendedPricing.getPriceInBookingCurrencyTaxesInc();
            float priceInBookingCurrencyTaxesExcl = extendedPricing.getPriceInBookingCurrencyTaxesExcl();

            transactionMap.put(transaction_revenue, StringUtils.toTwoDecimalUSFormat(priceInBookingCurrencyTaxesExcl));
            transactionMap.put(transaction_tax, StringUtils.toTwoDecimalUSFormat(priceInBookingCurrencyTaxesInc - priceInBookingCurrencyTaxesExcl));
        }

        return transactionMap;
    }

    /**
     * Reset GTM DataLayer
     */
    public static void resetDataLayer(@NonNull Context context) {
        TagManager tagManager = TagManager.getInstance(context);
        DataLayer dataLayer = tagManager.getDataLayer();

        // DataLayer merges nested maps into its stored values; pushing null replaces the stored
        // ecommerce value, so products or impressions from the previous push can't merge into the
        // next one.
        dataLayer.push(ECOMMERCE, null);

        // Sets the top-level keys the events write to null so they start empty on the next push. A
        // key not listed here, such as a prefixed transaction key or a customer field, stays until
        // it is overwritten.
        Map<String, Object> resetMap = DataLayer.mapOf(
                EVENT, null,
                CATEGORY, null,
                ACTION, null,
                TRANSACTION_ID.toLowerCase(), null,
                TRANSACTION_REVENUE.toLowerCase(), null,
                TRANSACTION_TAX.toLowerCase() , null,
                COUPON_CODE, null,
                PAYMENT_TYPE, null,
                PRODUCTS, null,
                CHECKIN_DATE, null,
                CHECKIN_COUNTRY,null,
                CHECKIN_STATION_CODE, null,
                CHECKIN_DATE, null,
                COUNTRY_OF_RESIDENCE, null,
                CHECKIN_STATION_NAME, null,
                DURATION, null,
                BOOK_TO_RENT_WINDOW, null,
                BOOKING_DATE, null,
                VEHICLE_UNITPRICE_TTC, null,
                EXTRA_UNITPRICE_TAX_INCL_EUR, null,
                EXTRA_DISCOUNT_TAX_INCL_EUR, null,
                EXTRA_DISCOUNT_TAX_EXCL_EUR, null,
                BOOKING_DATE, null,
                CA_TTC_BOOKED_CURRENCY, null,
                CA_HT_BOOKED_CURRENCY, null,
                CA_TTC_EUR, null,
                TAXES_BOOKED_CURRENCY, null,
                COUPON_AMOUNT_LOCAL_CURRENCY, null,
                COUPON_AMOUNT_EUR_CURRENCY, null,
                CONFIRMATION_PAYMENT_METHOD, null,
                CONFIRMATION_PAYMENT_METHOD_DETAILS, null,
                CONFIRMATION_PAYMENT_CANCEL, null,
                VALUE, null,
                IMPRESSIONS, null,
                CURRENCY_CODE, null,
                UTM_CAMPAIGN, null,
                UTM_SOURCE, null,
                UTM_CONTENT, null,
                UTM_MEDIUM, null,
                ACTION_FIELD, null
        );

        dataLayer.push(resetMap);
    }

    /**
     * Custom function call macro supporting "increment" and "mod".
     */
    private static class CustomMacroCallback implements Container.FunctionCallMacroCallback {

        /**
         * Per-instance counter. Registration creates a separate instance for each macro name, so
         * "increment" counts only its own calls.
         */
        private int numCalls;

        /**
         * "increment" returns 1, 2, 3 and so on, on successive calls. "mod" expects key1 as a Long
         * and key2 as a numeric string: key1 10 and key2 "3" give 1. A failed cast or parse
         * throws, and so does any other macro name.
         */
        @Override
        public Object getValue(String name, Map<String, Object> parameters) {
            if ("increment".equals(name)) {
                return ++numCalls;
            } else if ("mod".equals(name)) {
                return (Long) parameters.get("key1") % Integer.valueOf((String) parameters.get("key2"));
            } else {
                throw new IllegalArgumentException("Custom macro name: " + name + " is not supported.");
            }
        }
    }

    /**
     * This is an empty custom tag.
     */
    private static class CustomTagCallback implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String tagName, Map<String, Object> parameters) {
        }
    }

    /**
     * This class is responsible to register all the function call callbacks.
     * This can be done either at container loading time or at container refresh time.
     */
    public static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {
        /**
         * Registers the two function call macros, each with its own CustomMacroCallback, and the
         * no-op tag on the given container. Called from init after a successful load and from
         * onContainerAvailable for refreshed containers.
         */
        public static void registerCallbacksForContainer(Container container) {
            // Register two custom function call macros to the container.
            container.registerFunctionCallMacroCallback("increment", new CustomMacroCallback());
            container.registerFunctionCallMacroCallback("mod", new CustomMacroCallback());
            // Register a custom function call tag to the container.
            container.registerFunctionCallTagCallback("custom_tag", new CustomTagCallback());
        }

        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            // Register the function call callbacks for the newly available container.
            registerCallbacksForContainer(containerHolder.getContainer());
        }
    }

    /**
     * Collects a top-level payload in map and a separate ecommerce map. How it is sent depends on
     * the caller: GTMManager.push sends only map and then resets, Event.push sends only map
     * without resetting, and ImpressionsEvent.push sends only ecommerce.
     */
    public static class Event {
        protected Map<String, Object> map;
        protected Map<String, Object> ecommerce;

        /**
         * A null or empty event, category or action is skipped rather than written as an empty
         * string.
         */
        public Event(String event, String category, String action) {
            this(category, action);

            if (!TextUtils.isEmpty(event)) {
                put(EVENT, event);
            }
        }

        /**
         * Sets no EVENT key.
         */
        public Event(String category, String action) {
            map = DataLayer.mapOf();

            if (!TextUtils.isEmpty(category)) {
                put(CATEGORY, category);
            }

            if (!TextUtils.isEmpty(action)) {
                put(ACTION, action);
            }

            ecommerce = DataLayer.mapOf();
        }

        public Map<String, Object> getEcommerce() { return ecommerce; }

        public void putEcommerce(String key, Object value) {
            ecommerce.put(key, value);
        }

        public Map<String, Object> getMap() { return map; }

        public void put(String key, Object value) {
            map.put(key, value);
        }

        /**
         * Copies the given entries into this event's map, overwriting keys that already exist.
         */
        public void putAll(Map<String, Object> map) {
            this.map.putAll(map);
        }

        /**
         * Pushes map only: the ecommerce map is not sent, and the data layer is not reset as it is
         * by GTMManager.push.
         */
        public void push(@NonNull Context context) {
            TagManager tagManager = TagManager.getInstance(context);
            DataLayer dataLayer = tagManager.getDataLayer();
            dataLayer.push(map);
        }

        /**
         * GTMManager.push passes this along as the event type; here it is the "event" key string.
         */
        public String getType() {
            return EVENT;
        }
    }

    /**
     * Source-only string annotation: lint accepts only the listed page constants for a String
     * annotated with it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({HOMEPAGE_SEARCH_FOR_A_QUOTE, LOADING_SCREEN,
            SELECT_PAGE_ALL_VEHICLES, VEHICLE_DETAIL, GENERALS_RENTAL_TERMS, COUNTRY_SPECIFIC_RENTAL_TERMS,
            PRIVACY_POLICY, DAMAGE_POLICY, LEGAL_NOTICES, BOOK_AND_PAY_PAGE, REVIEW_ORDER_PAGE, CONFIRMATION_PAGE_NEW_BOOKING,
            MODIFY_BOOKING_CONFIRMATION, CANCEL_CONFIRMATION, STATION_DETAIL, MY_PROFILE, BRANCH_SELECTOR_LIST,
            BRANCH_SELECTOR_MAP, CAR_FILTER})
    public @interface ScreenName {}
}
