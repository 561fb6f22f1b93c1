/*
 * Handles Firebase Cloud Messaging callbacks. Data messages are handed to a background job, and
 * each new registration token is uploaded to a token server by a form POST and then used to
 * subscribe the device to locale-specific topics. onNewToken feeds registerToken, which uploads
 * through sendTokenToServer and postRequest and then calls updateLocaleTopic, which relies on
 * subscribeTopics. State shared across calls lives in two SharedPreferences files: "FCM" holds the
 * last uploaded token and the last locale, and "Settings" holds the sentTokenToServer flag. A
 * token is stored only after its upload succeeds, so a failed token is uploaded again the next
 * time registerToken receives it.
 */
package com.lansavan.parallax3dlivewallpaper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.firebase.jobdispatcher.c;
import com.firebase.jobdispatcher.h;
import com.firebase.jobdispatcher.n;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.lansavan.parallax3dlivewallpaperlite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.JobDriver;

public class LansaVanFcmListenerService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = "FcmListenerService";

    /**
     * Base topic names only; subscribeTopics prefixes each with a locale and an underscore, so a
     * locale of "en" yields "en_global", "en_update" and "en_ads".
     */
    public static final String[] TOPICS = {
            "global",
            "update",
            "ads"
    };

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map data = remoteMessage.getData();
        // Only a message with a non-empty data payload schedules a job; if the payload has no
        // "message" entry, null is passed on as the message text.
        if (data.size() > 0) {
            Log.d(TAG, "Message data payload: " + data);
            scheduleMessageJob(remoteMessage.getFrom(), (String) data.get("message"));
        }

        // The notification part, when present, is only logged here and not acted on.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        // Every refreshed token goes through registerToken, which decides whether an upload is
        // needed.
        registerToken(token);
    }

    /**
     * Returns the response body with a "\n" after each line, or null when opening, writing,
     * reading or a non-200 status fails; only a malformed URL escapes, as an
     * IllegalArgumentException.
     */
    public String postRequest(String url, Map params) {
        URL targetURL;
        try {
            targetURL = new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("URL invalid:" + url);
        }
        StringBuilder paramStringBuilder = new StringBuilder();
        // Joins entries as key=value with "&" between them and none at the end, in the map's
        // iteration order, so {action=add, tokenid=T} becomes "action=add&tokenid=T" or the same
        // pairs swapped, since a HashMap fixes no order. Keys and values are appended in their
        // string form as they are.
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry param = (Map.Entry) iterator.next();
            paramStringBuilder.append(param.getKey()).append('=')
                    .append(param.getValue());
            if (iterator.hasNext()) {
                paramStringBuilder.append('&');
            }
        }
        String paramString = paramStringBuilder.toString();
        Log.w("AccessService", "param:" + paramString);
        byte[] paramBytes = paramString.getBytes();
        try {
            HttpURLConnection conn = (HttpURLConnection) targetURL.openConnection();
            conn.setDoOutput(true);

            conn.setUseCaches(false);

            // The streaming length must equal the number of bytes actually written, so it is taken
            // from the encoded byte array and not from the string's char count, which differs once
            // a character needs more than one byte.
            conn.setFixedLengthStreamingMode(paramBytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(paramBytes);
            out.close();

            int status = conn.getResponseCode();
            // Any other status, other 2xx codes included, is thrown here and caught below, so the
            // caller gets null.
            if (status != 200) {
                throw new IOException("Post fail with error code:" + status);
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line + "\n");
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An upload failure, which postRequest reports as null, is logged and thrown on, so that
     * registerToken does not count the token as sent.
     */
    public final void sendTokenToServer(String token) {
        Map params = new HashMap();
        params.put("action", "add");
        params.put("tokenid", token);
        try {
            // Sends action=add, with the token under "tokenid".
            String httpresponse = postRequest("http://token-registry.example/gcm/gcm.php", params);
            if (httpresponse == null) {
                throw new IllegalStateException("Token upload failed");
            }
            Log.w("ServiceResponseMsg", httpresponse);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so that the catch in registerToken skips storing the token and records
            // sentTokenToServer as false.
            throw e;
        }
    }

    /**
     * Packs the sender and the message text into extras under the keys "from" and "message", then
     * builds and dispatches the job through a dispatcher created on a JobDriver for this service.
     * A scheduling exception of the caught type is printed and not rethrown, so the caller cannot
     * tell that the message was not scheduled.
     */
    public final void scheduleMessageJob(String from, String message) {
        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putString("from", from);
        myExtrasBundle.putString("message", message);

        c dispatcher = new c(new JobDriver(this));
        h myJob = dispatcher.b()
                .w(MyJobService.class)
                .x("lansavan-job-tag")
                .u(false)
                .t(1)
                .y(n.a)
                .v(false)
                .s(myExtrasBundle)
                .r();
        try {
            dispatcher.a(myJob);
        } catch (c.a e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or already stored token is not uploaded again. The stored token lives under key TAG
     * in the "FCM" prefs, and is stored only once its upload succeeds. Locale topics are updated
     * next. "sentTokenToServer" becomes true after that, or false if anything throws, a failed
     * upload included.
     */
    public final void registerToken(String token) {
        final SharedPreferences fcmPreferences = getSharedPreferences("FCM", MODE_PRIVATE);
        final SharedPreferences settingsPreferences = getSharedPreferences("Settings", MODE_PRIVATE);

        try {
            final String oldRefreshedToken = fcmPreferences.getString(TAG, "");
            // An empty token, or one equal to the stored token, skips the upload. On the first run
            // nothing is stored, so the default "" makes any non-empty token count as new.
            if ("".equals(token) || oldRefreshedToken.equals(token)) {
                Log.w("FCMRegistrationService", "Old token");
            } else {
                sendTokenToServer(token);

                // Reached only when sendTokenToServer returned without throwing.
                fcmPreferences.edit().putString(TAG, token).apply();
            }

            // Runs for old tokens too, so topic subscriptions are refreshed on each call.
            updateLocaleTopic(fcmPreferences);

            if (settingsPreferences != null) {
                settingsPreferences.edit().putBoolean("sentTokenToServer", true).apply();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);

            if (settingsPreferences != null) {
                settingsPreferences.edit().putBoolean("sentTokenToServer", false).apply();
            }
        }
    }

    /**
     * With enable true, every topic name is subscribed to; otherwise it is unsubscribed from.
     */
    public final void subscribeTopics(FirebaseMessaging pubSub, String localeString, boolean enable) {
        // For example, locale "de" with enable false unsubscribes from "de_global", "de_update"
        // and "de_ads".
        if (enable) {
            for (String topic : LansaVanFcmListenerService.TOPICS) {
                pubSub.subscribeToTopic(localeString + "_" + topic);
            }
        } else {
            for (String topic : LansaVanFcmListenerService.TOPICS) {
                pubSub.unsubscribeFromTopic(localeString + "_" + topic);
            }
        }
    }

    /**
     * Keeps the "locale" value stored in the given prefs in step with R.string.locale. With
     * nothing stored, it saves the current locale. If the stored locale differs, for instance "en"
     * stored and "de" current, it unsubscribes from the en_ topics, stores "de" and carries on
     * with it. If the two match, nothing is written.
     */
    public final void updateLocaleTopic(final SharedPreferences preferences) {
        String lastLocale = preferences.getString("locale", "");
        final FirebaseMessaging pubSub = FirebaseMessaging.getInstance();
        final String currentLocale = getString(R.string.locale);
        if (lastLocale.length() == 0) {
            preferences.edit().putString("locale", currentLocale).apply();
            lastLocale = currentLocale;
        } else if (!lastLocale.equals(currentLocale)) {
            subscribeTopics(pubSub, lastLocale, false);
            preferences.edit().putString("locale", currentLocale).apply();
            lastLocale = currentLocale;
        }

        // Reached in all three cases, so the current locale's topics are subscribed on every call,
        // even when nothing changed.
        subscribeTopics(pubSub, lastLocale, true);
    }
}
