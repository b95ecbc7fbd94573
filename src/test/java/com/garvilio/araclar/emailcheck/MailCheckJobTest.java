/*
 * Tests EmailService's unread-mail check against a BackendStub whose sessions map ties a portal
 * cookie to a user and whose unread map sets that user's count. Each check sends a start command
 * and waits until the stub has logged a new request and checkHelper is no longer checking. It then
 * reads the count stored under eposta_okunmamis_sayisi in the service's preferences. Notifications
 * on the new-mail channel are what the tests count as announcements.
 */
package com.garvilio.araclar.emailcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;

import app.topics.NotificationTopic;
import backend.BackendRoute;
import backend.BackendStub;
import channels.ChannelFactory;
import com.garvilio.core.BackendTest;
import com.garvilio.MainActivity;
import com.garvilio.R;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The mail check: EmailService asks the stub backend and announces new mail. */
@RunWith(RobolectricTestRunner.class)
public class MailCheckJobTest {
    static BackendStub stub;
    Application app;

    @BeforeClass
    public static void startStub() throws IOException {
        stub = new BackendStub(0);
        BackendRoute.to(stub);
        // Only this cookie value is mapped to a user. The second test switches to another value to
        // get a refused answer.
        stub.sessions.put("oturum=ali1", "ali");
    }

    @AfterClass
    public static void stopStub() {
        BackendRoute.off();
        stub.stop();
    }

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Each test starts with only the mapped session cookie and an empty request log, so counts
        // of received requests begin at zero.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().setCookie("https://portal.example", "oturum=ali1");
        stub.received.clear();
    }

    @Test
    public void newMailIsAnnouncedAndItsTapsOpenTheApp() {
        stub.unread.put("ali", 2);
        ServiceController<EmailService> service = Robolectric.buildService(EmailService.class).create();
        // Creating the service already puts it in the foreground with notification id 1, before
        // any check.
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        check(service, 2);
        // The first check only stores the count and posts no new-mail notice.
        assertTrue(newMail().isEmpty());

        stub.unread.put("ali", 5);
        // Worked example: the stored count rises from 2 to 5, so exactly one new-mail notice
        // appears.
        check(service, 5);
        Notification notice = newMail().get(0);
        assertEquals(app.getString(R.string.eposta_bildirimi_basligi), notice.extras.getString(Notification.EXTRA_TITLE));

        // The notice's tap opens the app; the service's own notification opens the settings.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("yeni_eposta", tap.getStringExtra("type"));
        // The tap intent starts a new MainActivity, which opens the left panel for the yeni_eposta
        // type.
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals(View.VISIBLE, ((View) MainActivity.leftSideController.panel).getVisibility());
        // The foreground notification's intent is delivered to the open activity and must add the
        // fragment tagged settings.
        Intent settings = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        opened.newIntent(settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(opened.get().getSupportFragmentManager().findFragmentByTag("settings"));
        opened.pause().stop().destroy();
        service.destroy();
    }

    @Test
    public void aCheckKeepsOneAlarmAndAnnouncesOnlyARiseTheUserAllows() {
        stub.unread.put("ali", 3);
        ServiceController<EmailService> service = Robolectric.buildService(EmailService.class).create();
        check(service, 3);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        check(service, 3);
        // Two checks leave exactly one scheduled alarm, so a check replaces the previous alarm
        // instead of adding another.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // Mail read: the lower count is kept, so the next rise is announced.
        stub.unread.put("ali", 1);
        // Worked example: the count falls from 3 to 1 and is stored, so going from 1 to 2 is a
        // rise that gives one notice.
        check(service, 1);
        stub.unread.put("ali", 2);
        check(service, 2);
        assertEquals(1, newMail().size());

        // With the e-mail notices switched off, a rise is stored but not shown.
        service.get().prefs.edit().putBoolean(NotificationTopic.EPOSTA_BILDIRIMLERI.topicKey, false).apply();
        // The notices are cleared so that the next assertion sees only what the rise to 4 could
        // post.
        app.getSystemService(NotificationManager.class).cancelAll();
        stub.unread.put("ali", 4);
        check(service, 4);
        assertTrue(newMail().isEmpty());

        // Signed out (no portal cookie) nothing is asked; a refused answer keeps the count.
        int asked = stub.received.size();
        CookieManager.getInstance().removeAllCookies(null);
        // No cookie means no request reaches the stub. For that reason this path uses settle and
        // compares log sizes, because check waits for a new request.
        service.startCommand(0, 9);
        settle(service);
        assertEquals(asked, stub.received.size());
        CookieManager.getInstance().setCookie("https://portal.example", "oturum=baskasi");
        // With an unmapped session the request still reaches the stub, but the stored count stays
        // at 4.
        check(service, 4);

        service.destroy();
        // Destroying the service also cancels its alarm.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /**
     * Keeps only the new-mail channel's notifications, which leaves out the service's own
     * foreground notification.
     */
    private List<Notification> newMail() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> ChannelFactory.NEW_MAIL_CHANNEL_ID.equals(n.getChannelId())).toList();
    }

    /** One start command, as the alarm gives it, and the wait until the check stored the count. */
    private static void check(ServiceController<EmailService> service, int count) {
        int before = stub.received.size();
        service.startCommand(0, 1);
        // Both conditions are needed. A new request alone can be seen before the result is stored,
        // and a false checking flag alone can be seen before the check starts. The default of -1
        // makes a missing count fail.
        waitFor(() -> stub.received.size() > before && !service.get().checkHelper.checking);
        assertEquals(count, service.get().prefs.getInt("eposta_okunmamis_sayisi", -1));
    }

    private static void settle(ServiceController<EmailService> service) {
        waitFor(() -> !service.get().checkHelper.checking);
    }

    static void waitFor(BooleanSupplier condition) {
        BackendTest.waitFor(stub, condition);
    }
}
