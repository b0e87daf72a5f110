// Stand-in for the app's backend (REST and MAPS), not the real service: see the class comment below.
package com.belverex.europcar.stub;

import com.belverex.europcar.protobuf.Information;
import com.belverex.maps.protobuf.Session;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (not the real one): MAPS protobuf calls and the REST JSON services
 * on 127.0.0.1, on a free port. Start it with start(), point the app at url(), stop() it after.
 */
public class StandInServer implements HttpHandler {

    // Values shared with the app (EuropcarApplication.MAPS_*): the MAPS URL is url() + MAPS_PATH, the
    // login's app id must be APP_ID and its signature is signed with SECRET. The app version is free.
    public static final String MAPS_PATH = "maps";
    public static final String APP_ID = "ANDROID";
    public static final String SECRET = "maps-shared-secret";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final StandInRest rest;
    /** Session id to {expected signature, mapped language, "ok" once authenticated}. */
    private final Map<String, String[]> sessions = new HashMap<>();

    private StandInServer(HttpServer server, StandInRest rest) {
        this.server = server;
        this.rest = rest;
    }

    public static StandInServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StandInServer standIn = new StandInServer(http, new StandInRest(new File(System.getProperty("standin.data", "stubs/server/data"))));
        http.createContext("/", standIn);
        http.setExecutor(standIn.executor);
        http.start();
        return standIn;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().url());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String service = headers.getFirst("X-Maps-Service-Name");
        Reply reply;
        try {
            byte[] in = read(exchange.getRequestBody());
            String base = "http://" + headers.getFirst("Host") + "/";
            synchronized (this) {
                if (service != null) {
                    reply = maps(service + "." + headers.getFirst("X-Maps-Function-Name"), headers.getFirst("X-Maps-Session-Id"), in, base);
                } else {
                    JsonElement body = in.length == 0 ? null : new JsonParser().parse(new String(in, StandardCharsets.UTF_8));
                    reply = rest.handle(exchange.getRequestURI().getPath().substring(1), query(exchange.getRequestURI().getRawQuery()),
                            headers.getFirst("token"), body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), base);
                }
            }
        } catch (Exception e) {
            // 531 makes the MAPS client show the text as is.
            reply = Reply.text(service != null ? 531 : 500, "Stand-in server error: " + e);
        }
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        exchange.sendResponseHeaders(reply.status, reply.status == 204 || reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply maps(String call, String sessionId, byte[] in, String base) throws IOException {
        if (call.equals("session.login")) {
            Session.LoginRequest login = Session.LoginRequest.parseFrom(in);
            if (!APP_ID.equals(login.getAppId())) {
                return Reply.text(403, "Unknown application " + login.getAppId());
            }
            String[] locale = mapLocale(login.getRequestedLocale().getIsoLanguage() + "_" + login.getRequestedLocale().getIsoCountry()).split("_");
            String id = UUID.randomUUID().toString();
            String challenge = UUID.randomUUID().toString();
            sessions.put(id, new String[] {md5(challenge + login.getAppId() + login.getAppVersion() + locale[0] + "_" + locale[1] + SECRET), locale[0], null});
            return proto(Session.LoginResponse.newBuilder().setUrl(base + MAPS_PATH).setSessionId(id).setChallenge(challenge)
                    .setMappedLocale(Session.PIsoLocale.newBuilder().setIsoLanguage(locale[0]).setIsoCountry(locale[1])).build());
        }
        String[] session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) {
            return Reply.text(409, "Unknown or expired session");
        }
        if (call.equals("session.authenticate")) {
            if (!session[0].equals(Session.AuthenticateRequest.parseFrom(in).getSignature())) {
                return Reply.text(403, "Wrong signature");
            }
            session[2] = "ok";
            return proto(Session.AuthenticateResponse.newBuilder().addServices("session").addServices("information").build());
        }
        if (call.equals("session.logout")) {
            sessions.remove(sessionId);
            return proto(Session.VoidResponse.getDefaultInstance());
        }
        if (session[2] == null) {
            return Reply.text(401, "Session not authenticated");
        }
        if (call.equals("information.getCountries")) {
            final String lang = session[1];
            List<JsonObject> countries = new ArrayList<>(rest.countries.values());
            Collections.sort(countries, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return rest.name(a, lang).compareTo(rest.name(b, lang));
                }
            });
            Information.GetCountriesResponse.Builder answer = Information.GetCountriesResponse.newBuilder();
            for (JsonObject c : countries) {
                answer.addCountries(Information.GetCountriesResponse.PCountry.newBuilder().setIsoCountry(StandInRest.s(c, "code"))
                        .setLocalizedName(rest.name(c, lang)).setIsCheckoutCountry(StandInRest.ar(c, "stations").size() > 0));
            }
            return proto(answer.build());
        }
        if (call.equals("information.getStationDetails")) {
            String code = Information.GetStationDetailsRequest.parseFrom(in).getStationCode();
            JsonObject st = rest.stations.get(code);
            if (st == null) {
                return Reply.text(404, "Unknown station " + code);
            }
            return proto(Information.GetStationDetailsResponse.newBuilder()
                    .setSummary(Information.PStationSummary.newBuilder().setStationCode(code).setStationName(StandInRest.s(st, "name"))
                            .setCountryCode(StandInRest.s(st, "cc")))
                    .setAddress(Information.PAddress.newBuilder().setCountryName(rest.name(rest.countries.get(StandInRest.s(st, "cc")), session[1])))
                    .build());
        }
        if (call.equals("information.getTextResources")) {
            Information.GetTextResourcesResponse.Builder answer = Information.GetTextResourcesResponse.newBuilder();
            JsonObject resources = StandInRest.ob(rest.texts, "resources");
            List<String> patterns = Information.GetTextResourcesRequest.parseFrom(in).getKeyList();
            for (String key : resources.keySet()) {
                for (String like : patterns) {
                    // SQL LIKE: % is any text, _ one character.
                    if (key.matches(Pattern.quote(like).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"))) {
                        answer.addValues(Information.TextResource.newBuilder().setKey(key).setValue(StandInRest.s(resources, key)));
                        break;
                    }
                }
            }
            return proto(answer.build());
        }
        return Reply.text(404, "Unknown MAPS function " + call);
    }

    /** The requested locale if served, else one of the same language, else en_GB. */
    private String mapLocale(String requested) {
        String mapped = "en_GB";
        for (JsonElement e : StandInRest.ar(rest.texts, "locales")) {
            if (e.getAsString().equals(requested)) {
                return requested;
            }
            if (mapped.equals("en_GB") && e.getAsString().startsWith(requested.split("_")[0] + "_")) {
                mapped = e.getAsString();
            }
        }
        return mapped;
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply proto(MessageLite message) {
        return Reply.of(200, "application/x-protobuf", message.toByteArray());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One HTTP answer. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply of(int status, String contentType, byte[] body) {
            return new Reply(status, contentType, body);
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
