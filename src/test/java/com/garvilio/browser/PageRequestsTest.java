/*
 * Tests how the browser answers a page's requests by calling the tab web view's webViewClient and
 * chromeClient directly, as WebView would. The areas covered are link and image menus, popups,
 * fullscreen video, file and camera choosers, geolocation, camera and microphone requests, stored
 * site permissions, certificate errors, HTTP auth, ad blocking, titles and history, and links to
 * other apps. Each test opens MainActivity with one page tab through openPage, and the After
 * method closes it with HomeShortcutsTest.closeApp. Robolectric's shadows record dialogs, started
 * activities and permission requests for the assertions, and idle() runs main-looper tasks between
 * steps.
 */
package com.garvilio.browser;

import static app.dialogs.HomeShortcutsTest.closeApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.browser.ui.BrowserFragment;
import app.dialog.ShortcutStore;
import app.browser.ui.TabManager;
import app.browser.ui.TabState;

import com.garvilio.MainActivity;
import com.garvilio.settings.SettingsKeys;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** What a web page asks of the browser: the test calls the web view's clients as a page would. */
@RunWith(RobolectricTestRunner.class)
public class PageRequestsTest {
    /**
     * Set by openPage, or directly by a test that needs no page tab. It stays null when a test
     * opens no activity, which the After method checks.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Opens the address in a new tab and idles, so the current fragment returned is that new tab.
     */
    private BrowserFragment openPage(String url) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.tabManager.openTabAnimated(null, url, false, false);
        idle();
        return MainActivity.tabManager.currentFragment;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Commits the string under the key's name, so it is stored before the next client call reads
     * it.
     */
    private static void setting(SettingsKeys key, String value) {
        MainActivity.settingsManager.preferences.edit().putString(key.key, value).commit();
    }

    private void grant(String... permissions) {
        shadowOf(controller.get().getApplication()).grantPermissions(permissions);
    }

    /**
     * Casts the last dialog Robolectric saw, so it is valid only after the app has shown a dialog.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Long press on a link: the menu lists the link actions and returns what the user taps. */
    private static List<String> longPress(BrowserFragment tab, int type, String url) {
        // Resetting first means a missing menu shows up as no dialog, not as an earlier one.
        ShadowDialog.reset();
        // The hit-test type decides what the menu is built for, such as a link or an image.
        shadowOf(tab.webView).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        tab.webView.showContextMenu();
        idle();
        List<String> items = new ArrayList<>();
        // No dialog means the page offered no menu, and an empty list is returned.
        if (ShadowDialog.getLatestDialog() == null) return items;
        ListView list = latestDialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(list.getAdapter().getItem(i).toString());
        return items;
    }

    private static void tapMenuItem(List<String> items, String title) {
        // indexOf gives -1 for a title the menu did not show, so callers pass only titles taken
        // from items.
        shadowOf(latestDialog()).clickOnItem(items.indexOf(title));
        idle();
    }

    @After
    public void stop() {
        // Only an activity this test opened is closed.
        if (controller != null) closeApp(controller);
    }

    @Test
    public void longPressOnALinkOpensItInANewTab() {
        BrowserFragment tab = openPage("https://example.org/");
        List<String> items = longPress(tab, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/a");
        assertTrue(items.toString(), items.containsAll(List.of("Bağlantıyı kopyala", "Yeni sekmede aç",
                "Bağlantı metnini kopyala", "Bağlantıyı paylaş", "Birlikte aç", "Bağlantıyı indir")));
        int before = TabManager.tabs.size();
        // Worked example: the tab count grows by exactly one, and the new tab holds the
        // long-pressed address.
        tapMenuItem(items, "Yeni sekmede aç");
        assertEquals(before + 1, TabManager.tabs.size());
        assertTrue(TabManager.tabs.values().stream().anyMatch(t -> "https://example.org/a".equals(t.url)));
    }

    @Test
    public void theLinkActionsReachTheClipboardAndOtherApps() {
        BrowserFragment tab = openPage("https://example.org/");
        List<String> items = longPress(tab, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/a");
        tapMenuItem(items, "Bağlantıyı kopyala");
        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Each action starts from a long press of its own.
        tapMenuItem(longPress(tab, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/a"), "Bağlantıyı paylaş");
        // The share goes out through a chooser whose EXTRA_INTENT holds the send intent with the
        // link as its text.
        Intent share = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.org/a", share.getStringExtra(Intent.EXTRA_TEXT));
        tapMenuItem(longPress(tab, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/a"), "Birlikte aç");
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("https://example.org/a"), view.getData());
        // The link's text names its bookmark; a link without text is named by its host.
        tapMenuItem(longPress(tab, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/a"), "Bağlantı metnini kopyala");
        // The script that reads the link text is answered with an empty JSON string.
        shadowOf(tab.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"\"");
        // The stored shortcut is looked up by the link address to read its title.
        assertEquals("example.org", new ShortcutStore(controller.get(), 0).findByKey("https://example.org/a").title);
        List<String> image = longPress(tab, WebView.HitTestResult.IMAGE_TYPE, "https://example.org/b.png");
        assertTrue(image.toString(), image.containsAll(List.of("Resmi kaydet", "Resmi yeni sekmede aç")));
        latestDialog().dismiss();
    }

    @Test
    public void theStartPageHasNoLinkMenu() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(TabManager.pinnedTabId, TabManager.currentTabId);
        // On the pinned start tab no dialog opens, so longPress returns an empty list.
        assertTrue(longPress(MainActivity.tabManager.currentFragment, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/a").isEmpty());
    }

    private static Message windowMessage(WebView.WebViewTransport transport) {
        // The transport travels as the message's obj, where onCreateWindow finds it and places the
        // new web view.
        return Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
    }

    @Test
    public void aPopupWithoutAGestureOpensOnlyFromTheSnackbar() {
        BrowserFragment tab = openPage("https://example.org/");
        WebView.WebViewTransport transport = tab.webView.new WebViewTransport();
        Message msg = windowMessage(transport);
        int before = TabManager.tabs.size();
        // The fourth argument, false, means no user gesture. The client still returns true but
        // opens no tab until the snackbar action is clicked.
        assertTrue(tab.webView.chromeClient.onCreateWindow(tab.webView, false, false, msg));
        idle();
        assertEquals(before, TabManager.tabs.size());
        View action = controller.get().getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        action.performClick();
        idle();
        assertEquals(before + 1, TabManager.tabs.size());
        // The transport must hold the new tab's web view, so the page's window is bound to that
        // tab.
        assertSame(MainActivity.tabManager.currentFragment.webView, transport.getWebView());
    }

    @Test
    public void aPopupWithAGestureGetsANewTabAtOnce() {
        BrowserFragment tab = openPage("https://example.org/");
        WebView.WebViewTransport transport = tab.webView.new WebViewTransport();
        Message msg = windowMessage(transport);
        int before = TabManager.tabs.size();
        assertTrue(tab.webView.chromeClient.onCreateWindow(tab.webView, false, true, msg));
        idle();
        assertEquals(before + 1, TabManager.tabs.size());
        assertSame(MainActivity.tabManager.currentFragment.webView, transport.getWebView());
        // Without a message there is no transport to fill, and the client returns false.
        assertFalse(tab.webView.chromeClient.onCreateWindow(tab.webView, false, true, null));
    }

    @Test
    public void fullscreenVideoCoversTheWindowAndGivesItBack() {
        BrowserFragment tab = openPage("https://example.org/");
        Activity activity = controller.get();
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // The system UI flags and the orientation are recorded before the custom view appears, so
        // the test can check that they come back.
        int flags = decor.getSystemUiVisibility();
        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View video = new View(activity);
        boolean[] hidden = {false};
        // The callback sets the flag when the client calls it on hiding.
        tab.webView.chromeClient.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(decor, video.getParent());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        tab.webView.chromeClient.onHideCustomView();
        idle();
        assertNull(video.getParent());
        assertEquals(flags, decor.getSystemUiVisibility());
        // The orientation, the system UI flags and keep-screen-on must all match their earlier
        // values, and the page's callback must have run.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(hidden[0]);
    }

    /**
     * mode uses FileChooserParams' values: 0 is MODE_OPEN for one file and 1 is
     * MODE_OPEN_MULTIPLE.
     */
    private static WebChromeClient.FileChooserParams chooserParams(int mode, String... types) {
        return chooserParams(mode, false, types);
    }

    private static WebChromeClient.FileChooserParams chooserParams(int mode, boolean capture, String... types) {
        // createIntent returns null, so the client has to build its picker from getMode,
        // getAcceptTypes and isCaptureEnabled alone.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return types; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void chosenFilesGoBackToThePage() {
        BrowserFragment tab = openPage("https://example.org/");
        grant(Manifest.permission.CAMERA);
        Uri[][] chosen = {null};
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
        assertTrue(tab.webView.chromeClient.onShowFileChooser(tab.webView, callback, chooserParams(1, "image/*")));
        // The intents are nested two deep: the started intent wraps another one whose own
        // EXTRA_INTENT is the GET_CONTENT pick.
        Intent chooser = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Intent pick = inner.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent result = new Intent();
        // Several files come back as ClipData items instead of the data address, and both must
        // reach the callback in order.
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://files/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://files/2")));
        result.setClipData(clip);
        shadowOf(controller.get()).receiveResult(chooser, Activity.RESULT_OK, result);
        assertArrayEquals(new Uri[]{Uri.parse("content://files/1"), Uri.parse("content://files/2")}, chosen[0]);
    }

    @Test
    public void aCameraCaptureHandsThePhotoFileToThePage() {
        BrowserFragment tab = openPage("https://example.org/");
        grant(Manifest.permission.CAMERA);
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Main");
        // A camera activity is registered for ACTION_IMAGE_CAPTURE so the client finds an app to
        // capture with.
        shadowOf(controller.get().getPackageManager()).addActivityIfNotPresent(camera);
        android.content.IntentFilter filter = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(controller.get().getPackageManager()).addIntentFilterForActivity(camera, filter);
        Uri[][] chosen = {null};
        assertTrue(tab.webView.chromeClient.onShowFileChooser(tab.webView, (ValueCallback<Uri[]>) uris -> chosen[0] = uris, chooserParams(0, true, "image/*")));
        Intent chooser = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertTrue(photo.getPath().endsWith(".jpg"));
        // The camera app may read no path of this app's: it gets the file through a content address.
        assertEquals("content", photo.getScheme());
        // Null result data means the camera wrote into the prepared file, and the client hands
        // that file's address to the page.
        shadowOf(controller.get()).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, chosen[0]);
    }

    @Test
    public void withoutTheCameraPermissionTheChooserWaitsForIt() {
        BrowserFragment tab = openPage("https://example.org/");
        ValueCallback<Uri[]> callback = uris -> { };
        // Worked example: params with no accept types return false. A list holding one empty type
        // returns true, and because the camera permission is missing, the client asks for it
        // first.
        assertFalse(tab.webView.chromeClient.onShowFileChooser(tab.webView, callback, chooserParams(0)));
        assertTrue(tab.webView.chromeClient.onShowFileChooser(tab.webView, callback, chooserParams(0, "")));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(controller.get()).getNextStartedActivityForResult().intent.getAction());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        grant(Manifest.permission.CAMERA);
        // Delivering the result with request code 1 lets the waiting chooser go on, and the empty
        // accept type turns into a pick of any type.
        controller.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Intent pick = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", pick.getType());
    }

    /** Geolocation answers: {allowed} after the page asks with the given stored choice. */
    private Boolean[] askLocation(BrowserFragment tab, String origin) {
        Boolean[] allowed = {null};
        // The callback's second argument is written into the array. It stays null while the client
        // waits on a dialog or an OS prompt.
        tab.webView.chromeClient.onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> allowed[0] = allow);
        idle();
        return allowed;
    }

    @Test
    public void theLocationChoiceFollowsTheSiteThenTheSettingAndWaitsForTheOs() {
        BrowserFragment tab = openPage("https://example.org/");
        // With the setting at "2" the client first asks the OS for fine location and answers only
        // after the grant.
        setting(SettingsKeys.site_konum_erisim_izni, "2");
        Boolean[] waiting = askLocation(tab, "https://example.org/");
        assertNull(waiting[0]);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        controller.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Boolean.TRUE, waiting[0]);
        setting(SettingsKeys.site_konum_erisim_izni, "3");
        assertEquals(Boolean.FALSE, askLocation(tab, "https://example.org/")[0]);
        // A stored row for the host wins over the setting: with location stored as 2 the answer is
        // true, even though the setting is "3".
        storeSite("example.org", 2, 2, 2);
        assertEquals(Boolean.TRUE, askLocation(tab, "https://example.org/")[0]);
        // A site without a stored choice, with the setting at "ask": the user's answer in the dialog.
        setting(SettingsKeys.site_konum_erisim_izni, "1");
        Boolean[] asked = askLocation(tab, "https://example.net/");
        assertNull(asked[0]);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Boolean.TRUE, asked[0]);
    }

    /**
     * Inserts a site permission row straight through the helper's table and column names, so a
     * test can start with a stored choice.
     */
    private static void storeSite(String host, int camera, int microphone, int location) {
        com.garvilio.browser.siteizinleri.SiteizinleriSorgular queries = new com.garvilio.browser.siteizinleri.SiteizinleriSorgular(MainActivity.instance);
        app.menu.DatabaseHelper db = queries.database;
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(db.hostColumn, host);
        values.put(db.cameraColumn, camera);
        values.put(db.microphoneColumn, microphone);
        values.put(db.locationColumn, location);
        db.openDatabase();
        db.database.insert(db.sitePermissionsTable, null, values);
        db.closeDatabase();
    }

    /** A page's request for these resources from https://example.org/. */
    public static final class Request extends PermissionRequest {
        /**
         * grant stores the resources the client allowed. granted stays null unless grant is
         * called, so null means nothing was granted.
         */
        final String[] resources;
        public String[] granted;
        public Request(String... resources) { this.resources = resources; }
        public Uri getOrigin() { return Uri.parse("https://example.org/"); }
        public String[] getResources() { return resources; }
        public void grant(String[] r) { granted = r; }
        public void deny() { }
    }

    @Test
    public void aPageAsksForTheCameraAndMicrophone() {
        BrowserFragment tab = openPage("https://example.org/");
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        setting(SettingsKeys.site_kamera_erisim_izni, "2");
        Request camera = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        // With the camera setting at "2" and both OS permissions held, the camera is granted at
        // once without a dialog.
        tab.webView.chromeClient.onPermissionRequest(camera);
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, camera.granted);
        setting(SettingsKeys.site_mikrofon_erisim_izni, "1");
        Request microphone = new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        tab.webView.chromeClient.onPermissionRequest(microphone);
        idle();
        // The microphone setting "1" defers the answer to a dialog, and the resource is granted
        // only by its positive button.
        assertNull(microphone.granted);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}, microphone.granted);
    }

    @Test
    public void cameraAndMicrophoneTogetherWaitForOneOsPromptAndBothGoOn() {
        BrowserFragment tab = openPage("https://example.org/");
        setting(SettingsKeys.site_kamera_erisim_izni, "2");
        setting(SettingsKeys.site_mikrofon_erisim_izni, "1");
        Request both = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        tab.webView.chromeClient.onPermissionRequest(both);
        // Neither OS permission is held, so one prompt asks for both in this order.
        String[] asked = shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, asked);
        ShadowDialog.reset();
        grant(asked);
        controller.get().onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        // After the grant the camera, set to "2", goes through at once, while the microphone, set
        // to "1", now waits on a dialog.
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, both.granted);
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theSiteInfoPopupStoresTheChoiceForTheSite() {
        BrowserFragment tab = openPage("https://example.org/");
        setting(SettingsKeys.site_kamera_erisim_izni, "1");
        tab.getView().findViewById(2131296332).performClick();
        idle();
        SiteDetayMenu menu = tab.browserController.siteDetailMenu;
        assertTrue(menu.popup.isShowing());
        assertEquals("example.org", menu.subtitleView.getText().toString());
        // The expected labels come from the fragment's map, keyed by the stored value.
        String ask = com.garvilio.browser.siteizinleri.SiteizinleriFragment.permissionLabels.get("1");
        String deny = com.garvilio.browser.siteizinleri.SiteizinleriFragment.permissionLabels.get("3");
        assertEquals(ask, menu.label1.getText().toString());
        // row3 opens the camera choices. Clicking the button whose text equals the "3" label
        // stores 3 for the host and updates label1.
        menu.row3.performClick();
        android.widget.RadioGroup choices = ShadowDialog.getLatestDialog().findViewById(com.garvilio.R.id.rgPermissions);
        for (int i = 0; i < choices.getChildCount(); i++) {
            android.widget.RadioButton choice = (android.widget.RadioButton) choices.getChildAt(i);
            if (choice.getText().toString().equals(deny)) choice.performClick();
        }
        assertEquals(deny, menu.label1.getText().toString());
        assertEquals(3, new com.garvilio.browser.siteizinleri.SiteizinleriSorgular(MainActivity.instance).getSiteByHost("example.org").cameraSetting);
    }

    @Test
    public void theStoredSitePermissionsScreenDeletesARowAfterItsConfirm() {
        openPage("https://example.org/");
        storeSite("example.org", 3, 1, 2);
        com.garvilio.browser.siteizinleri.SiteizinleriFragment screen = new com.garvilio.browser.siteizinleri.SiteizinleriFragment();
        // commitNow attaches the fragment synchronously, so its list view and adapter exist on the
        // next line.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        android.widget.ArrayAdapter<?> rows = (android.widget.ArrayAdapter<?>) screen.listView.getAdapter();
        assertEquals(1, rows.getCount());
        View row = rows.getView(0, null, screen.listView);
        holders.SiteizinleriViewHolder holder = (holders.SiteizinleriViewHolder) row.getTag();
        assertEquals("example.org", holder.hostText.getText().toString());
        // The row's action view asks for confirmation, and only the positive button deletes. The
        // adapter is emptied as well as the table.
        holder.actionView.performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows.getCount());
        // After the delete the lookup still returns an object, but its host is null.
        assertNull(new com.garvilio.browser.siteizinleri.SiteizinleriSorgular(MainActivity.instance).getSiteByHost("example.org").host);
    }

    /**
     * Only counts the calls, so a test can see whether the client went on or cancelled.
     */
    private static final class Handled extends android.webkit.SslErrorHandler {
        int proceeded, cancelled;
        public void proceed() { proceeded++; }
        public void cancel() { cancelled++; }
    }

    /** The certificate check runs on a background thread and cannot reach the host: wait for its verdict. */
    private static void sslError(BrowserFragment tab, android.webkit.SslErrorHandler handler, String url) throws InterruptedException {
        android.net.http.SslCertificate cert = new android.net.http.SslCertificate("example.org", "Örnek CA", "", "");
        tab.webView.webViewClient.onReceivedSslError(tab.webView, handler, new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, cert, url));
        // Polls up to 1200 times at 25 ms, about 30 seconds, idling between sleeps so the verdict
        // posted to the main thread can show a dialog or call proceed. A cancel does not end the
        // wait early, and the handler must be a Handled.
        for (int i = 0; i < 1200 && ShadowDialog.getLatestDialog() == null && ((Handled) handler).proceeded == 0; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    @Test
    public void anSslErrorAsksOnceAndTheAcceptedHostStaysAccepted() throws Exception {
        BrowserFragment tab = openPage("https://example.org/");
        ShadowDialog.reset();
        Handled first = new Handled();
        // The first error for a host shows a dialog, and its positive button calls proceed once.
        sslError(tab, first, "https://localhost:1/");
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, first.proceeded);
        ShadowDialog.reset();
        Handled second = new Handled();
        // The same host again is proceeded without any dialog.
        sslError(tab, second, "https://localhost:1/");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, second.proceeded);
        // Another host's bad certificate on the same page is asked about on its own.
        Handled other = new Handled();
        sslError(tab, other, "https://127.0.0.1:1/");
        assertNotNull(ShadowDialog.getLatestDialog());
        // The dialog's message starts with the failing address's host followed by a space.
        assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith("127.0.0.1 "));
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, other.proceeded);
        assertEquals(1, other.cancelled);
        // The address bar's security icon tells the accepted exception from a valid certificate.
        shadowOf(tab.webView).getWebViewClient().onPageStarted(tab.webView, "https://localhost:1/", null);
        shadowOf(tab.webView).getWebChromeClient().onReceivedTitle(tab.webView, "Örnek");
        idle();
        assertEquals(2131230947, shadowOf(tab.browserController.secureIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void httpAuthHandsTheTypedCredentialsOn() {
        BrowserFragment tab = openPage("https://example.org/");
        String[] given = {null, null};
        android.webkit.HttpAuthHandler handler = new android.webkit.HttpAuthHandler() {
            public void proceed(String user, String password) { given[0] = user; given[1] = password; }
        };
        tab.webView.webViewClient.onReceivedHttpAuthRequest(tab.webView, handler, "example.org", "Gizli");
        idle();
        android.widget.LinearLayout form = (android.widget.LinearLayout) shadowOf(latestDialog()).getView();
        ((android.widget.EditText) form.getChildAt(1)).setText("ali");
        ((android.widget.EditText) form.getChildAt(2)).setText("1234");
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{"ali", "1234"}, given);
        boolean[] cancelled = {false};
        tab.webView.webViewClient.onReceivedHttpAuthRequest(tab.webView, new android.webkit.HttpAuthHandler() {
            public void cancel() { cancelled[0] = true; }
        }, "example.org", "Gizli");
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(cancelled[0]);
    }

    /**
     * isForMainFrame is false, so this is a subresource request made without a gesture or a
     * redirect.
     */
    private static android.webkit.WebResourceRequest request(String url) {
        return new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    /**
     * Both switches are committed, so they are in place before the next intercepted request.
     */
    private static void adBlocking(boolean on, boolean stats) {
        MainActivity.settingsManager.preferences.edit().putBoolean(SettingsKeys.reklam_engelle.key, on)
                .putBoolean(SettingsKeys.reklam_engel_istatistik.key, stats).commit();
    }

    @Test
    public void aRequestToAListedHostIsBlockedAndCounted() throws Exception {
        BrowserFragment tab = openPage("https://example.org/");
        adBlocking(true, false);
        // The host list loads in the background, so the test polls for the listed host for up to
        // about 30 seconds.
        for (int i = 0; i < 1200 && !VhvAdsBlocker.isBlockedHost("doubleclick.net"); i++) Thread.sleep(25);
        // A subdomain is blocked through its listed parent host, and the answer is an empty
        // text/plain body.
        android.webkit.WebResourceResponse blocked = tab.webView.webViewClient.shouldInterceptRequest(tab.webView, request("https://ad.doubleclick.net/x.js"));
        assertEquals("text/plain", blocked.getMimeType());
        assertEquals(-1, blocked.getData().read());
        // A null response lets WebView load the page's own script normally, and it is not counted.
        assertNull(tab.webView.webViewClient.shouldInterceptRequest(tab.webView, request("https://example.org/app.js")));
        TabState state = TabManager.tabs.get(TabManager.currentTabId);
        assertEquals(1, state.blockedAdCount);
        assertTrue(state.loadedUrls.contains("ad.doubleclick.net"));
        idle();
        tab.webView.chromeClient.onProgressChanged(tab.webView, 100);
        // Reaching 100 percent progress after a blocked request starts an animation on the
        // toolbar.
        assertNotNull(tab.browserController.toolbar.getAnimation());
        adBlocking(false, false);
        assertNull(tab.webView.webViewClient.shouldInterceptRequest(tab.webView, request("https://ad.doubleclick.net/x.js")));
        // With blocking off the same address passes, and the tab's count stays at 1.
        assertEquals(1, state.blockedAdCount);
    }

    @Test
    public void theStatisticsGrowByTheBlockedSize() throws Exception {
        BrowserFragment tab = openPage("https://example.org/");
        adBlocking(true, true);
        // A one-shot local server answers one request with a Content-Length of 250 and no body, so
        // the size statistic can only grow by that header value.
        java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("localhost"));
        new Thread(() -> {
            try (java.net.Socket socket = server.accept()) {
                socket.getInputStream().read(new byte[4096]);
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 250\r\nConnection: close\r\n\r\n".getBytes());
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }).start();
        // The local host name is added to the live set for this test only and removed afterwards.
        VhvAdsBlocker.blockedHosts.add("localhost");
        String count = MainActivity.settingsManager.preferences.getString(SettingsKeys.reklam_sayisi.key, SettingsKeys.reklam_sayisi.defaultValue);
        String size = MainActivity.settingsManager.preferences.getString(SettingsKeys.reklam_kapasite.key, SettingsKeys.reklam_kapasite.defaultValue);
        tab.webView.webViewClient.shouldInterceptRequest(tab.webView, request("http://localhost:" + server.getLocalPort() + "/ad.js"));
        // Waits, for up to about 30 seconds, until the stored count string changes. Both
        // statistics are numbers stored as strings.
        for (int i = 0; i < 1200 && count.equals(MainActivity.settingsManager.preferences.getString(SettingsKeys.reklam_sayisi.key, count)); i++) {
            Thread.sleep(25);
            idle();
        }
        VhvAdsBlocker.blockedHosts.remove("localhost");
        server.close();
        // Worked example: a count of 5 becomes 6, and a size of 1000 becomes 1250.
        assertEquals(Integer.parseInt(count) + 1, Integer.parseInt(MainActivity.settingsManager.preferences.getString(SettingsKeys.reklam_sayisi.key, "")));
        assertEquals(Long.parseLong(size) + 250, Long.parseLong(MainActivity.settingsManager.preferences.getString(SettingsKeys.reklam_kapasite.key, "")));
    }

    /**
     * Counts the history rows whose url column equals the address exactly.
     */
    private static int historyRows(String url) {
        app.menu.DatabaseHelper db = new app.menu.DatabaseHelper(MainActivity.instance);
        db.openDatabase();
        android.database.Cursor cursor = db.database.query(db.historyTable, null, db.historyUrlColumn + "=?", new String[]{url}, null, null, null);
        int rows = cursor.getCount();
        cursor.close();
        db.closeDatabase();
        return rows;
    }

    @Test
    public void theTitleAndIconNameTheTabAndTheHistoryEntry() {
        BrowserFragment tab = openPage("https://example.org/haber");
        MainActivity.settingsManager.preferences.edit().putBoolean(SettingsKeys.gecmisi_tut.key, true).commit();
        tab.webView.chromeClient.onReceivedTitle(tab.webView, "Örnek Haber");
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        tab.webView.chromeClient.onReceivedIcon(tab.webView, icon);
        TabState state = TabManager.tabs.get(TabManager.currentTabId);
        // The received title is stored in the tab's host field, and the icon object is kept as it
        // was given.
        assertEquals("Örnek Haber", state.host);
        assertSame(icon, state.favicon);
        assertEquals(1, historyRows("https://example.org/haber"));
    }

    @Test
    public void withHistoryOffNoEntryIsSaved() {
        BrowserFragment tab = openPage("https://example.org/gizli");
        MainActivity.settingsManager.preferences.edit().putBoolean(SettingsKeys.gecmisi_tut.key, false).commit();
        tab.webView.chromeClient.onReceivedTitle(tab.webView, "Gizli");
        tab.webView.chromeClient.onReceivedIcon(tab.webView, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        assertEquals(0, historyRows("https://example.org/gizli"));
    }

    /**
     * Registers an activity of the given package that views the scheme from a browser, so an
     * intent for that scheme resolves to it.
     */
    private void installApp(String pkg, String scheme) {
        android.content.ComponentName app = new android.content.ComponentName(pkg, pkg + ".Main");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        shadowOf(controller.get().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(controller.get().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void aTelLinkGoesToTheDialer() {
        BrowserFragment tab = openPage("https://example.org/");
        installApp("com.example.dialer", "tel");
        // Returning true tells WebView that the client handled the address, which is sent out as
        // an ACTION_VIEW intent.
        assertTrue(tab.webView.webViewClient.shouldOverrideUrlLoading(tab.webView, "tel:+905551112233"));
        Intent call = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals(Uri.parse("tel:+905551112233"), call.getData());
    }

    @Test
    public void webLinksStayAndOtherSchemesGoToTheirApps() {
        BrowserFragment tab = openPage("https://example.org/");
        shadowOf(controller.get()).clearNextStartedActivities();
        // An https link returns false, so the tab loads it and no activity starts.
        assertFalse(tab.webView.webViewClient.shouldOverrideUrlLoading(tab.webView, "https://example.org/b"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        installApp("com.example.store", "market");
        assertTrue(tab.webView.webViewClient.shouldOverrideUrlLoading(tab.webView, "market://details?id=com.example.app"));
        assertEquals(Uri.parse("market://details?id=com.example.app"), shadowOf(controller.get()).getNextStartedActivity().getData());
        installApp("com.example.scanner", "zxing");
        // An intent: address is parsed into an intent whose scheme and package come from its
        // fields.
        assertTrue(tab.webView.webViewClient.shouldOverrideUrlLoading(tab.webView, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        Intent scan = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.example.scanner", scan.getPackage());
        assertEquals(Uri.parse("zxing://scan/"), scan.getData());
        // A link that names the app's screen still reaches it only as a link from a browser.
        assertTrue(tab.webView.webViewClient.shouldOverrideUrlLoading(tab.webView, "intent://scan/#Intent;scheme=zxing;component=com.example.scanner/.Main;end"));
        Intent named = shadowOf(controller.get()).getNextStartedActivity();
        // The named component is removed and the browsable category is added.
        assertNull(named.getComponent());
        assertTrue(named.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("zxing://scan/"), named.getData());
    }

    @Test
    public void aSecurePageGetsNoScriptsOrFramesOverPlainConnections() {
        BrowserFragment tab = openPage("https://example.org/");
        // Compatibility mode lets passive content such as images load over http on a secure page,
        // but blocks active content. The same holds for the left panel's web view.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, tab.webView.getSettings().getMixedContentMode());
        WebView panel = (WebView) MainActivity.leftSideController.webView;
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, panel.getSettings().getMixedContentMode());
    }
}
