package com.lansavan.parallax3dlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class LansaVanFcmListenerServiceTest {
    private Application app;
    private LansaVanFcmListenerService service;
    private HttpServer server;
    private static String base;

    /** Sends the upload to a server on this machine in place of the registry, which can't be reached here. */
    public static class LocalRegistry extends LansaVanFcmListenerService {
        @Override
        public String postRequest(String url, Map params) {
            // Only the registry host is replaced by the local base, keeping the path, so the
            // upload reaches the root handler.
            return super.postRequest(url.replace("http://token-registry.example", base), params);
        }
    }

    @Before
    public void createService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(LansaVanFcmListenerService.class);
        FirebaseMessaging.getInstance().topics.clear();
        // Port 0 lets the system pick a free port; base is built from the bound address once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Echoing the raw body lets tests see the encoded parameters. The lines end in CRLF
            // here, while postRequest's result ends each line in \n.
            byte[] reply = ("form\r\n" + new String(exchange.getRequestBody().readAllBytes())).getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        // The longer /fail prefix takes precedence over the root context, so a post there gets a
        // 500 with no body.
        server.createContext("/fail", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        // base is static because LocalRegistry is created by Robolectric and reads it without a
        // reference to the test.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aMessageWithDataBecomesANotificationThatOpensItsLink() {
        String link = "details?id=com.example.pack";
        // The service hands the message on as a started service intent for MyJobService, carrying
        // the sender as "from".
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("message", link), "body"));
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        assertEquals("sender", job.getStringExtra("from"));

        // startCommand runs the job, which posts the notification checked below.
        Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(link, notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LinksLauncherActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(link, tap.getStringExtra("link"));

        // A message with no data and no body starts nothing.
        service.onMessageReceived(new RemoteMessage("sender", Collections.<String, String>emptyMap(), null));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aNewTokenIsUploadedStoredAndSubscribedOnceAndAChangedLocaleLeavesItsTopics() {
        SharedPreferences fcm = app.getSharedPreferences("FCM", 0);
        // A stored locale of de and a de_global subscription set up a locale change for the new
        // token.
        fcm.edit().putString("locale", "de").commit();
        FirebaseMessaging.getInstance().subscribeToTopic("de_global");

        // The plain service posts to a host that can't be reached here, so no token is stored and
        // sentTokenToServer is written as false.
        service.onNewToken("T1");
        assertNull(fcm.getString("FcmListenerService", null));
        assertFalse(app.getSharedPreferences("Settings", 0).getBoolean("sentTokenToServer", true));

        LansaVanFcmListenerService local = Robolectric.setupService(LocalRegistry.class);
        local.onNewToken("T1");
        assertTrue(ShadowLog.getLogsForTag("ServiceResponseMsg").get(0).msg.contains("tokenid=T1"));
        assertEquals("T1", fcm.getString("FcmListenerService", null));
        assertEquals("en", fcm.getString("locale", null));
        // The de topic is dropped, the three en topics are subscribed, and the stored locale
        // becomes en.
        assertEquals(new TreeSet<>(Arrays.asList("en_ads", "en_global", "en_update")), FirebaseMessaging.getInstance().topics);
        assertTrue(app.getSharedPreferences("Settings", 0).getBoolean("sentTokenToServer", false));

        // Sending the same token again is treated as old: it is logged as "Old token", and the
        // AccessService log count is checked at 2.
        local.onNewToken("T1");
        assertEquals(2, ShadowLog.getLogsForTag("AccessService").size());
        assertEquals("Old token", ShadowLog.getLogsForTag("FCMRegistrationService").get(0).msg);
    }

    @Test
    public void postRequestSendsTheFormAndReadsTheReplyLineByLine() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", "add");
        params.put("tokenid", "T");
        // Parameters are form-encoded in insertion order, which is why a LinkedHashMap is used;
        // each reply line comes back ending in \n.
        assertEquals("form\naction=add&tokenid=T\n", service.postRequest(base + "/ok", params));
        // A 500 reply gives null, while a string that is not a URL throws
        // IllegalArgumentException.
        assertNull(service.postRequest(base + "/fail", params));
        assertThrows(IllegalArgumentException.class, () -> service.postRequest("no url", new HashMap()));
    }
}
