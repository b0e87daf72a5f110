package com.belverex.maps;

import android.util.Log;

import com.belverex.europcar.functions.auth.AuthenticateFunction;
import com.belverex.europcar.functions.auth.LoginFunction;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.util.IOUtils;
import com.belverex.maps.api.MapsHttpHeader;
import com.belverex.maps.api.MapsStatusCodes;
import com.belverex.maps.api.ProtobufFunction;
import com.belverex.maps.api.ProtobufResult;
import com.belverex.maps.api.model.IsoLocale;
import com.belverex.maps.api.model.conversion.BasicProtobufConverter;
import com.belverex.maps.api.util.MD5Tools;
import com.belverex.maps.protobuf.Session;
import com.belverex.maps.protobuf.Session.AuthenticateRequest;
import com.belverex.maps.protobuf.Session.AuthenticateResponse;
import com.belverex.maps.protobuf.Session.LoginRequest;
import com.belverex.maps.protobuf.Session.LoginResponse;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

/**
 * MAPS communications client.
 */
public class MapsHttpClient {

    private static final String LOG_TAG = "MapsHttp";

    public final static int PORT_443 = 443;
    public final static int PORT_80 = 80;

    public final static int WAIT_FOR_CONTINUE_MS = 15000;
    public final static int TIMEOUT_MS = 120000;

    private static final String USER_AGENT = "Example Vendor - Sample Android MAPS client, V0.1-SNAPSHOT";

    public static final String TAG = "MAPS";

    private final String baseUrl;

    private final String appId;
    private final String appVersion;

    private final String secret;

    private final IsoLocale requestedLocale;
    private IsoLocale mappedLocale;

    private String currentUrl;

    private final HttpClient client;

    private String sessionId = null;
    private List<String> availableServices = new ArrayList<String>();

    private volatile HttpPost request = null;

    /**
     * Constructs a new MAPS client. The client starts without a session.
     * @param baseUrl
     *            the base url of the endpoint
     * @param appId
     *            id of the current application
     * @param appVersion
     *            version of the current application
     * @param secret
     *            shared secret used to sign the authentication
     * @param requestedLocale the initially requested locale
     */
    public MapsHttpClient(final String baseUrl, final String appId, final String appVersion,
                          final String secret, final IsoLocale requestedLocale) {
        this.baseUrl = baseUrl;
        this.currentUrl = baseUrl;
        this.appId = appId;
        this.appVersion = appVersion;
        this.secret = secret;
        this.requestedLocale = requestedLocale;

        resetSessionData();

        final HttpParams params = new BasicHttpParams();

        // Set the protocol version & encoding
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        params.setParameter("http.protocol.element-charset", "US-ASCII");
        params.setParameter("http.protocol.content-charset", "UTF-8");

        // Set the User-Agent
        params.setParameter(CoreProtocolPNames.USER_AGENT, USER_AGENT);

        // Set other parameters
        params.setParameter(ClientPNames.HANDLE_REDIRECTS, true);
        params.setBooleanParameter(CoreProtocolPNames.STRICT_TRANSFER_ENCODING, false);
        params.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
        params.setIntParameter(CoreProtocolPNames.WAIT_FOR_CONTINUE, WAIT_FOR_CONTINUE_MS);
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT_MS);
        params.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, false);
        params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_MS);// 2 minutes
        params.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false);

        // Create and initialize scheme registry
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        try {
            // SSL support for https
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), PORT_80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), PORT_443));
        } catch(Exception e) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);
        }

        // Create an HttpClient with the ThreadSafeClientConnManager.
        // This connection manager must be used if more than one thread will
        // be using the HttpClient.
        final ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
                schemeRegistry);

        this.client = new DefaultHttpClient(cm, params);
    }

    /**
     * Low-level call to the server, performs no session handling. Synchronized so that only
     * one request is active at any given time.
     * @param function
     *            the function to call
     * @param reqBytes
     *            the serialized request
     * @return the raw result of the call
     */
    protected synchronized ProtobufResult<byte[]> execute(final ProtobufFunction<?, ?> function,
            final byte[] reqBytes) {
        Log.d(TAG, "Performing request to " + function.getService() + "." + function.getName());

        try {
            final HttpEntity reqEntity = new ByteArrayEntity(reqBytes);
            // use POST for the request
            request = new HttpPost(currentUrl);
            request.setEntity(reqEntity);

            request.addHeader(MapsHttpHeader.SERVICE_NAME.getHttpHeader(), function.getService());
            request.addHeader(MapsHttpHeader.FUNCTION_NAME.getHttpHeader(), function.getName());
            request.addHeader(MapsHttpHeader.CONTENT_TYPE.getHttpHeader(), "application/x-protobuf");

            if (this.sessionId != null) {
                request.addHeader(MapsHttpHeader.SESSION.getHttpHeader(), this.sessionId);
            }

            final HttpResponse response = client.execute(request);

            // retrieve content
            HttpEntity entity = response.getEntity();

            if (entity != null) {
                final InputStream is = entity.getContent();

                try {
                    final byte[] bytes = IOUtils.convertInputStreamToBytes(is);
                    return ProtobufResult.raw(response.getStatusLine().getStatusCode(), bytes);
                } finally {
                    is.close();
                }
            }
            return ProtobufResult.failure(MapsClientStatusCodes.MALFORMED_RESPONSE,
                    "MAPS did not return any content.");
        } catch (final SocketTimeoutException e) {
            LogHelper.logException(LOG_TAG, "SocketTimeoutException", e);
            return ProtobufResult.failure(MapsClientStatusCodes.TIMEOUT,
                    "Timeout when contacting MAPS server");
        } catch (final IOException e) {
            LogHelper.logException(LOG_TAG, "IOException", e);
            return ProtobufResult.failure(MapsClientStatusCodes.NETWORK_ERROR,
                    "IO Exception when contacting MAPS server.");
        } catch (final Exception e) {
            LogHelper.logException(LOG_TAG, "Exception", e);
            return ProtobufResult.failure(MapsClientStatusCodes.GENERAL_ERROR,
                    "Unknown error when performing MAPS call.");
        } finally {
            request = null;
        }
    }

    /**
     * Aborts ongoing request.
     */
    public void abort() {
        new Thread() {
            @Override
            public void run() {
                try {
                    request.abort(); //TODO Concurrency?
                } catch (Exception e) {
                    LogHelper.log(Log.ERROR, TAG, "New exception : " + e);
                }
            }
        }.start();
    }

    /**
     * Low-level call that performs protobuf serialization/deserialization but no session handling,
     * for internal use only.
     * @param msg
     *            the input parameters of the function
     * @param function
     *            the function to call
     * @return the deserialized result, or the error result
     */
    private synchronized <R extends MessageLite, S extends MessageLite> ProtobufResult<S> executeProtobufWithoutSessionHandling(
            final R msg, final ProtobufFunction<R, S> function) {
        final ProtobufResult<byte[]> result = execute(function, function.serializeReq(msg));
        if (result.isSuccessful()) {
            try {
                return ProtobufResult.success(function.deserializeRes(result.getPayload()));
            } catch (final InvalidProtocolBufferException e) {
                LogHelper.log(Log.ERROR, TAG, "New exception : Server sent invalid protobuf message. " + e);
                return ProtobufResult.failure(MapsClientStatusCodes.MALFORMED_RESPONSE,
                        e.getMessage());
            }
        } else {
            return result.toErrorResult();
        }
    }

    /**
     * High-level call that performs protobuf serialization/deserialization and takes care of
     * initializing the session if needed.
     * @param msg
     *            the input parameters of the function
     * @param function
     *            the function to call
     * @return the deserialized result, or the error result
     */
    public synchronized <R extends MessageLite, S extends MessageLite> ProtobufResult<S> executeProtobuf(
            final R msg, final ProtobufFunction<R, S> function) {
        if (sessionId == null) {
            LogHelper.log(Log.DEBUG, TAG, "No active MAPS session found, intializing new one.");
            final ProtobufResult<Session.LoginResponse> loginRes = initializeSession();

            if (!loginRes.isSuccessful()) {
                // failed to initialize session -> return the error
                return loginRes.toErrorResult();
            }
        }

        ProtobufResult<S> res = executeProtobufWithoutSessionHandling(msg, function);
        if (res.isSuccessful()) {
            return res;
        } else if (res.getCode() == MapsStatusCodes.CONFLICT) {
            LogHelper.log(Log.DEBUG, TAG, "Server session stale, initializing new one.");
            final ProtobufResult<Session.LoginResponse> loginRes = initializeSession();

            if (!loginRes.isSuccessful()) {
                // failed to initialize session -> return the error
                return loginRes.toErrorResult();
            } else {
                // it might still result in an error
                return executeProtobufWithoutSessionHandling(msg, function);
            }
        } else { // some other error
            return res;
        }
    }

    /**
     * Resets the internal session data.
     */
    private void resetSessionData() {
        this.currentUrl = baseUrl;
        this.sessionId = null;
        this.availableServices = new ArrayList<String>();
        this.mappedLocale = requestedLocale;
    }

    /**
     * Logs in to the maps server and returns the login result. Any existing session data is
     * reset first.
     * @return the login result
     */
    public synchronized ProtobufResult initializeSession() {
        // log in and authenticate
        resetSessionData();

        try {
            // create the function objects for login and authentication
            final ProtobufFunction<LoginRequest, LoginResponse> loginFunction =
                    new LoginFunction();

            final ProtobufFunction<AuthenticateRequest, AuthenticateResponse> authFunction =
                    new AuthenticateFunction();

            // call MAPS
            final ProtobufResult<LoginResponse> loginRes =
                    this.executeProtobufWithoutSessionHandling(LoginRequest.newBuilder()
                            .setAppId(appId).setAppVersion(appVersion)
                            .setRequestedLocale(BasicProtobufConverter.toProtobuf(requestedLocale))
                            .build(), loginFunction);

            if (loginRes.isSuccessful()) {
                // update internal fields
                final LoginResponse response = loginRes.getPayload();
                this.currentUrl = response.getUrl();
                this.sessionId = response.getSessionId();
                this.mappedLocale =
                        BasicProtobufConverter.fromProtobuf(response.getMappedLocale());

                LogHelper.log(Log.DEBUG, TAG,
                        "Performed login, got session, new url: "
                                + currentUrl + ", new locale: " + mappedLocale);

                // call MAPS
                final ProtobufResult<AuthenticateResponse> authRes =
                        this.executeProtobufWithoutSessionHandling(
                                AuthenticateRequest
                                        .newBuilder()
                                        .setSignature(
                                                MD5Tools.createMD5Digest(response.getChallenge(),
                                                        appId, appVersion, mappedLocale.toString(),
                                                        secret)).build(), authFunction);
                if (authRes.isSuccessful()) {
                    final AuthenticateResponse payload = authRes.getPayload();
                    this.availableServices = new ArrayList<String>();
                    this.availableServices.addAll(payload.getServicesList());
                } else {
                    // authentication failed, make sure session data is invalidated
                    this.resetSessionData();
                    return authRes.toErrorResult();
                }

                return loginRes;
            } else {
                // login failed, make sure session data is invalidated
                this.resetSessionData();
                return loginRes;
            }
        } catch (Exception e) {
            // login failed, make sure session data is invalidated
            this.resetSessionData();
            LogHelper.log(Log.ERROR, TAG, "New exception : " + e);
            return ProtobufResult.failure(MapsClientStatusCodes.GENERAL_ERROR, e.getMessage());
        }
    }

    public IsoLocale getMappedLocale() {
        return mappedLocale;
    }

}
