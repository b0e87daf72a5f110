package com.belverex.europcar;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ProfileManager;
import com.belverex.europcar.manager.ad4s.PushNotificationContent;
import com.belverex.europcar.model.country.Country;
import com.belverex.europcar.model.searchreservation.SearchReservation;
import com.belverex.europcar.network.WebDrawableManager;
import com.belverex.europcar.util.FontUtils;
import com.belverex.maps.CacheDir;
import com.belverex.maps.MapsHttpClient;
import com.belverex.maps.api.ProtobufFunction;
import com.belverex.maps.api.model.IsoLocale;
import com.belverex.maps.api.util.MD5Tools;
import com.facebook.FacebookSdk;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.karumi.dexter.Dexter;

import java.util.Arrays;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Application state shared by every screen: the server base URL, the MAPS client, the response
 * cache, the booking being edited and a few cross-screen flags.
 */
public class EuropcarApplication extends Application {

    private static final String TAG = "EuropcarApplication";

    /**
     * The MAPS endpoint is baseUrl + MAPS_PATH. The stand-in server shares these values.
     */
    private static final String MAPS_PATH = "maps";
    private static final String MAPS_APP_ID = "ANDROID";
    private static final String MAPS_APP_VERSION = "1.0";
    private static final String MAPS_SECRET = "maps-shared-secret";
    private static final String MAPS_LOCALE = "en_GB";

    private static final String PREF_BASE_URL = "baseUrl";
    private static final long CACHE_MAX_BYTES = 10L * 1024 * 1024;

    /**
     * True once a server was chosen, in this run or an earlier one.
     */
    private static boolean serverSet = false;

    private SharedPreferences prefs;
    private String baseUrl;
    private MapsHttpClient client;
    private CacheDir cacheDir;
    private StoredReservation reservation;
    private ProfileManager profileManager;
    private WebDrawableManager drawableManager;
    private boolean isInModifyMode;
    private SearchReservation modifyModeReservationResponse;
    private boolean clickOnPickup = true;
    private PushNotificationContent pushNotificationContent;

    @Override
    public void onCreate() {
        super.onCreate();
        Dexter.initialize(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(FontUtils.DEFAULT_FONT)
                .setFontAttrId(R.attr.fontPath)
                .build());
        FacebookSdk.sdkInitialize(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        reservation = new StoredReservation(prefs);
        profileManager = new ProfileManager(reservation);
        cacheDir = new CacheDir(this, CACHE_MAX_BYTES);
        drawableManager = new WebDrawableManager();

        baseUrl = prefs.getString(PREF_BASE_URL, null);
        serverSet = baseUrl != null;
        if (serverSet) {
            EuropcarRestClient.setBaseUrl(baseUrl);
            startRestartMapsClient(baseUrl);
        }
    }

    public static boolean isServerSet() {
        return serverSet;
    }

    /**
     * The server root, ending with '/', or null before one was chosen.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        prefs.edit().putString(PREF_BASE_URL, baseUrl).apply();
        serverSet = true;
    }

    public void startRestartMapsClient(String baseUrl) {
        client = new MapsHttpClient(baseUrl + MAPS_PATH, MAPS_APP_ID, MAPS_APP_VERSION, MAPS_SECRET,
                IsoLocale.parse(MAPS_LOCALE));
    }

    public MapsHttpClient getClient() {
        return client;
    }

    public CacheDir getCacheDirProxy() {
        return cacheDir;
    }

    /**
     * Cache file name for a REST call; params holds the URL, so it is hashed.
     */
    public String getCacheKey(String params) {
        return MD5Tools.createMD5Digest(params);
    }

    public String getCacheKey(ProtobufFunction<?, ?> function, MessageLite request) {
        return MD5Tools.createMD5Digest(function.getService(), function.getName(),
                Arrays.toString(request.toByteArray()), Locale.getDefault());
    }

    /**
     * The cached text, or "" when there is none younger than maxAge.
     */
    public String getCachedResponse(String key, long maxAge) {
        return new String(cacheDir.lookup(key, maxAge));
    }

    /**
     * The cached response, or null when there is none younger than maxAge or it cannot be read.
     */
    public <Q extends MessageLite, S extends MessageLite> S getCachedResponse(ProtobufFunction<Q, S> function,
                                                                            String key, long maxAge) {
        byte[] data = cacheDir.lookup(key, maxAge);
        if (data.length == 0) {
            return null;
        }
        try {
            return function.deserializeRes(data);
        } catch (InvalidProtocolBufferException e) {
            LogHelper.log(Log.ERROR, TAG, LogHelper.NEW_EXCEPTION + e);
            return null;
        }
    }

    public StoredReservation getReservation() {
        return reservation;
    }

    public ProfileManager getProfileManager() {
        return profileManager;
    }

    public WebDrawableManager getDrawableManager() {
        return drawableManager;
    }

    /**
     * The device's country, used until the user chooses a country of residence.
     */
    public Country buildDefaultCountryOfResidence() {
        Country country = new Country();
        country.setCode(Locale.getDefault().getCountry());
        country.setLabel(Locale.getDefault().getDisplayCountry());
        return country;
    }

    public boolean getIsInModifyMode() {
        return isInModifyMode;
    }

    public void setIsInModifyMode(boolean isInModifyMode) {
        this.isInModifyMode = isInModifyMode;
    }

    public SearchReservation getModifyModeReservationResponse() {
        return modifyModeReservationResponse;
    }

    public void setModifyModeReservationResponse(SearchReservation modifyModeReservationResponse) {
        this.modifyModeReservationResponse = modifyModeReservationResponse;
    }

    /**
     * True when the station details were opened for the pickup, false for the return.
     */
    public boolean hasClickOnPickup() {
        return clickOnPickup;
    }

    public void setClickOnPickup(boolean clickOnPickup) {
        this.clickOnPickup = clickOnPickup;
    }

    public PushNotificationContent getPushNotificationContent() {
        return pushNotificationContent;
    }

    public void setPushNotificationContent(PushNotificationContent pushNotificationContent) {
        this.pushNotificationContent = pushNotificationContent;
    }
}
