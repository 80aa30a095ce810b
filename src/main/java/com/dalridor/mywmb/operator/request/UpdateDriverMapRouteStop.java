package com.dalridor.mywmb.operator.request;

/**
 * Sent with a stop's id and its new coordinates; the reply, with Status and Message, is read back
 * into the same class. Gson leaves the unset fields out of the request.
 */
public class UpdateDriverMapRouteStop {

    String Id;
    String Latitude;
    String Longitude;
    /**
     * A boxed Boolean, so it is null when the reply carries no Status.
     */
    Boolean Status;
    String Message;

    public void setId(String id) {
        Id = id;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public Boolean getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }
}
