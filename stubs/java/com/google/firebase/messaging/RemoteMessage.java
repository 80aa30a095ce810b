// Stand-in for Firebase's RemoteMessage: a push message handed to
// FirebaseMessagingService.onMessageReceived, with its sender, its data and its notification part.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * One received message. getNotification() is null for a data-only message.
 */
public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    /** The sender of the message. */
    public String getFrom() {
        return from;
    }

    /** The key-value data sent with the message; empty when there is none. */
    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * The notification part of a message: the text to show the user.
     */
    public static final class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
