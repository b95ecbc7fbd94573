/*
 * Drives the app's entry points that do not start from its own screens, under Robolectric and
 * against one BackendStub that BackendRoute points the app at for the whole class. These are push
 * messages handed straight to FcmMessagingService, the first-start channel and permission setup,
 * the uncaught-exception report, the saved request queue, intents relayed by IntentFilterActivity,
 * the home-screen widget buttons and IntroActivity. The tests share static state such as
 * TabManager.tabs, RequestQueue.queue and MainActivity's side controllers, so each test that
 * builds MainActivity takes it down at its end. Small helpers find tabs by address and queued
 * requests by their parameters.
 */
package com.garvilio;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;


import app.browser.ui.TabManager;
import app.browser.ui.TabState;
import app.topics.QueuedRequest;
import app.topics.RequestQueue;
import backend.BackendRoute;
import backend.BackendStub;
import com.garvilio.browser.intent.IntentFilterActivity;
import com.garvilio.core.App;
import com.garvilio.core.BackendTest;
import com.garvilio.firebase.services.FcmMessagingService;
import com.garvilio.karekod.KareKodTaraActivity;
import com.garvilio.widgets.GarvilioAppWidgetProvider;
import com.garvilio.widgets.GarvilioAppWidgetProvider2;
import com.google.firebase.messaging.RemoteMessage;
import app.topics.DeviceId;
import preferences.PreferenceNames;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Push messages, channels, crash reports, the saved request queue, incoming intents, widgets and the intro. */
@RunWith(RobolectricTestRunner.class)
public class IncomingJobsTest {
    /**
     * One stub serves every test in the class, from startStub until stopStub.
     */
    static BackendStub stub;

    @BeforeClass
    public static void startStub() throws IOException {
        stub = new BackendStub(0);
        BackendRoute.to(stub);
    }

    @AfterClass
    public static void stopStub() {
        // Routing is undone before the stub stops, the reverse of the order startStub used.
        BackendRoute.off();
        stub.stop();
    }

    /**
     * Runs the main-looper tasks that are due now; tasks posted with a delay stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first tab whose url equals the given address, or null when none does. The tests
     * use it both for presence checks and to read a tab's flags, and a tab with a null url never
     * matches.
     */
    private static TabState tabWith(String url) {
        for (TabState tab : TabManager.tabs.values()) {
            if (url.equals(tab.url)) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Iterates under the RequestQueue class monitor, the same lock the tests take around clear().
     * A request matches only when its device_id, topic_name and i parameters all equal the given
     * values, and every element is cast to QueuedRequest.
     */
    private static boolean queued(String device, String topic, String type) {
        synchronized (RequestQueue.class) {
            for (Object request : RequestQueue.queue) {
                Map<?, ?> params = ((QueuedRequest) request).params;
                if (device.equals(params.get("device_id")) && topic.equals(params.get("topic_name")) && type.equals(params.get("i"))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Copies each pair into a Bundle, the form a RemoteMessage is built from, so a test can
     * deliver a push without a network.
     */
    private static RemoteMessage push(Map<String, String> data) {
        Bundle bundle = new Bundle();
        data.forEach(bundle::putString);
        return new RemoteMessage(bundle);
    }

    /**
     * The notification permission is granted first so that posting is allowed. The ids read back
     * are the ones used per type: 103 for yeni_eposta, 101 for test and 104 for kisisel.
     */
    @Test
    public void eachPushTypeBecomesANotificationOnItsChannelAndItsTapOpensTheAddress() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        FcmMessagingService fcm = Robolectric.buildService(FcmMessagingService.class).create().get();

        // A mail push's tap opens the mail panel; one with an address opens the address.
        fcm.onMessageReceived(push(Map.of("type", "yeni_eposta", "notification", "true")));
        // Replays a tap by taking the Intent saved in the notification's PendingIntent and handing
        // it to the running activity as a new intent. It then idles so the routing completes
        // before the panel is checked.
        controller.newIntent(shadowOf(shadowOf(nm).getNotification(103).contentIntent).getSavedIntent());
        idle();
        assertEquals(View.VISIBLE, ((View) MainActivity.leftSideController.panel).getVisibility());

        fcm.onMessageReceived(push(Map.of("type", "yeni_eposta", "notification", "true", "url", "https://haber.example/son",
                "action", "oku", "action_title", "Oku")));
        // A second yeni_eposta push posts under the same id 103, so this reads the replacement
        // notification and not the first one.
        Notification mail = shadowOf(nm).getNotification(103);
        assertEquals("bildirim_kanali_eposta", mail.getChannelId());
        assertEquals(app.getString(R.string.eposta_bildirimi_basligi), mail.extras.getString(Notification.EXTRA_TITLE));
        // The action and action_title fields become the notification's first action button, titled
        // with action_title.
        assertEquals("Oku", mail.actions[0].title);
        controller.newIntent(shadowOf(mail.contentIntent).getSavedIntent());
        idle();
        // The url field's address is opened as a tab flagged fromExternal.
        assertTrue(tabWith("https://haber.example/son").fromExternal);

        // Only "test" keeps the sender's texts; without the data flag the notification part is shown.
        fcm.onMessageReceived(push(Map.of("type", "test", "notification", "true", "title", "Bakım", "body", "Yarın 02:00")));
        assertEquals("bildirim_kanali_genel", shadowOf(nm).getNotification(101).getChannelId());
        assertEquals("Bakım", shadowOf(nm).getNotification(101).extras.getString(Notification.EXTRA_TITLE));
        // Setting gcm.n.e to 1 makes RemoteMessage expose the gcm.n.* keys as its notification
        // part. Here the title is taken from gcm.n.title, with no notification data flag present.
        fcm.onMessageReceived(push(Map.of("type", "kisisel", "gcm.n.e", "1", "gcm.n.title", "Merhaba Ali", "gcm.n.body", "Paketiniz yolda")));
        assertEquals("bildirim_kanali_kisisel", shadowOf(nm).getNotification(104).getChannelId());
        assertEquals("Merhaba Ali", shadowOf(nm).getNotification(104).extras.getString(Notification.EXTRA_TITLE));

        // A topic switched off shows nothing.
        nm.cancelAll();
        // The notifications were cancelled just before this, so the emptiness check can only see
        // what this push produces. The switch is committed synchronously, so it is stored before
        // the push arrives.
        PreferenceNames.getAbonelikPreferences(app).edit().putBoolean("eposta_bildirimler", false).commit();
        fcm.onMessageReceived(push(Map.of("type", "yeni_eposta", "notification", "true")));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // Pause, stop and destroy close this instance so that the next test builds its own.
        controller.pause().stop().destroy();
    }

    /**
     * Building MainActivity once is enough to create all five channel ids. The notification
     * permission is requested with request code 1.
     */
    @Test
    public void theFirstStartMakesTheFiveChannelsAndAsksForNotificationsOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (String id : new String[] {"bildirim_kanali_onemli", "bildirim_kanali_test", "bildirim_kanali_genel",
                "bildirim_kanali_eposta", "bildirim_kanali_kisisel"}) {
            assertNotNull(id, nm.getNotificationChannel(id));
        }
        assertEquals(1, shadowOf(first.get()).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(first.get()).getLastRequestedPermission().requestedPermissions[0]);
        first.pause().stop().destroy();

        // A second instance in the same run must not ask again, so the first request is remembered
        // beyond the first activity object.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(second.get()).getLastRequestedPermission());
        second.pause().stop().destroy();
    }

    /**
     * The thread's exception is caught nowhere, so it reaches the default uncaught-exception
     * handler. join() waits until that handler has run before the file is read.
     */
    @Test
    public void anUncaughtExceptionIsWrittenForTheNextStart() throws Exception {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("sekme yok");
        });
        thread.start();
        thread.join();
        // The report is expected in the app's files directory and must contain the exception class
        // followed by its message, as in a stack trace's first line.
        File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ui_crash.json");
        assertTrue(new String(Files.readAllBytes(report.toPath()), UTF_8).contains("java.lang.IllegalStateException: sekme yok"));
    }

    /**
     * Simulates a process restart on the same App object: the request is queued, the in-memory
     * queue is emptied, and onCreate must bring the request back from storage before it is sent.
     */
    @Test
    public void theSavedQueueComesBackAndIsSentWhenTheNetworkIsThere() {
        App app = (App) RuntimeEnvironment.getApplication();
        String device = DeviceId.getDeviceId(app);
        synchronized (RequestQueue.class) {
            RequestQueue.queue.clear(); // this process's queue, not the requests earlier tests in this JVM left
        }
        // The first start leaves the test topic while offline: its request waits in the queue, saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // idleFor runs the start-up tasks due within the next two seconds. waitFor then polls,
        // with the stub passed along, until the request with topic test_aboneleri and type 3 is in
        // the queue.
        BackendTest.waitFor(stub, () -> queued(device, "test_aboneleri", "3"));

        // The process ends, and the next one starts with an empty queue and restores the saved one.
        app.onTerminate();
        // Emptying the queue after onTerminate leaves it as a new process would find it, so only
        // the saved copy can restore the request.
        synchronized (RequestQueue.class) {
            RequestQueue.queue.clear();
        }
        // Calling onCreate again runs the restore that a fresh start would run.
        app.onCreate();
        assertTrue(queued(device, "test_aboneleri", "3"));
        // After networkComes the queued request must be delivered. The stub's log must then hold
        // one request that carries both the topic_name and the device_id parameters.
        BackendTest.networkComes();
        BackendTest.waitFor(stub, () -> stub.received.stream().anyMatch(r -> r.contains("topic_name=test_aboneleri") && r.contains("device_id=" + device)));
    }

    /**
     * Covers four incoming forms: a web link, a mailto link, shared text containing a link, and
     * selected text sent for processing.
     */
    @Test
    public void linksMailsAndTextsFromOtherAppsReachTheRouter() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://haber.example/gundem"));
        Intent mail = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:ali@example.org?subject=Selam"));
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Şuna bak https://haber.example/spor");
        Intent select = new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, "kedi maması");
        // Each intent goes to IntentFilterActivity, which must finish at once and start another
        // activity. That started intent is handed to the running MainActivity the way the system
        // would deliver it.
        for (Intent incoming : new Intent[] {view, mail, share, select}) {
            IntentFilterActivity filter = Robolectric.buildActivity(IntentFilterActivity.class, incoming).create().get();
            assertTrue(filter.isFinishing());
            controller.newIntent(shadowOf(filter).getNextStartedActivity());
            idle();
        }
        assertNotNull(tabWith("https://haber.example/gundem"));
        assertNotNull(tabWith("https://haber.example/spor"));
        // The selected text becomes a search whose query parameter holds the text URL-encoded.
        assertNotNull(tabWith("https://searchsite.example/?q=kedi+mamas%C4%B1"));
        // The mailto link opens the left panel and evaluates a script there that runs the compose
        // command, with another address to fall back to if that fails.
        assertEquals(View.VISIBLE, ((View) MainActivity.leftSideController.panel).getVisibility());
        assertTrue(shadowOf((android.webkit.WebView) MainActivity.leftSideController.webView).getLastEvaluatedJavascript()
                .contains("rcmail.command('compose','',this,event);}catch(e) {location.href='https://mail.portal.example/v1/'}"));
        controller.pause().stop().destroy();
    }

    /**
     * The copied address is put on the clipboard before the loop, so the clipboard button has
     * something to open.
     */
    @Test
    public void theWidgetButtonsOpenTheScannerTheFilesAndTheCopiedAddress() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        View small = shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(GarvilioAppWidgetProvider.class, R.layout.garvilio_app_widget_layout));
        View wide = shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(GarvilioAppWidgetProvider2.class, R.layout.garvilio_app_widget_layout2));
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "https://haber.example/ekonomi"));

        // The camera and clipboard buttons are clicked on the small widget and the gallery button
        // on the wide one, so both providers' layouts are used.
        int[] buttons = {R.id.img_addFromCamera, R.id.img_addFromGallery, R.id.img_addFromClipboard};
        for (int i = 0; i < 3; i++) {
            (i == 1 ? wide : small).findViewById(buttons[i]).performClick();
            idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            // Each button sends its position plus one as a byte extra: camera gives 1, gallery
            // gives 2 and clipboard gives 3.
            assertEquals(i + 1, started.getByteExtra("whichItemClicked", (byte) 0));
            controller.newIntent(started);
            idle();
            if (i == 0) {
                // Only the camera path starts a further activity, KareKodTaraActivity.
                assertEquals(KareKodTaraActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // The gallery button ends with the right panel loading the files portal, and the clipboard
        // button opens the copied address as a tab.
        assertEquals("https://files.portal.example/v1/", shadowOf(MainActivity.rightSideController.webView).getLastLoadedUrl());
        assertNotNull(tabWith("https://haber.example/ekonomi"));
        controller.pause().stop().destroy();
    }

    @Test
    public void theIntroIgnoresBackAndContinuesToTheMainScreen() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        long t = SystemClock.uptimeMillis();
        // Back is sent as a full down and up pair, since activities usually act on the key's up
        // event.
        intro.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        intro.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        assertFalse(intro.isFinishing());
        intro.findViewById(R.id.btn_continue).performClick();
        // The continue button must both start MainActivity and finish the intro.
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
