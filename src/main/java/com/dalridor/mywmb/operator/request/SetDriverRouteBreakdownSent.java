/*
 * A write-only request body whose six string fields, coordinates included, are filled through
 * setters. RestClient's SetDriverRouteBreakdown call posts it as JSON, with each field name as the
 * key and any unset field left out.
 */
package com.dalridor.mywmb.operator.request;

/**
 * Reports a breakdown on a running route, with the driver's last known coordinates.
 */
public class SetDriverRouteBreakdownSent {

    String SchoolId;
    String RouteId;
    String DriverId;
    String Latitude;
    String Longitude;
    String TrackingSession;

    public void setSchoolId(String schoolId) {
        SchoolId = schoolId;
    }

    public void setRouteId(String routeId) {
        RouteId = routeId;
    }

    public void setDriverId(String driverId) {
        DriverId = driverId;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setTrackingSession(String trackingSession) {
        TrackingSession = trackingSession;
    }
}
