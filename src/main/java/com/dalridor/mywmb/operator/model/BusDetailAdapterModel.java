/*
 * Holds one route's row data: its id, name, stop count, breakdown state and id, whether it has
 * started, and a tracking session. The constructor sets every field at once, and the getters and
 * setters read or replace single fields.
 */
package com.dalridor.mywmb.operator.model;

public class BusDetailAdapterModel {

    String RouteId;
    String Name;
    /**
     * The stop count is kept as text, so a caller that needs a number has to parse it.
     */
    String TotalStops;
    String RouteBreakDownId;
    String TrackingSession;
    /**
     * This is a boxed Boolean, so it can hold null, and unboxing a null in a condition throws
     * NullPointerException.
     */
    Boolean IsBreakdown;
    Boolean IsRouteStarted;


    /**
     * The argument order is RouteId, Name, TotalStops, IsBreakdown, RouteBreakDownId,
     * IsRouteStarted, TrackingSession, which differs from the field order. Neighbouring String or
     * Boolean arguments that are swapped still compile.
     */
    public BusDetailAdapterModel(String RouteId, String Name,
                                 String TotalStops, Boolean IsBreakdown,
                                 String RouteBreakDownId,Boolean IsRouteStarted,String TrackingSession){
        this.RouteBreakDownId=RouteBreakDownId;
        this.RouteId=RouteId;
        this.Name=Name;
        this.TotalStops=TotalStops;
        this.IsBreakdown=IsBreakdown;
        this.IsRouteStarted=IsRouteStarted;
        this.TrackingSession=TrackingSession;
    }

    public String getRouteId() {
        return RouteId;
    }

    public void setRouteId(String routeId) {
        RouteId = routeId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTotalStops() {
        return TotalStops;
    }

    public void setTotalStops(String totalStops) {
        TotalStops = totalStops;
    }

    public String getRouteBreakDownId() {
        return RouteBreakDownId;
    }

    public void setRouteBreakDownId(String routeBreakDownId) {
        RouteBreakDownId = routeBreakDownId;
    }

    public Boolean getIsRouteStarted()
    {
        return IsRouteStarted;
    }

    public void setIsRouteStarted(Boolean IsrouteStarted)
    {

        this.IsRouteStarted=IsrouteStarted;
    }

    public Boolean getIsBreakdown() {
        return IsBreakdown;
    }

    public void setIsBreakdown(Boolean isbreakdown) {
        IsBreakdown = isbreakdown;
    }

    public String getTrackingSession() {
        return TrackingSession;
    }

    public void setTrackingSession(String trackingSession) {
        TrackingSession = trackingSession;
    }
}
