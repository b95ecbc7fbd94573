/*
 * Runs downloads end to end. The download listener of MainActivity's WebView starts each one, a
 * FileServer on loopback answers the requests, and runService creates VDMDownloadService and hands
 * it the queued start intents. MediaStore writes land in in-memory streams registered on the
 * shadowed content resolver, so saved can be compared with server.body. Worker threads move each
 * download along, so checks go through waitFor, which pumps the main looper and sleeps until a
 * condition holds. Rows are read back through MultiRoleAdapter. Setup clears the process-wide
 * DownloadDatabase and DownloadController instances, and teardown counts down the server's gate so
 * no held request keeps a thread waiting.
 */
package app.download;

import static app.dialogs.HomeShortcutsTest.closeApp;
import static app.dialogs.HomeShortcutsTest.snackbarLeaves;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.compat.MultiRoleAdapter;
import app.download.model.DownloadInfo;
import app.browser.ui.TabUiController;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.vuhuvdm.vdmservice.VDMDownloadService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Downloads end to end: the file comes from a server on loopback, the app runs from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    /**
     * The Downloads URI with id 1. The first MediaStore insert of a test is expected to get it, so
     * saved only sees that insert's bytes.
     */
    private static final Uri SAVED = Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Receives whatever is written to SAVED. The input stream supplier reads back from it.
     */
    private final ByteArrayOutputStream saved = new ByteArrayOutputStream();
    private FileServer server;
    private ActivityController<MainActivity> controller;
    /**
     * Null until runService first needs a service; replaced once the running one has stopped
     * itself.
     */
    private ServiceController<VDMDownloadService> service;

    @Before
    public void startApp() throws Exception {
        // The process-wide stores belong to the previous test's application.
        DownloadDatabase.instance = null;
        DownloadController.instance = null;
        server = new FileServer();
        // The host: the user allowed notifications; the bytes written to the MediaStore are kept here.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        shadowOf(app.getContentResolver()).registerOutputStream(SAVED, saved);
        // Each read gets a fresh stream over a snapshot of the bytes written so far.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(SAVED, () -> new ByteArrayInputStream(saved.toByteArray()));
        // Ids 2 to 4 get throwaway streams, so later downloads in the same test have somewhere to
        // write.
        for (int n = 2; n <= 4; n++) {
            shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/" + n), new ByteArrayOutputStream());
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopApp() {
        // Releases any request the gate still holds, so server and download threads can finish
        // before the server closes.
        server.gate.countDown();
        if (service != null) {
            // The service goes before the activity closes.
            service.destroy();
        }
        closeApp(controller);
        server.close();
    }

    @Test
    public void job1_aPageDownloadShowsTheProbedFileAndDownloadStartsTheServiceEachTime() throws Exception {
        AlertDialog dialog = pageDownload("/belge");
        // The file name and the size come from the server's answer to the probe, not from the
        // URL's path. 65536 bytes show as 64.0 KB.
        assertEquals("rapor.txt", text(dialog.findViewById(R.id.filename_view)));
        assertEquals(server.url("/belge"), text(dialog.findViewById(R.id.description_view)));
        assertEquals("64.0 KB", text(dialog.findViewById(R.id.filesize_view)));

        // dl_description is the view tapped to start the download.
        dialog.findViewById(R.id.dl_description).performClick();
        // peek leaves the intent in the queue for a later runService.
        Intent start = shadowOf(app).peekNextStartedService();
        assertEquals("ACTION_START_DOWNLOAD", start.getAction());
        DownloadInfo row = row(Long.parseLong(start.getStringExtra("requestId")));
        assertEquals(1, row.status);
        assertEquals("text/plain", row.mimeType);
        assertEquals(FileServer.ETAG, row.etag);
        assertTrue(row.resumable);
        // The probe was a single HEAD; no GET was sent before the user chose to download.
        assertEquals("[HEAD /belge]", server.requests.toString());
        assertFalse(dialog.isShowing());
        // The next download from a page asks again.
        assertTrue(pageDownload("/belge").isShowing());
    }

    @Test
    public void job2_theTransferSavesTheFileAndTheMainScreenOffersToOpenIt() throws Exception {
        long id = download("/belge");
        // The "download started" snackbar must time out first, or the "Dosyayı aç" one would wait
        // behind it.
        snackbarLeaves();
        runService();
        waitFor(() -> row(id).status == 8);
        assertArrayEquals(server.body, saved.toByteArray());
        // 65536 = 64 × 1024 bytes, the whole body.
        assertEquals(65536, row(id).size);
        // path holds the MediaStore URI the file was written to.
        assertEquals(SAVED.toString(), row(id).path);
        // The download thread offers to open the file, then updates the notification.
        waitFor(() -> find(decor(), "Dosyayı aç") != null);
        waitFor(() -> "İndirmeler 1 / 1".equals(notificationLine(Notification.EXTRA_TITLE)));
    }


    @Test
    public void job3_aPausedDownloadResumesFromItsBytesWithRangeAndIfRange() throws Exception {
        long id = download("/yavas");
        openDownloadsScreen();
        runService();
        View ongoing = rowView(0);
        // The progress text ends with the total once the transfer is running; /yavas holds part of
        // its body until the gate opens.
        waitFor(() -> text(ongoing.findViewById(R.id.item_progress_text)).endsWith("/ 64.0 KB"));
        assertEquals("İndiriliyor", text(ongoing.findViewById(R.id.item_status)));

        ongoing.findViewById(R.id.pause_button).performClick();
        // The pause button only queues an intent, which runService then delivers.
        runService();
        // Status 4 is what this test takes as paused.
        waitFor(() -> row(id).status == 4);
        waitFor(() -> "Duraklatıldı".equals(text(rowView(0).findViewById(R.id.item_status))));
        // Opens the gate, so the resumed request can be served to the end.
        server.gate.countDown();

        rowView(0).findViewById(R.id.play_button).performClick();
        runService();
        waitFor(() -> row(id).status == 8);
        assertArrayEquals(server.body, saved.toByteArray());
        // The last request asks from a nonzero offset with If-Range "v1", so the server sends the
        // rest only if the entity still has that ETag.
        assertTrue(server.requests.toString(), server.requests.get(server.requests.size() - 1)
                .matches("GET /yavas bytes=[1-9][0-9]*- If-Range=\"v1\""));
    }

    @Test
    public void job4_theDownloadsScreenListsFiltersAndOpensAFinishedFile() throws Exception {
        long id = download("/belge");
        runService();
        waitFor(() -> row(id).status == 8);
        openDownloadsScreen();
        TextView count = controller.get().findViewById(R.id.count_text);
        assertEquals("1 indirme", text(count));

        Spinner filter = controller.get().findViewById(R.id.sort_spinner);
        String[] shown = new String[6];
        // Positions are set in the order 2, 3, 4, 5, 1, 0, so each selection differs from the one
        // before and fires the spinner's listener; setting 0 first would change nothing. Only
        // positions 2 to 4 hide the finished download.
        for (int position : new int[] {2, 3, 4, 5, 1, 0}) {
            filter.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            shown[position] = text(count);
        }
        assertArrayEquals(new String[] {"1 indirme", "1 indirme", "0 indirme", "0 indirme", "0 indirme", "1 indirme"}, shown);

        // Tapping a finished row opens the saved URI with the stored MIME type.
        rowView(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(SAVED, open.getData());
        assertEquals("text/plain", open.getType());
    }

    @Test
    public void job5_blobAndDataUrlsFromAPageAreSavedAsFiles() throws Exception {
        // The page is loaded from the server, so the blob URL is on the same host.
        MainActivity.tabManager.openTabAnimated(null, server.url("/sayfa"), false, false);
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = TabUiController.currentTab().webView;
        // A blob URL is not fetched; it is handed to the page's script as a
        // vhvBrowser_DownloadBlob call.
        shadowOf(webView).getDownloadListener().onDownloadStart("blob:" + server.url("/b1"), "Tarayici", null, "text/plain", 0);
        // Escaped slashes in the evaluated script are turned back before matching.
        waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).replace("\\/", "/").contains("vhvBrowser_DownloadBlob(\"blob:" + server.url("/b1") + "\""));
        // The page's script (assets/vhv_blob_download.js) reads the blob and hands it to the bridge.
        Object bridge = shadowOf(webView).getJavascriptInterface("vhvBlobDownloader");
        // The bridge is held only as an Object here, so its method is reached by reflection.
        bridge.getClass().getMethod("getBase64FromBlobData", String.class, String.class, String.class)
                .invoke(bridge, "data:text/plain;base64,bWVyaGFiYQ==", "not.txt", "text/plain");
        // Saved in the Downloads folder, as a data: URL is.
        assertEquals("not.txt", shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // The first insert writes to SAVED, so saved holds the decoded payload.
        assertEquals("merhaba", saved.toString("UTF-8"));
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The image save is the next insert; its own stream lets its bytes be checked apart from
        // the first file.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/2"), image);

        // A long press on an image whose source is a data: URL, then "save image".
        shadowOf(webView).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, "data:text/plain;base64,c2VsYW0="));
        // A real menu builder, so onCreateContextMenu fills it and performIdentifierAction can
        // pick an item from it.
        ContextMenuBuilder menu = new ContextMenuBuilder(controller.get());
        controller.get().onCreateContextMenu(menu, webView, null);
        menu.performIdentifierAction(1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("selam", image.toString("UTF-8"));
        assertEquals("Dosya İndirilenler klasörüne kaydedildi", ShadowToast.getTextOfLatestToast());
    }

    // ---- the rules and error paths these jobs rest on ----

    @Test
    public void aRefusedHeadFallsBackToAOneByteGetForTheSizeAndRanges() throws Exception {
        AlertDialog dialog = pageDownload("/basliksiz");
        // After the HEAD is refused, a one-byte range GET still yields the full size.
        assertEquals("64.0 KB", text(dialog.findViewById(R.id.filesize_view)));
        assertEquals("[HEAD /basliksiz, GET /basliksiz bytes=0-0]", server.requests.toString());
        dialog.findViewById(R.id.dl_description).performClick();
        // The range answer to that GET is enough for the row to be marked resumable.
        assertTrue(row(Long.parseLong(shadowOf(app).peekNextStartedService().getStringExtra("requestId"))).resumable);
    }

    @Test
    public void aServerThatAnswers404EndsTheDownloadFailedWithItsCode() throws Exception {
        long id = download("/yok");
        openDownloadsScreen();
        runService();
        // Status 16 is what this test takes as failed.
        waitFor(() -> row(id).status == 16);
        // The row keeps the server's status code, and the status line shows it.
        assertEquals(404, row(id).httpCode);
        waitFor(() -> "Sunucu hatası (404)".equals(text(rowView(0).findViewById(R.id.item_status))));
        // The failure ends the batch: the service stops, and the next download counts only itself.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf()
                && "Başarısız: 1".equals(notificationLine(Notification.EXTRA_TEXT)));
        long next = download("/belge");
        runService();
        waitFor(() -> "İndirmeler 1 / 1".equals(notificationLine(Notification.EXTRA_TITLE)));
    }

    @Test
    public void aDroppedTransferIsRetriedFromTheBytesItHas() throws Exception {
        // No pause and no user action: the service retries on its own, and its last request starts
        // past the bytes it already had.
        long id = download("/kopuk");
        runService();
        waitFor(() -> row(id).status == 8);
        assertArrayEquals(server.body, saved.toByteArray());
        assertTrue(server.requests.toString(), server.requests.get(server.requests.size() - 1)
                .matches("GET /kopuk bytes=[1-9][0-9]*- If-Range=\"v1\""));
    }

    @Test
    public void cancelEndsTheDownloadCancelledAndDeletesItsPartialFile() throws Exception {
        long id = download("/yavas");
        openDownloadsScreen();
        runService();
        // The partial file is named tempfile_<id>_rapor.txt in the external files directory.
        // Waiting for it to grow makes the cancel hit a running transfer.
        File partial = new File(app.getExternalFilesDir(null), "tempfile_" + id + "_rapor.txt");
        waitFor(() -> partial.length() > 0);
        rowView(0).findViewById(R.id.cancel_button).performClick();
        runService();
        // Status 32 is what this test takes as cancelled.
        waitFor(() -> row(id).status == 32);
        // Cancelling removes the partial file.
        assertFalse(partial.exists());
        waitFor(() -> "İptal edildi".equals(text(rowView(0).findViewById(R.id.item_status))));
    }

    @Test
    public void pausingOrCancellingAQueuedDownloadKeepsItFromStartingWhenASlotFrees() throws Exception {
        long[] ids = new long[5];
        for (int i = 0; i < 5; i++) {
            // /yavas holds every transfer until the gate opens, so none can finish early.
            ids[i] = download("/yavas");
        }
        openDownloadsScreen();
        runService();
        // Three run and the two newest wait in the queue; their rows are the first of the list.
        rowView(0).findViewById(R.id.pause_button).performClick();
        rowView(1).findViewById(R.id.cancel_button).performClick();
        runService();
        // Rows come newest first, so row 0 is ids[4] (paused) and row 1 is ids[3] (cancelled).
        waitFor(() -> row(ids[4]).status == 4 && row(ids[3]).status == 32);
        server.gate.countDown();
        // Once the gate opens, the three running downloads finish and no transfer stays active.
        // The two checks below then show that the queued ones never started when slots freed.
        waitFor(() -> row(ids[0]).status == 8 && row(ids[1]).status == 8 && row(ids[2]).status == 8
                && service.get().getActiveCount() == 0);
        assertEquals(4, row(ids[4]).status);
        assertEquals(32, row(ids[3]).status);
    }

    @Test
    public void theSelectionBarSharesOneFileAndDeletesTheSelectedRowsWithTheirFiles() throws Exception {
        long id = download("/belge");
        runService();
        waitFor(() -> row(id).status == 8);
        openDownloadsScreen();
        // A long press turns on selection with this row selected.
        rowView(0).performLongClick();
        controller.get().findViewById(R.id.share_button).performClick();
        // Sharing goes through a chooser; the ACTION_SEND intent is inside its EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(SAVED, send.getParcelableExtra(Intent.EXTRA_STREAM));

        controller.get().findViewById(R.id.delete_button).performClick();
        // Confirms the delete question.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A deleted row comes back with id 0.
        assertEquals(0, row(id).id);
        // The row's file is deleted through the content resolver too.
        assertTrue(shadowOf(app.getContentResolver()).getDeletedUris().contains(SAVED));
        assertEquals("0 indirme", text(controller.get().findViewById(R.id.count_text)));
    }

    // ---- the page, the user and the host ----

    /** The page starts a download; returns the file-details dialog once it shows. */
    private AlertDialog pageDownload(String path) throws Exception {
        // The previous dialog is kept, so waitFor waits for a new one rather than returning an
        // older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The page reports application/octet-stream; the dialog later shows the type from the
        // server's probe.
        shadowOf(MainActivity.webView).getDownloadListener().onDownloadStart(server.url(path), "Tarayici", null, "application/octet-stream", 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The page starts a download and the user taps Download; returns the row id. */
    private long download(String path) throws Exception {
        pageDownload(path).findViewById(R.id.dl_description).performClick();
        // The "download started" snackbar comes 200 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The newest started-service intent carries the row id as a string extra.
        return Long.parseLong(started.get(started.size() - 1).getStringExtra("requestId"));
    }

    /** The system delivers the started-service intents, to a new service once the last one stopped. */
    private void runService() {
        Intent intent;
        // getNextStartedService takes the intents one by one in the order they were started.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // A new service is built when none exists yet or the last one stopped itself, as the
            // system would start a fresh one.
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                if (service != null) {
                    service.destroy();
                }
                service = Robolectric.buildService(VDMDownloadService.class, intent).create();
            }
            // Every intent is delivered with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** The user taps the download notification. */
    private void openDownloadsScreen() {
        // The notification's pending intent is unwrapped and delivered as a new intent to the
        // running activity.
        controller.newIntent(shadowOf(Downloader.buildNotificationIntent(app)).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The downloads screen is the fragment tagged "downloads".
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("downloads"));
    }

    /** The n-th download row of the downloads screen (headers skipped). */
    private View rowView(int n) {
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // The RecyclerView creates its row views only after measure and layout; 1080 by 1920
        // leaves room for the rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // n-- counts only rows that are not headers. With n = 1, the first row fails 1 == 0
            // and leaves n at 0, so the second row is returned.
            if (child.findViewById(R.id.header_title) == null && n-- == 0) {
                return child;
            }
        }
        // Null when fewer rows than asked for are laid out.
        return null;
    }

    private Notification notification() {
        // The download notification is read by the id 1000 it is posted under.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000);
    }

    /** A line of the download notification; null while a worker thread swaps it for the next one. */
    private String notificationLine(String key) {
        Notification n = notification();
        // String.valueOf turns a missing line into "null", which never equals an expected text.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(key));
    }

    private DownloadInfo row(long id) {
        // A new adapter on each call reads the row fresh, so waitFor sees each update the workers
        // write.
        return new MultiRoleAdapter(app, 9).loadDownload(id);
    }

    private View decor() {
        return controller.get().getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        // Depth-first, so the first matching view in tree order wins.
        if (view instanceof TextView && text.equals(text(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Runs the main looper and its clock until done holds, while the network threads work. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds: 400 × 50 ms = 20 s of looper clock and at least 10 s of real sleep.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // The condition is checked once more, so a timeout fails the test with it still false.
        assertTrue(done.getAsBoolean());
    }
}
