/*
 * A request pairing a mobile number with a push-notification on/off flag, each filled through its
 * setter.
 */
package com.dalridor.mywmb.operator.request;

public class SetPushNotificationStatusStudentParentSent {

    String MobileNumber;

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    /**
     * A Boolean object, so it reads as null until setPushNotificationActive is called.
     */
    Boolean IsPushNotificationActive;

    public Boolean getPushNotificationActive() {
        return IsPushNotificationActive;
    }

    public void setPushNotificationActive(Boolean pushNotificationActive) {
        IsPushNotificationActive = pushNotificationActive;
    }

}
