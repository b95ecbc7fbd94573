/*
 * Runs the settings screens and the data clearing page inside a started MainActivity, opened the
 * way a user does it, from the page menu; each test builds a fresh activity and closes it
 * afterwards. The helpers move through the screens by tapping views and preferences and then read
 * what the program stored or applied: shared preferences through SettingsManager, the history
 * table through DatabaseHelper, cookies through CookieManager, web view state, and the requests a
 * class-wide BackendStub receives. idle advances the main looper clock by 500 ms after each step
 * so delayed posts run, and fragment checks go through the settings container via shown. The last
 * group of tests pins down the rules these jobs depend on: topic switch enabling, which cookies
 * survive, invalid stored numbers, and theme following.
 */
package com.garvilio.settings;

import static app.dialogs.HomeShortcutsTest.closeApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import app.browser.ui.TabUiController;
import app.dialog.ShortcutStore;
import app.menu.DatabaseHelper;
import app.font.NotificationChannelIds;
import app.topics.NotificationTopic;
import app.topics.RequestQueue;
import backend.BackendRoute;
import backend.BackendStub;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.browser.VerileriTemizleFragment;
import com.garvilio.core.BackendTest;
import app.topics.DeviceId;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screens and clearing data, opened from the page menu of the started app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * One stub per class, so topic requests from the notification tests go to it and not out to
     * the network.
     */
    static BackendStub stub;
    private ActivityController<MainActivity> app;

    @BeforeClass
    public static void startStub() throws IOException {
        stub = new BackendStub(0);
        BackendRoute.to(stub);
    }

    @AfterClass
    public static void stopStub() {
        BackendRoute.off();
        stub.stop();
    }

    @Before
    public void start() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    @After
    public void stop() {
        closeApp(app);
    }

    private static void idle() {
        // idleFor moves the looper clock forward 500 ms, which also runs delayed posts such as
        // fragment transitions; a plain idle would leave them queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static FragmentManager fragments() {
        // The settings fragments are kept in a FragmentManager stored as the second element of
        // MainActivity.mainController; every screen check reads from there.
        return (FragmentManager) MainActivity.mainController.second;
    }

    /** The page on show in the settings container. */
    private static Fragment shown() {
        // Looks the fragment up by a literal container id instead of an R constant.
        return fragments().findFragmentById(2131296834);
    }

    private static SettingsFragment openSettings() {
        tap(MainActivity.instance.findViewById(R.id.btn_menu));
        // The settings row sits in the side menu's popup, which only exists after the menu button
        // has been tapped.
        tap(MainActivity.sideMenu.popup.getContentView().findViewById(R.id.layout_settings));
        return (SettingsFragment) shown();
    }

    private static String key(int id) {
        // Preference keys and summary strings are string resources, resolved through the running
        // activity.
        return MainActivity.instance.getString(id);
    }

    private static <T extends Preference> T pref(String key) {
        // The return type is inferred from the call site, so a wrong expected type only fails when
        // the result is used, as a ClassCastException.
        return ((PreferenceFragmentCompat) shown()).findPreference(key);
    }

    private static void tapPref(String key) {
        pref(key).performClick();
        idle();
    }

    /** Opens the list's dialog and picks the entry of the value. */
    private static void choose(String key, String value) {
        ListPreference list = pref(key);
        list.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The row is chosen by the value's index among the entry values; a value missing from the
        // list gives -1.
        dialog.getListView().performItemClick(null, list.findIndexOfValue(value), 0);
        idle();
    }

    /** The host's answer to the permission dialog on show; no data is a dismissal. */
    private static void answerPermission(Intent answer) {
        // Takes the next activity started for a result, which is expected to be the permission
        // request, and answers it with RESULT_OK and the given data.
        Intent ask = shadowOf(MainActivity.instance).getNextStartedActivityForResult().intent;
        shadowOf(MainActivity.instance).receiveResult(ask, android.app.Activity.RESULT_OK, answer);
        idle();
    }

    private static void back() {
        tap(MainActivity.instance.findViewById(R.id.garvilio_button_text));
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Up to 600 rounds, each one idling 500 ms of looper time and sleeping 50 ms, so roughly
        // 30 s of sleeping; the condition is checked before every round.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Returns the outcome instead of failing, so callers must assert what they need
        // afterwards; the cookie test does that in its following assertions.
        return condition.getAsBoolean();
    }

    private static void addHistory(String time) {
        DatabaseHelper db = new DatabaseHelper(MainActivity.instance);
        db.openDatabase();
        ContentValues row = new ContentValues();
        row.put(db.historyTitleColumn, "Örnek");
        row.put(db.historyUrlColumn, "https://example.org/");
        row.put(db.historyTimeColumn, time);
        // Writes straight into the history table, bypassing the browser, so the clearing tests
        // control each row's time.
        db.database.insert(db.historyTable, null, row);
        db.closeDatabase();
    }

    private static int historyRows() {
        DatabaseHelper db = new DatabaseHelper(MainActivity.instance);
        db.openDatabase();
        // count(*) always returns exactly one row, so moveToFirst followed by getInt(0) is enough.
        Cursor cursor = db.database.rawQuery("SELECT count(*) FROM " + db.historyTable, null);
        cursor.moveToFirst();
        int rows = cursor.getInt(0);
        cursor.close();
        db.closeDatabase();
        return rows;
    }

    private static SharedPreferences prefs() {
        return MainActivity.settingsManager.preferences;
    }

    private static boolean flag(SettingsKeys setting) {
        // Falls back to the setting's default string, parsed with parseBoolean, which gives false
        // for anything but "true" in any case.
        return prefs().getBoolean(setting.key, Boolean.parseBoolean(setting.defaultValue));
    }

    @Test
    public void theMainPageStoresEachChoiceAndTheProgramReadsIt() {
        SettingsFragment page = openSettings();
        // Before any change the text size summary reads 100% and ad blocking is reported as
        // enabled.
        assertEquals("100%", page.textSizePreference.getSummary().toString());
        assertEquals(key(R.string.settings_ad_block_enabled), pref("btn_reklam_engelle").getSummary().toString());

        // The values before the taps are recorded so that each tap can be checked as a flip,
        // whatever the defaults are.
        boolean images = flag(SettingsKeys.resimleri_otomatik_yukle);
        boolean autoplay = flag(SettingsKeys.videolari_otomatik_oynat);
        boolean history = flag(SettingsKeys.gecmisi_tut);
        boolean tabs = flag(SettingsKeys.sekmeleri_hatirla);
        boolean zoom = flag(SettingsKeys.tarayici_zoom_zorla);
        for (SettingsKeys s : new SettingsKeys[] {SettingsKeys.resimleri_otomatik_yukle,
                SettingsKeys.videolari_otomatik_oynat, SettingsKeys.gecmisi_tut,
                SettingsKeys.sekmeleri_hatirla, SettingsKeys.tarayici_zoom_zorla}) {
            tapPref(s.key);
        }
        assertEquals(!images, flag(SettingsKeys.resimleri_otomatik_yukle));
        assertEquals(!autoplay, flag(SettingsKeys.videolari_otomatik_oynat));
        assertEquals(!history, flag(SettingsKeys.gecmisi_tut));
        assertEquals(!tabs, flag(SettingsKeys.sekmeleri_hatirla));
        assertEquals(!zoom, flag(SettingsKeys.tarayici_zoom_zorla));
        choose(SettingsKeys.adres_satiri_gizle.key, "3");
        choose(SettingsKeys.tema.key, "2");
        // Theme "2" is what the restart below reads as the dark theme.
        assertEquals("2", MainActivity.settingsManager.getTheme());

        // A new tab's web view reads the image and autoplay choices.
        MainActivity.tabManager.openTabAnimated(null, "https://example.org/", false, false);
        idle();
        android.webkit.WebSettings web = TabUiController.currentTab().webView.getSettings();
        // Both checks use the new values: the image switch now holds !images, and autoplay now
        // holds !autoplay, so requiring a user gesture equals the old autoplay value, for example
        // false becomes true and the gesture is then not required.
        assertEquals(!images, web.getLoadsImagesAutomatically());
        assertEquals(autoplay, web.getMediaPlaybackRequiresUserGesture());

        // The next start reads the theme and the address-bar mode.
        app.pause().stop().destroy();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(SettingsManager.isDarkTheme());
        View bar = MainActivity.instance.findViewById(R.id.bottom_bar_container);
        // With address-bar mode "3" the bottom bar's bottom margin equals the bar's own height.
        assertEquals(MainActivity.instance.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height),
                ((android.view.ViewGroup.MarginLayoutParams) bar.getLayoutParams()).bottomMargin);
    }

    @Test
    public void aboutNewsContactAndPrivacyDoWhatTheirRowsSay() {
        openSettings();
        tapPref("ayarlarGarvilioHakkinda");
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.dismiss();
        tapPref("ayarlarBizdenHaberler");
        assertTrue(shown() instanceof BildirimAyarlariFragment);
        back();
        assertTrue(shown() instanceof SettingsFragment);
        tapPref("ayarlarBizeUlasin");
        assertEquals("https://portal.example/iletisim/", shadowOf(TabUiController.currentTab().webView).getLastLoadedUrl());
        // The contact row left settings for the tab that loaded the contact page, so settings are
        // opened again before the privacy row can be tapped.
        openSettings();
        tapPref("ayarlarGizlilikPolitikasi");
        assertEquals("https://portal.example/gizlilik-politikasi/", shadowOf(TabUiController.currentTab().webView).getLastLoadedUrl());
    }

    @Test
    public void adBlockingPageSwitchesCountsAndResets() {
        // Seeds a block count of "7" and a stored size, so the stats summary has a number that the
        // reset must remove.
        prefs().edit().putString(SettingsKeys.reklam_sayisi.key, "7")
                .putString(SettingsKeys.reklam_kapasite.key, "2048").commit();
        openSettings();
        tapPref("btn_reklam_engelle");
        assertTrue(shown() instanceof AdvertisementFragment);
        tapPref(SettingsKeys.reklam_engelle.key);
        assertFalse(MainActivity.settingsManager.isAdBlockEnabled());
        // The stats switch is turned on only if it is off, because tapping it blindly could hide
        // the summary being checked.
        if (!flag(SettingsKeys.reklam_engel_istatistik)) {
            tapPref(SettingsKeys.reklam_engel_istatistik.key);
        }
        SwitchPreferenceCompat stats = pref(SettingsKeys.reklam_engel_istatistik.key);
        assertTrue(stats.getSummaryOn().toString().contains("7"));

        tapPref(key(R.string.settings_key_rest_statistics));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", prefs().getString(SettingsKeys.reklam_sayisi.key, null));
        assertFalse(stats.getSummaryOn().toString().contains("7"));

        back();
        assertTrue(shown() instanceof SettingsFragment);
        // After the switch was turned off, the main settings page summary says ad blocking is
        // disabled.
        assertEquals(key(R.string.settings_ad_block_disabled), pref("btn_reklam_engelle").getSummary().toString());
    }

    @Test
    public void toolbarAndShortcutIconPagesRedrawWhatTheyChange() {
        openSettings();
        tapPref("ayarlar_arac_cubugu");
        assertTrue(shown() instanceof AracCubuguOzellestirFragment);
        tapPref(SettingsKeys.arac_cubugu_geri_simgesi.key);
        // The back button's visibility follows the stored flag, whichever way the tap left it.
        assertEquals(flag(SettingsKeys.arac_cubugu_geri_simgesi) ? View.VISIBLE : View.GONE,
                MainActivity.tabManager.currentFragment.browserController.backButton.getVisibility());
        back();
        assertTrue(shown() instanceof SettingsFragment);

        tapPref("ayarlar_garvilio_kisayollari");
        assertTrue(shown() instanceof GarvilioKisayollariOzellestirFragment);
        tapPref(SettingsKeys.garvilio_kisayol_simge_uye.key);
        // Changing the shortcut icon option makes the main web view run kisayolListele(); to draw
        // the shortcuts again.
        assertEquals("kisayolListele();", shadowOf(MainActivity.webView).getLastEvaluatedJavascript());
        back();
        assertTrue(shown() instanceof SettingsFragment);
    }

    @Test
    public void permissionsPageStoresTheDefaultAnswer() {
        openSettings();
        tapPref("ayarlar_site_izinleri");
        assertTrue(shown() instanceof PermissionsFragment);
        // Camera value "2" becomes the default answer for page camera requests.
        choose(SettingsKeys.site_kamera_erisim_izni.key, "2");
        back();
        assertTrue(shown() instanceof SettingsFragment);
        // A page that asks for the camera gets it without a question: the page's answer is the default.
        MainActivity.tabManager.openTabAnimated(null, "https://example.org/", false, false);
        idle();
        // The app itself also holds the camera permission, so only the site default decides
        // whether the page gets access.
        shadowOf(MainActivity.instance.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        com.garvilio.browser.PageRequestsTest.Request camera = new com.garvilio.browser.PageRequestsTest.Request(android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        TabUiController.currentTab().webView.chromeClient.onPermissionRequest(camera);
        // Request is another test's recording stub; granted[0] shows that the resource was granted
        // without a prompt.
        assertEquals(android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE, camera.granted[0]);
    }

    @Test
    public void notificationPageHasOneSwitchPerTopicThatChangesTheSubscription() {
        synchronized (RequestQueue.class) {
            // Without the clear, a request left in the static queue would be sent first and delay
            // or confuse the check below.
            RequestQueue.queue.clear(); // requests that earlier tests in this JVM left
        }
        // The backend knows this device's token (none can be fetched here), so it takes its requests.
        stub.devices.computeIfAbsent(DeviceId.getDeviceId(MainActivity.instance), d -> new BackendStub.Device()).token = "jeton-1";
        shadowOf(MainActivity.instance.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        openSettings();
        tapPref("ayarlarBizdenHaberler");
        BildirimAyarlariFragment page = (BildirimAyarlariFragment) shown();
        for (NotificationTopic topic : NotificationTopic.values()) {
            SwitchPreferenceCompat sw = page.findPreference(topic.topicKey);
            // A topic marked testOnly has no switch on the page; every other topic has one.
            assertEquals(topic.testOnly, sw == null);
            if (sw != null) {
                assertTrue(sw.isEnabled());
                assertTrue(sw.isChecked());
            }
        }
        NotificationTopic topic = NotificationTopic.GENEL_BILDIRIMLER;
        tapPref(topic.topicKey);
        assertFalse(prefs().getBoolean(topic.topicKey, true));
        // The backend hears of it once the network is there.
        BackendTest.networkComes();
        // The stub has to see a request for the topic with i=3, the value BackendTest sends
        // together with an unsubscribe; BackendTest.waitFor fails with the received log on
        // timeout.
        BackendTest.waitFor(stub, () -> stub.received.stream().anyMatch(r -> r.contains("topic_name=genel_bildirimler") && r.contains("i=3")));
        back();
        assertTrue(shown() instanceof SettingsFragment);
    }

    @Test
    public void grantingThePermissionFromThePageEnablesTheSwitchesAsStored() {
        NotificationTopic personal = NotificationTopic.KISIYE_OZEL_BILDIRIMLER;
        // The personal topic is stored as off before the page opens, so the later check can tell
        // stored values apart from defaults.
        prefs().edit().putBoolean(personal.topicKey, false).commit();
        // The first start asks for the notification permission; answering with no data clears that
        // request so the next one found is the page's own.
        answerPermission(null); // the first start's prompt, dismissed
        openSettings();
        tapPref("ayarlarBizdenHaberler");
        tapPref("system_notifications_info");
        shadowOf(MainActivity.instance.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The answer uses the platform's extras for permission results: one name and one matching
        // grant.
        answerPermission(new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.POST_NOTIFICATIONS})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_GRANTED}));
        for (NotificationTopic topic : NotificationTopic.values()) {
            SwitchPreferenceCompat sw = pref(topic.topicKey);
            if (sw != null) {
                assertTrue(sw.isEnabled());
                // Once the permission is granted every switch becomes enabled, and each is checked
                // according to its stored value: only the personal topic, stored off, is
                // unchecked.
                assertEquals(topic != personal, sw.isChecked());
            }
        }
    }

    @Test
    public void textSizePageButtonsChangeThePreviewAndTheStoredSize() {
        SettingsFragment settings = openSettings();
        tapPref("tarayici_metin_boyutu_prefence");
        TarayiciMetinBoyutuFragment page = (TarayiciMetinBoyutuFragment) shown();
        tap(page.increaseButton);
        tap(page.increaseButton);
        // Two increases and a decrease give 110%, one step above the 100% default.
        tap(page.decreaseButton);
        assertEquals("110%", page.zoomLabel.getText().toString());
        assertEquals(110, page.previewWebView.getSettings().getTextZoom());
        back();
        assertTrue(shown() instanceof SettingsFragment);
        // Going back stores the size, and the settings summary then shows the same value.
        assertEquals(110, MainActivity.settingsManager.getTextSize());
        assertEquals("110%", ((SettingsFragment) shown()).textSizePreference.getSummary().toString());
    }

    @Test
    public void clearingDataClearsTheChosenKinds() {
        addHistory("2020-01-01 10:00:00");
        assertEquals(1, historyRows());
        CookieManager.getInstance().setCookie("https://example.org", "a=1");

        openSettings();
        tapPref("ayarlar_verileri_temizle");
        VerileriTemizleFragment page = (VerileriTemizleFragment) shown();
        tap(page.cacheCheck);
        tap(page.historyCheck);
        tap(page.siteDataCheck);
        // radioButton3 is the range option that clears the inserted 2020 history row in this test.
        tap(page.rangeGroup.findViewById(R.id.radioButton3));
        tap(page.clearButton);

        // After clearing, the page returns to the main settings screen on its own.
        assertTrue(shown() instanceof SettingsFragment);
        assertEquals(null, CookieManager.getInstance().getCookie("https://example.org"));
        assertEquals(0, historyRows());
    }

    @Test
    public void aSettingsVersionBelow29ReappliesTheClearingDefaultsOnce() {
        String clearCookies = SettingsKeys.cikistaCerezleriTemizle.key;
        app.pause().stop().destroy();
        // The clearing default is removed and the settings version set to 28, below 29, so that
        // the next start treats the settings as old.
        prefs().edit().remove(clearCookies).putInt(SettingsKeys.ayarlar_versiyon.key, 28).commit();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(prefs().contains(clearCookies));
        // The start put the default back and raised the version to 29, so the upgrade step is
        // recorded as done.
        assertEquals(29, prefs().getInt(SettingsKeys.ayarlar_versiyon.key, 0));

        app.pause().stop().destroy();
        prefs().edit().remove(clearCookies).commit();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // With the version already at 29, removing the key again is left alone: the defaults are
        // applied only once.
        assertFalse(prefs().contains(clearCookies));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void aTopicSwitchIsOnlyEnabledWithThePermissionAndAnOpenChannel() {
        NotificationTopic general = NotificationTopic.GENEL_BILDIRIMLER;
        openSettings();
        tapPref("ayarlarBizdenHaberler");
        SwitchPreferenceCompat sw = pref(general.topicKey);
        // Without the notification permission the switch is disabled and unchecked, and no topic
        // key is written to the preferences.
        assertFalse(sw.isEnabled());
        assertFalse(sw.isChecked());
        assertEquals(key(R.string.pref_summary_system_notifications_disabled),
                pref("system_notifications_info").getSummary().toString());
        for (NotificationTopic topic : NotificationTopic.values()) {
            assertFalse(topic.topicKey, prefs().contains(topic.topicKey));
        }
        back();

        shadowOf(MainActivity.instance.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager nm = MainActivity.instance.getSystemService(NotificationManager.class);
        // The general topic's channel, chosen by its priority, is deleted so that a closed channel
        // can be told apart from a missing permission.
        nm.deleteNotificationChannel(NotificationChannelIds.getChannelId(general.priority));
        tapPref("ayarlarBizdenHaberler");
        assertFalse(((SwitchPreferenceCompat) pref(general.topicKey)).isEnabled());
        // The email topic's channel is still open, so only the topic whose channel was deleted
        // stays disabled.
        assertTrue(((SwitchPreferenceCompat) pref(NotificationTopic.EPOSTA_BILDIRIMLERI.topicKey)).isEnabled());
        assertEquals(key(R.string.pref_summary_system_notifications_enabled),
                pref("system_notifications_info").getSummary().toString());
    }

    @Test
    public void cookiesAloneKeepThePortalSignInAndTheRangeLimitsTheHistory() {
        addHistory("2020-01-01 10:00:00");
        // Two rows: one from 2020 and one with a time produced by ShortcutStore.formatDate(0,
        // ...); the first range option removes only one of them.
        addHistory(ShortcutStore.formatDate(0, "yyyy-MM-dd HH:mm:ss"));
        CookieManager.getInstance().setCookie("https://example.org", "a=1");
        CookieManager.getInstance().setCookie("https://portal.example", "oturum=1");

        openSettings();
        tapPref("ayarlar_verileri_temizle");
        VerileriTemizleFragment page = (VerileriTemizleFragment) shown();
        tap(page.cacheCheck);
        tap(page.siteDataCheck);
        tap(page.rangeGroup.findViewById(R.id.radioButton1));
        tap(page.clearButton);
        // Waits for the portal cookie to read back again after clearing; the assertions below
        // report it if that never happens.
        waitFor(() -> CookieManager.getInstance().getCookie("https://portal.example") != null);

        assertEquals(null, CookieManager.getInstance().getCookie("https://example.org"));
        // Site data clearing removes other sites' cookies but keeps the portal session cookie.
        assertEquals("oturum=1", CookieManager.getInstance().getCookie("https://portal.example"));
        assertEquals(1, historyRows());
    }

    @Test
    public void aBadStoredAdSizeShowsAToastAndThePageStillOpens() {
        // A non-numeric stored size makes the parse fail when the ad blocking page opens.
        prefs().edit().putString(SettingsKeys.reklam_kapasite.key, "çok").commit();
        if (!flag(SettingsKeys.reklam_engel_istatistik)) {
            prefs().edit().putBoolean(SettingsKeys.reklam_engel_istatistik.key, true).commit();
        }
        openSettings();
        tapPref("btn_reklam_engelle");
        assertTrue(shown() instanceof AdvertisementFragment);
        // The error is shown as a toast with the exception text, and the page still opens.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("err: java.lang.NumberFormatException"));
    }

    @Test
    public void theTextSizePreviewFollowsTheSystemThemeLikeTheApp() {
        openSettings();
        // Theme "3" follows the system, which is light here, so the app is not in dark theme.
        choose(SettingsKeys.tema.key, "3");
        assertFalse(SettingsManager.isDarkTheme());
        tapPref("tarayici_metin_boyutu_prefence");
        TarayiciMetinBoyutuFragment page = (TarayiciMetinBoyutuFragment) shown();
        // The preview's background follows the app theme, so in light mode it is not the color
        // this check compares against.
        assertTrue(shadowOf(page.previewWebView).getBackgroundColor() != android.graphics.Color.parseColor("#33000000"));
    }
}
