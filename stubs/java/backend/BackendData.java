// Stand-in for the app's server: its data and the state of one run. Schools, operators, routes, stops
// and children are read from one JSON file (stubs/backend-data.json); one-time codes, tracking
// sessions, breakdowns and push flags are kept in memory while the server runs.
package backend;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendData {

    static class School {
        int Id;
        String Name;
    }

    static class Operator {
        int Id;
        int SchoolId;
        String MobileNumber;
        String OperatorType;
    }

    static class Route {
        int Id;
        int SchoolId;
        String Name;
        String EndPoint;
        int DriverId;
        int SupervisorId;
    }

    static class Stop {
        int Id;
        int RouteId;
        int SerialNumber;
        String Name;
        double Latitude;
        double Longitude;
        int TimeDelay;
    }

    static class Child {
        int Id;
        String Name;
        String MobileNumber;
        int RouteId;
        int StopId;
    }

    /** One run of a route: the positions the driver sent, in order, and the stops reached. */
    static class Session {
        String Id;
        int RouteId;
        String LogDate;
        boolean Running = true;
        List<double[]> Trace = new ArrayList<>();
        Set<Integer> Arrived = new HashSet<>();
    }

    static class Breakdown {
        int Id;
        int RouteId;
        String TrackingSession;
        String Latitude;
        String Longitude;
        String Message;
        boolean Open = true;
    }

    List<School> schools;
    List<Operator> operators;
    List<Route> routes;
    List<Stop> stops;
    List<Child> children;

    transient Map<String, String> otps = new HashMap<>();
    transient Map<String, Session> sessions = new HashMap<>();
    transient List<Breakdown> breakdowns = new ArrayList<>();
    transient Map<String, Boolean> pushFlags = new HashMap<>();

    static BackendData load(String path) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, BackendData.class);
        }
    }

    School school(int id) {
        for (School school : schools) {
            if (school.Id == id) {
                return school;
            }
        }
        return null;
    }

    Route route(int id) {
        for (Route route : routes) {
            if (route.Id == id) {
                return route;
            }
        }
        return null;
    }

    Stop stop(int id) {
        for (Stop stop : stops) {
            if (stop.Id == id) {
                return stop;
            }
        }
        return null;
    }

    Child child(int id) {
        for (Child child : children) {
            if (child.Id == id) {
                return child;
            }
        }
        return null;
    }

    /** The route's stops in serial order. */
    List<Stop> stopsOf(int routeId) {
        List<Stop> list = new ArrayList<>();
        for (Stop stop : stops) {
            if (stop.RouteId == routeId) {
                list.add(stop);
            }
        }
        list.sort(Comparator.comparingInt(stop -> stop.SerialNumber));
        return list;
    }

    Session runningSession(int routeId) {
        for (Session session : sessions.values()) {
            if (session.RouteId == routeId && session.Running) {
                return session;
            }
        }
        return null;
    }

    Breakdown breakdown(int id) {
        for (Breakdown breakdown : breakdowns) {
            if (breakdown.Id == id) {
                return breakdown;
            }
        }
        return null;
    }

    /** The latest breakdown on the route that is not dismissed yet. */
    Breakdown openBreakdown(int routeId) {
        Breakdown open = null;
        for (Breakdown breakdown : breakdowns) {
            if (breakdown.RouteId == routeId && breakdown.Open) {
                open = breakdown;
            }
        }
        return open;
    }
}
