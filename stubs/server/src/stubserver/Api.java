/*
 * Part of the stand-in web service (see StandInServer): the web methods the app calls, worked out
 * from the data file's state, which they change. Every reply carries STATUS_CODE ("200" = done)
 * and STATUS; a bad request gets another code and the reason in STATUS.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers each web method the app calls by reading and changing, in place, the JSON tree of
 * clients given to the constructor. call parses the body and hands it to method, whose switch case
 * per method name finds the employee from EMPID and then the trip, booking or leave involved, and
 * writes reply keys into an object that starts as 200/Success. Rejections are thrown as Bad, whose
 * code and text call turns into STATUS_CODE and STATUS. The tree (stop states, bookings, leaves,
 * saved schedules), the OTP map, the id counter and the start time are shared by all requests, and
 * the entry points are synchronized so requests run one at a time. The arr and obj helpers add
 * missing arrays and objects as they read, so even look-ups can grow the tree.
 */
class Api {
    /**
     * An expected rejection: its code becomes STATUS_CODE and its message STATUS; call does not
     * log it, unlike other runtime exceptions, which are reported with code 400 and "Bad request:
     * " before their message.
     */
    static class Bad extends RuntimeException {
        final String code;

        Bad(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * Reply formats: HOME is the home-page row time, such as "09:30 AM" after a two-digit month,
     * day and four-digit year; HM12 is a 12-hour clock time; WEEK and DMY use English month
     * abbreviations; MDY and DAY are numeric only.
     */
    private static final DateTimeFormatter HOME = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US),
            HM12 = DateTimeFormatter.ofPattern("hh:mm a", Locale.US),
            WEEK = DateTimeFormatter.ofPattern("EEE dd-MMM-yyyy", Locale.ENGLISH),
            DMY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH),
            MDY = DateTimeFormatter.ofPattern("MM-dd-yyyy"), DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    /**
     * One- or two-digit hour and minute with an optional AM/PM of any case; time uses find, so
     * text before or after is ignored, e.g. "9:15 pm" gives groups 9, 15 and "pm".
     */
    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{1,2})\\s*([AaPp][Mm])?");
    /** Booking kind → R_TYPE, R_DIRECTION, OPS_TYPE of its home-page row. */
    private static final Map<String, String[]> KINDS = new HashMap<>();

    static {
        // Keys are the "kind" values that book stores: "A" is the at-disposal kind, while airport
        // kinds are "A" plus TRIP_TYPE, so P gives "AP" and D gives "AD"; bookingInfo reads the
        // three labels by position.
        KINDS.put("P", new String[]{"Adhoc Pickup", "P", "AD"});
        KINDS.put("D", new String[]{"Adhoc Drop", "D", "AD"});
        KINDS.put("A", new String[]{"At Disposal", "P", "DI"});
        KINDS.put("AP", new String[]{"Airport Departure", "P", "AT"});
        KINDS.put("AD", new String[]{"Airport Arrival", "D", "AT"});
        KINDS.put("ME", new String[]{"Medical", "D", "ME"});
        KINDS.put("ND", new String[]{"Night Drop", "D", "ND"});
    }

    /**
     * Latest OTP per employee id: ValidateUser overwrites it and ValidateOTP compares against it,
     * so only the most recent code matches.
     */
    final Map<String, String> otps = new ConcurrentHashMap<>();
    private final JsonArray clients;
    /**
     * Server start rounded down to the minute; trips with an "in" value are timed from it, so
     * their clock times shift with every start of the server.
     */
    private final LocalDateTime started = LocalDateTime.now().withSecond(0).withNano(0);
    private final Random rnd = new Random();
    /**
     * One counter for both new booking ids ("RQ") and leave ids ("LV"); it is pre-incremented, so
     * the first id issued ends in 1001.
     */
    private int seq = 1000;
    /** The server's own URL, for the links it hands out (bus passes). */
    String base = "";

    /**
     * Prepares the trips once: each trip gets its vehicle number as "veh" so later code can match
     * vehicles without the parent, each stop without a state gets "NB" (not boarded), and each
     * seeded driverChat entry becomes a driver message (FROM "D") in the trip's "msgs".
     */
    Api(JsonArray clients) {
        this.clients = clients;
        for (JsonObject c : objs(clients))
            for (JsonObject v : objs(arr(c, "vehicles")))
                for (JsonObject t : objs(arr(v, "trips"))) {
                    t.addProperty("veh", s(v, "no"));
                    for (JsonObject st : objs(arr(t, "stops"))) if (!st.has("st")) st.addProperty("st", "NB");
                    for (JsonObject d : objs(arr(t, "driverChat")))
                        arr(t, "msgs").add(msg("D", s(d, "text"), s(d, "lat"), s(d, "lng")));
                }
    }

    // ---- entry points

    synchronized JsonObject client(String code) {
        // Client codes match ignoring case; the first match wins, and null means no such client.
        for (JsonObject c : objs(clients)) if (s(c, "code").equalsIgnoreCase(code)) return c;
        return null;
    }

    /**
     * Uses the base passed in rather than the base field; the client URL is base + "/client/" +
     * the stored code, and CLIENT_IMG_URL is empty when the client has no logo.
     */
    synchronized String clientUrl(String code, String base) {
        JsonObject c = client(code), r = new JsonObject();
        if (c == null) put(r, "STATUS_CODE", "404", "STATUS", "Invalid client code");
        else {
            String u = base + "/client/" + s(c, "code");
            put(r, "STATUS_CODE", "200", "STATUS", "Success", "CLIENT_URL", u,
                    "CLIENT_IMG_URL", s(c, "logo") == null ? "" : u + "/" + s(c, "logo"));
        }
        return r.toString();
    }

    /** Reverse geocoding: the address of the nearest place in the data. */
    synchronized String geocode(String latlng) {
        // Finds the nearest place by squared differences of latitude and longitude in degrees,
        // over every client's campuses, employees' saved locations and employees' home addresses.
        // For a query of "12.0,77.0", a place at 12.1,77.0 (0.01) beats one at 12.0,77.2 (0.04). A
        // missing comma, a non-number, or any place without coordinates throws, which leaves
        // results empty and the status INVALID_REQUEST; with no places at all, a result with a
        // null address is still returned as OK.
        JsonObject r = new JsonObject();
        JsonArray res = new JsonArray();
        r.add("results", res);
        try {
            String[] p = latlng.split(",");
            double la = Double.parseDouble(p[0].trim()), lo = Double.parseDouble(p[1].trim()), best = Double.MAX_VALUE;
            String addr = null;
            List<JsonObject> places = new ArrayList<>();
            for (JsonObject c : objs(clients)) {
                places.addAll(objs(arr(c, "campuses")));
                for (JsonObject e : objs(arr(c, "employees"))) {
                    places.addAll(objs(arr(e, "locations")));
                    places.add(put(new JsonObject(), "addr", s(e, "address"), "lat", s(e, "lat"), "lng", s(e, "lng")));
                }
            }
            for (JsonObject x : places) {
                double d = Math.pow(d(x, "lat") - la, 2) + Math.pow(d(x, "lng") - lo, 2);
                if (d < best) {
                    best = d;
                    addr = s(x, "addr");
                }
            }
            JsonObject a = new JsonObject();
            a.addProperty("formatted_address", addr);
            res.add(a);
        } catch (RuntimeException e) {
            // no or bad latlng: no result
        }
        r.addProperty("status", res.size() > 0 ? "OK" : "INVALID_REQUEST");
        return r.toString();
    }

    /**
     * A blank body counts as an empty object. PostEmpChatDetails answers with plain text
     * ("success" or the error message) instead of JSON. Keys a method wrote before failing stay in
     * the reply, because put only overwrites STATUS_CODE and STATUS; GetEmployeedetails relies on
     * this for VALID_USER. Parse failures such as a bad number come through as non-Bad exceptions,
     * so they are logged and answered with 400.
     */
    synchronized String call(JsonObject c, String m, String body) {
        JsonObject r = new JsonObject();
        put(r, "STATUS_CODE", "200", "STATUS", "Success");
        try {
            JsonElement q = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            if (!q.isJsonObject()) throw new Bad("400", "The request is not a JSON object");
            if (m.equals("PostEmpChatDetails")) return postChat(c, q.getAsJsonObject());
            method(c, m, q.getAsJsonObject(), r);
        } catch (RuntimeException x) {
            if (!(x instanceof Bad)) System.out.println(m + ": " + x);
            String msg = x instanceof Bad ? x.getMessage() : "Bad request: " + x.getMessage();
            if (m.equals("PostEmpChatDetails")) return msg;
            put(r, "STATUS_CODE", x instanceof Bad ? ((Bad) x).code : "400", "STATUS", msg);
        }
        return r.toString();
    }

    private void method(JsonObject c, String m, JsonObject q, JsonObject r) {
        // Today is read once so that every date check in one request uses the same day.
        LocalDate today = LocalDate.now();
        switch (m) {
            case "ValidateUser": {
                JsonObject e = emp(c, need(q, "EMPID"));
                if (!need(q, "MOBILE").equals(s(e, "mobile")))
                    throw new Bad("401", "Employee ID and mobile number do not match");
                // Six digits with zero padding, e.g. 4217 becomes "004217"; the code is printed on
                // the server console, the only place in the shown code where it can be read.
                String otp = String.format("%06d", rnd.nextInt(1000000));
                otps.put(s(e, "id"), otp);
                System.out.println("OTP for " + s(e, "id") + ": " + otp);
                r.addProperty("STATUS", "OTP sent to your registered mobile number");
                return;
            }
            case "ValidateOTP": {
                JsonObject e = emp(c, need(q, "EMPID"));
                // A missing OTP entry compares unequal and gives 401; a matched OTP stays stored,
                // so it keeps working until the next ValidateUser.
                if (!need(q, "MOBILE").equals(s(e, "mobile")) || !need(q, "OTP").equals(otps.get(s(e, "id"))))
                    throw new Bad("401", "Invalid OTP");
                r.addProperty("VERSION_NO", s(c, "version"));
                return;
            }
            case "GetEmployeedetails": {
                // VERSION_STATUS and the version keys are written before the employee check, so a
                // rejected request still carries them.
                version(c, q, r);
                put(r, "VERSIONNO", s(c, "version"), "APKURL", s(c, "apkUrl"));
                JsonObject e;
                try {
                    e = empQ(c, q);
                    String mob = s(q, "MOBILE");
                    if (mob != null && !mob.isEmpty() && !mob.equals(s(e, "mobile")))
                        throw new Bad("401", "Mobile number does not match");
                } catch (Bad b) {
                    r.addProperty("VALID_USER", "NO");
                    throw b;
                }
                JsonArray campuses = new JsonArray();
                for (JsonElement id : arr(e, "campuses"))
                    campuses.add(put(new JsonObject(), "CAMPUS_NAMES", s(campus(c, id.getAsString()), "name"), "CAMPUS_IDS", id.getAsString()));
                JsonArray help = arr(c, "helpdesk");
                // The client needs at least two helpdesk numbers. CONSENT_SHOW is "Y" only when
                // the client has consent text and the employee has not accepted ("A"), so a
                // decline ("R") shows it again. The opsType arrays are deep-copied so the reply
                // does not hold the stored arrays.
                put(r, "VALID_USER", "YES", "TRIP_FEEDBACK_MODE", s(c, "feedbackMode"), "BUS_MODE", "Y".equals(s(e, "busMode")) ? "Y" : "N",
                        "LOCATION_POINT_EDIT", s(e, "locEdit"), "CAMPUS_ID", firstCampus(e), "CAMPUS_LIST", campuses,
                        "EMPLOYEE_NAME", s(e, "name"), "AREA_NAME", s(e, "area"), "GENDER", s(e, "gender"),
                        "ST_TYPE", s(e, "stType"), "EMP_ADDRESS", s(e, "address"), "XC", s(e, "lng"), "YC", s(e, "lat"),
                        "HELPDESK_NUMBER", help.get(0).getAsString(), "HELPDESK_NUMBER2", help.get(1).getAsString(),
                        "APP_MODE", s(e, "appMode"), "OPSTYPE", arr(e, "opsType").deepCopy(),
                        "WFX_OPSTYPE", arr(e, "wfxOpsType").deepCopy(), "COSTCENTRE_NO", s(e, "costCentre"),
                        "CONSENT_SHOW", s(c, "consent") == null || "A".equals(s(e, "consent")) ? "N" : "Y",
                        "CONSENT_MESSAGE", s(c, "consent"));
                return;
            }
            case "GetHomepageTrips": {
                // Feedback and broadcast keys are written before the employee lookup, so an
                // unknown EMPID still gets them in the 404 reply.
                feedback(c, s(q, "EMPID"), r);
                String bc = s(c, "broadcast");
                put(r, "BROADCAST_DISPLAY", bc == null || bc.isEmpty() ? "NO" : "YES", "BROADCAST_MESSAGE", bc,
                        "BROADCAST_FREQUENCY", "5000");
                JsonObject e = empQ(c, q);
                String id = s(e, "id");
                version(c, q, r);
                // Rows are keyed by the ISO text of their time followed by their id, so the
                // TreeMap yields them in time order, with ids breaking ties.
                TreeMap<String, JsonObject> rows = new TreeMap<>();
                boolean alarm = false, safe = false;
                for (JsonObject t : trips(c)) {
                    JsonObject st = stop(t, e);
                    LocalDateTime at = tripTime(t);
                    // Operator precedence groups this as: not on the trip, or (dated before today
                    // and not current), or on leave that day; current keeps a trip from yesterday
                    // that is still running or starts within the hour.
                    if (st == null || at.toLocalDate().isBefore(today) && !current(t) || onLeave(c, id, at.toLocalDate())) continue;
                    JsonObject row = tripInfo(c, t, st);
                    rows.put(at + s(row, "REQ_ID"), row);
                    // The alarm is on if any current trip has not ended; safe reach is on if any
                    // of the employee's trips still awaits a safe-reach message.
                    alarm |= current(t) && "no".equals(s(row, "TRIP_END"));
                    safe |= safeReach(t, st);
                }
                // Bookings dated today or later are listed in any state, so cancelled ones show as
                // "Cancelled" rows.
                for (JsonObject b : objs(arr(c, "bookings")))
                    if (id.equals(s(b, "emp")) && !LocalDate.parse(s(b, "date")).isBefore(today))
                        rows.put(s(b, "at") + s(b, "id"), bookingInfo(c, b));
                // An active leave that has not yet ended is one row placed at the start of its
                // first day, so a leave that began earlier sorts ahead of today's trips.
                for (JsonObject l : objs(arr(c, "leaves")))
                    if (id.equals(s(l, "emp")) && "A".equals(s(l, "st")) && !LocalDate.parse(s(l, "to")).isBefore(today)) {
                        LocalDateTime at = LocalDate.parse(s(l, "from")).atStartOfDay();
                        rows.put(at + s(l, "id"), put(new JsonObject(), "REQ_ID", s(l, "id"), "ROUTE_ID", "",
                                "R_TIME", HOME.format(at), "R_DIRECTION", "", "ARR_TIME", "", "VEH_NO", "", "R_TYPE", "Leave",
                                "OTP", "", "R_STATUS", "Leave till " + DMY.format(LocalDate.parse(s(l, "to"))),
                                "TRIP_END", "no", "OPS_TYPE", "LE"));
                    }
                JsonArray list = new JsonArray();
                for (JsonObject row : rows.values()) list.add(row);
                put(r, "CURRENT_DATE", DAY.format(today), "ALARM_STATUS", String.valueOf(alarm),
                        "SAFEREACH_STATUS", String.valueOf(safe), "TRIP_DETAILS", list);
                return;
            }
            case "GetSelectedTripDetails": {
                // ROUTE_ID is first tried as the route of a trip the employee is on; otherwise it
                // is taken as the employee's booking id, and booking throws 404 when that fails
                // too.
                JsonObject e = empQ(c, q), t = trip(c, need(q, "ROUTE_ID")), st = t == null ? null : stop(t, e);
                version(c, q, r);
                if (st != null) {
                    copy(tripInfo(c, t, st), r);
                    put(r, "ALARM_STATUS", String.valueOf("no".equals(s(r, "TRIP_END"))),
                            "SAFEREACH_STATUS", String.valueOf(safeReach(t, st)));
                } else {
                    copy(bookingInfo(c, booking(c, e, need(q, "ROUTE_ID"))), r);
                    put(r, "ALARM_STATUS", "false", "SAFEREACH_STATUS", "false");
                }
                // The map refresh interval defaults to "10" when the client sets none.
                put(r, "MAPREFRESH_TIME", c.has("mapRefresh") ? s(c, "mapRefresh") : "10", "STATUS", "Success");
                return;
            }
            case "CancelRequest": {
                JsonObject e = empQ(c, q);
                // A trip's home-row REQ_ID is route + "-" + employee id, so the suffix is removed
                // to find the route, e.g. "R12-E7" for employee E7 gives route "R12"; any other id
                // is looked up as a booking.
                String id = need(q, "ROUTE_ID"), suffix = "-" + s(e, "id");
                JsonObject t = id.endsWith(suffix) ? trip(c, id.substring(0, id.length() - suffix.length())) : null;
                JsonObject st = t == null ? null : stop(t, e);
                if (st != null) {
                    String[] state = state(t, st);
                    // Only a Scheduled stop can be cancelled; a boarded, completed or already
                    // cancelled one gives 409, and the "C" state then drops the stop from the
                    // vehicle path and the passenger list.
                    if (!"Scheduled".equals(state[0])) throw new Bad("409", "Trip " + s(t, "route") + " is " + state[0]);
                    st.addProperty("st", "C");
                    r.addProperty("STATUS", "Trip " + s(t, "route") + " cancelled");
                } else {
                    JsonObject b = booking(c, e, id);
                    if ("C".equals(s(b, "st"))) throw new Bad("409", "Request " + id + " is already cancelled");
                    b.addProperty("st", "C");
                    r.addProperty("STATUS", "Request " + id + " cancelled");
                }
                return;
            }
            case "CallDriver": {
                JsonObject e = empQ(c, q), v = veh(c, need(q, "VEHICLENO"));
                // The call is only recorded in the client's "calls" array, with its time stored as
                // ISO text; the reply names the vehicle's driver.
                arr(c, "calls").add(put(new JsonObject(), "emp", s(e, "id"), "veh", s(v, "no"), "at", LocalDateTime.now()));
                r.addProperty("STATUS", "Driver " + s(v, "driver") + " will call you shortly");
                return;
            }
            case "PanicAlert": {
                JsonObject e = empQ(c, q);
                // XCORDS and YCORDS are optional and are stored as null when absent.
                arr(c, "alerts").add(put(new JsonObject(), "emp", s(e, "id"), "x", s(q, "XCORDS"), "y", s(q, "YCORDS"),
                        "at", LocalDateTime.now()));
                System.out.println("PANIC ALERT from " + s(e, "id") + " at " + s(q, "XCORDS") + "," + s(q, "YCORDS"));
                r.addProperty("STATUS", "Alert raised, the helpdesk will call you");
                return;
            }
            case "SafeReachMessage": {
                JsonObject e = empQ(c, q);
                for (JsonObject t : trips(c)) {
                    JsonObject st = stop(t, e);
                    // Marks every stop of the employee that currently qualifies as reached, which
                    // makes safeReach false for it and clears SAFEREACH_STATUS on the next
                    // home-page call.
                    if (st != null && safeReach(t, st)) st.addProperty("reached", true);
                }
                arr(c, "safeReach").add(put(new JsonObject(), "emp", s(e, "id"), "at", LocalDateTime.now()));
                r.addProperty("STATUS", "Safe reach noted, thank you");
                return;
            }
            case "TMSValidateOTP": {
                JsonObject e = empQ(c, q), t = trip(c, need(q, "TRIPID")), st = t == null ? null : stop(t, e);
                if (st == null) throw new Bad("404", "INVALID TRIP " + need(q, "TRIPID"));
                // The trip must include the employee and its vehicle must match VEHICLE_NO; a
                // non-empty QRCODE is checked against that vehicle's code and then replaces the
                // OTP check.
                if (!s(t, "veh").equals(need(q, "VEHICLE_NO"))) throw new Bad("404", "INVALID VEHICLE " + s(q, "VEHICLE_NO"));
                String qr = s(q, "QRCODE");
                if (qr != null && !qr.isEmpty()) {
                    if (!qr.equals(s(veh(c, s(t, "veh")), "qr"))) throw new Bad("400", "INVALID QR CODE");
                } else if (!need(q, "OTP").equals(s(st, "otp"))) throw new Bad("400", "INVALID OTP");
                String[] state = state(t, st);
                // Boarding is only allowed from Scheduled, so a cancelled, boarded or finished
                // stop gives 409.
                if (!"Scheduled".equals(state[0])) throw new Bad("409", "Trip " + s(t, "route") + ": " + state[0]);
                st.addProperty("st", "B");
                r.addProperty("STATUS", "Boarded " + s(t, "veh") + " on trip " + s(t, "route"));
                return;
            }
            case "TMSQRAddEmp": {
                JsonObject e = empQ(c, q), v = null, t = null;
                // Scans every vehicle, so when two share a QR code the last one wins.
                for (JsonObject x : objs(arr(c, "vehicles"))) if (s(x, "qr").equals(need(q, "QRCODE"))) v = x;
                if (v == null) throw new Bad("404", "INVALID QR CODE");
                for (JsonObject x : objs(arr(v, "trips")))
                    if (current(x) && !LocalDateTime.now().isAfter(end(x))
                            && (t == null || tripTime(x).isBefore(tripTime(t)))) t = x;
                if (t == null) throw new Bad("404", "No trip of vehicle " + s(v, "no") + " today");
                if (stop(t, e) != null) throw new Bad("409", "Already on trip " + s(t, "route"));
                // Adds the employee as an already boarded stop whose minute is the time since the
                // trip time, e.g. 12 for a trip at 9:00 scanned at 9:12; a scan before the trip
                // time gives a negative minute.
                arr(t, "stops").add(put(new JsonObject(), "emp", s(e, "id"), "otp", "", "st", "B",
                        "min", Duration.between(tripTime(t), LocalDateTime.now()).toMinutes()));
                r.addProperty("STATUS", "Added to trip " + s(t, "route") + " of vehicle " + s(v, "no"));
                return;
            }
            case "GetVehicleLocation": {
                JsonObject e = empQ(c, q), t = trip(c, need(q, "ROUTE_ID")), st = t == null ? null : stop(t, e);
                if (st == null) throw new Bad("404", "You are not on trip " + s(q, "ROUTE_ID"));
                if (!s(t, "veh").equals(need(q, "VEHNO"))) throw new Bad("404", "Vehicle " + s(q, "VEHNO") + " is not on this trip");
                // Fractional minutes since the trip time; the vehicle's position is interpolated
                // along the path by this offset.
                double off = Duration.between(tripTime(t), LocalDateTime.now()).getSeconds() / 60.0;
                List<double[]> p = path(c, t);
                double[] pos = p.get(0);
                // Walks the segments whose start the offset has passed. With points at -30 (stop
                // A), -10 (stop B) and 0 (campus) and an offset of -20, f is 10/20 = 0.5, halfway
                // from A to B, and the loop ends at -10. f is capped at 1, so past the last point
                // the vehicle stays on it, and before the first point it stays on the first. Two
                // points at the same minute give an infinite f, which the cap turns into 1.
                for (int i = 1; i < p.size() && off > p.get(i - 1)[0]; i++) {
                    double[] a = p.get(i - 1), b = p.get(i);
                    double f = Math.min(1, (off - a[0]) / (b[0] - a[0]));
                    pos = new double[]{off, a[1] + f * (b[1] - a[1]), a[2] + f * (b[2] - a[2])};
                }
                JsonObject cp = campus(c, s(t, "campus"));
                // Minutes until the employee's stop; shown rounded up only while positive and the
                // employee is not boarded, e.g. stop minute 25 at offset 21.5 gives "4 mins".
                double eta = d(st, "min") - off;
                JsonArray list = new JsonArray();
                for (JsonObject x : objs(arr(t, "stops"))) {
                    if ("C".equals(s(x, "st"))) continue;
                    JsonObject xe = emp(c, s(x, "emp"));
                    // Identity comparison works because emp returns the same stored object each
                    // time; only the caller's own name is shown, and others appear as
                    // "Co-passenger".
                    boolean self = xe == e;
                    list.add(put(new JsonObject(), "EMP_XCORDS", s(xe, "lat"), "EMP_YCORDS", s(xe, "lng"),
                            "EMP_DESCR", (self ? s(xe, "name") : "Co-passenger") + ", " + HM12.format(tripTime(t).plusMinutes(x.get("min").getAsLong())),
                            "EMP_SELF", self ? "Y" : "N", "EMP_STATUS", off >= d(x, "min") ? "E" : "U"));
                }
                put(r, "VEH_XCORDS", String.format(Locale.US, "%.6f", pos[1]), "VEH_YCORDS", String.format(Locale.US, "%.6f", pos[2]),
                        "CAMPUS_XCORDS", s(cp, "lat"), "CAMPUS_YCORDS", s(cp, "lng"), "VEH_TEXT", s(t, "veh"),
                        "ETA", eta > 0 && "NB".equals(s(st, "st")) ? (long) Math.ceil(eta) + " mins" : "", "EMP_LIST", list);
                return;
            }
            case "getChatDetails": {
                JsonObject t = chatTrip(c, q);
                JsonArray list = new JsonArray();
                for (JsonObject x : objs(arr(t, "msgs"))) {
                    // Works on a copy, so the stored FROM is kept; the reply shows "D" for the
                    // driver and the sender's gender for employees, and an unknown sender makes
                    // the whole request fail with 404.
                    JsonObject o = x.deepCopy();
                    String from = s(o, "FROM");
                    o.remove("FROM");
                    o.addProperty("USER", "D".equals(from) ? "D" : s(emp(c, from), "gender"));
                    list.add(o);
                }
                r.add("CHAT", list);
                return;
            }
            case "GetChatPredefinedMessages": {
                empQ(c, q);
                JsonArray list = new JsonArray();
                int i = 0;
                for (JsonElement x : arr(c, "chatMessages"))
                    list.add(put(new JsonObject(), "MESSAGE_ID", String.valueOf(++i), "MESSAGE", x.getAsString()));
                r.add("MESSAGES", list);
                return;
            }
            case "UpdEmpLocation": {
                JsonObject e = empQ(c, q);
                // The new home coordinates are parsed as numbers (a bad one gives 400) and stored
                // as text; trips, the vehicle path and geocode read these same keys.
                put(e, "address", need(q, "EMP_ADDRESS"), "lat", Double.parseDouble(need(q, "EMP_LAT")),
                        "lng", Double.parseDouble(need(q, "EMP_LONG")));
                r.addProperty("STATUS", "Pick-up location updated");
                return;
            }
            case "GetEmpPickupPoint": {
                JsonObject e = empQ(c, q);
                put(r, "X_CORDS", s(e, "lat"), "Y_CORDS", s(e, "lng"));
                return;
            }
            case "SaveEmpRating": {
                JsonObject e = empQ(c, q), t = trip(c, need(q, "ROUTE_ID")), st = t == null ? null : stop(t, e);
                if (st == null) throw new Bad("404", "You were not on trip " + s(q, "ROUTE_ID"));
                int rating = Integer.parseInt(need(q, "RATING"));
                // Ratings from -1 to 5 are accepted; once a stop has a rating, feedback stops
                // offering that trip. An absent SUB_RATING is stored as JSON null.
                if (rating < -1 || rating > 5) throw new Bad("400", "Invalid rating " + rating);
                put(st, "rating", rating, "subRating", q.get("SUB_RATING"), "remarks", s(q, "REMARKS"));
                r.addProperty("STATUS", "Thank you for your feedback");
                return;
            }
            case "SetEmpAppConsent": {
                JsonObject e = empQ(c, q);
                String f = need(q, "CONSENT_FLAG");
                if (!f.equals("A") && !f.equals("R")) throw new Bad("400", "Invalid CONSENT_FLAG " + f);
                e.addProperty("consent", f);
                r.addProperty("STATUS", f.equals("A") ? "Consent accepted" : "Consent declined");
                return;
            }
            case "TMSAppState": {
                empQ(c, q).addProperty("appState", need(q, "APP_STATUS"));
                r.addProperty("STATUS", "App state " + s(q, "APP_STATUS"));
                return;
            }
            case "getWFXStats": {
                JsonObject e = empQ(c, q);
                int wfh = 0, wfo = 0, leaves = 0, n = 0, all = 0;
                // Counts each day from the first of the month through today once: a leave day,
                // else an office day if the schedule is not OFF, else a home day if it falls
                // Monday to Friday; weekend days that are OFF are not counted.
                for (LocalDate d = today.withDayOfMonth(1); !d.isAfter(today); d = d.plusDays(1)) {
                    if (onLeave(c, s(e, "id"), d)) leaves++;
                    else if (!"OFF".equalsIgnoreCase(sched(c, e, d)[0])) wfo++;
                    else if (d.getDayOfWeek().getValue() < 6) wfh++;
                }
                // Without CampusID the employee's first campus is used.
                String cid = s(q, "CampusID") == null ? firstCampus(e) : s(q, "CampusID");
                for (JsonObject x : objs(arr(c, "employees")))
                    if (arr(x, "campuses").contains(new JsonPrimitive(cid))) {
                        all++;
                        if (!"OFF".equalsIgnoreCase(sched(c, x, today)[0])) n++;
                    }
                // The percentage is truncated: 2 of 3 in office gives 66, and a campus with no
                // employees gives 0.
                put(r, "WFH", wfh, "WFO", wfo, "LEAVES", leaves, "WFOTODAY_COUNT", n, "WFOTODAY_PER", all == 0 ? 0 : n * 100 / all);
                return;
            }
            case "WFVisitorInfo": {
                JsonObject e = empQ(c, q);
                // The date and time are parsed before the name check, so a bad date is reported
                // first; the whole request is stored with the resolved employee id.
                LocalDate d = ymd(need(q, "VDATE"));
                LocalTime t = time(need(q, "VTIME"));
                if (need(q, "VNAME").trim().isEmpty()) throw new Bad("400", "Enter the visitor's name");
                if (d.isBefore(today)) throw new Bad("400", "The visit date is in the past");
                JsonObject v = q.deepCopy();
                v.addProperty("EMPID", s(e, "id"));
                arr(c, "visitors").add(v);
                r.addProperty("STATUS", "Visitor " + s(q, "VNAME") + " registered for " + d + " " + t);
                return;
            }
            case "GetShiftTimes": {
                empQ(c, q);
                version(c, q, r);
                JsonArray in = new JsonArray(), out = new JsonArray();
                for (JsonElement x : arr(c, "pickupShifts")) in.add(put(new JsonObject(), "LOGIN_TIME", x.getAsString()));
                for (JsonElement x : arr(c, "dropShifts")) out.add(put(new JsonObject(), "LOGOUT_TIME", x.getAsString()));
                put(r, "PICKUP_SHIFTS", in, "DROP_SHIFTS", out);
                return;
            }
            case "GetAdhShiftTimes": {
                empQ(c, q);
                // PDTYPE names an array in the client's adhoc object, the same arrays
                // SaveAdhocRequestDetails checks for kinds P and D; a missing key gives 400.
                JsonArray shifts = c.getAsJsonObject("adhoc").getAsJsonArray(need(q, "PDTYPE"));
                if (shifts == null) throw new Bad("400", "Invalid PDTYPE " + s(q, "PDTYPE"));
                r.add("SHIFTS", shifts.deepCopy());
                return;
            }
            case "GetScheduleDaysCount":
                version(c, q, r);
                r.addProperty("DAYS_SCHEDULED", s(c, "daysScheduled"));
                return;
            case "GetEmpSchedules": {
                int weeks = c.get("weeksScheduled").getAsInt();
                // WEEKSSCHEDULED is the highest valid CINDEX, e.g. 3 weeks give 2 and allow CINDEX
                // 0 to 2; these keys are written before the employee lookup.
                put(r, "DISPLAY_ADDRESS", s(c, "displayAddress"), "WEEKSSCHEDULED", weeks - 1);
                version(c, q, r);
                JsonObject e = empQ(c, q);
                if (q.has("CINDEX")) {
                    int i = q.get("CINDEX").getAsInt();
                    if (i < 0 || i >= weeks) throw new Bad("400", "No schedule for week " + i);
                    JsonArray week = new JsonArray();
                    // Week i runs from the Monday of the current week plus i weeks through Sunday;
                    // past days and leave days are sent as not enabled.
                    for (LocalDate d = today.with(DayOfWeek.MONDAY).plusWeeks(i), end = d.plusDays(7); d.isBefore(end); d = d.plusDays(1)) {
                        String[] sc = sched(c, e, d);
                        String en = d.isBefore(today) || onLeave(c, s(e, "id"), d) ? "FALSE" : "TRUE";
                        week.add(put(new JsonObject(), "WEEK_DATE", WEEK.format(d), "LOGIN_TIME", sc[0], "LOGOUT_TIME", sc[1],
                                "LOGIN_ENABLED", en, "LOGOUT_ENABLED", en));
                    }
                    r.add("WEEK_SCH", week);
                } else {
                    // Without CINDEX, only the schedule of SELDATE is returned.
                    String[] sc = sched(c, e, ymd(need(q, "SELDATE")));
                    put(r, "LOGIN_TIME", sc[0], "LOGOUT_TIME", sc[1]);
                }
                return;
            }
            case "SaveSetScheduleDetails": {
                JsonObject e = empQ(c, q);
                String id = s(e, "id");
                int n = 0;
                if (q.has("SELDATE")) {
                    LocalDate d = ymd(need(q, "SELDATE"));
                    String in = need(q, "LOGINTIME"), out = need(q, "LOGOUTTIME");
                    // Both labels must appear exactly in the client's shift lists, so an OFF pair
                    // passes only if those lists hold "OFF".
                    shifts(c, in, out);
                    int days = Integer.parseInt(need(q, "DAYS_SCHEDULED").trim());
                    if (d.isBefore(today)) throw new Bad("400", "The date is in the past");
                    // The last day saved, SELDATE plus DAYS_SCHEDULED, must fall before today plus
                    // daysScheduled: with 7 open days and SELDATE two days ahead, 4 more days end
                    // on day 6 and pass, while 5 end on day 7 and give 400.
                    if (!d.plusDays(days).isBefore(today.plusDays(c.get("daysScheduled").getAsInt())))
                        throw new Bad("400", "Beyond the days open for scheduling");
                    if (onLeave(c, id, d) && !("OFF".equalsIgnoreCase(in) && "OFF".equalsIgnoreCase(out)))
                        throw new Bad("409", "You are on leave on " + d);
                    Set<String> off = new HashSet<>();
                    JsonElement w = q.get("WEEKOFF");
                    // WEEKOFF may be a JSON array or comma text; brackets, quotes and blanks are
                    // removed, so ["0","6"] and "0, 6" both give {"0","6"}.
                    if (w != null && !w.isJsonNull())
                        for (String x : (w.isJsonArray() ? w.toString() : w.getAsString()).replaceAll("[\\[\\]\"\\s]", "").split(","))
                            off.add(x);
                    // Saves SELDATE and the DAYS_SCHEDULED days after it, so days + 1 days in all;
                    // leave days are skipped and not counted.
                    for (int i = 0; i <= days; i++) {
                        LocalDate x = d.plusDays(i);
                        if (onLeave(c, id, x)) continue;
                        // getValue() % 7 numbers Sunday 0, Monday 1 through Saturday 6, matching
                        // the WEEKOFF numbers.
                        boolean wo = off.contains(String.valueOf(x.getDayOfWeek().getValue() % 7));
                        setSched(c, id, x, wo ? "OFF" : in, wo ? "OFF" : out);
                        n++;
                    }
                } else {
                    // The weekly form sends one date in DMY format with its login and logout per
                    // weekday; days without a date are skipped, and shift labels are checked even
                    // for past days, which are then skipped.
                    for (String k : new String[]{"MO", "TU", "WE", "TH", "FR", "SA", "SU"}) {
                        String ds = s(q, k + "DATE");
                        if (ds == null || ds.isEmpty()) continue;
                        LocalDate x = LocalDate.parse(ds, DMY);
                        String in = need(q, k + "LOGIN"), out = need(q, k + "LOGOUT");
                        shifts(c, in, out);
                        if (x.isBefore(today) || onLeave(c, id, x)) continue;
                        setSched(c, id, x, in, out);
                        n++;
                    }
                }
                r.addProperty("STATUS", "Schedule saved for " + n + " day(s)");
                return;
            }
            case "SaveLeaveDetails": {
                JsonObject e = empQ(c, q);
                LocalDate f = ymd(need(q, "FROM_DATE")), t = ymd(need(q, "TO_DATE"));
                if (t.isBefore(f)) throw new Bad("400", "To Date Is Older than From Date");
                String lid = s(q, "LEAVE_ID");
                // A LEAVE_ID edits that active leave of the employee, and only new leaves are
                // barred from starting in the past.
                JsonObject l = lid == null || lid.isEmpty() ? null : leave(c, e, lid);
                if (l == null && f.isBefore(today)) throw new Bad("400", "A leave cannot start in the past");
                // Overlap is inclusive at both ends and ignores the leave being edited: an active
                // leave on days 10 to 12 clashes with a new one on days 12 to 14.
                for (JsonObject x : objs(arr(c, "leaves")))
                    if (x != l && s(e, "id").equals(s(x, "emp")) && "A".equals(s(x, "st"))
                            && !t.isBefore(LocalDate.parse(s(x, "from"))) && !f.isAfter(LocalDate.parse(s(x, "to"))))
                        throw new Bad("409", "Clashes with leave " + s(x, "id") + " (" + s(x, "from") + " to " + s(x, "to") + ")");
                if (l == null) {
                    // New leaves start active ("A"); dates are stored as ISO text, which onLeave
                    // and the home page parse back.
                    l = put(new JsonObject(), "id", "LV" + ++seq, "emp", s(e, "id"), "st", "A");
                    arr(c, "leaves").add(l);
                }
                put(l, "from", f, "to", t, "desc", s(q, "LEAVE_DESC"));
                r.addProperty("STATUS", "Leave " + s(l, "id") + " saved from " + f + " to " + t);
                return;
            }
            case "GetLeaveDetails": {
                // leave() gives 404 for a leave not the employee's and 409 for a cancelled one, so
                // cancelling twice gives 409.
                JsonObject l = leave(c, empQ(c, q), need(q, "LEAVE_ID"));
                put(r, "FROM_DATE", MDY.format(LocalDate.parse(s(l, "from"))), "TO_DATE", MDY.format(LocalDate.parse(s(l, "to"))),
                        "LEAVE_DESC", s(l, "desc"));
                return;
            }
            case "CancelLeave": {
                JsonObject l = leave(c, empQ(c, q), need(q, "LEAVE_ID"));
                l.addProperty("st", "C");
                r.addProperty("STATUS", "Leave " + s(l, "id") + " cancelled");
                return;
            }
            case "GetEmpLocations": {
                JsonArray list = new JsonArray();
                for (JsonObject l : objs(arr(empQ(c, q), "locations")))
                    list.add(put(new JsonObject(), "Loc_NAME", s(l, "name"), "Loc_ID", s(l, "id"), "Loc_ADDR", s(l, "addr")));
                version(c, q, r);
                r.add("EMP_LOCATIONS", list);
                return;
            }
            case "GetCampuses": {
                JsonArray list = new JsonArray();
                for (JsonElement id : arr(empQ(c, q), "campuses")) {
                    JsonObject cp = campus(c, id.getAsString());
                    list.add(put(new JsonObject(), "CAMPUS_NAME", s(cp, "name"), "CAMPUS_ADDR", s(cp, "addr"), "CAMPUS_ID", s(cp, "id")));
                }
                version(c, q, r);
                r.add("CAMPUS_LOCATIONS", list);
                return;
            }
            case "GetCityNames": {
                empQ(c, q);
                JsonArray list = new JsonArray();
                for (JsonObject x : objs(arr(c, "cities")))
                    list.add(put(new JsonObject(), "CITY_NAME", s(x, "name"), "CITY_CODE", s(x, "code")));
                version(c, q, r);
                r.add("CITIES", list);
                return;
            }
            case "GetNightDropTimings": {
                JsonObject n = c.getAsJsonObject("nightDrop");
                version(c, q, r);
                put(r, "NIGHTDROP_STARTSAT", s(n, "start"), "NIGHTDROP_ENDSAT", s(n, "end"), "NIGHTDROP_FREQUENCY", s(n, "freq"));
                return;
            }
            case "CheckAdhBooking": {
                JsonObject a = c.getAsJsonObject("adhoc");
                // The display keys are written before the lookup, so they also reach a 404 reply.
                put(r, "DISPLAY_MULTIPLEDAYS", s(a, "multipleDays"), "DISPLAY_PAYMENT", s(a, "payment"), "SHIFTTIME_TYPE", s(a, "shiftType"));
                copy(found(c, q, need(q, "ADHOC_TYPE"), r), r);
                return;
            }
            case "CheckAirportBooking":
                // RDIRECTION P or D rebuilds the airport kind, AP or AD, that
                // SaveAirportRequestDetails stored.
                copy(found(c, q, "A" + need(q, "RDIRECTION"), r), r);
                return;
            case "CheckNightDropBooking":
                copy(found(c, q, "ND", r), r);
                return;
            case "SaveAdhocRequestDetails": {
                JsonObject e = empQ(c, q);
                String kind = need(q, "ADHOC_TYPE");
                // R_TIME is "<date> <time>"; the time text is normalised and parsed as 12-hour
                // when it carries AM/PM.
                String[] rt = dateTime(need(q, "R_TIME"));
                LocalDateTime at = LocalDate.parse(rt[0]).atTime(time(rt[1]));
                if (kind.equals("A")) {
                    String from = need(q, "PICK_LOCN").trim(), to = need(q, "DROP_LOCN").trim();
                    if (from.isEmpty() || to.isEmpty()) throw new Bad("400", "Enter the pick-up and drop locations");
                    // At-disposal bookings take free-text pick-up and drop places and store the
                    // time in the hm form.
                    put(book(c, e, "A", at.toLocalDate(), at, hm(at), r), "FLOC_ID", "", "FLOC_NAME", from, "FLOC_ADDRESS", from,
                            "TLOC_ID", "", "TLOC_NAME", to, "TLOC_ADDRESS", to, "PAY_TYPE", opt(q, "PAY_TYPE"),
                            "CC_TYPE", opt(q, "CC_TYPE"), "CC_VALUE", opt(q, "CC_VALUE"), "from", from, "to", to);
                } else if (kind.equals("P") || kind.equals("D")) {
                    JsonObject cp = null, a = c.getAsJsonObject("adhoc");
                    // LOCATION must equal a campus name exactly; if several match, the last wins.
                    for (JsonObject x : objs(arr(c, "campuses"))) if (s(x, "name").equals(need(q, "LOCATION"))) cp = x;
                    if (cp == null) throw new Bad("404", "Unknown campus " + s(q, "LOCATION"));
                    // With predefined shifts the time text is compared as text, so "9:15" does not
                    // match a listed "09:15".
                    if ("PREDEFINED".equalsIgnoreCase(s(a, "shiftType")) && !a.getAsJsonArray(kind).contains(new JsonPrimitive(rt[1])))
                        throw new Bad("400", rt[1] + " is not a shift time");
                    boolean p = kind.equals("P");
                    // A pick-up goes from the employee's home to the campus, and a drop the
                    // reverse.
                    put(book(c, e, kind, at.toLocalDate(), at, rt[1], r), "LOCATION", s(cp, "name"),
                            "from", p ? s(e, "address") : s(cp, "addr"), "to", p ? s(cp, "addr") : s(e, "address"));
                } else throw new Bad("400", "Invalid ADHOC_TYPE " + kind);
                return;
            }
            case "SaveAirportRequestDetails": {
                JsonObject e = empQ(c, q), l = loc(e, need(q, "LOCATION_ID"));
                String dir = need(q, "TRIP_TYPE");
                if (!dir.equals("P") && !dir.equals("D")) throw new Bad("400", "Invalid TRIP_TYPE " + dir);
                String[] rt = dateTime(need(q, "R_TIME")), ft = dateTime(need(q, "F_TIME"));
                LocalDateTime at = LocalDate.parse(rt[0]).atTime(time(rt[1])), fat = LocalDate.parse(ft[0]).atTime(time(ft[1]));
                // The flight time must be strictly after the pick-up time, whichever the
                // direction.
                if (!fat.isAfter(at)) throw new Bad("400", "The flight time must be after the pick-up time");
                String airport = "Airport, " + need(q, "CARRIER_NAME") + " " + need(q, "FLIGHT_NO");
                // TRIP_TYPE P stores kind AP, running from the saved location to the airport; D
                // stores AD, the reverse.
                put(book(c, e, "A" + dir, at.toLocalDate(), at, hm(at), r), "LOC_ID", s(l, "id"), "LOC_NAME", s(l, "name"),
                        "LOC_ADDRESS", s(l, "addr"), "CARRIER", s(q, "CARRIER_NAME"), "FLIGHT_NO", s(q, "FLIGHT_NO"),
                        "FLIGHT_TIME", hm(fat), "FLIGHT_TYPE", need(q, "FLIGHT_TYPE"), "PAY_TYPE", need(q, "PAY_TYPE"),
                        "CC_TYPE", opt(q, "CC_TYPE"), "CC_VALUE", opt(q, "CC_VALUE"), "CITY_NAME", opt(q, "CITY_NAME"),
                        "REQUIRED_PICKUP", opt(q, "REQUIRED_PICKUP"),
                        "from", dir.equals("P") ? s(l, "addr") : airport, "to", dir.equals("P") ? airport : s(l, "addr"));
                return;
            }
            case "SaveMedRequestDetails": {
                empQ(c, q);
                // EMPID is the booker; the trip is for MEDEMPID, the booker or another employee.
                JsonObject e = emp(c, need(q, "MEDEMPID")), l = loc(e, need(q, "LOCATION_ID")), cp = campus(c, need(q, "SITEID"));
                String[] rt = dateTime(need(q, "R_TIME"));
                LocalDateTime at = LocalDate.parse(rt[0]).atTime(time(rt[1]));
                put(book(c, e, "ME", at.toLocalDate(), at, hm(at), r), "from", s(cp, "addr"), "to", s(l, "addr"));
                return;
            }
            case "SaveNightDropRequestDetails": {
                JsonObject e = empQ(c, q), l = loc(e, need(q, "LOCATION_ID")), cp = campus(c, need(q, "SITEID")), n = c.getAsJsonObject("nightDrop");
                String[] rt = dateTime(need(q, "R_TIME"));
                LocalDate d = LocalDate.parse(rt[0]);
                LocalTime t = time(rt[1]), start = LocalTime.parse(s(n, "start"));
                // Minutes from the slot start to the end and to the requested time, wrapped past
                // midnight. With start 22:00, end 02:00 and freq 30, span is 240; 23:30 gives 90
                // and 01:00 gives 180, both allowed, while 03:00 gives 300 and is refused.
                long span = Duration.between(start, LocalTime.parse(s(n, "end"))).toMinutes(), off = Duration.between(start, t).toMinutes();
                if (span < 0) span += 1440;
                if (off < 0) off += 1440;
                if (off > span || off % n.get("freq").getAsInt() != 0) throw new Bad("400", t + " is outside the night drop slots");
                // Times before the start belong to the next morning, so the booking keeps the
                // shift date for matching but its time moves one day on.
                LocalDateTime at = (t.isBefore(start) ? d.plusDays(1) : d).atTime(t);
                put(book(c, e, "ND", d, at, String.valueOf(t), r), "FLOC_ID", s(cp, "id"), "FLOC_NAME", s(cp, "name"),
                        "FLOC_ADDRESS", s(cp, "addr"), "TLOC_ID", s(l, "id"), "TLOC_NAME", s(l, "name"), "TLOC_ADDRESS", s(l, "addr"),
                        "from", s(cp, "addr"), "to", s(l, "addr"));
                return;
            }
            default:
                throw new Bad("404", "Unknown method " + m);
        }
    }

    // ---- bookings, leaves, schedules

    /** Stores a booking, replacing the employee's booking of the same kind on the same date. */
    private JsonObject book(JsonObject c, JsonObject e, String kind, LocalDate date, LocalDateTime at, String time, JsonObject r) {
        // Leave is checked on the booking date.
        String id = s(e, "id");
        if (onLeave(c, id, date)) throw new Bad("409", "You are on leave on " + date);
        JsonObject b = null;
        // Among the employee's active (NB) bookings, one of the same kind and date is replaced,
        // the last such if several; any other booking at exactly the same minute gives 409.
        for (JsonObject x : objs(arr(c, "bookings")))
            if (id.equals(s(x, "emp")) && "NB".equals(s(x, "st"))) {
                if (kind.equals(s(x, "kind")) && date.toString().equals(s(x, "date"))) b = x;
                else if (at.toString().equals(s(x, "at")))
                    throw new Bad("409", "Clashes with request " + s(x, "id") + " at " + HOME.format(at));
            }
        boolean update = b != null;
        // A new booking gets the next RQ id; callers add their own reply keys to the returned
        // object, and "at" is stored as ISO text for sorting and parsing.
        if (b == null) arr(c, "bookings").add(b = put(new JsonObject(), "id", "RQ" + ++seq, "emp", id, "kind", kind, "date", date, "st", "NB"));
        put(b, "at", at, "RTIME", time);
        r.addProperty("STATUS", "Request " + s(b, "id") + (update ? " updated" : " saved") + " for " + HOME.format(at));
        return b;
    }

    /** The employee's active booking of a kind on SELDATE; a copy holding only the reply keys. */
    private JsonObject found(JsonObject c, JsonObject q, String kind, JsonObject r) {
        JsonObject e = empQ(c, q);
        String sel = need(q, "SELDATE");
        // An empty SELDATE is rejected before date parsing; only active bookings are found, so a
        // cancelled one gives 404.
        if (sel.isEmpty()) throw new Bad("404", "No date selected");
        String d = ymd(sel).toString();
        for (JsonObject b : objs(arr(c, "bookings")))
            if (s(e, "id").equals(s(b, "emp")) && kind.equals(s(b, "kind")) && d.equals(s(b, "date")) && "NB".equals(s(b, "st"))) {
                JsonObject o = b.deepCopy();
                // Removes the internal keys, so the copy holds only the keys callers stored for
                // the reply, such as RTIME and the location names.
                for (String k : new String[]{"id", "emp", "kind", "date", "st", "at", "from", "to"}) o.remove(k);
                r.addProperty("STATUS", "Request " + s(b, "id") + " on " + d);
                return o;
            }
        throw new Bad("404", "No request on " + d);
    }

    private JsonObject booking(JsonObject c, JsonObject e, String id) {
        // Matches a booking in any state, but only the employee's own.
        for (JsonObject b : objs(arr(c, "bookings"))) if (id.equals(s(b, "id")) && s(e, "id").equals(s(b, "emp"))) return b;
        throw new Bad("404", "No trip or request " + id);
    }

    private JsonObject bookingInfo(JsonObject c, JsonObject b) {
        // Every kind book stores has an entry here; the row has no vehicle or route and can't be
        // tracked.
        String[] k = KINDS.get(s(b, "kind"));
        LocalDateTime at = LocalDateTime.parse(s(b, "at"));
        boolean cancelled = "C".equals(s(b, "st"));
        return put(new JsonObject(), "REQ_ID", s(b, "id"), "ROUTE_ID", "", "R_TIME", HOME.format(at), "R_DIRECTION", k[1],
                "ARR_TIME", "", "VEH_NO", "", "R_TYPE", k[0], "OTP", "", "R_STATUS", cancelled ? "Cancelled" : "Requested",
                "TRIP_END", cancelled ? "yes" : "no", "OPS_TYPE", k[2], "EMP_STATUS", "NB", "QR_SCAN", "NO",
                "QR_DRIVER_AUTH", "N", "TRIP_CHAT", "N", "VEH_TYPE", "", "DRIVER_NAME", "", "DRIVER_MOBILE", "",
                "FROM_LOCN", s(b, "from"), "TO_LOCN", s(b, "to"), "START_TIME", HM12.format(at), "END_TIME", "",
                "VEHICLE_TRACK", "False", "ALLOW_CALLDRIVER", "no", "BLUETOOTH_ID", "", "IMAGE_URL", "");
    }

    private JsonObject leave(JsonObject c, JsonObject e, String id) {
        for (JsonObject l : objs(arr(c, "leaves")))
            if (id.equals(s(l, "id")) && s(e, "id").equals(s(l, "emp"))) {
                // A cancelled leave gives 409 rather than 404.
                if (!"A".equals(s(l, "st"))) throw new Bad("409", "Leave " + id + " is cancelled");
                return l;
            }
        throw new Bad("404", "No leave " + id);
    }

    private boolean onLeave(JsonObject c, String emp, LocalDate d) {
        // Both ends are inclusive and cancelled leaves are ignored.
        for (JsonObject l : objs(arr(c, "leaves")))
            if (emp.equals(s(l, "emp")) && "A".equals(s(l, "st"))
                    && !d.isBefore(LocalDate.parse(s(l, "from"))) && !d.isAfter(LocalDate.parse(s(l, "to")))) return true;
        return false;
    }

    /** Login and logout label of a day: saved, else the employee's shift on weekdays; OFF on leave. */
    private String[] sched(JsonObject c, JsonObject e, LocalDate d) {
        // Leave overrides a saved day; a saved day (key "employee|ISO date" in the client's sched
        // object) wins over the default, even at weekends; otherwise Monday to Friday use the
        // employee's shift pair and weekends are OFF.
        if (onLeave(c, s(e, "id"), d)) return new String[]{"OFF", "OFF"};
        JsonArray a = obj(c, "sched").getAsJsonArray(s(e, "id") + "|" + d);
        if (a == null) a = d.getDayOfWeek().getValue() < 6 ? arr(e, "shift") : null;
        return a == null ? new String[]{"OFF", "OFF"} : new String[]{a.get(0).getAsString(), a.get(1).getAsString()};
    }

    private void setSched(JsonObject c, String emp, LocalDate d, String in, String out) {
        JsonArray a = new JsonArray();
        a.add(in);
        a.add(out);
        // Overwrites any pair saved for that employee and day.
        obj(c, "sched").add(emp + "|" + d, a);
    }

    private void shifts(JsonObject c, String in, String out) {
        if (!arr(c, "pickupShifts").contains(new JsonPrimitive(in)) || !arr(c, "dropShifts").contains(new JsonPrimitive(out)))
            throw new Bad("400", "Not a shift time: " + in + " / " + out);
    }

    // ---- trips

    private List<JsonObject> trips(JsonObject c) {
        List<JsonObject> l = new ArrayList<>();
        // Lists trips vehicle by vehicle; trip and the home page see them in this order.
        for (JsonObject v : objs(arr(c, "vehicles"))) l.addAll(objs(arr(v, "trips")));
        return l;
    }

    private JsonObject trip(JsonObject c, String route) {
        // The first trip with that route wins; null lets callers reply 404 or fall back to
        // bookings.
        for (JsonObject t : trips(c)) if (route.equals(s(t, "route"))) return t;
        return null;
    }

    private static JsonObject stop(JsonObject t, JsonObject e) {
        // Also returns a cancelled stop, so callers use state to tell that case apart.
        for (JsonObject st : objs(arr(t, "stops"))) if (s(e, "id").equals(s(st, "emp"))) return st;
        return null;
    }

    /** The trip time (campus arrival of a pick-up, campus departure of a drop). */
    private LocalDateTime tripTime(JsonObject t) {
        // "in" means minutes after the server start (in 30 is 30 minutes after start); otherwise
        // "day" is days from today and "time" the clock time, so day 0 at "18:30" is today at
        // 18:30 and day -1 is yesterday.
        return t.has("in") ? started.plusMinutes(t.get("in").getAsLong())
                : LocalDate.now().plusDays(t.get("day").getAsLong()).atTime(LocalTime.parse(s(t, "time")));
    }

    /** A trip of today: dated today, running, or starting within the hour (also across midnight). */
    private boolean current(JsonObject t) {
        LocalDateTime now = LocalDateTime.now(), at = tripTime(t);
        // Either dated today, or not yet ended and starting before an hour from now: at 23:30 a
        // trip at 00:15 counts, as does one from yesterday still running.
        return at.toLocalDate().equals(now.toLocalDate()) || !now.isAfter(end(t)) && at.isBefore(now.plusHours(1));
    }

    private LocalDateTime end(JsonObject t) {
        long last = 0;
        // End is the trip time plus the largest stop minute, counting cancelled stops; starting
        // from 0 means pick-up trips, whose stops are before the campus, end at the trip time.
        for (JsonObject st : objs(arr(t, "stops"))) last = Math.max(last, st.get("min").getAsLong());
        return tripTime(t).plusMinutes(last);
    }

    /** Points the vehicle passes: {minutes from the trip time, lat, lng}, in order. */
    private List<double[]> path(JsonObject c, JsonObject t) {
        List<double[]> p = new ArrayList<>();
        JsonObject cp = campus(c, s(t, "campus"));
        // The campus sits at minute 0 and each stop not cancelled at its minute on the employee's
        // home; the sort is stable, so a stop at minute 0 stays after the campus.
        p.add(new double[]{0, d(cp, "lat"), d(cp, "lng")});
        for (JsonObject st : objs(arr(t, "stops"))) {
            JsonObject e = emp(c, s(st, "emp"));
            if (!"C".equals(s(st, "st"))) p.add(new double[]{d(st, "min"), d(e, "lat"), d(e, "lng")});
        }
        p.sort(Comparator.comparingDouble(a -> a[0]));
        return p;
    }

    /** R_STATUS, TRIP_END and EMP_STATUS of an employee's trip. */
    private String[] state(JsonObject t, JsonObject st) {
        String s = s(st, "st");
        // A cancelled stop wins over time; after the end, a stop that never boarded is a no-show
        // ("NS"); before it, the raw stop state is passed through.
        if ("C".equals(s)) return new String[]{"Cancelled", "yes", "NB"};
        if (LocalDateTime.now().isAfter(end(t))) return new String[]{"Completed", "yes", "B".equals(s) ? "B" : "NS"};
        return new String[]{"B".equals(s) ? "Boarded" : "Scheduled", "no", s};
    }

    private boolean safeReach(JsonObject t, JsonObject st) {
        // Only drop trips where the employee boarded, has not yet sent the message, and the trip
        // is current.
        return "D".equals(s(t, "dir")) && "B".equals(s(st, "st")) && !st.has("reached")
                && current(t);
    }

    private JsonObject tripInfo(JsonObject c, JsonObject t, JsonObject st) {
        // ARR_TIME is the employee's stop time; a pick-up starts at the stop and ends at the
        // campus, a drop the reverse.
        LocalDateTime at = tripTime(t), stopAt = at.plusMinutes(st.get("min").getAsLong());
        String[] state = state(t, st);
        JsonObject v = veh(c, s(t, "veh")), cp = campus(c, s(t, "campus")), e = emp(c, s(st, "emp"));
        boolean p = "P".equals(s(t, "dir"));
        // REQ_ID joins route and employee id, the form CancelRequest splits again; IMAGE_URL uses
        // the base field.
        return put(new JsonObject(), "REQ_ID", s(t, "route") + "-" + s(e, "id"), "ROUTE_ID", s(t, "route"),
                "R_TIME", HOME.format(at), "R_DIRECTION", s(t, "dir"), "ARR_TIME", "ETA " + HM12.format(stopAt),
                "VEH_NO", s(v, "no"), "R_TYPE", s(t, "type"), "OTP", s(st, "otp"), "R_STATUS", state[0],
                "TRIP_END", state[1], "EMP_STATUS", state[2], "QR_SCAN", s(t, "qrScan"), "QR_DRIVER_AUTH", "N",
                "TRIP_CHAT", s(t, "chat"), "VEH_TYPE", s(v, "type"), "DRIVER_NAME", s(v, "driver"),
                "DRIVER_MOBILE", s(v, "driverMobile"), "FROM_LOCN", p ? s(e, "address") : s(cp, "addr"),
                "TO_LOCN", p ? s(cp, "addr") : s(e, "address"), "START_TIME", HM12.format(p ? stopAt : at),
                "END_TIME", HM12.format(p ? at : stopAt), "VEHICLE_TRACK", "True", "ALLOW_CALLDRIVER", s(v, "call"),
                "BLUETOOTH_ID", s(v, "bluetooth"), "IMAGE_URL", s(e, "busPass") == null ? "" : base + "/client/" + s(c, "code") + "/" + s(e, "busPass"));
    }

    /** The rating dialog's keys: the employee's last finished trip not yet rated, if any. */
    private void feedback(JsonObject c, String emp, JsonObject r) {
        JsonObject last = null;
        // The latest-timed finished trip where the employee boarded and has not rated; a null
        // EMPID matches no stop, so no feedback is offered.
        for (JsonObject t : trips(c))
            for (JsonObject st : objs(arr(t, "stops")))
                if (s(st, "emp").equals(emp) && "B".equals(s(st, "st")) && !st.has("rating")
                        && LocalDateTime.now().isAfter(end(t)) && (last == null || tripTime(t).isAfter(tripTime(last)))) last = t;
        r.addProperty("DISPLAY_FEEDBACK", last == null ? "NO" : "YES");
        if (last != null)
            put(r, "FEEDBACK_VEHICLENO", s(last, "veh"), "FEEDBACK_ROUTEID", s(last, "route"),
                    "FEEDBACK_SHIFTTIME", HOME.format(tripTime(last)), "FEEDBACK_SINGLE_CHOICE", s(c, "feedbackSingle"));
        // The client's feedback object must hold arrays "1" to "5"; F_ID joins rating and
        // position, so the second reason of rating 3 is "32".
        for (int i = 1; i <= 5; i++) {
            JsonArray list = new JsonArray();
            int j = 0;
            for (JsonElement x : c.getAsJsonObject("feedback").getAsJsonArray(String.valueOf(i)))
                list.add(put(new JsonObject(), "F_ID", i + "" + ++j, "F_DESC", x.getAsString()));
            r.add("FEEDBACK_DETAILS" + i, list);
        }
    }

    // ---- chat

    private JsonObject chatTrip(JsonObject c, JsonObject q) {
        JsonObject e = empQ(c, q), t = trip(c, need(q, "ROUTE_ID"));
        // The employee must be on the trip, VehNo must match its vehicle, and the trip's chat must
        // be "YES" in any case, else code 916.
        if (t == null || stop(t, e) == null) throw new Bad("404", "You are not on trip " + s(q, "ROUTE_ID"));
        if (!s(t, "veh").equals(need(q, "VehNo"))) throw new Bad("404", "Vehicle " + s(q, "VehNo") + " is not on this trip");
        if (!"YES".equalsIgnoreCase(s(t, "chat"))) throw new Bad("916", "Chat is not open for this trip");
        return t;
    }

    private String postChat(JsonObject c, JsonObject q) {
        JsonObject t = chatTrip(c, q);
        String text = need(q, "TEXT_MSG").trim();
        if (text.isEmpty()) throw new Bad("400", "Enter Your Message");
        // Navigation is on with NAVIGATION "YES" or NAVIG "Y"; coordinates come from
        // LATITUDE/LONGITUDE, else EMP_LAT/EMP_LONG, and are kept only with navigation on.
        boolean nav = "YES".equalsIgnoreCase(s(q, "NAVIGATION")) || "Y".equalsIgnoreCase(s(q, "NAVIG"));
        String lat = s(q, "LATITUDE") != null ? s(q, "LATITUDE") : s(q, "EMP_LAT");
        String lng = s(q, "LONGITUDE") != null ? s(q, "LONGITUDE") : s(q, "EMP_LONG");
        arr(t, "msgs").add(msg(s(q, "EMPID"), text, nav ? lat : null, nav ? lng : null));
        return "success";
    }

    private static JsonObject msg(String from, String text, String lat, String lng) {
        // A message counts as navigation only with a non-empty latitude; its time is the current
        // time on the 12-hour clock.
        boolean nav = lat != null && !lat.isEmpty();
        return put(new JsonObject(), "FROM", from, "TEXT_MSG", text, "TEXT_MSG_TIME", HM12.format(LocalDateTime.now()),
                "NAVIGATION", nav ? "YES" : "", "LATITUDE", nav ? lat : "", "LONGITUDE", nav ? lng : "");
    }

    // ---- look-ups and JSON helpers

    private static JsonObject emp(JsonObject c, String id) {
        // Ids match exactly and case-sensitively; the stored object itself is returned, so changes
        // go into the tree.
        for (JsonObject e : objs(arr(c, "employees"))) if (s(e, "id").equals(id)) return e;
        throw new Bad("404", "Unknown employee " + id);
    }

    private static JsonObject empQ(JsonObject c, JsonObject q) {
        return emp(c, need(q, "EMPID"));
    }

    private static String firstCampus(JsonObject e) {
        // An employee with no campuses makes this throw, which call reports as 400.
        return arr(e, "campuses").get(0).getAsString();
    }

    private static JsonObject campus(JsonObject c, String id) {
        for (JsonObject x : objs(arr(c, "campuses"))) if (s(x, "id").equals(id)) return x;
        throw new Bad("404", "Unknown campus " + id);
    }

    private static JsonObject loc(JsonObject e, String id) {
        for (JsonObject x : objs(arr(e, "locations"))) if (s(x, "id").equals(id)) return x;
        throw new Bad("404", "Unknown location " + id);
    }

    private static JsonObject veh(JsonObject c, String no) {
        for (JsonObject x : objs(arr(c, "vehicles"))) if (s(x, "no").equals(no)) return x;
        throw new Bad("404", "Unknown vehicle " + no);
    }

    private static void version(JsonObject c, JsonObject q, JsonObject r) {
        String v = s(q, "VERSION");
        // True when the app sends no VERSION or the client's exact version.
        r.addProperty("VERSION_STATUS", String.valueOf(v == null || v.equals(s(c, "version"))));
    }

    /** "yyyy-M-d" with any padding and "-" or "/" between. */
    private static LocalDate ymd(String s) {
        String[] p = s.trim().split("[-/]");
        // The year must have four digits; month and day may be padded or not, and an impossible
        // day throws, reported as 400.
        if (p.length != 3 || p[0].length() != 4) throw new Bad("400", "Invalid date " + s);
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** "<date> <time>" → ISO date and the time text without blanks around ':' (e.g. "9 : 15" → "9:15"). */
    private static String[] dateTime(String s) {
        // Splits at the first run of blanks, so the time may itself contain blanks: "<date> 9 : 15
        // AM" gives the ISO date and "9:15 AM".
        String[] p = s.trim().split("\\s+", 2);
        if (p.length < 2) throw new Bad("400", "Invalid time " + s);
        return new String[]{ymd(p[0]).toString(), p[1].trim().replaceAll("\\s*:\\s*", ":")};
    }

    private static LocalTime time(String s) {
        Matcher m = TIME.matcher(s);
        if (!m.find()) throw new Bad("400", "Invalid time " + s);
        int h = Integer.parseInt(m.group(1));
        // Twelve-hour conversion: 12 AM becomes 0, 12 PM stays 12, 9 PM becomes 21; without AM/PM
        // the hour is read as 24-hour, and out-of-range values throw.
        if (m.group(3) != null) h = h % 12 + (m.group(3).equalsIgnoreCase("PM") ? 12 : 0);
        return LocalTime.of(h, Integer.parseInt(m.group(2)));
    }

    private static String hm(LocalDateTime t) {
        // Hour unpadded, minute padded: 9:05 or 21:30.
        return t.getHour() + ":" + String.format("%02d", t.getMinute());
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        // Null for a missing key, a JSON null or a null object; arrays and objects come back as
        // their JSON text.
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(JsonObject q, String k) {
        String v = s(q, k);
        // Only a missing or null key fails; an empty string passes.
        if (v == null) throw new Bad("400", "Missing " + k);
        return v;
    }

    private static String opt(JsonObject q, String k) {
        return s(q, k) == null ? "" : s(q, k);
    }

    private static double d(JsonObject o, String k) {
        // Throws when the key is missing or not a number.
        return o.get(k).getAsDouble();
    }

    /** Sets key/value pairs; values other than JSON elements are stored as strings. */
    private static JsonObject put(JsonObject o, Object... kv) {
        // Reads alternating key and value; a null value is stored as JSON null, and numbers or
        // dates as their text, e.g. a LocalDate as ISO.
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    private static void copy(JsonObject from, JsonObject to) {
        // Adds the same element objects, not copies, and later keys replace earlier ones in the
        // target.
        for (Map.Entry<String, JsonElement> x : from.entrySet()) to.add(x.getKey(), x.getValue());
    }

    private static JsonArray arr(JsonObject o, String k) {
        // Creates a missing array on read, so look-ups add empty arrays to the tree.
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    private static JsonObject obj(JsonObject o, String k) {
        // Creates a missing object on read; sched relies on this for its first saved day.
        if (!o.has(k)) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    /**
     * The list is a snapshot, so adding to the array does not affect a loop over it; every element
     * must be an object.
     */
    private static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }
}
