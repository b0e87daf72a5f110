// Stand-in for the app's backend (REST and MAPS), not the real service: see the class comment below.
package com.belverex.europcar.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's REST backend (not the real service): every answer is computed from the
 * request, the JSON files in stubs/server/data and the accounts and bookings made since start.
 */
class StandInRest {

    private static final List<String> ISO = Arrays.asList(Locale.getISOCountries());
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final Pattern CHECKIN = Pattern.compile("ecomm-front/v1/reservations/([^/]+)/activateOnlineCheckin");
    // Error numbers per service for the reasons found by trip(): the client reads the n of "X_n".
    private static final String GQ = "past=1,order=2,coClosed=3,far=4,country=7,station=8,driver=9,contract=10,ciClosed=11,oneway=12,close=13";
    private static final String DQ = "past=1,order=2,coClosed=3,far=4,rate=6,category=7,country=8,station=9,contract=11,equipment=12,"
            + "insurance=13,ciClosed=14,oneway=15,close=16";

    final JsonObject rates;
    final JsonObject texts;
    final Map<String, JsonObject> countries = new LinkedHashMap<>();
    final Map<String, JsonObject> stations = new LinkedHashMap<>();
    private final Map<Long, JsonObject> customers = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, JsonObject> bookings = new LinkedHashMap<>();
    private long nextNumber = 1000000001L;

    StandInRest(File dir) throws IOException {
        rates = read(new File(dir, "rates.json"));
        texts = read(new File(dir, "texts.json"));
        JsonObject places = read(new File(dir, "stations.json"));
        for (JsonElement c : ar(places, "countries")) {
            countries.put(s(c.getAsJsonObject(), "code"), c.getAsJsonObject());
            for (JsonElement st : ar(c.getAsJsonObject(), "stations")) {
                st.getAsJsonObject().addProperty("cc", s(c.getAsJsonObject(), "code"));
                stations.put(s(st.getAsJsonObject(), "code"), st.getAsJsonObject());
            }
        }
        for (JsonElement c : ar(places, "residenceOnly")) {
            countries.put(s(c.getAsJsonObject(), "code"), c.getAsJsonObject());
        }
        for (JsonElement c : ar(read(new File(dir, "customers.json")), "customers")) {
            customers.put(c.getAsJsonObject().get("europcarId").getAsLong(), c.getAsJsonObject());
        }
    }

    StandInServer.Reply handle(String path, Map<String, String> query, String token, JsonObject b, String base) throws IOException {
        Long who = token == null ? null : tokens.get(token);
        if (token != null && who == null) {
            return StandInServer.Reply.text(401, "Unknown or expired token");
        }
        Matcher checkin = CHECKIN.matcher(path);
        if (checkin.matches()) {
            return json(checkin(checkin.group(1), b, who));
        }
        if (path.startsWith("europcar-maps/files/")) {
            return terms(path);
        }
        if (path.startsWith("images/") || path.equals("ecomm-front/v1/protectionInformations/image")) {
            return StandInServer.Reply.of(200, "image/png", image(path));
        }
        switch (path) {
            case "stationfinder/stationfinder": return json(stationFinder(query, base));
            case "ecomm-front/v1/protectionInformations/display": return protection(query.get("page"));
            case "europcar-maps/rest/label/getLabel": return json(o("value", label(s(b, "code"), s(b, "locale"))));
            case "europcar-maps/rest/rating/getQuotes": return getQuotes(b, base);
            case "europcar-maps/rest/v2/rating/getDetailedQuote": return json(getDetailedQuote(b, base));
            case "europcar-maps/rest/rating/getUpdatedQuote": return json(getUpdatedQuote(b));
            case "europcar-maps/rest/booking/bookReservation": return json(book(ob(b, "reservationRequest"), who, base));
            case "europcar-maps/rest/booking/cancelReservation": return json(cancel(s(b, "reservationNumber")));
            case "europcar-maps/rest/booking/searchReservationByNumberAndEmail":
                return search(s(b, "reservationNumber"), s(b, "emailAddress"), null, null, null);
            case "europcar-maps/rest/booking/searchReservationByNumberAndName":
                return search(s(b, "reservationNumber"), null, s(b, "name"), null, null);
            case "europcar-maps/rest/booking/searchReservationByDateAndEmail":
                return search(null, s(b, "emailAddress"), null, s(b, "pickupDate"), null);
            case "europcar-maps/rest/booking/reservations":
                return who == null ? StandInServer.Reply.text(401, "Token required") : search(null, null, null, null, who);
            case "europcar-maps/rest/driver/viewCustomer": return json(viewCustomer(who, s(b, "europcarId")));
            case "europcar-maps/rest/driver/checkCustomerProfile": return json(checkProfile(b));
            case "europcar-maps/rest/driver/searchCustomerByEmail":
                JsonObject found = byEmail(s(b, "email"));
                return json(o("result", found == null ? new JsonObject() : o("europcarId", s(found, "europcarId"))));
            case "europcar-maps/rest/driver/retrieveDriverSecurityQuestion":
                JsonObject asked = byId(s(b, "europcarId"));
                return json(o("result", asked == null ? new JsonObject() : o("driverId", s(asked, "europcarId"), "question", s(asked, "question"))));
            case "europcar-maps/rest/driver/retrieveAndSendPassword":
                JsonObject answering = byId(s(b, "europcarId"));
                boolean right = answering != null && s(answering, "answer").trim().equalsIgnoreCase(trim(s(b, "answer")));
                // Without "pwd" the client shows its "wrong answer" message.
                return json(right ? o("pwd", s(answering, "password")) : o("result", "WRONG_ANSWER"));
            case "token-api/v1/authenticate": return authenticate(b);
            case "ecomm-front/v1/customers/checkExists":
                return json(s(b, "email") == null ? o("errorCode", "CE_1") : o("customerExists", byEmail(s(b, "email")) != null));
            case "ecomm-front/v1/customers": return json(createAccount(ob(b, "driver")));
            default: return StandInServer.Reply.text(404, "No such service: " + path);
        }
    }

    // ---------------------------------------------------------------- station finder (GET)

    private JsonObject stationFinder(Map<String, String> q, String base) {
        String lang = lang(q.get("lg"));
        String query = String.valueOf(q.get("query"));
        JsonArray list = new JsonArray();
        if (query.equals("getStationsAroundPOI")) {
            final double lat = Double.parseDouble(q.get("latitude"));
            final double lng = Double.parseDouble(q.get("longitude"));
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject st : stations.values()) {
                if (km(lat, lng, st) <= Double.parseDouble(q.get("radius"))) {
                    near.add(st);
                }
            }
            Collections.sort(near, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(km(lat, lng, a), km(lat, lng, b));
                }
            });
            for (JsonObject st : near) {
                JsonObject summary = summary(st, lang);
                summary.addProperty("distance", String.format(Locale.ROOT, "%.1f", km(lat, lng, st)));
                list.add(summary);
            }
            return o("stations", list);
        }
        if (query.equals("globalsearch")) {
            String text = trim(q.get("search")).toLowerCase(Locale.ROOT);
            for (JsonObject st : stations.values()) {
                if ((s(st, "name") + " " + s(st, "city") + " " + s(st, "code")).toLowerCase(Locale.ROOT).contains(text)) {
                    list.add(summary(st, lang));
                }
            }
            JsonArray found = new JsonArray();
            for (JsonObject c : countries.values()) {
                if (c.has("stations") && (name(c, lang) + " " + s(c, "code")).toLowerCase(Locale.ROOT).contains(text)) {
                    found.add(o("code", s(c, "code"), "label", name(c, lang), "countryTr", name(c, lang)));
                }
            }
            return o("stations", list, "countries", found);
        }
        if (query.equals("getAllCountriesStations")) {
            for (JsonObject st : stations.values()) {
                if (s(st, "cc").equals(q.get("cry"))) {
                    list.add(summary(st, lang));
                }
            }
            return o("allCoutriesStations", o(q.get("cry"), list));
        }
        JsonObject st = stations.get(q.get("station"));
        if (query.equals("getStationDetails") && st != null) {
            JsonObject details = details(st, lang);
            JsonObject hours = new JsonObject();
            for (int day = 0; day < 7; day++) {
                JsonArray normal = new JsonArray();
                for (String range : ar(st, "hours").get(day).getAsString().split(",")) {
                    if (!range.isEmpty()) {
                        normal.add(range.replace("-", " - "));
                    }
                }
                hours.add(String.valueOf(day + 1), o("normalHours", normal, "afterHours", new JsonArray()));
            }
            details.add("openhours", hours);
            return o("stationDetails", details);
        }
        return o("errorCode", "SF_1");
    }

    private JsonObject summary(JsonObject st, String lang) {
        String kind = s(st, "kind");
        return o("code", s(st, "code"), "label", s(st, "name"), "country", s(st, "cc"), "countryTr", name(countries.get(s(st, "cc")), lang),
                "airports", kind.equals("airport"), "railway", kind.equals("railway"), "port", false, "downtown", kind.equals("downtown"),
                "truckAvailable", b(st, "truck"), "details", details(st, lang));
    }

    private JsonObject details(JsonObject st, String lang) {
        return o("stationCode", s(st, "code"), "stationName", s(st, "name"), "country", s(st, "cc"), "countryTr", name(countries.get(s(st, "cc")), lang),
                "street", s(st, "street"), "postcode", s(st, "postcode"), "city", s(st, "city"),
                "address", s(st, "street") + ", " + s(st, "postcode") + " " + s(st, "city"), "phone", s(st, "phone"), "fax", s(st, "fax"),
                "latitude", d(st, "lat"), "longitude", d(st, "lng"));
    }

    private static double km(double lat, double lng, JsonObject st) {
        double dLat = Math.toRadians(d(st, "lat") - lat);
        double dLng = Math.toRadians(d(st, "lng") - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(d(st, "lat"))) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    String name(JsonObject country, String lang) {
        return ob(country, "names").has(lang) ? s(ob(country, "names"), lang) : s(country, "name");
    }

    // ---------------------------------------------------------------- rating

    /** One rental: its stations, dates, days and contract discount, or the reason it is refused. */
    private final class Trip {
        JsonObject co;
        JsonObject ci;
        JsonObject country;
        String error;
        String contract = "";
        int days;
    }

    private Trip trip(JsonObject pickup, JsonObject dropoff, String residence, JsonObject discount, boolean checkDates) {
        Trip t = new Trip();
        t.co = stations.get(s(pickup, "stationCode"));
        t.ci = stations.get(s(dropoff, "stationCode"));
        LocalDateTime from = when(pickup);
        LocalDateTime to = when(dropoff);
        LocalDateTime now = LocalDateTime.now();
        String driver = s(discount, "europcarId");
        t.contract = trim(s(discount, "contractId"));
        if (t.co == null || t.ci == null) {
            t.error = "station";
        } else if (!ISO.contains(String.valueOf(residence))) {
            t.error = "country";
        } else if (from == null || to == null || checkDates && from.isBefore(now)) {
            t.error = "past";
        } else if (checkDates && from.isBefore(now.plusHours(1))) {
            t.error = "close";
        } else if (checkDates && from.isAfter(now.plusYears(1))) {
            t.error = "far";
        } else if (!to.isAfter(from)) {
            t.error = "order";
        } else if (!open(t.co, from)) {
            t.error = "coClosed";
        } else if (!open(t.ci, to)) {
            t.error = "ciClosed";
        } else if (!s(t.co, "cc").equals(s(t.ci, "cc"))) {
            t.error = "oneway";
        } else if (driver != null && !driver.equals("0") && byId(driver) == null) {
            t.error = "driver";
        } else if (!t.contract.isEmpty() && !ob(rates, "contracts").has(t.contract)) {
            t.error = "contract";
        } else {
            t.country = countries.get(s(t.co, "cc"));
            t.days = (int) Math.max(1, (Duration.between(from, to).toMinutes() + 1439) / 1440);
        }
        return t;
    }

    private static LocalDateTime when(JsonObject pos) {
        JsonObject date = ob(pos, "date");
        JsonObject time = ob(pos, "time");
        try {
            return LocalDateTime.of((int) d(date, "year"), (int) d(date, "month"), (int) d(date, "day"), (int) d(time, "hour"), (int) d(time, "minute"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether the time falls in one of the station's "HH:mm-HH:mm" ranges of that weekday. */
    private static boolean open(JsonObject st, LocalDateTime when) {
        for (String range : ar(st, "hours").get(when.getDayOfWeek().getValue() - 1).getAsString().split(",")) {
            String[] ends = range.split("-");
            if (ends.length == 2 && !when.toLocalTime().isBefore(LocalTime.parse(ends[0].trim()))
                    && !when.toLocalTime().isAfter(LocalTime.parse(ends[1].trim()))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject error(String prefix, String table, String reason) {
        for (String pair : table.split(",")) {
            if (pair.startsWith(reason + "=")) {
                return o("errorCode", prefix + "_" + pair.substring(reason.length() + 1));
            }
        }
        return o("errorCode", prefix + "_0");
    }

    /** The rate for the whole rental: daily rate x days less the contract discount, plus the one-way fee; prepaid is cheaper. */
    private double price(Trip t, JsonObject cat, String rateType) {
        double base = d(cat, "rate") * t.days * (100 - d(ob(rates, "contracts"), t.contract)) / 100
                + (t.co == t.ci ? 0 : d(rates, "oneWayFee"));
        return round("PP".equals(rateType) ? base * (100 - d(rates, "prepaidDiscount")) / 100 : base);
    }

    private JsonObject pricing(Trip t, String rateType, double amount) {
        String currency = s(t.country, "currency");
        double excl = round(amount * 100 / (100 + d(t.country, "vat")));
        return o("rateType", rateType, "bookingCurrency", currency, "rentingCurrency", currency,
                "priceInBookingCurrencyTaxesInc", amount, "priceInBookingCurrencyTaxesExcl", excl,
                "priceInRentingCurrencyTaxesInc", amount, "priceInRentingCurrencyTaxesExcl", excl, "totalPriceInRentingTaxesInc", amount,
                "euroConversion", round(amount * d(t.country, "eurRate")), "euroConversionTaxesExcl", round(excl * d(t.country, "eurRate")),
                "exchangeRate", 1, "exchangeRateType", "NONE");
    }

    /** A rate id names the category, the rate type and whether the young driver surcharge applies: "EDMR-PP-Y". */
    private JsonObject quoteInfo(Trip t, String rateId, double amount) {
        return o("rateId", rateId, "amount", money(amount), "extendedPricing", pricing(t, rateType(rateId), amount));
    }

    private static String rateType(String rateId) {
        return rateId != null && rateId.contains("-PP") ? "PP" : "NP";
    }

    private JsonObject category(JsonObject cat, String base) {
        JsonObject out = cat.deepCopy();
        for (String internal : new String[] {"type", "segment", "rate"}) {
            out.remove(internal);
        }
        out.addProperty("imageUrl", base + "images/" + s(cat, "carCategoryCode") + ".png");
        return out;
    }

    private double unit(Trip t, JsonObject equipment) {
        return round(Math.min(d(equipment, "daily") * t.days, d(equipment, "cap")));
    }

    private JsonObject equipment(Trip t, JsonObject e, boolean preselected) {
        return o("equipmentCode", s(e, "equipmentCode"), "equipmentName", s(e, "equipmentName"), "type", s(e, "type"),
                "maxQuantity", e.get("maxQuantity"), "preselected", preselected, "extendedPricing", pricing(t, null, unit(t, e)));
    }

    private JsonObject insurance(Trip t, JsonObject i, String base) {
        double price = round(d(i, "daily") * t.days);
        String currency = s(t.country, "currency");
        return o("insuranceCode", s(i, "insuranceCode"), "insuranceName", s(i, "insuranceName"), "price", money(price), "preselected", s(t.co, "code").equals(s(i, "preselectedAt")),
                "isCoversMatrixHead", b(i, "isCoversMatrixHead"), "imageURL", base + "images/" + s(i, "insuranceCode") + ".png",
                "specialConditions", s(i, "specialConditions"), "extendedPricing", pricing(t, null, price),
                "excessChargePricing", o("bookingCurrency", currency, "rentingCurrency", currency,
                        "priceInBookingCurrencyTaxesInc", d(i, "excess"), "priceInRentingCurrencyTaxesInc", d(i, "excess")));
    }

    private StandInServer.Reply getQuotes(JsonObject b, String base) {
        JsonObject issue = ob(b, "issueInformation");
        Trip t = trip(ob(issue, "pickup"), ob(issue, "dropoff"), s(issue, "countryOfResidence"), ob(b, "discountInformation"), true);
        if (t.error != null) {
            return json(error("GQ", GQ, t.error));
        }
        int age = "OLDER".equals(s(b, "driverAge")) ? 26 : (int) d(b, "driverAge");
        boolean young = age < d(rates, "youngDriverAge");
        Map<String, JsonArray> segments = new LinkedHashMap<>();
        for (JsonElement e : ar(rates, "categories")) {
            JsonObject cat = e.getAsJsonObject();
            if (s(cat, "type").equals(s(b, "carType")) && age >= d(cat, "minAge") && (b(t.co, "truck") || !s(cat, "type").equals("TR"))) {
                String id = s(cat, "carCategoryCode") + "-%s" + (young ? "-Y" : "");
                if (!segments.containsKey(s(cat, "segment"))) {
                    segments.put(s(cat, "segment"), new JsonArray());
                }
                segments.get(s(cat, "segment")).add(o("carCategory", category(cat, base),
                        "pickupQuote", quoteInfo(t, String.format(id, "NP"), price(t, cat, "NP")),
                        "prepaidQuote", b(t.country, "prepaid") ? quoteInfo(t, String.format(id, "PP"), price(t, cat, "PP")) : null));
            }
        }
        if (segments.isEmpty()) {
            return StandInServer.Reply.of(204, null, new byte[0]);
        }
        JsonArray quoteList = new JsonArray();
        for (Map.Entry<String, JsonArray> segment : segments.entrySet()) {
            quoteList.add(o("segmentId", segment.getKey(), "segmentName", s(ob(rates, "segments"), segment.getKey()), "quoteList", segment.getValue()));
        }
        JsonArray equipments = new JsonArray();
        for (JsonElement e : ar(rates, "equipments")) {
            boolean surcharge = "youngDriverSurcharge".equals(s(e.getAsJsonObject(), "type"));
            if (!surcharge || young) {
                equipments.add(equipment(t, e.getAsJsonObject(), surcharge));
            }
        }
        return json(o("quoteList", quoteList, "equipments", equipments));
    }

    private JsonObject getDetailedQuote(JsonObject b, String base) {
        JsonObject r = ob(b, "detailedQuoteRequest");
        // The review screen's variant (no applicationId) prices a booked rental, whose dates may be near or past.
        Trip t = trip(ob(r, "pickup"), ob(r, "dropoff"), s(r, "countryOfResidence"), ob(r, "discountInformation"), b.has("applicationId"));
        JsonObject cat = find(ar(rates, "categories"), "carCategoryCode", s(r, "carCategoryCode"));
        String rateId = s(r, "rateId");
        if (t.error != null || cat == null || rateId != null && !rateId.startsWith(s(cat, "carCategoryCode") + "-")) {
            return error("DQ", DQ, t.error != null ? t.error : cat == null ? "category" : "rate");
        }
        boolean young = rateId != null && rateId.endsWith("-Y");
        String id = s(cat, "carCategoryCode") + "-%s" + (young ? "-Y" : "");
        JsonArray included = new JsonArray();
        JsonArray bookable = new JsonArray();
        JsonArray heads = new JsonArray();
        for (JsonElement e : ar(rates, "insurances")) {
            (b(e.getAsJsonObject(), "included") ? included : bookable).add(insurance(t, e.getAsJsonObject(), base));
            if (b(e.getAsJsonObject(), "isCoversMatrixHead")) {
                heads.add(s(e.getAsJsonObject(), "insuranceCode"));
            }
        }
        JsonArray matrix = new JsonArray();
        for (JsonElement e : ar(rates, "matrix")) {
            JsonArray contents = new JsonArray();
            for (JsonElement head : heads) {
                contents.add(o("insurancePackCode", head.getAsString(), "isIncluded", ar(e.getAsJsonObject(), "packs").contains(head),
                        "isIncludedByDefault", false));
            }
            matrix.add(o("insuranceCode", s(e.getAsJsonObject(), "insuranceCode"), "insuranceName", s(e.getAsJsonObject(), "insuranceName"),
                    "pictoURL", base + "images/" + s(e.getAsJsonObject(), "insuranceCode") + ".png", "matrixContentList", contents));
        }
        JsonArray equipments = new JsonArray();
        for (JsonElement e : ar(rates, "equipments")) {
            boolean surcharge = "youngDriverSurcharge".equals(s(e.getAsJsonObject(), "type"));
            if (!surcharge || young) {
                equipments.add(equipment(t, e.getAsJsonObject(), surcharge));
            }
        }
        return o("countryOfResidence", s(r, "countryOfResidence"), "detailedQuote", o("includedMileage", cat.get("includedMileage"),
                "includedMileageUnit", s(cat, "includedMileageUnit"), "extraMileagePrice", s(rates, "extraMileagePrice"),
                "includeList", rates.get("includeList"), "pickupQuote", quoteInfo(t, String.format(id, "NP"), price(t, cat, "NP")),
                "prepaidQuote", b(t.country, "prepaid") ? quoteInfo(t, String.format(id, "PP"), price(t, cat, "PP")) : null,
                "includedInsuranceList", included, "bookableInsuranceList", bookable, "coversMatrixList", matrix, "equipmentList", equipments));
    }

    /** The chosen equipment (unit price x quantity) and protections of a request, or the reason one is unknown. */
    private final class Extras {
        double sum;
        JsonArray equipments = new JsonArray();
        JsonArray insurances = new JsonArray();
        String error;
    }

    private Extras extras(Trip t, JsonObject details, String base) {
        Extras x = new Extras();
        for (JsonElement e : ar(details, "equipmentList")) {
            JsonObject eq = find(ar(rates, "equipments"), "equipmentCode", s(e.getAsJsonObject(), "equipmentCode"));
            if (eq == null) {
                x.error = "equipment";
                continue;
            }
            int quantity = (int) Math.min(d(e.getAsJsonObject(), "quantity"), d(eq, "maxQuantity"));
            x.sum += unit(t, eq) * quantity;
            JsonObject chosen = equipment(t, eq, true);
            chosen.addProperty("quantity", quantity);
            x.equipments.add(chosen);
        }
        for (JsonElement e : ar(details, "insuranceList")) {
            JsonObject ins = find(ar(rates, "insurances"), "insuranceCode", s(e.getAsJsonObject(), "code"));
            if (ins == null) {
                x.error = "insurance";
                continue;
            }
            x.sum += round(d(ins, "daily") * t.days);
            x.insurances.add(insurance(t, ins, base));
        }
        x.sum = round(x.sum);
        return x;
    }

    private JsonObject coupon(Trip t, String code, double total) {
        JsonObject c = find(ar(rates, "coupons"), "code", code.trim().toUpperCase(Locale.ROOT));
        if (c == null || t.days < d(c, "minDays")) {
            return o("code", code, "couponCode", code, "applicability", false, "rejectCode", c == null ? "UNKNOWN" : "MIN_DAYS",
                    "rejectMessage", c == null ? "The coupon " + code + " is not valid." : "This coupon needs a rental of at least "
                            + s(c, "minDays") + " days.");
        }
        double off = c.has("percent") ? round(total * d(c, "percent") / 100) : Math.min(d(c, "amount"), total);
        return o("code", s(c, "code"), "couponCode", s(c, "code"), "couponDescription", s(c, "description"), "applicability", true,
                "discount", o("priceInBookingCurrencyTaxesInc", money(off), "bookingCurrency", s(t.country, "currency")));
    }

    private JsonObject getUpdatedQuote(JsonObject b) {
        JsonObject q = ob(b, "quoteRequest");
        JsonObject details = ob(q, "bookingDetails");
        Trip t = trip(ob(details, "pickup"), ob(details, "dropoff"), s(details, "countryOfResidence"), ob(details, "discountInformation"), false);
        String rateId = s(details, "rateId");
        String code = details.has("carCategoryCode") ? s(details, "carCategoryCode") : String.valueOf(rateId).split("-")[0];
        JsonObject cat = find(ar(rates, "categories"), "carCategoryCode", code);
        Extras x = t.error == null ? extras(t, details, "") : null;
        if (t.error != null || cat == null || x.error != null) {
            return error("UQ", DQ, t.error != null ? t.error : cat == null ? "category" : x.error);
        }
        JsonArray pricing = new JsonArray();
        if (b(t.country, "prepaid")) {
            pricing.add(pricing(t, "PP", round(price(t, cat, "PP") + x.sum)));
        }
        pricing.add(pricing(t, "NP", round(price(t, cat, "NP") + x.sum)));
        String coupon = trim(s(q, "couponCode"));
        return o("bookingQuote", o("productCode", code, "rateType", rateType(rateId), "appliedContractId", t.contract, "pricing", pricing,
                "coupon", coupon.isEmpty() ? null : coupon(t, coupon, round(price(t, cat, rateType(rateId)) + x.sum))));
    }

    // ---------------------------------------------------------------- booking

    private JsonObject book(JsonObject rq, Long who, String base) {
        JsonObject r = ob(rq, "reservation");
        JsonObject customer = ob(rq, "customer");
        JsonObject card = rq.has("creditCardData") ? ob(rq, "creditCardData") : null;
        String number = s(rq, "reservationNumber");
        JsonObject old = number == null ? null : bookings.get(number);
        if (number != null && (old == null || !b(ob(ob(old, "reservation"), "state"), "isModifiable"))) {
            return o("errorCode", "BR_12");
        }
        Trip t = trip(ob(r, "pickup"), ob(r, "dropoff"), s(r, "countryOfResidence"), ob(r, "discountInformation"), true);
        JsonObject cat = find(ar(rates, "categories"), "carCategoryCode", rq.has("carCategoryCode") ? s(rq, "carCategoryCode") : s(r, "carCategoryCode"));
        String rateType = rateType(s(r, "rateId"));
        Extras x = t.error == null ? extras(t, r, base) : null;
        if (t.error != null || cat == null || x.error != null || rateType.equals("PP") && !b(t.country, "prepaid")) {
            return o("errorCode", "BR_9");
        }
        if (trim(s(customer, "firstName")).isEmpty() || trim(s(customer, "lastName")).isEmpty() || !trim(s(customer, "email")).matches(EMAIL)) {
            return o("errorCode", "BR_10");
        }
        String cardType = null;
        if (card != null && b(card, "useCreditCardForPayment")) {
            cardType = who == null ? null : s(ob(customers.get(who), "card"), "mopCode");
        } else if (card != null && validCard(s(card, "cardNumber"), (int) d(card, "expiryYear"), (int) d(card, "expiryMonth"))) {
            cardType = s(card, "cardType");
        }
        if (card != null && cardType == null || card == null && rateType.equals("PP")) {
            return o("errorCode", "BR_11");
        }
        double total = round(price(t, cat, rateType) + x.sum);
        String couponCode = trim(s(rq, "couponCode"));
        JsonObject coupon = couponCode.isEmpty() ? null : coupon(t, couponCode, total);
        if (coupon != null && b(coupon, "applicability")) {
            total = round(total - d(ob(coupon, "discount"), "priceInBookingCurrencyTaxesInc"));
        }
        if (number == null) {
            number = String.valueOf(nextNumber++);
        }
        long driver = who != null ? who : old != null ? (long) d(old, "driverId") : 0;
        String currency = s(t.country, "currency");
        JsonArray included = new JsonArray();
        for (JsonElement e : ar(rates, "insurances")) {
            if (b(e.getAsJsonObject(), "included")) {
                included.add(insurance(t, e.getAsJsonObject(), base));
            }
        }
        JsonObject reservation = o("reservationNumber", number, "status", "S", "countryOfResidence", s(r, "countryOfResidence"),
                "usedCreditCardType", cardType, "depositAmount", money(d(rates, "deposit")), "depositCurrency", currency,
                "customer", o("firstName", trim(s(customer, "firstName")), "lastName", trim(s(customer, "lastName")),
                        "email", trim(s(customer, "email")), "phoneNumber", s(customer, "phoneNumber"), "countryCode", s(r, "countryOfResidence"),
                        "newsEmail", false, "newsSms", false, "driverId", driver),
                "carCategory", category(cat, base),
                "reservation", o("extraMileagePrice", s(rates, "extraMileagePrice"), "depositAmount", money(d(rates, "deposit")),
                        "noShowFee", money(d(rates, "noShowFee")), "includedMileage", cat.get("includedMileage"),
                        "includedMileageUnit", s(cat, "includedMileageUnit"),
                        rateType.equals("PP") ? "prepaidQuote" : "pickupQuote", quoteInfo(t, s(r, "rateId"), total)),
                "pickup", point(t.co, ob(r, "pickup")), "dropoff", point(t.ci, ob(r, "dropoff")),
                "pickupDetails", pointDetails(t.co), "dropoffDetails", pointDetails(t.ci),
                "bookedIncludedInsurances", included, "bookedOptionnalInsurances", x.insurances, "bookedEquipments", x.equipments,
                "discountInformation", o("europcarId", driver),
                "state", o("isOnlineCheckinEligible", true, "isOnlineCheckinActivated", false, "isCancellable", true, "isModifiable", true));
        bookings.put(number, o("reservation", reservation, "driverId", driver, "rateType", rateType, "total", total,
                "euro", round(total * d(t.country, "eurRate")), "contractId", t.contract, "coupon", coupon));
        return o("reservation", reservation);
    }

    private JsonObject point(JsonObject st, JsonObject pos) {
        return o("date", pos.get("date"), "time", pos.get("time"), "stationCode", s(st, "code"), "stationName", s(st, "name"));
    }

    private JsonObject pointDetails(JsonObject st) {
        String kind = s(st, "kind");
        String country = name(countries.get(s(st, "cc")), "en");
        return o("summary", o("stationType", kind.equals("airport") ? "AIRPORT" : kind.equals("railway") ? "TRAIN" : "OTHER",
                        "stationCode", s(st, "code"), "stationName", s(st, "name"), "country", s(st, "cc"), "cityName", s(st, "city"),
                        "coordinate", o("latitude", d(st, "lat"), "longitude", d(st, "lng"))),
                "address", o("address1", s(st, "street"), "cityName", s(st, "city"), "countryName", country, "postalCode", s(st, "postcode"),
                        "phoneNumber", s(st, "phone"), "faxNumber", s(st, "fax"), "fullPhoneNumber", s(st, "phone"), "fullFaxNumber", s(st, "fax")),
                "atAirport", kind.equals("airport"));
    }

    /** Luhn check of the number, and an expiry month not yet over. */
    private static boolean validCard(String number, int year, int month) {
        String digits = trim(number).replace(" ", "");
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int n = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? n : n * 2 > 9 ? n * 2 - 9 : n * 2;
        }
        LocalDateTime now = LocalDateTime.now();
        return digits.matches("\\d{13,19}") && sum % 10 == 0 && year * 12 + month >= now.getYear() * 12 + now.getMonthValue();
    }

    private JsonObject cancel(String number) {
        JsonObject booking = bookings.get(number);
        JsonObject reservation = ob(booking, "reservation");
        JsonObject state = ob(reservation, "state");
        if (!b(state, "isCancellable")) {
            return o("errorCode", "CR_1");
        }
        reservation.addProperty("status", "X");
        for (String flag : new String[] {"isCancellable", "isModifiable", "isOnlineCheckinEligible"}) {
            state.addProperty(flag, false);
        }
        return o("result", o("cancellationNumber", "C" + number));
    }

    private StandInServer.Reply search(String number, String email, String lastName, String date, Long driver) {
        JsonArray list = new JsonArray();
        // Listed by pickup date and time, soonest first.
        List<JsonObject> byPickup = new ArrayList<>(bookings.values());
        Collections.sort(byPickup, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return when(ob(ob(a, "reservation"), "pickup")).compareTo(when(ob(ob(b, "reservation"), "pickup")));
            }
        });
        for (JsonObject booking : byPickup) {
            JsonObject res = ob(booking, "reservation");
            JsonObject customer = ob(res, "customer");
            JsonObject day = ob(ob(res, "pickup"), "date");
            String pickupDay = String.format(Locale.ROOT, "%04d-%02d-%02d", (int) d(day, "year"), (int) d(day, "month"), (int) d(day, "day"));
            if ((number == null || number.trim().equals(s(res, "reservationNumber"))) && (email == null || email.trim().equalsIgnoreCase(s(customer, "email")))
                    && (lastName == null || lastName.trim().equalsIgnoreCase(s(customer, "lastName"))) && (date == null || date.equals(pickupDay))
                    && (driver == null || driver == d(booking, "driverId"))) {
                list.add(searchView(booking));
            }
        }
        return list.size() == 0 ? StandInServer.Reply.of(204, null, new byte[0]) : json(o("responseList", list));
    }

    private JsonObject searchView(JsonObject booking) {
        JsonObject res = ob(booking, "reservation");
        JsonObject cat = ob(res, "carCategory");
        JsonObject c = ob(res, "customer");
        JsonObject driver = customers.get((long) d(booking, "driverId"));
        String currency = s(res, "depositCurrency");
        return o("reservationNumber", s(res, "reservationNumber"), "statusCode", s(res, "status"), "carCategoryCode", s(cat, "carCategoryCode"),
                "sampleCar", s(cat, "sampleCar"), "carCategoryImageUrl", s(cat, "imageUrl"), "depositAmount", s(res, "depositAmount"),
                "depositCurrency", currency, "contractId", s(booking, "contractId").matches("\\d{1,9}") ? Integer.valueOf(s(booking, "contractId")) : 0,
                "rateType", s(booking, "rateType"), "checkout", res.get("pickup"), "checkin", res.get("dropoff"),
                "totalCharge", o("rentingCurrency", currency, "priceInRentingCurrencyTaxesInc", d(booking, "total"), "bookingCurrency", currency,
                        "priceInBookingCurrencyTaxesInc", d(booking, "total"), "euroConversion", d(booking, "euro"), "exchangeRate", 1,
                        "exchangeRateType", "NONE"),
                "customer", o("contactName", s(c, "firstName") + " " + s(c, "lastName"), "contactEmail", s(c, "email"),
                        "contactPhoneNumber", s(c, "phoneNumber"), "driverCountryOfResidence", s(c, "countryCode"), "driverFirstName", s(c, "firstName"),
                        "driverLastName", s(c, "lastName"), "driverId", booking.get("driverId"), "dateBirthday", s(driver, "birthDate")),
                "requestedEquipments", res.get("bookedEquipments"), "requestedInsurances", res.get("bookedOptionnalInsurances"), "flightNumber", "",
                "couponDetails", booking.get("coupon"), "state", res.get("state"));
    }

    private JsonObject checkin(String number, JsonObject b, Long who) {
        JsonObject booking = bookings.get(number);
        JsonObject state = ob(ob(booking, "reservation"), "state");
        JsonObject d = ob(b, "driver");
        JsonObject payment = ob(ob(b, "booking"), "payment");
        // Without an id, an account the app has just created is found by its e-mail (and password); else one is created.
        JsonObject driver = d.has("id") ? byId(s(d, "id")) : byEmail(s(d, "emailAddress"));
        if (!b(state, "isOnlineCheckinEligible") || b(state, "isOnlineCheckinActivated")
                || (d.has("id") || driver != null ? driver == null || !s(driver, "password").equals(s(ob(d, "security"), "password"))
                        : !trim(s(d, "emailAddress")).matches(EMAIL))) {
            return o("errorCode", "CI_1");
        }
        String card = trim(s(payment, "creditCardNumber"));
        String expiry = trim(s(payment, "expiryDate"));
        // From a logged-in driver (token, or id and password), a masked number whose visible digits match the account's card stands for it.
        JsonObject held = ob(who != null ? customers.get(who) : d.has("id") ? driver : null, "card");
        if (card.matches("[X\\d]*X[X\\d]*") && trim(s(held, "number")).matches(card.replace("X", "\\d"))) {
            card = s(held, "number");
            expiry = s(held, "expiry");
        }
        if (!(expiry.matches("\\d{4}-\\d{2}") && validCard(card,
                Integer.parseInt(expiry.substring(0, 4)), Integer.parseInt(expiry.substring(5))))) {
            return o("errorCode", "CI_2");
        }
        if (driver == null) {
            driver = newCustomer(d);
        }
        state.addProperty("isOnlineCheckinActivated", true);
        booking.add("driverId", driver.get("europcarId"));
        return o("driver", o("id", s(driver, "europcarId")));
    }

    // ---------------------------------------------------------------- customers

    private JsonObject byEmail(String email) {
        for (JsonObject c : customers.values()) {
            if (s(c, "email").equalsIgnoreCase(trim(email))) {
                return c;
            }
        }
        return null;
    }

    private JsonObject byId(String id) {
        return id != null && id.trim().matches("\\d{1,18}") ? customers.get(Long.valueOf(id.trim())) : null;
    }

    private StandInServer.Reply authenticate(JsonObject b) {
        String user = s(b, "user");
        if (user != null && !user.trim().matches(EMAIL)) {
            return json(o("errorCode", "TA_2"));
        }
        JsonObject c = user != null ? byEmail(user) : byId(s(b, "driverId"));
        if (c == null || !s(c, "password").equals(s(b, "password"))) {
            return StandInServer.Reply.text(401, "Wrong login or password");
        }
        return json(o("token", token(c)));
    }

    private String token(JsonObject customer) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, customer.get("europcarId").getAsLong());
        return token;
    }

    private JsonObject createAccount(JsonObject d) {
        if (!trim(s(d, "emailAddress")).matches(EMAIL) || trim(s(d, "firstName")).isEmpty() || trim(s(d, "lastName")).isEmpty()
                || trim(s(ob(d, "security"), "password")).isEmpty()) {
            return o("errorCode", "AC_1");
        }
        return byEmail(s(d, "emailAddress")) != null ? o("errorCode", "AC_3") : o("token", token(newCustomer(d)));
    }

    private JsonObject newCustomer(JsonObject d) {
        long id = Collections.max(customers.keySet()) + 1;
        JsonObject security = ob(d, "security");
        JsonObject contact = ob(d, "contact");
        JsonObject c = o("europcarId", id, "contractId", trim(s(d, "contractId")), "title", s(d, "title"), "sex", s(d, "sex"),
                "firstName", trim(s(d, "firstName")), "lastName", trim(s(d, "lastName")), "email", trim(s(d, "emailAddress")),
                "phone", s(contact, "phoneNumber"), "country", s(contact, "country"), "birthDate", s(d, "dateOfBirth"),
                "password", s(security, "password"), "question", s(security, "secretQuestion"), "answer", trim(s(security, "answerToSecretQuestion")),
                "licence", d.get("licence"), "contact", contact);
        customers.put(id, c);
        return c;
    }

    private JsonObject viewCustomer(Long who, String europcarId) {
        JsonObject c = who != null ? customers.get(who) : byId(europcarId);
        if (c == null) {
            return o("status", o("internalErrorCode", 426));
        }
        long id = c.get("europcarId").getAsLong();
        int rentals = (int) d(c, "rentals");
        for (JsonObject booking : bookings.values()) {
            rentals += d(booking, "driverId") == id && "S".equals(s(ob(booking, "reservation"), "status")) ? 1 : 0;
        }
        JsonObject card = ob(c, "card");
        JsonObject licence = ob(c, "licence");
        JsonArray payments = new JsonArray();
        if (card.has("number")) {
            payments.add(o("mopCode", s(card, "mopCode"), "mopType", "CREDIT_CARD", "bankCard", o("paymentCardNumber",
                    s(card, "number").replaceAll("\\d(?=\\d{4})", "X"), "paymentCardHolderLastName", s(c, "lastName"), "paymentCardId", 1,
                    "ranking", 1, "sequenceNumber", 1, "paymentCardExpiryDate", date(s(card, "expiry") + "-01"))));
        }
        JsonArray cards = new JsonArray();
        JsonArray memberships = new JsonArray();
        if (c.has("level")) {
            cards.add(o("cardType", o("code", s(c, "level")), "cardCategory", o("code", "PRIVILEGE", "chargeCard", o("businessAccountId", "")),
                    "dispatch", list(o("dispatchId", 1, "expiryDate", date(s(c, "levelEnd"))))));
            memberships.add(o("program", o("code", "PPC"), "member", o("account", o("counter", list(o("code", "QDA", "value", c.get("rentalDays")),
                    o("code", "QRA", "value", rentals))), "endDate", date(s(c, "levelEnd")))));
        }
        JsonObject driver = o("driverId", id, "contractId", s(c, "contractId"), "firstName", s(c, "firstName"), "lastName", s(c, "lastName"),
                "title", s(c, "title"), "sex", s(c, "sex"), "countryOfResidence", s(c, "country"), "birthDate", date(s(c, "birthDate")),
                "birthCity", s(c, "birthCity"), "birthCountry", s(c, "country"), "driverStatus", "ACTIVE", "marketingStatus", "NONE",
                "mainApproachContactType", "EMAIL", "numberOfRentals", rentals, "duplicate", false,
                "approachPoints", list(o("emails", list(o("mailType", "Main", "mailAdress", s(c, "email"))),
                        "phones", list(o("phoneType", "MainPhone", "phoneNumber", s(c, "phone"))))),
                "driversLicenses", list(o("licenseIssueCity", s(licence, "issueCity"), "licenseIssueCountry", s(licence, "issueCountry"),
                        "licenseNumber", s(licence, "number"), "licenseIssueDate", date(s(licence, "issueDate")))),
                "meansOfPayments", payments, "idDocuments", new JsonArray());
        return o("result", o("europcarId", id, "contractId", s(c, "contractId"), "driverDetails", driver,
                "customerDetails", o("card", cards, "membership", memberships)));
    }

    private static JsonObject date(String iso) {
        String[] p = trim(iso).split("-");
        return p.length < 3 ? null : o("year", Integer.valueOf(p[0]), "month", Integer.valueOf(p[1]), "day", Integer.valueOf(p[2]));
    }

    private JsonObject checkProfile(JsonObject b) {
        String first = trim(s(b, "firstName"));
        String last = trim(s(b, "lastName"));
        String email = trim(s(b, "email"));
        String country = trim(s(b, "countryCode"));
        String phone = trim(s(b, "phoneNumber")).replaceAll("[\\s.()/-]", "").replaceFirst("^00", "+");
        String prefix = s(countries.get(country), "dialCode");
        String national = phone.startsWith("+") ? (prefix != null && phone.startsWith(prefix) ? "0" + phone.substring(prefix.length()) : phone)
                : phone.startsWith("0") ? phone : "0" + phone;
        String code = last.isEmpty() ? "1" : last.length() > 50 ? "2" : first.isEmpty() ? "3" : first.length() > 50 ? "4"
                : email.length() > 100 ? "5" : !email.matches(EMAIL) ? "6" : country.isEmpty() ? "8" : !ISO.contains(country) ? "9"
                : !phone.matches("\\+?\\d{6,15}") || prefix == null && !phone.startsWith("+") ? "7" : null;
        if (code != null) {
            return o("errorCode", "CP_" + code);
        }
        return o("firstName", first, "lastName", last, "countryCode", country, "countryPrefix", prefix, "nationalPhoneNumber", national,
                "e164PhoneNumber", phone.startsWith("+") ? phone : prefix + national.substring(1), "email", email);
    }

    // ---------------------------------------------------------------- texts, pages, images

    String label(String code, String locale) {
        JsonObject labels = ob(texts, "labels");
        String value = s(ob(labels, lang(locale)), code);
        return value != null ? value : s(ob(labels, "en"), code) != null ? s(ob(labels, "en"), code) : code;
    }

    private StandInServer.Reply terms(String path) {
        // files/CGL_<LOCALE>: the general terms in the locale's language (else English), naming the countries that rent.
        Matcher general = Pattern.compile("^europcar-maps/files/CGL_([A-Z]{2})").matcher(path);
        if (general.find()) {
            String lang = lang(general.group(1));
            List<String> names = new ArrayList<>();
            for (JsonObject c : countries.values()) {
                if (c.has("currency")) {
                    names.add(name(c, lang));
                }
            }
            JsonObject terms = ob(texts, "generalTerms");
            return html(String.format(Locale.ROOT, s(terms, terms.has(lang) ? lang : "en"), String.join(", ", names), s(rates, "youngDriverAge")));
        }
        Matcher m = Pattern.compile("CGL_COCountry=([A-Z]{2})").matcher(path);
        JsonObject country = m.find() ? countries.get(m.group(1)) : null;
        if (country == null || !country.has("currency")) {
            return StandInServer.Reply.text(404, "No terms for " + path);
        }
        return html(String.format(Locale.ROOT, s(texts, "terms"), s(country, "name"), s(country, "currency"), s(country, "vat"),
                money(d(rates, "deposit")) + " " + s(country, "currency"), s(rates, "youngDriverAge")));
    }

    private StandInServer.Reply protection(String page) {
        StringBuilder body = new StringBuilder();
        for (JsonElement e : ar(rates, "insurances")) {
            JsonObject i = e.getAsJsonObject();
            if (page == null || find(ar(rates, "insurances"), "insuranceCode", page.toUpperCase(Locale.ROOT)) == null
                    || s(i, "insuranceCode").equalsIgnoreCase(page)) {
                body.append(String.format(Locale.ROOT, s(texts, "protection"), s(i, "insuranceName"), trim(s(i, "specialConditions")),
                        money(d(i, "excess")), money(d(i, "daily"))));
            }
        }
        return html(body.toString());
    }

    /** A plain picture (car, protection): one rectangle whose colour follows its name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[320 * 160];
        Arrays.fill(pixels, name.hashCode() & 0x9f9f9f);
        img.setRGB(0, 0, 320, 160, pixels, 0, 320);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON helpers

    /** An object from key, value pairs; null values are left out. */
    static JsonObject o(Object... pairs) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) {
                out.add((String) pairs[i], (JsonElement) v);
            } else if (v instanceof Number) {
                out.addProperty((String) pairs[i], (Number) v);
            } else if (v instanceof Boolean) {
                out.addProperty((String) pairs[i], (Boolean) v);
            } else if (v != null) {
                out.addProperty((String) pairs[i], v.toString());
            }
        }
        return out;
    }

    private static JsonArray list(JsonObject... items) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            out.add(item);
        }
        return out;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject ob(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray ar(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static double d(JsonObject o, String key) {
        String v = s(o, key);
        return v == null || !v.matches("-?\\d+(\\.\\d+)?") ? 0 : Double.parseDouble(v);
    }

    private static boolean b(JsonObject o, String key) {
        return "true".equals(s(o, key));
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().has(key) && s(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    static String lang(String locale) {
        return trim(locale).split("_")[0].toLowerCase(Locale.ROOT);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static JsonObject read(File file) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static StandInServer.Reply json(JsonObject body) {
        return StandInServer.Reply.of(200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static StandInServer.Reply html(String body) {
        return StandInServer.Reply.of(200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
