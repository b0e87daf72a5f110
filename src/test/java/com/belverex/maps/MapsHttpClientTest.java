/*
 * Runs a local JDK HttpServer that plays both steps of the session handshake. A request whose
 * function header is "login" gets a LoginResponse carrying a session URL, session id, challenge
 * and mapped locale. Any other request is taken as the authenticate call: its path, session header
 * and signature are stored in fields, and it is answered with authStatus. The test then checks
 * that initializeSession succeeds, that it fails on 403, and that the signature uses the server's
 * mapped locale.
 */
package com.belverex.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belverex.maps.api.model.IsoLocale;
import com.belverex.maps.protobuf.Session;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsHttpClientTest {

    /**
     * Written by the server's handler thread and read by the test once the server has stopped.
     */
    private String signature;
    private String authPath;
    private String authSession;
    /**
     * Status of the authenticate reply; set to 403 before the second client runs.
     */
    private int authStatus = 200;

    @Test
    public void authenticationSignsChallengeAppVersionMappedLocaleAndSecret() throws Exception {
        // Port 0 lets the system pick a free port; getAddress gives the real one for base.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] out;
                int code = 200;
                if ("login".equals(ex.getRequestHeaders().getFirst("X-Maps-Function-Name"))) {
                    // The login reply points the next step at base + "/s", so the recorded path
                    // shows whether the client follows the returned URL.
                    out = Session.LoginResponse.newBuilder().setUrl(base + "/s").setSessionId("S1")
                            .setChallenge("chal-1").setMappedLocale(Session.PIsoLocale.newBuilder()
                                    .setIsoLanguage("fr").setIsoCountry("FR")).build().toByteArray();
                } else {
                    authPath = ex.getRequestURI().getPath();
                    authSession = ex.getRequestHeaders().getFirst("X-Maps-Session-Id");
                    signature = Session.AuthenticateRequest.parseFrom(ex.getRequestBody()).getSignature();
                    out = Session.AuthenticateResponse.newBuilder().addServices("x").build().toByteArray();
                    code = authStatus;
                }
                // The length goes out with the headers, before the body is written.
                ex.sendResponseHeaders(code, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        try {
            MapsHttpClient client = new MapsHttpClient(base + "/maps", "app", "7.1.0", "s3cret",
                    IsoLocale.parse("en_GB"));
            assertTrue(client.initializeSession().isSuccessful());
            // a refused authentication fails the session, though the login went through
            authStatus = 403;
            // A new client repeats the whole handshake; its login reply is the same, so it records
            // the same path, session and signature.
            assertFalse(new MapsHttpClient(base + "/maps", "app", "7.1.0", "s3cret", IsoLocale.parse("en_GB"))
                    .initializeSession().isSuccessful());
        } finally {
            server.stop(0);
        }
        // md5("chal-1" + "app" + "7.1.0" + "fr_FR" + "s3cret"): the mapped locale, not the requested one
        assertEquals("63be1e80943e187b9785de667a1e120d", signature);
        // Authentication went to the URL from the login reply and carried its session id.
        assertEquals("/s", authPath);
        assertEquals("S1", authSession);
    }
}
