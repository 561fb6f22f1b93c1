package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase's pushed message: n is the data payload, o the sender, p the notification
 * part (null when the message has none), whose a is its body.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        this.from = from;
        this.data = data;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Map<String, String> n() {
        return data;
    }

    public String o() {
        return from;
    }

    public Notification p() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String a() {
            return body;
        }
    }
}
