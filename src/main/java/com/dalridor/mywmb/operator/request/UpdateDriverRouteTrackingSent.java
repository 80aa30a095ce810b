/*
 * A write-only request body, filled through setters and posted by RestClient to both
 * UpdateDriverRouteTracking and CheckRouteStatus. Gson uses each field name as the JSON key, so
 * renaming a field changes what the server receives.
 */
package com.dalridor.mywmb.operator.request;

/**
 * The driver's position and the next stop, sent every 10 seconds while a route runs. The route
 * status check sends only RouteId and DriverId; Gson leaves the unset fields out.
 */
public class UpdateDriverRouteTrackingSent {

    String SchoolId;
    String RouteId;
    String DriverId;
    String TrackingSession;
    String Latitude;
    String Longitude;
    /**
     * Boxed, so a stop id that was never set stays null and is left out rather than sent as 0.
     */
    Integer StopId;
    String StopName;
    String StopSerialNumber;
    /**
     * The three flags are boxed Booleans, so an unset flag is absent from the JSON rather than
     * false, and a status check sends none of them.
     */
    Boolean IsStopArrived;
    Boolean IsRouteStarted;
    /**
     * The destination is sent as text, like the current position above.
     */
    String DestinationLatitude;
    String DestinationLongitude;
    Boolean IsRouteStopped;

    public void setSchoolId(String schoolId) {
        SchoolId = schoolId;
    }

    public void setRouteId(String routeId) {
        RouteId = routeId;
    }

    public void setDriverId(String driverId) {
        DriverId = driverId;
    }

    public void setTrackingSession(String trackingSession) {
        TrackingSession = trackingSession;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setStopId(Integer stopId) {
        StopId = stopId;
    }

    public void setStopName(String stopName) {
        StopName = stopName;
    }

    public void setStopSerialNumber(String stopSerialNumber) {
        StopSerialNumber = stopSerialNumber;
    }

    public void setIsStopArrived(Boolean isStopArrived) {
        IsStopArrived = isStopArrived;
    }

    public void setIsRouteStarted(Boolean isRouteStarted) {
        IsRouteStarted = isRouteStarted;
    }

    public void setDestinationLatitude(String destinationLatitude) {
        DestinationLatitude = destinationLatitude;
    }

    public void setDestinationLongitude(String destinationLongitude) {
        DestinationLongitude = destinationLongitude;
    }

    public void setIsRouteStopped(Boolean isRouteStopped) {
        IsRouteStopped = isRouteStopped;
    }
}
