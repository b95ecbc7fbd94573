package app.browser;

import static app.browser.PageErrors.error;
import static app.browser.PageErrors.mainFrame;
import static app.dialogs.HomeShortcutsTest.closeApp;
import static app.dialogs.HomeShortcutsTest.snackbarLeaves;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.menu.ShortcutsSheet;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.araclar.VhvAraclarWebView;
import com.garvilio.araclar.VhvYayinService;
import com.garvilio.araclar.YayinServiceReceiver;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The TV/radio, mail and files panels, opened from the started app's shortcuts sheet. */
@RunWith(RobolectricTestRunner.class)
public class SidePanelJobsTest {
    static final String TV = "https://s.garvilio.com/tvradyo/";
    static final String MAIL = "https://mail.portal.example/v1/";
    static final String FILES = "https://files.portal.example/v1/";
    private ActivityController<MainActivity> app;

    @Before
    public void start() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    @After
    public void stop() {
        closeApp(app);
    }

    @Test
    public void tvRadioPanelPlaysARadioInTheForegroundUntilStopped() {
        WebPageController tv = MainActivity.browserController;
        VhvAraclarWebView view = tv.webView;
        pick("radyo");
        assertEquals(View.VISIBLE, tv.progressContainer.getVisibility());
        assertEquals(TV, shadowOf(view).getLastLoadedUrl());

        // The page loads, with its progress.
        view.webViewClient.onPageStarted(view, TV, null);
        view.chromeClient.onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, tv.progressBar.getVisibility());
        view.chromeClient.onProgressChanged(view, 100);
        assertEquals(View.GONE, tv.progressBar.getVisibility());
        view.webViewClient.onPageFinished(view, TV);
        assertTrue(tv.radioPageLoaded);
        assertNull(tv.pendingScript); // the queued script ran once

        // The page's play beacon, then the page calls the bridge the injected script names.
        view.webViewClient.onLoadResource(view, "https://s.media.example/tvradyo/izlenen/?y=radyo&yadi=Radyo%20Bir");
        assertTrue(js(view).contains("vhvAppAraclar.yayinBildirimAc('radyo',\"Radyo Bir\")"));
        bridge(view).yayinBildirimAc("radyo", "Radyo Bir");
        Intent started = shadowOf(MainActivity.instance.getApplication()).getNextStartedService();
        assertEquals(VhvYayinService.class.getName(), started.getComponent().getClassName());
        assertTrue(tv.radioPlaying);
        // While it plays, the TV item switches the loaded page's tab without reloading it.
        pick("tv");
        answer(view, "false");
        assertTrue(js(view).contains("$('[data-tab=sekme-tv]').click();"));
        assertTrue(tv.radioPageLoaded);
        ServiceController<VhvYayinService> service = Robolectric.buildService(VhvYayinService.class, started).create();
        service.startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(3, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("vhvYayinServis", shown.getChannelId());
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The notification's stop action ends it.
        new YayinServiceReceiver().onReceive(MainActivity.instance, new Intent().putExtra("medya_komut", "durdur"));
        assertStopped(tv);

        // Played again, the panel's refresh stops it and reloads the page.
        bridge(view).yayinBildirimAc("tv", "Kanal");
        shadowOf(MainActivity.instance.getApplication()).getNextStartedService();
        tap(R.id.refresh_button);
        assertStopped(tv);
        assertEquals(1, shadowOf(view).getReloadInvocations());

        // Offline page with retry: the error page, then the retry reloads.
        view.webViewClient.onReceivedError(view, mainFrame(TV), error(-2));
        assertEquals("Sunucu bulunamadı", ((TextView) view.findViewById(R.id.errorpage_tv)).getText().toString());
        tap(view.findViewById(R.id.errorpage_btn));
        assertNull(view.findViewById(R.id.errorpage_tv));
        assertEquals(2, shadowOf(view).getReloadInvocations());

        // Home marks itself; back closes the panel; forward opens the mail panel.
        tap(R.id.nav_btn_home);
        assertTrue(MainActivity.instance.findViewById(R.id.nav_btn_home).isSelected());
        tap(R.id.back_button);
        assertEquals(View.GONE, tv.progressContainer.getVisibility());
        // The media notification's tap brings the panel back as it was.
        app.newIntent(new Intent().putExtra("Garvilio_Medya_Kontrol", "vuhuvac").putExtra("Garvilio_Medya_Kontrol_Tur", "radyo"));
        idle();
        assertEquals(View.VISIBLE, tv.progressContainer.getVisibility());
        tap(R.id.forward_button);
        assertEquals(View.VISIBLE, ((View) MainActivity.leftSideController.panel).getVisibility());
    }

    @Test
    public void mailPanelLoadsTheMailboxAndItsUnreadCountReachesTheBadge() {
        MailPageClient mail = MainActivity.leftSideController;
        VhvAraclarWebView view = (VhvAraclarWebView) mail.webView;
        TextView badge = MainActivity.instance.findViewById(R.id.tab_count);
        assertEquals(View.GONE, badge.getVisibility());
        pick("eposta");
        assertEquals(View.VISIBLE, ((View) mail.panel).getVisibility());
        assertTrue(js(view).contains("rcmail.command('switch-task','mail'"));
        assertTrue(js(view).contains("location.href='" + MAIL + "'"));

        // The script sent the view to the mailbox; the page names its account and unread count.
        view.webViewClient.onPageStarted(view, MAIL, null);
        view.webViewClient.onPageFinished(view, MAIL + "?_task=mail");
        assertTrue(mail.mailHostReached);
        bridge(view).hesapAdi("ali@portal.example");
        bridge(view).epostaOkunmayanSayisi(3);
        idle();
        assertEquals("ali@portal.example", ((TextView) mail.titleView).getText().toString());
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Its buttons: back closes, forward reloads, close brings the shortcuts sheet.
        tap(R.id.left_back_button);
        assertEquals(View.GONE, ((View) mail.panel).getVisibility());
        pick("eposta");
        assertEquals(View.VISIBLE, ((View) mail.panel).getVisibility());
        tap(R.id.left_forward_button);
        assertEquals(1, shadowOf(view).getReloadInvocations());
        tap(R.id.left_close_header);
        assertNotNull(sheet());
        bridge(view).epostaKapat();
        idle();
        assertEquals(View.GONE, ((View) mail.panel).getVisibility());
    }

    @Test
    public void filesPanelLoadsAndItsButtonsWork() {
        DosyanusPageClient files = MainActivity.rightSideController;
        VhvAraclarWebView view = files.webView;
        pick("dosyanus");
        assertEquals(View.VISIBLE, files.loadingView.getVisibility());
        assertEquals(FILES, shadowOf(view).getLastLoadedUrl());
        view.webViewClient.onPageStarted(view, FILES, null);
        view.chromeClient.onProgressChanged(view, 30);
        assertEquals(View.VISIBLE, files.progressBar.getVisibility());
        view.chromeClient.onProgressChanged(view, 100);
        assertEquals(View.GONE, files.progressBar.getVisibility());
        view.webViewClient.onPageFinished(view, FILES);
        assertTrue(files.pageLoaded);

        tap(R.id.right_back_button);
        assertEquals(View.GONE, files.loadingView.getVisibility());
        pick("dosyanus");
        assertEquals(View.VISIBLE, files.loadingView.getVisibility());
        tap(R.id.right_forward_button);
        assertEquals(1, shadowOf(view).getReloadInvocations());
        tap(R.id.right_close_header);
        assertNotNull(sheet());
    }

    @Test
    public void offlineEachPanelOnlyAsksForAConnection() {
        ConnectivityManager cm = (ConnectivityManager) MainActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        String ask = MainActivity.instance.getString(R.string.vhv_ilkice_internet_baglanin);
        for (String key : new String[] {"radyo", "eposta", "dosyanus"}) {
            pick(key);
            assertEquals(ask, snackbar());
            snackbarLeaves();
        }
        assertEquals(View.GONE, MainActivity.browserController.progressContainer.getVisibility());
        assertEquals(View.GONE, ((View) MainActivity.leftSideController.panel).getVisibility());
        assertEquals(View.GONE, MainActivity.rightSideController.loadingView.getVisibility());
        assertNull(shadowOf(MainActivity.rightSideController.webView).getLastLoadedUrl());
    }

    @Test
    public void anUnknownBeaconStopsTheStreamAndTheServiceWithoutExtrasEndsItself() {
        VhvAraclarWebView view = MainActivity.browserController.webView;
        view.webViewClient.onLoadResource(view, "https://s.media.example/tvradyo/izlenen/?y=durdu");
        assertTrue(js(view).contains("vhvAppAraclar.yayinBildirimDurdur()"));
        // Stopping while nothing plays asks no service to stop.
        bridge(view).yayinBildirimDurdur();
        assertNull(shadowOf(MainActivity.instance.getApplication()).getNextStoppedService());

        VhvYayinService service = Robolectric.buildService(VhvYayinService.class, new Intent()).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void aPageStartOnTheLoginHostResetsTheMailAccount() {
        MailPageClient mail = MainActivity.leftSideController;
        VhvAraclarWebView view = (VhvAraclarWebView) mail.webView;
        mail.account = "ali";
        mail.mailHostReached = true;
        view.webViewClient.onPageStarted(view, "https://u.portal.example/giris", null);
        idle();
        assertNull(mail.account);
        assertFalse(mail.mailHostReached);
        assertEquals(MainActivity.instance.getString(R.string.vhv_mail_yukleniyor), snackbar());
    }

    @Test
    public void aPanelPageAskingForALoginIsCancelled() {
        VhvAraclarWebView view = MainActivity.browserController.webView;
        boolean[] cancelled = {false};
        view.webViewClient.onReceivedHttpAuthRequest(view, new android.webkit.HttpAuthHandler() {
            public void cancel() { cancelled[0] = true; }
        }, "s.garvilio.com", "Gizli");
        assertTrue(cancelled[0]);
    }

    private static void assertStopped(WebPageController tv) {
        Intent stopped = shadowOf(MainActivity.instance.getApplication()).getNextStoppedService();
        assertEquals(VhvYayinService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(tv.radioPlaying);
    }

    /** Runs what the main thread has due within the next half second. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static void tap(int id) {
        tap(MainActivity.instance.findViewById(id));
    }

    private static ShortcutsSheet sheet() {
        for (Fragment f : MainActivity.tabManager.fragmentManager.getFragments()) {
            if (f instanceof ShortcutsSheet && f.isAdded()) {
                return (ShortcutsSheet) f;
            }
        }
        return null;
    }

    /** Opens the shortcuts sheet from the address bar's menu button and taps the item of key. */
    private static void pick(String key) {
        tap(MainActivity.tabManager.currentFragment.browserController.imgMenus);
        ShortcutsSheet sheet = sheet();
        int position = 0;
        while (!key.equals(((Map<?, ?>) sheet.shortcutItems.get(position)).get("key"))) {
            position++;
        }
        RecyclerView grid = sheet.recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        tap(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    private static String js(VhvAraclarWebView view) {
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    /** The page's answer to the last script that asked for one. */
    @SuppressWarnings("unchecked")
    private static void answer(VhvAraclarWebView view, String value) {
        ((ValueCallback<String>) shadowOf(view).getLastEvaluatedJavascriptCallback()).onReceiveValue(value);
    }

    private static JsBridge bridge(VhvAraclarWebView view) {
        return (JsBridge) shadowOf(view).getJavascriptInterface("vhvAppAraclar");
    }

    private static String snackbar() {
        idle();
        TextView text = find(MainActivity.instance.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The last view of that id in the tree (the newest snackbar is added last). */
    private static TextView find(View root, int id) {
        TextView found = root.getId() == id ? (TextView) root : null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView inner = find(((ViewGroup) root).getChildAt(i), id);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }
}
