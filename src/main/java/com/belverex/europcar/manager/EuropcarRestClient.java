/*
 * Sends JSON requests to REST endpoints through a shared OkHttp client and reports each outcome to
 * listeners held in a Config. callJsonService first tries a cached response, then checks
 * connectivity and the call condition, builds a GET or POST request from the ServiceRequest and
 * enqueues it asynchronously. On response, hasFail filters non-2xx statuses, then a 204 goes to
 * on204 and anything else to onSucess, which parses the JSON, lets the ServiceHandler flag error
 * bodies and caches good ones. Base URL and read timeout are static state read by every call.
 */
package com.belverex.europcar.manager;

import android.content.Context;
import android.util.Log;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.listener.connectivity.OnConnectivityErrorListener;
import com.belverex.europcar.listener.service.OnServiceFailureListener;
import com.belverex.europcar.listener.service.OnServiceSuccessListener;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.model.common.Config;
import com.belverex.europcar.util.ConnectivityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the REST services.
 */
public class EuropcarRestClient {

    public static final int DEFAULT_TIMEOUT = 60000;
    /**
     * Twice the default, 120000 ms, and the starting value of timeout.
     */
    public static final int MAX_TIMEOUT = DEFAULT_TIMEOUT * 2;
    private static final int ERROR_204 = 204;

    private static String baseUrl = "https://api.rental.example/";
    /**
     * Read timeout in milliseconds; each call reads it when it builds its client, so a change
     * affects later calls only.
     */
    private static int timeout = MAX_TIMEOUT;
    /**
     * Base client; each call derives a copy with newBuilder, which shares this client's connection
     * pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().build();

    private EuropcarRestClient() {
        //Prevent instantiating
    }

    public static void setTimeout(int time) {
        timeout = time;
    }

    private static String getServiceUrl(String serviceURL) {
        return baseUrl + serviceURL;
    }

    /**
     * For example, path "book" yields baseUrl followed by "ecomm-front/book".
     */
    public static String getEcomURL(String path) {
        return baseUrl + "ecomm-front/" + path;
    }

    /**
     * Build the POST request with the service parameter for the current service.
     *
     * @param config Data of the service.
     * @return request Request to send to the server.
     */
    public static Request buildPostRequest(Config config) {
        // The service URL is appended to baseUrl as plain text by getServiceUrl, so baseUrl must
        // end with a separator for the path to join correctly.
        String serviceURL = config.getServiceRequest().serviceURL;
        JSONObject jsonParams = config.getServiceRequest().jsonParams;
        Map<String, String> headerString = config.getHeaderString();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8;");
        Request.Builder requestBuilder = new Request.Builder();
        // addHeader appends rather than replaces, so a header map entry named token would add a
        // second token header.
        if (config.hasAuthToken()) {
            requestBuilder.addHeader("token", config.getAuthToken());
        }
        if (headerString.size() > 0) {
            for (Map.Entry<String, String> entry : headerString.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // A null jsonParams still sends a POST, with an empty body.
        RequestBody body = RequestBody.create(JSON, jsonParams != null ? jsonParams.toString() : "");
        return requestBuilder.url(getServiceUrl(serviceURL)).post(body).build();
    }

    /**
     * Build the GET request with the service parameter for the current service.
     *
     * @param config Data of the service.
     * @return request Request to send to the server.
     */
    public static Request buildGetRequest(Config config) {
        String serviceURL = config.getServiceRequest().serviceURL;
        JSONObject jsonParams = config.getServiceRequest().jsonParams;
        Map<String, String> headerString = config.getHeaderString();
        Request.Builder requestBuilder = new Request.Builder();
        if (config.hasAuthToken()) {
            requestBuilder.addHeader("token", config.getAuthToken());
        }
        if (headerString.size() > 0) {
            for (Map.Entry<String, String> entry : headerString.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Only scheme, host and port are taken from baseUrl, so any path in baseUrl is left out of
        // GET URLs, unlike POST URLs.
        HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder();
        HttpUrl httpUrl = HttpUrl.parse(baseUrl);
        httpUrlBuilder.scheme(httpUrl.scheme()).host(httpUrl.host()).port(httpUrl.port());
        // Each slash-separated part becomes its own path segment, e.g. "stations/nearest" adds
        // stations then nearest; addPathSegment percent-encodes each part.
        String[] servicesParts = serviceURL.split("/");
        if (servicesParts.length > 0) {
            for (String servicePart : servicesParts) {
                httpUrlBuilder.addPathSegment(servicePart);
            }
        }
        // Each top-level key becomes a query parameter holding its value's toString, e.g.
        // {"lat":48.8} adds lat=48.8; a key whose value cannot be read is logged and skipped.
        if (jsonParams.length() > 0) {
            Iterator<String> iterator = jsonParams.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                try {
                    httpUrlBuilder.addQueryParameter(key, jsonParams.get(key).toString());
                } catch (JSONException exception) {
                    LogHelper.log(Log.ERROR, "EuropcarRestClient", LogHelper.NEW_EXCEPTION + exception);
                }
            }
        }
        requestBuilder.url(httpUrlBuilder.build());
        return requestBuilder.build();
    }

    /**
     * Call a service that request a JSON
     *
     * @param context Context
     * @param config Data of the service.
     */
    public static void callJsonService(final Context context, final Config config) throws
            UnsupportedEncodingException {
        final EuropcarApplication application = (EuropcarApplication) context.getApplicationContext();
        // parameters feeds the cache key, while serviceKey, URL and params joined with no
        // separator, is the identifier handed back to the success listener.
        final String parameters = config.getServiceRequest().serviceURL + " - " + config.getServiceRequest().jsonParams;
        final String cacheKey = application.getCacheKey(parameters);
        final String serviceKey = config.getServiceRequest().serviceURL + config.getServiceRequest().jsonParams;
        // A usable cached response is delivered synchronously on the caller's thread and no
        // network call is made.
        if (ifCacheDuration(config.getServiceRequest(), config.getOnServiceSuccessListener(), application, cacheKey, serviceKey)) {
            return;
        }

        // A false call condition is reported the same way as missing connectivity.
        if (!ConnectivityUtils.isConnected(context) || !config.isCallCondition()) {
            if (config.getOnConnectivityErrorListener() != null) {
                config.getOnConnectivityErrorListener().onConnectivityError();
            }
            return;
        }

        final Request request;
        // Any type other than GET builds a POST request.
        if (config.getServiceRequest().type == MethodType.GET) {
            request = buildGetRequest(config);
        } else {
            request = buildPostRequest(config);
        }
        LogHelper.debug(EuropcarRestClient.class, "[callJsonService] request: " + request);
        // Built per call so the current static timeout applies.
        OkHttpClient client = EuropcarRestClient.client.newBuilder().readTimeout(timeout, TimeUnit.MILLISECONDS).build();
        LogHelper.debug(EuropcarRestClient.class, "[callJsonService] url: " + config.getServiceHandler().getUrl());
        LogHelper.debug(EuropcarRestClient.class, "[callJsonService] params: " + config.getServiceRequest().jsonParams);
        // enqueue returns at once; the callbacks below run later on an OkHttp worker thread, not
        // on the caller's thread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException exception) {
                // Transport failures with no response at all, timeouts included, go to
                // onCallbackFail.
                onCallbackFail(exception, config.getOnServiceFailureListener(), config.getServiceHandler(), config.getServiceRequest());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final ResponseBody body = response.body();
                // A ResponseBody can be consumed only once, so it is read into a string here and
                // every later step uses responseData.
                final String responseData = body != null ? body.string() : null;
                LogHelper.debug(EuropcarRestClient.class, "[callJsonService::onResponse] response " + response.code() + " body: " + responseData);
                if (hasFail(response, responseData, config.getOnServiceFailureListener(), config.getServiceHandler(), config.getServiceRequest())) {
                    return;
                }
                // A 204 skips JSON parsing and caching and goes to on204 with the service key.
                if (response.code() == ERROR_204) {
                    if (config.getOnServiceSuccessListener() != null) {
                        config.getOnServiceSuccessListener().on204(serviceKey);
                    }
                } else {
                    onSucess(response, responseData, config.getServiceHandler(), config.getOnServiceFailureListener(),
                            config.getServiceRequest(), config.getOnServiceSuccessListener(), application, cacheKey, serviceKey);
                }
            }
        });
    }

    /**
     * Action performed when the response of the callJsonService is a success.
     */
    private static void onSucess(Response response, String body, ServiceHandler handler,
            OnServiceFailureListener listenerFailure, ServiceRequest serviceRequest,
            OnServiceSuccessListener listener, EuropcarApplication application, String key,
            String serviceKey) {
        try {
            JSONObject jResponse = new JSONObject(body);
            // The handler decides from the parsed body whether a 2xx reply is really an error;
            // without a handler every parsed body counts as success.
            if (handler != null && handler.isError(jResponse)) {
                // Without a failure listener an error body is dropped, never cached or handed on.
                if (listenerFailure != null) {
                    listenerFailure.onFailure(handler.getErrorCode(jResponse), handler.getErrorMessage(jResponse));
                    if (handler.shouldSendNonFatalError()) {
                        LogHelper.logWebserviceException(handler.getUrl(), response.code(), String.valueOf(serviceRequest.jsonParams), body);
                    }
                }
            } else {
                if (listener != null) {
                    // Only bodies that reach a success listener are cached, under the key built
                    // from URL and params, and the cache is written before the listener runs.
                    application.getCacheDirProxy().cache(key, jResponse.toString().getBytes());
                    listener.onSuccess(serviceKey, jResponse);
                }
            }
        } catch (JSONException e) {
            // Bodies that are not a JSON object, such as an HTML page, are reported as code -1
            // with the handler's message for -1.
            if (listenerFailure != null) {
                listenerFailure.onFailure(-1, handler.getErrorMessage(-1));
            }
        }
    }

    private static void onCallbackFail(IOException exception, OnServiceFailureListener listenerFailure,
            ServiceHandler handler, ServiceRequest serviceRequest) {
        // Nothing is reported or logged when no failure listener is set.
        if (listenerFailure != null) {
            listenerFailure.onFailure(-1, handler.getErrorMessage(-1));
            // Timeouts are not reported to Crashlytics.
            if (handler.shouldSendNonFatalError() && !(exception instanceof SocketTimeoutException)) {
                LogHelper.logWebserviceException(handler.getUrl(), -1, String.valueOf(serviceRequest.jsonParams), null);
            }
        }
    }

    private static boolean ifCacheDuration(ServiceRequest serviceRequest, OnServiceSuccessListener listener, EuropcarApplication application, String key, String serviceKey) {
        // A cacheDuration of 0 skips the cache lookup; any other value is passed with the key to
        // getCachedResponse.
        if (serviceRequest.cacheDuration != 0) {
            String jsonData = application.getCachedResponse(key, serviceRequest.cacheDuration);
            // A null or empty cached string counts as a miss and the request goes to the network.
            if (!((jsonData != null) && !jsonData.isEmpty())) {
                return false;
            }
            try {
                listener.onSuccess(serviceKey, new JSONObject(jsonData));
                return true;
            } catch (JSONException exception) {
                // An unparsable cached entry is logged and treated as a miss.
                LogHelper.logException("EuropcarRestClient", exception.getMessage(), exception);
            }
            return false;
        }
        return false;
    }

    private static boolean hasFail(Response response, String body, OnServiceFailureListener listener,
            ServiceHandler handler, ServiceRequest serviceRequest) {
        // isSuccessful covers codes 200 to 299; outside that range a 401 passes the raw body as
        // its message and any other code is reported as -1.
        if (!response.isSuccessful() && listener != null) {
            if (response.code() == 401) {
                listener.onFailure(401, body);
            } else {
                listener.onFailure(-1, handler.getErrorMessage(-1));
            }
            // Crashlytics reporting is chosen per handler and receives the real status code and
            // body.
            if (handler.shouldSendNonFatalError()) {
                LogHelper.logWebserviceException(handler.getUrl(), response.code(), String.valueOf(serviceRequest.jsonParams), body);
            }
            return true;
        }
        // Without a failure listener an error status still goes no further.
        return !response.isSuccessful();
    }

    /**
     * Call a service that request a JSON
     *
     * @param context         Context
     * @param servicesRequest Object containing the information of the petition to do.
     * @param handler         Handler to detect if it is an error and to get the field that
     *                        contanis the error and the error code.
     * @param listener        Listener to handle the sucess.
     * @param listenerFailure Listener to handle failure.
     * @param listenerError   Listener to handle missing connectivity.
     */
    public static void callJsonService(Context context, ServiceRequest servicesRequest,
            final ServiceHandler handler, OnServiceSuccessListener listener,
            OnServiceFailureListener listenerFailure, OnConnectivityErrorListener listenerError)
            throws UnsupportedEncodingException {
        Config config = new Config();
        // The call condition is forced true, so only the cache or missing connectivity can stop
        // this call before the network.
        config.setCallCondition(true);
        config.setServiceRequest(servicesRequest);
        config.setServiceHandler(handler);
        config.setOnServiceSuccessListener(listener);
        config.setOnServiceFailureListener(listenerFailure);
        config.setOnConnectivityErrorListener(listenerError);
        callJsonService(context, config);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Takes effect for requests built afterwards, since both request builders read baseUrl at
     * build time.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * callJsonService checks only for GET; every other value falls through to POST.
     */
    public enum MethodType {
        GET, POST
    }
}
