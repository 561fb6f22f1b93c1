package com.google.firebase.messaging;

import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for Firebase's topic subscriptions: d gives the one instance, k subscribes to a topic
 * and l unsubscribes; the subscribed topics are kept in memory, since no message server is
 * reached.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public final Set<String> topics = new TreeSet<>();

    public static FirebaseMessaging d() {
        return INSTANCE;
    }

    public synchronized void k(String topic) {
        topics.add(topic);
    }

    public synchronized void l(String topic) {
        topics.remove(topic);
    }
}
