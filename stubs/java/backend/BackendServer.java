// Stand-in for the app's server: a small HTTP server on 127.0.0.1 that answers the calls the app
// makes under "Operator/" (GET with query values for Volley, POST with a JSON body for Retrofit),
// working on the data of stubs/backend-data.json. One-time codes are printed on the console instead
// of being sent by SMS. It also serves the FAQ and About pages of the service's web site as plain pages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class BackendServer {

    /** A position this close to a stop, in metres, marks the stop arrived. */
    static final double ARRIVAL_RADIUS = 100;
    /** The bus speed the arrival times are worked out with: 20 km/h, in metres a minute. */
    static final double METRES_PER_MINUTE = 20000.0 / 60;

    private final int port;
    private final BackendData data;
    private final Random random = new Random();
    private HttpServer server;

    public BackendServer(int port) throws IOException {
        this.port = port;
        this.data = BackendData.load(System.getProperty("backend.data", "stubs/backend-data.json"));
    }

    /** Starts serving and returns the root URL, e.g. "http://127.0.0.1:8085/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/Operator/", this::handle);
        server.createContext("/faq", exchange -> page(exchange, "FAQ", "The school-bus service's frequently asked questions page."));
        server.createContext("/about", exchange -> page(exchange, "About", "The school-bus service's About page."));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        System.out.println("Server replacement running at " + new BackendServer(port).start());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/Operator/".length());
        JsonElement reply;
        synchronized (data) {
            if (exchange.getRequestMethod().equals("GET")) {
                reply = get(name, query(exchange.getRequestURI().getRawQuery()));
            } else if (exchange.getRequestMethod().equals("POST")) {
                JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                reply = post(name, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            } else {
                reply = null;
            }
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "application/json", reply.toString());
    }

    private void page(HttpExchange exchange, String title, String line) throws IOException {
        send(exchange, "text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + line + "</p></body></html>");
    }

    private void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonElement get(String name, Map<String, String> q) {
        switch (name) {
            case "GetOperatorByMobileNumber":
                return getOperatorByMobileNumber(q.get("mobileNumber"));
            case "VerifyAppMobileOTP":
                return verifyAppMobileOTP(q.get("mobileNumber"), q.get("otp"));
            case "GetOperatorSchools":
                return getOperatorSchools(q.get("mobileNumber"), q.get("operatorType"));
            case "GetOperatorBySchool":
                return getOperatorBySchool(q.get("mobileNumber"), num(q.get("schoolId")));
            case "GetDriverMapRouteCount":
            case "GetDriverLiveRouteCount":
                return status(true, String.valueOf(driverRoutes(num(q.get("driverId"))).size()));
            case "GetDriverMapRoute":
            case "GetDriverLiveRoute":
                return driverRoutes(num(q.get("driverId")));
            case "GetDriverMapRouteStop":
            case "GetDriverLiveRouteStop":
                return routeStops(num(q.get("routeId")));
            case "GetSupervisorLiveRoute":
                return getSupervisorLiveRoute(num(q.get("supervisorId")));
            case "UpdateRouteBreakdownMessage":
                return updateRouteBreakdownMessage(num(q.get("id")), q.get("Message"));
            case "RouteBreakDownDismiss":
                return routeBreakDownDismiss(num(q.get("id")));
            case "GetRouteTrace":
                return getRouteTrace(num(q.get("routeId")), q.get("logDate"), q.get("trackingSession"));
            case "GetOperatorETA":
                return getOperatorETA(num(q.get("routeId")), q.get("trackingSession"));
            case "GetChildrenList":
                return getChildrenList(q.get("mobileNumber"));
            case "GetRouteTraceStudent":
                return getRouteTraceStudent(num(q.get("studentId")), q.get("logDate"));
            case "GetStudentETA":
                return getStudentETA(num(q.get("studentId")));
            default:
                return null;
        }
    }

    private JsonElement post(String name, JsonObject body) {
        switch (name) {
            case "UpdateDriverMapRouteStop":
                return updateDriverMapRouteStop(body);
            case "CheckRouteStatus":
                return checkRouteStatus(body);
            case "UpdateDriverRouteTracking":
                return updateDriverRouteTracking(body);
            case "SetDriverRouteBreakdown":
                return setDriverRouteBreakdown(body);
            case "SetPushNotificationStatusDriver":
                return setPushNotificationStatus("Driver", body);
            case "SetPushNotificationStatusSupervisor":
                return setPushNotificationStatus("Supervisor", body);
            case "SetPushNotificationStatusStudentParent":
                return setPushNotificationStatus("Parent", body);
            default:
                return null;
        }
    }

    // Sign-in

    private JsonArray getOperatorByMobileNumber(String mobileNumber) {
        JsonArray list = new JsonArray();
        for (BackendData.Operator operator : data.operators) {
            if (operator.MobileNumber.equals(mobileNumber)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("Id", operator.Id);
                entry.addProperty("SchoolId", operator.SchoolId);
                entry.addProperty("SchoolName", data.school(operator.SchoolId).Name);
                entry.addProperty("MobileNumber", operator.MobileNumber);
                entry.addProperty("OperatorType", operator.OperatorType);
                list.add(entry);
            }
        }
        if (list.size() > 0) {
            String otp = String.valueOf(1000 + random.nextInt(9000));
            data.otps.put(mobileNumber, otp);
            System.out.println("OTP for " + mobileNumber + ": " + otp);
        }
        return list;
    }

    private JsonObject verifyAppMobileOTP(String mobileNumber, String otp) {
        boolean right = otp != null && otp.equals(data.otps.get(mobileNumber));
        if (right) {
            data.otps.remove(mobileNumber);
        }
        return status(right, right ? "Mobile number verified" : "Wrong one-time code");
    }

    // Schools and operators

    private JsonArray getOperatorSchools(String mobileNumber, String operatorType) {
        JsonArray list = new JsonArray();
        Set<Integer> seen = new HashSet<>();
        for (BackendData.Operator operator : data.operators) {
            if (operator.MobileNumber.equals(mobileNumber) && !seen.contains(operator.SchoolId)
                    && (operatorType == null || operator.OperatorType.equalsIgnoreCase(operatorType))) {
                seen.add(operator.SchoolId);
                JsonObject entry = new JsonObject();
                entry.addProperty("Id", operator.SchoolId);
                entry.addProperty("Name", data.school(operator.SchoolId).Name);
                list.add(entry);
            }
        }
        return list;
    }

    private JsonArray getOperatorBySchool(String mobileNumber, int schoolId) {
        JsonArray list = new JsonArray();
        for (BackendData.Operator operator : data.operators) {
            if (operator.MobileNumber.equals(mobileNumber) && operator.SchoolId == schoolId) {
                JsonObject entry = new JsonObject();
                entry.addProperty("OperatorType", operator.OperatorType);
                entry.addProperty("Id", operator.Id);
                list.add(entry);
            }
        }
        return list;
    }

    // Driver

    private JsonArray driverRoutes(int driverId) {
        JsonArray list = new JsonArray();
        for (BackendData.Route route : data.routes) {
            if (route.DriverId == driverId) {
                JsonObject entry = routeSummary(route);
                entry.addProperty("Id", route.Id);
                list.add(entry);
            }
        }
        return list;
    }

    /** A route as the route lists show it: its school, name, end point and number of stops. */
    private JsonObject routeSummary(BackendData.Route route) {
        JsonObject entry = new JsonObject();
        entry.addProperty("SchoolId", route.SchoolId);
        entry.addProperty("Name", route.Name);
        entry.addProperty("EndPoint", route.EndPoint);
        entry.addProperty("TotalStops", data.stopsOf(route.Id).size());
        return entry;
    }

    private JsonArray routeStops(int routeId) {
        JsonArray list = new JsonArray();
        for (BackendData.Stop stop : data.stopsOf(routeId)) {
            JsonObject entry = new JsonObject();
            entry.addProperty("Id", stop.Id);
            entry.addProperty("RouteId", stop.RouteId);
            entry.addProperty("SerialNumber", stop.SerialNumber);
            entry.addProperty("Name", stop.Name);
            entry.addProperty("Latitude", stop.Latitude);
            entry.addProperty("Longitude", stop.Longitude);
            entry.addProperty("TimeDelay", stop.TimeDelay);
            list.add(entry);
        }
        return list;
    }

    private JsonObject updateDriverMapRouteStop(JsonObject body) {
        BackendData.Stop stop = data.stop(num(text(body, "Id")));
        Double latitude = decimal(text(body, "Latitude"));
        Double longitude = decimal(text(body, "Longitude"));
        if (stop == null || latitude == null || longitude == null) {
            return status(false, "Stop not found");
        }
        stop.Latitude = latitude;
        stop.Longitude = longitude;
        return status(true, "Stop " + stop.Name + " mapped");
    }

    /** The route the body names, or null when it is not the sending driver's. */
    private BackendData.Route driversRoute(JsonObject body) {
        BackendData.Route route = data.route(num(text(body, "RouteId")));
        return route == null || route.DriverId != num(text(body, "DriverId")) ? null : route;
    }

    private JsonObject checkRouteStatus(JsonObject body) {
        BackendData.Route route = driversRoute(body);
        String refusal = null;
        if (route == null) {
            refusal = "This route is not assigned to you";
        } else if (data.runningSession(route.Id) != null) {
            refusal = "This route is already running";
        }
        if (refusal == null) {
            return status(true, "Route can be started");
        }
        JsonObject reason = new JsonObject();
        reason.addProperty("Message", refusal);
        JsonArray reasons = new JsonArray();
        reasons.add(reason);
        JsonObject reply = status(false, refusal);
        reply.add("Data", reasons);
        return reply;
    }

    /**
     * Starts the route's session on the first update (the app makes the session id), records each
     * position in the session's trace, marks the sent stop arrived within ARRIVAL_RADIUS and ends the
     * session on the final update.
     */
    private JsonObject updateDriverRouteTracking(JsonObject body) {
        BackendData.Route route = driversRoute(body);
        int stopId = num(text(body, "StopId"));
        String sessionId = text(body, "TrackingSession");
        boolean started = flag(body, "IsRouteStarted");
        boolean stopped = flag(body, "IsRouteStopped");
        if (route == null) {
            return tracking(false, "This route is not assigned to you", stopId, false, "", "");
        }
        if (sessionId == null || sessionId.isEmpty()) {
            sessionId = UUID.randomUUID().toString();
        }
        BackendData.Session session = data.sessions.get(sessionId);
        if (session == null && started && !stopped) {
            if (data.runningSession(route.Id) != null) {
                return tracking(false, "This route is already running", stopId, false, "", "");
            }
            session = new BackendData.Session();
            session.Id = sessionId;
            session.RouteId = route.Id;
            session.LogDate = today();
            data.sessions.put(sessionId, session);
        }
        if (session == null || !session.Running || session.RouteId != route.Id) {
            return tracking(false, "Route is not running", stopId, false, "", "");
        }
        Double latitude = decimal(text(body, "Latitude"));
        Double longitude = decimal(text(body, "Longitude"));
        BackendData.Stop stop = data.stop(stopId);
        if (stopped) {
            session.Running = false;
        }
        if (latitude == null || longitude == null) {
            return tracking(false, "Position not known", stopId, false, "", "");
        }
        session.Trace.add(new double[]{latitude, longitude});
        if (stop == null || stop.RouteId != route.Id) {
            return tracking(false, "Stop not on this route", stopId, false, "", "");
        }
        double metres = metres(latitude, longitude, stop.Latitude, stop.Longitude);
        if (metres <= ARRIVAL_RADIUS) {
            session.Arrived.add(stop.Id);
        }
        boolean arrived = session.Arrived.contains(stop.Id);
        String message;
        if (stopped) {
            message = "Route stopped";
        } else if (arrived) {
            message = "Reached " + stop.Name;
        } else {
            message = stop.Name + " is " + distance(metres) + " away";
        }
        return tracking(true, message, stop.Id, arrived, distance(metres), arrived ? "0 min" : minutes(metres));
    }

    private JsonObject setDriverRouteBreakdown(JsonObject body) {
        BackendData.Route route = driversRoute(body);
        if (route == null) {
            return status(false, "This route is not assigned to you");
        }
        BackendData.Breakdown breakdown = new BackendData.Breakdown();
        breakdown.Id = data.breakdowns.size() + 1;
        breakdown.RouteId = route.Id;
        breakdown.TrackingSession = text(body, "TrackingSession");
        breakdown.Latitude = text(body, "Latitude");
        breakdown.Longitude = text(body, "Longitude");
        data.breakdowns.add(breakdown);
        BackendData.Session session = data.runningSession(route.Id);
        if (session != null) {
            session.Running = false;
        }
        return status(true, "Breakdown reported on " + route.Name);
    }

    // Supervisor

    private JsonArray getSupervisorLiveRoute(int supervisorId) {
        JsonArray list = new JsonArray();
        for (BackendData.Route route : data.routes) {
            if (route.SupervisorId == supervisorId) {
                JsonObject routeObject = routeSummary(route);
                BackendData.Breakdown breakdown = data.openBreakdown(route.Id);
                BackendData.Session session = data.runningSession(route.Id);
                JsonObject entry = new JsonObject();
                entry.addProperty("Id", route.Id);
                entry.addProperty("SchoolId", route.SchoolId);
                entry.addProperty("RouteId", route.Id);
                entry.add("Route", routeObject);
                entry.addProperty("IsBreakdown", breakdown != null);
                entry.addProperty("RouteBreakDownId", breakdown != null ? breakdown.Id : 0);
                entry.addProperty("IsRouteStarted", session != null);
                entry.addProperty("TrackingSession", session != null ? session.Id : "");
                list.add(entry);
            }
        }
        return list;
    }

    private JsonObject updateRouteBreakdownMessage(int id, String message) {
        BackendData.Breakdown breakdown = data.breakdown(id);
        if (breakdown == null || !breakdown.Open) {
            return status(false, "Breakdown not found");
        }
        breakdown.Message = message;
        return status(true, "Breakdown reason sent");
    }

    private JsonObject routeBreakDownDismiss(int id) {
        BackendData.Breakdown breakdown = data.breakdown(id);
        if (breakdown == null || !breakdown.Open) {
            return status(false, "Breakdown not found");
        }
        breakdown.Open = false;
        return status(true, "Breakdown dismissed");
    }

    private JsonArray getRouteTrace(int routeId, String logDate, String trackingSession) {
        BackendData.Session session = data.sessions.get(trackingSession);
        if (session == null || session.RouteId != routeId || !session.LogDate.equals(logDate)) {
            return new JsonArray();
        }
        return markers(session, null);
    }

    private JsonObject getOperatorETA(int routeId, String trackingSession) {
        BackendData.Session session = data.sessions.get(trackingSession);
        if (session == null || session.RouteId != routeId || !session.Running) {
            return status(false, "Route is not running");
        }
        for (BackendData.Stop stop : data.stopsOf(routeId)) {
            if (!session.Arrived.contains(stop.Id)) {
                return eta(session, stop);
            }
        }
        return status(false, "All stops reached");
    }

    // Parent

    private JsonArray getChildrenList(String mobileNumber) {
        JsonArray list = new JsonArray();
        for (BackendData.Child child : data.children) {
            if (child.MobileNumber.equals(mobileNumber)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("Id", child.Id);
                entry.addProperty("Name", child.Name);
                list.add(entry);
            }
        }
        return list;
    }

    private JsonArray getRouteTraceStudent(int studentId, String logDate) {
        BackendData.Child child = data.child(studentId);
        BackendData.Session session = child == null ? null : data.runningSession(child.RouteId);
        if (session == null || !session.LogDate.equals(logDate)) {
            return new JsonArray();
        }
        return markers(session, child);
    }

    private JsonObject getStudentETA(int studentId) {
        BackendData.Child child = data.child(studentId);
        BackendData.Session session = child == null ? null : data.runningSession(child.RouteId);
        if (session == null) {
            return status(false, "Bus is not running");
        }
        BackendData.Stop stop = data.stop(child.StopId);
        if (session.Arrived.contains(stop.Id)) {
            return status(false, "The bus has already reached " + stop.Name);
        }
        return eta(session, stop);
    }

    // Push-notification switch

    private JsonObject setPushNotificationStatus(String role, JsonObject body) {
        String mobileNumber = text(body, "MobileNumber");
        boolean active = flag(body, "IsPushNotificationActive");
        data.pushFlags.put(role + " " + mobileNumber, active);
        return status(true, "Push notifications turned " + (active ? "on" : "off"));
    }

    // Replies

    private static JsonObject status(boolean status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", status);
        reply.addProperty("Message", message);
        return reply;
    }

    private static JsonObject tracking(boolean status, String message, int stopId, boolean arrived, String distance, String arrivalTime) {
        JsonObject entry = new JsonObject();
        entry.addProperty("Status", status);
        entry.addProperty("Message", message);
        entry.addProperty("StopId", stopId);
        entry.addProperty("IsStopArrived", arrived);
        entry.addProperty("Distance", distance);
        entry.addProperty("ArrivalTime", arrivalTime);
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonObject reply = status(status, message);
        reply.add("Data", entries);
        return reply;
    }

    /**
     * Time for the bus to reach the stop: from its latest position through the stops not yet
     * arrived, in serial order, up to that stop.
     */
    private JsonObject eta(BackendData.Session session, BackendData.Stop target) {
        if (session.Trace.isEmpty()) {
            return status(false, "Bus position not known yet");
        }
        double[] at = session.Trace.get(session.Trace.size() - 1);
        double metres = 0;
        for (BackendData.Stop stop : data.stopsOf(session.RouteId)) {
            if (stop.SerialNumber <= target.SerialNumber && !session.Arrived.contains(stop.Id)) {
                metres += metres(at[0], at[1], stop.Latitude, stop.Longitude);
                at = new double[]{stop.Latitude, stop.Longitude};
            }
        }
        return status(true, target.Name + " in " + minutes(metres) + " (" + distance(metres) + ")");
    }

    /** Start at the first position, the stops, the bus at the latest position and the end. */
    private JsonArray markers(BackendData.Session session, BackendData.Child child) {
        JsonArray list = new JsonArray();
        if (session.Trace.isEmpty()) {
            return list;
        }
        BackendData.Route route = data.route(session.RouteId);
        List<BackendData.Stop> stops = data.stopsOf(route.Id);
        double[] first = session.Trace.get(0);
        double[] last = session.Trace.get(session.Trace.size() - 1);
        BackendData.Stop end = stops.get(stops.size() - 1);
        list.add(marker(first[0], first[1], false, true, "start", "Start"));
        for (BackendData.Stop stop : stops) {
            if (child != null && child.StopId == stop.Id) {
                list.add(marker(stop.Latitude, stop.Longitude, true, false, "student stop", child.Name + ": " + stop.Name));
            } else if (stop != end) {
                list.add(marker(stop.Latitude, stop.Longitude, true, false, "route stop", stop.Name));
            }
        }
        list.add(marker(last[0], last[1], false, true, "bus", route.Name));
        list.add(marker(end.Latitude, end.Longitude, true, false, "end", route.EndPoint));
        return list;
    }

    private static JsonObject marker(double latitude, double longitude, boolean isStop, boolean isTrace, String type, String title) {
        JsonObject coordinates = new JsonObject();
        coordinates.addProperty("Latitude", String.valueOf(latitude));
        coordinates.addProperty("Longitude", String.valueOf(longitude));
        JsonObject marker = new JsonObject();
        marker.addProperty("Cordinates", coordinates.toString());
        marker.addProperty("IsStop", isStop);
        marker.addProperty("IsTrace", isTrace);
        marker.addProperty("MarkerType", type);
        marker.addProperty("MarkerTitle", title);
        return marker;
    }

    // Values

    /** Haversine distance in metres. */
    static double metres(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(Math.toRadians(latitude1))
                * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLongitude / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String distance(double metres) {
        return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
    }

    private static String minutes(double metres) {
        return (int) Math.ceil(metres / METRES_PER_MINUTE) + " min";
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean flag(JsonObject body, String key) {
        return Boolean.parseBoolean(text(body, key));
    }

    /** The number in the text, or -1 when there is none (e.g. "null"). */
    private static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Double decimal(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
