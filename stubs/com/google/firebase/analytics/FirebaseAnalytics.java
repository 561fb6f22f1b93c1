package com.google.firebase.analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Firebase analytics service: the event and parameter names the app uses, and
 * logEvent, which only writes the event to the log under the tag "FA".
 */
public class FirebaseAnalytics {

    public void logEvent(String name, Bundle params) {
        // Only logs here, unlike the real service, which records the event for upload.
        Log.i("FA", name + " " + params);
    }

    public static class Event {
        public static final String APP_OPEN = "app_open";
        public static final String SELECT_CONTENT = "select_content";
        public static final String VIEW_ITEM = "view_item";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String DESTINATION = "destination";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }
}
