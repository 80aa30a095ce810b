/*
 * Holds a mobile number and a push-notification flag as plain strings, each read and written only
 * through its getter and setter.
 */
package com.dalridor.mywmb.operator.response;

public class SetPushNotificationStatusStudentParentResponse {
    String MobileNumber ;

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getIsPushNotificationActive() {
        return IsPushNotificationActive;
    }

    public void setIsPushNotificationActive(String isPushNotificationActive) {
        IsPushNotificationActive = isPushNotificationActive;
    }

    /**
     * The flag is stored as a String, not a Boolean, and is declared after the accessors that use
     * it.
     */
    String IsPushNotificationActive ;
}
