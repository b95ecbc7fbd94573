/*
 * Runs the app's backend requests through the program's own classes against one BackendStub shared
 * by the whole class, and checks both what the stub received and how the app acted on each answer.
 * startStub routes the backend to the stub and seeds a session cookie, an unread count and a site
 * icon. online resets the network and the static RequestQueue before each test. The two App
 * subclasses prepare the files folder before the app's own start runs. Every wait goes through
 * waitFor, which drains the main looper between polls, because sends finish on background threads
 * and post their results back to the main thread.
 */
package com.garvilio.core;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.webkit.CookieManager;

import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;
import app.registry.ShortcutActions;
import app.topics.QueuedRequest;
import app.topics.RequestQueue;
import app.topics.StatusCallback;
import app.topics.TopicCallback;
import backend.BackendRoute;
import backend.BackendStub;
import com.garvilio.araclar.emailcheck.EmailService;
import app.topics.DeviceId;
import network.NetworkMonitor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The app's backend requests, each through the program's own code to stubs/backend/BackendStub. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Crash report body written to disk by AfterCrash; the first test expects the stub to receive
     * exactly this string, byte for byte.
     */
    static final String CRASH = "{\"exception\":\"java.lang.IllegalStateException: sekme yok\"}";
    /**
     * Static so one stub serves every test of the class; opened in startStub and closed in
     * stopStub.
     */
    static BackendStub stub;

    /** The last run crashed: its report is in the files folder when this start begins. */
    public static class AfterCrash extends App {
        @Override
        protected void attachBaseContext(Context base) {
            // super runs first because getFilesDir needs the attached base context; writing here
            // puts the file in place before App's own start code looks for it.
            super.attachBaseContext(base);
            try {
                // Any IOException is rethrown unchecked, because attachBaseContext cannot declare
                // it; a failed write stops the app start rather than letting the test run without
                // a report.
                Files.write(new File(getFilesDir(), "ui_crash.json").toPath(), CRASH.getBytes(UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The stored report cannot be read: a folder holds its name. */
    public static class UnreadableCrash extends App {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // mkdirs makes a directory under the report's file name, so the start finds an entry
            // it cannot read as a file; the test using this class checks that the rest of the
            // start still completes.
            new File(getFilesDir(), "ui_crash.json").mkdirs();
        }
    }

    @BeforeClass
    public static void startStub() throws IOException {
        // The stub and its maps live for the whole class; anything a test adds to them is still
        // there in later tests.
        stub = new BackendStub(0);
        BackendRoute.to(stub);
        // Maps the cookie value to an account, so a request carrying that cookie is treated as
        // signed in; the first and third tests set that cookie on the portal.
        stub.sessions.put("oturum=ali1", "ali");
        // Unread count the mail check should bring back; the first test expects 4 in the service's
        // preferences.
        stub.unread.put("ali", 4);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 64×64 ARGB image encoded as PNG, so the icon answer decodes into a real bitmap
        // and the shortcut gets a thumbnail.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", png);
        stub.icons.put("https://haber.example", png.toByteArray());
    }

    @AfterClass
    public static void stopStub() {
        // Unroutes first and then stops, so no later code path is still pointed at a stub that has
        // been shut down.
        BackendRoute.off();
        stub.stop();
    }

    /** The host reports a validated network; sends left from an earlier test must not hold the queue. */
    @Before
    public void online() {
        // Fresh capabilities with INTERNET and VALIDATED on the active network; the third test
        // clears them to simulate being offline, so each test starts online again.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // RequestQueue's queue and processing flag are static and survive from one test to the
        // next in the same JVM; they are reset under the class lock so that a left-over entry or a
        // stuck true flag cannot block this test's sends.
        synchronized (RequestQueue.class) {
            RequestQueue.queue.clear();
            RequestQueue.processing = false;
        }
    }

    @Test
    @Config(application = AfterCrash.class)
    public void eachBackendRequestReachesTheStubAndItsAnswerIsActedOn() {
        // AfterCrash has already written the report, so App's start sent it before this line runs;
        // the wait only ends after the 2xx answer deleted the file.
        Context app = RuntimeEnvironment.getApplication();
        // Crash report: App's start posted it; the 2xx answer deletes the stored file.
        waitFor(() -> !new File(app.getFilesDir(), "ui_crash.json").exists());
        assertEquals(List.of(CRASH), stub.crashReports);

        // Signed in on the portal: its page left the session cookie.
        CookieManager.getInstance().setCookie("https://portal.example", "oturum=ali1");
        // Device id the stub keys its device records by; each assertion below looks up that
        // record.
        String device = DeviceId.getDeviceId(app);

        // Topic and session requests, with the messaging token Firebase hands over.
        new TopicCallback(app, "genel_bildirimler", "2", "abone ol").onSuccess("jeton-1");
        // Status 2 is sent with the cookie set above, so the stub ties the device to the account;
        // the wait is on the local preference the app writes once the answer arrives, which means
        // the send completed.
        new StatusCallback(2, app).onSuccess("jeton-1");
        waitFor(() -> app.getSharedPreferences("fcm_queue_prefs", 0).getInt("last_session_status", 0) == 2);
        assertTrue(stub.devices.get(device).topics.contains("genel_bildirimler"));
        // The stub keeps the value it was sent, which for status 2 reads "1"; the third test's
        // last status of 3 likewise reads "2".
        assertEquals("1", stub.devices.get(device).sessionStatus);
        assertEquals("ali", stub.devices.get(device).account);
        assertTrue(RequestQueue.queue.isEmpty());

        // Icon of a stored shortcut's site.
        ShortcutStore store = new ShortcutStore(app, 1);
        ShortcutItem item = new ShortcutItem();
        item.setTitle("Haber");
        item.setKey("https://haber.example/gundem/");
        item.setNote("-");
        item.kind = 1;
        // The item is stored as kind 1; after the refresh it is listed under kind 2 with the same
        // rowId, so refreshItem changes the kind in place instead of adding a new row.
        long row = store.save(item);
        AtomicBoolean refreshed = new AtomicBoolean();
        // The callback runs once the icon fetch has finished and has been stored; waitFor keeps
        // idling the looper until the flag flips.
        new ShortcutActions(12, store).refreshItem(row, "Haber", () -> refreshed.set(true));
        waitFor(refreshed::get);
        ShortcutItem saved = (ShortcutItem) store.listByKind(2).get(0);
        assertEquals(row, saved.rowId);
        assertNotNull(saved.thumbnail);
        // The request carries only the site's origin, URL-encoded, even though the key had a path;
        // the trailing newline is part of the text the stub records for each request.
        assertTrue(stub.received.contains("GET simge.quova.example/?b=128&cikti=json&a=https%3A%2F%2Fhaber.example\n"));

        // Mail check of the signed-in account, on the service's start command.
        EmailService service = Robolectric.buildService(EmailService.class).create().startCommand(0, 1).get();
        waitFor(() -> service.prefs.contains("eposta_okunmamis_sayisi"));
        assertEquals(4, service.prefs.getInt("eposta_okunmamis_sayisi", 0));
    }

    @Test
    @Config(application = UnreadableCrash.class)
    public void anUnreadableCrashReportLeavesTheRestOfTheStartRunning() {
        // Both static fields are set later in App's start than the crash report read, so non-null
        // values show the start went past the unreadable file.
        assertNotNull(RequestQueue.handler);
        assertNotNull(NetworkMonitor.instance);
    }

    @Test
    public void aRequestWithoutTokenIsRetriedAndOneWithoutLoginIsDropped() {
        Context app = RuntimeEnvironment.getApplication();
        String device = DeviceId.getDeviceId(app);
        // The token fetch failed: the stub knows no token of this device and answers need_token,
        // so the request goes back to the queue's head with one retry counted.
        new TopicCallback(app, "eposta_bildirimler", "2", "abone ol").onFailure(new IOException("jeton yok"));
        // The wait asks for the queue to be idle as well as for retryCount 1 at its head, so the
        // check happens after the retry was counted, not while the first send is still in flight.
        waitFor(() -> !RequestQueue.processing && ((QueuedRequest) RequestQueue.queue.peek()).retryCount == 1);
        assertTrue(stub.devices.get(device).topics.isEmpty());

        // No one is signed in: the session request is refused with login_required and dropped; its
        // token is the device's now, so the waiting topic request goes through after it.
        new StatusCallback(3, app).onSuccess("jeton-2");
        waitFor(() -> stub.devices.get(device).topics.contains("eposta_bildirimler"));
        waitFor(() -> RequestQueue.queue.isEmpty() && !RequestQueue.processing);
        // A dropped request changes nothing: the stub has no status for the device and the app
        // never writes last_session_status.
        assertNull(stub.devices.get(device).sessionStatus);
        assertFalse(app.getSharedPreferences("fcm_queue_prefs", 0).contains("last_session_status"));
    }

    @Test
    public void choicesMadeOfflineGoOutWithTheLastValueOnceTheNetworkComes() {
        Context app = RuntimeEnvironment.getApplication();
        String device = DeviceId.getDeviceId(app);
        CookieManager.getInstance().setCookie("https://portal.example", "oturum=ali1");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Capabilities with no INTERNET or VALIDATED flag, so the five requests below wait in the
        // queue instead of being sent.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        // Offline the user subscribes, unsubscribes and subscribes again; the session goes 2, then 3.
        new TopicCallback(app, "kisisel_bildirimler", "2", "abone ol").onSuccess("jeton-3");
        new TopicCallback(app, "kisisel_bildirimler", "3", "abonelikten çık").onSuccess("jeton-3");
        new TopicCallback(app, "kisisel_bildirimler", "2", "abone ol").onSuccess("jeton-3");
        new StatusCallback(2, app).onSuccess("jeton-3");
        new StatusCallback(3, app).onSuccess("jeton-3");
        // Only the last value of each choice is expected at the stub: subscribed to the topic, and
        // status 3, which the stub records as "2".
        networkComes();
        waitFor(() -> RequestQueue.queue.isEmpty() && !RequestQueue.processing);
        assertTrue(stub.devices.get(device).topics.contains("kisisel_bildirimler"));
        assertEquals("2", stub.devices.get(device).sessionStatus);
    }

    static void waitFor(BooleanSupplier condition) {
        // Shorthand for the class stub; other test classes call the two-argument form with their
        // own stub.
        waitFor(stub, condition);
    }

    /** The host reports a validated network to the app's network callbacks, as when the network comes. */
    public static void networkComes() {
        // Same capabilities as online, but each registered callback is also invoked directly, so
        // the app's network monitor reacts the way it would when a network arrives and starts the
        // held sends.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(cm.getActiveNetwork(), caps);
        }
    }

    /** Background sends and AsyncTasks finish on their own threads; the main looper runs their results. */
    public static void waitFor(BackendStub stub, BooleanSupplier condition) {
        // Up to 400 rounds, each one draining the main looper and then sleeping 25 ms, so about 10
        // s of sleeping before giving up.
        for (int i = 0; i < 400; i++) {
            // The looper is drained before the check, so results posted by background threads are
            // applied before the condition reads them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The timeout message lists every request the stub saw, which shows which send was missing
        // or malformed.
        throw new AssertionError("timed out; the stub got " + stub.received);
    }
}
