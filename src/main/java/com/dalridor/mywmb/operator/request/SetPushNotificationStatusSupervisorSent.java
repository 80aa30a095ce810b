/*
 * A request holding a mobile number and whether push notifications are active, both set through
 * setters.
 */
package com.dalridor.mywmb.operator.request;

public class SetPushNotificationStatusSupervisorSent {

    String MobileNumber;

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    /**
     * This is boxed, so an unset flag is null rather than false.
     */
    Boolean IsPushNotificationActive;

    public Boolean getPushNotificationActive() {
        return IsPushNotificationActive;
    }

    public void setPushNotificationActive(Boolean pushNotificationActive) {
        IsPushNotificationActive = pushNotificationActive;
    }

}
