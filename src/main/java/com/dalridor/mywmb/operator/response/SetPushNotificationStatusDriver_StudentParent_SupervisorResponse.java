package com.dalridor.mywmb.operator.response;

/**
 * The one reply shared by the driver, parent and supervisor push-notification switches.
 */
public class SetPushNotificationStatusDriver_StudentParent_SupervisorResponse {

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
