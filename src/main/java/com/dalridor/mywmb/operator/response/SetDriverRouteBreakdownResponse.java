package com.dalridor.mywmb.operator.response;

/**
 * The server's answer to a breakdown report.
 */
public class SetDriverRouteBreakdownResponse {

    /**
     * A boxed Boolean, so it is null when the reply carries no Status.
     */
    Boolean Status;
    String Message;

    public Boolean getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }
}
