/*
 * Declares an empty response type with no fields or accessors.
 */
package com.dalridor.mywmb.operator.response;

public class SetPushNotificationStatusDriverResponse {
}
