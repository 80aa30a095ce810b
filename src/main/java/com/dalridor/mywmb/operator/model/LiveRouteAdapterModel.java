/*
 * Holds one point on a live route: the route id, a name, a serial number, and a latitude/longitude
 * pair. All are strings set together by the constructor.
 */
package com.dalridor.mywmb.operator.model;

public class LiveRouteAdapterModel {

    String RouteId;
    String Name;
    String SerialNumber;
    /**
     * The coordinates are kept as strings, so turning them into numbers for a map is left to the
     * caller.
     */
    String Latitude;
    String Longitude;



    /**
     * The arguments run RouteId, Name, serialNumber, Latitude, Longitude, with latitude before
     * longitude. All are Strings, so swapping them still compiles.
     */
    public LiveRouteAdapterModel(String RouteId, String Name,
                                 String serialNumber, String Latitude, String Longitude)
    {
        this.Latitude=Latitude;
        this.RouteId=RouteId;
        this.Name=Name;
        this.SerialNumber=serialNumber;
        this.Longitude=Longitude;

    }

    public String getRouteId() {
        return RouteId;
    }

    public void setRouteId(String routeId) {
        RouteId = routeId;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }



    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getName() {
        return Name;
    }
}
