/*
 * A request holding a mobile number and a push-notification on/off flag, both filled through
 * setters.
 */
package com.dalridor.mywmb.operator.request;

public class SetPushNotificationStatusDriverSent {

    String MobileNumber;

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    /**
     * The flag is a boxed Boolean, so it stays null until it is set.
     */
    Boolean IsPushNotificationActive;

    public Boolean getPushNotificationActive() {
        return IsPushNotificationActive;
    }

    public void setPushNotificationActive(Boolean pushNotificationActive) {
        IsPushNotificationActive = pushNotificationActive;
    }

}
