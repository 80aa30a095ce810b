/*
 * Describes one stop on a route map. The constructor fills only StopId, Name, Latitude and
 * Longitude. Id, RouteId, SerialNumber and TimeDelay stay null until their setters are called.
 */
package com.dalridor.mywmb.operator.model;

public class ShowMapRouteDetailModel {

       /**
        * Id and StopId are separate fields: the constructor fills StopId, and Id changes only
        * through setId.
        */
       String  Id;
        String  RouteId;
        String  SerialNumber;
        String  StopId;
        String  Name;
        String  Latitude;
        String  Longitude;
        /**
         * TimeDelay is plain text, and no unit or format is set by this class.
         */
        String  TimeDelay;

    /**
     * A caller needing RouteId, SerialNumber or TimeDelay must set them after construction, or
     * their getters return null.
     */
    public ShowMapRouteDetailModel(String StopId,String Name,String Latitude,String Longitude)
    {
        this.StopId=StopId;
        this.Name=Name;
        this.Latitude=Latitude;
        this.Longitude=Longitude;
    }

    public String getStopId() {
        return StopId;
    }

    public void setStopId(String stopId) {
        StopId = stopId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getName() {
        return Name;
    }

    public String getRouteId() {
        return RouteId;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public String getTimeDelay() {
        return TimeDelay;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setRouteId(String routeId) {
        RouteId = routeId;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public void setTimeDelay(String timeDelay) {
        TimeDelay = timeDelay;
    }
}
