/*
 * Holds the fields of one route-tracking update: a message, a stop id, distance and arrival time
 * as strings, two Boolean flags and an untyped list of data, each exposed through a getter and
 * setter.
 */
package com.dalridor.mywmb.operator.response;

import java.util.ArrayList;

public class UpdateDriverRouteTrackingResponse {
    /**
     * Raw ArrayList, so element types are not checked and callers must cast what they read.
     */
    ArrayList Data;
    String Message;
    String StopId;
    String Distance;
    String ArrivalTime;
    /**
     * Wrapper Booleans stay null until set, so unboxing an unset flag throws a
     * NullPointerException.
     */
    Boolean Status;
    Boolean IsStopArrived;
    public ArrayList getData() {
        return Data;
    }

    public void setData(ArrayList data) {
        Data = data;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getStopId() {
        return StopId;
    }

    public void setStopId(String stopId) {
        StopId = stopId;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getArrivalTime() {
        return ArrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        ArrivalTime = arrivalTime;
    }

    public Boolean getStatus() {
        return Status;
    }

    public void setStatus(Boolean status) {
        Status = status;
    }

    public Boolean getIsStopArrived() {
        return IsStopArrived;
    }

    public void setIsStopArrived(Boolean stopArrived) {
        IsStopArrived = stopArrived;
    }
}
