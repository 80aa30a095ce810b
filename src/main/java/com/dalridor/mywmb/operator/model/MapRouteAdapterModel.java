/*
 * Holds a route's id, name and a Total value as strings, set by the constructor and changeable
 * through setters.
 */
package com.dalridor.mywmb.operator.model;

public class MapRouteAdapterModel {

    String  RouteId;
    String  Name;
    /**
     * Nothing here checks that Total holds a number.
     */
    String  Total;

    public MapRouteAdapterModel(String RouteId,String Name,String Total)
    {
        this.RouteId=RouteId;
        this.Name=Name;
        this.Total=Total;
    }

    public String getRouteId() {
        return RouteId;
    }

    public void setRouteId(String routeId) {
        RouteId = routeId;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getName() {
        return Name;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getTotal() {
        return Total;
    }
}
