/*
 * Static helpers shared across the app: probing a download URL for its file name, size and range
 * support, recording browser visits in a history table, reading cursor columns with fallbacks,
 * checking launcher pin-shortcut support and opening the add-shortcut dialog. fetchFileInfo needs
 * httpClient to be assigned first, and it hands each accepted response to buildFileInfo and
 * supportsRangeRequests. saveHistoryEntry reads the current tab, the preferences and the activity
 * through MainActivity's static fields, and keeps at most one row per URL per calendar day.
 */
package app.instance;

import androidx.core.content.ContextCompat;

import app.dialog.ItemEditDialog;
import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;
import app.dialog.DialogShowListener;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import okhttp3.Request;

import app.menu.DatabaseHelper;
import app.menu.CancelClickListener;

import app.browser.ui.BrowserFragment;

import android.webkit.URLUtil;

import downloads.FileInfo;

import androidx.appcompat.app.AlertDialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.settings.SettingsKeys;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Declared abstract and holds only static members, so it is used without instances.
 */
public abstract class AppHelpers {

    /**
     * Must be assigned before fetchFileInfo runs, or that method throws IllegalStateException.
     */
    public static OkHttpClient httpClient;
    public static Context appContext;

    public static Boolean cachedFlag;

    // Tries a HEAD request first and falls back to a one-byte ranged GET.
    public static FileInfo fetchFileInfo(String url)
throws IOException {

    if (httpClient==null) {
        throw new IllegalStateException(
            "VDMHttpHelper.init() çağrılmalı önce!");
    }

    Request.Builder headBuilder = new Request.Builder();
    headBuilder.url(url);
    headBuilder.head();
    Request head = headBuilder.build();

    // The response is closed by try-with-resources. A HEAD result counts only if it succeeded and
    // carries Content-Disposition or Content-Length. Otherwise control falls through to the GET.
    // An IOException from execute here propagates and skips the GET.
    try (Response resp = httpClient.newCall(head).execute()) {
        Headers headers = resp.headers();
        if (resp.isSuccessful() && (headers.get("Content-Disposition") != null ||
                headers.get("Content-Length") != null)) {
            FileInfo info = buildFileInfo(resp, url);
            info.supportsRanges = supportsRangeRequests(resp);
            return info;
        }
    }

    Request.Builder getBuilder = new Request.Builder();
    getBuilder.url(url);
    getBuilder.get();
    // Asks for only the first byte. A server that honours this replies 206 with a header like
    // "bytes 0-0/5000". buildFileInfo reads the full size from that header, and
    // supportsRangeRequests returns true because of the 206.
    getBuilder.header("Range", "bytes=0-0");
    Request get = getBuilder.build();

    try (Response resp = httpClient.newCall(get).execute()) {
        Headers headers = resp.headers();
        if (resp.isSuccessful() && (headers.get("Content-Disposition") != null ||
                headers.get("Content-Length") != null)) {
            FileInfo info = buildFileInfo(resp, url);
            info.supportsRanges = supportsRangeRequests(resp);
            return info;
        }
        // Reached when neither request produced a success with a usable header.
        throw new IOException("Gerekli header'lar yok");
    }
}

    /**
     * Runs the named page script in the main WebView when one exists. The null callback discards
     * the script's result.
     */
    public static void refreshShortcutList() {
        WebView webView = MainActivity.webView;
        if (webView != null) {
            webView.evaluateJavascript("kisayolListele();", null);
        }
    }

    /**
     * Any exception along the chain from tab manager to controller is caught, so the load is
     * silently dropped.
     */
    public static void loadUrlSafely(String url) {
        try {
            MainActivity.tabManager.currentFragment
                     .browserController.loadUrl(url);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The enabled box is checked and then disabled, so a new shortcut always starts enabled. The
     * positive button gets no click listener here. The dialog has to be created before
     * setOnShowListener, which hands the dialog, the editor, an empty item and the store to
     * DialogShowListener.
     */
    public static void showConfirmDialog() {
        MainActivity activity = MainActivity.instance;
        ShortcutStore shortcutStore = new ShortcutStore(activity, 0);
        ItemEditDialog itemEditDialog = new ItemEditDialog(activity, R.string.add_shortcut_title, null, false);
        itemEditDialog.populate();
        itemEditDialog.dialog.setCancelable(false);
        itemEditDialog.enabledBox.setChecked(true);
        itemEditDialog.enabledBox.setEnabled(false);
        itemEditDialog.dialog.setPositiveButton(R.string.confirm_ok, null);
        itemEditDialog.dialog.setOnCancelListener(new CancelClickListener(6));
        itemEditDialog.focusInput();
        ShortcutItem shortcutItem = new ShortcutItem();
        final AlertDialog alertDialog = itemEditDialog.dialog.create();
        alertDialog.setOnShowListener(new DialogShowListener(alertDialog, itemEditDialog, shortcutItem, activity, shortcutStore));
        alertDialog.show();
    }

    /**
     * True on a 206 status or when Accept-Ranges equals "bytes" in any case. A 200 response with
     * "Accept-Ranges: none" gives false.
     */
    public static boolean supportsRangeRequests(Response response) {
        String acceptRanges = response.headers().get("Accept-Ranges");
        boolean acceptsBytes = acceptRanges != null && acceptRanges.equalsIgnoreCase("bytes");
        return response.code() == 206 || acceptsBytes;
    }

    /**
     * Visits with no URL, a blank page or the bundled home page are never recorded.
     */
    public static void saveHistoryEntry(BrowserFragment view) {
    String url = view.browserController.getTab().url;
    if (url == null || url.isEmpty() ||
        url.startsWith("about:blank") ||
        url.startsWith("file:///android_asset/anasayfa_kisayollar/v1_1.html")) {
        return;
    }
    String title = view.browserController.getTab().host;
    String titleStr = title == null ? "" : title.trim();
    String urlStr = view.browserController.getTab().url;
    urlStr = urlStr == null ? "" : urlStr.trim();
    
    // This timestamp is stored in the time column. The lookup below reformats it with strftime to
    // compare days.
    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentDate = new Date();
        sdf.format(currentDate);

        String newDateInString = sdf.format(currentDate);
        byte[] iconBlob = null;
        android.graphics.Bitmap icon = view.browserController.getTab().favicon;
        if (icon != null) {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 0 has no effect on the bytes.
            icon.compress(Bitmap.CompressFormat.PNG, 0, bos);
            iconBlob = bos.toByteArray();
        }

        DatabaseHelper database = new DatabaseHelper(MainActivity.instance);

        SharedPreferences preferences = MainActivity.settingsManager.preferences;
        SettingsKeys keepHistory = SettingsKeys.gecmisi_tut;
        // Nothing is written when the history preference is off. The default is the parsed text of
        // the key's defaultValue.
        if (preferences.getBoolean(keepHistory.key, Boolean.parseBoolean(keepHistory.defaultValue))) {
            SimpleDateFormat dateformatYYYYMMDD = new SimpleDateFormat("dd-MM-yyyy");

            String date_string_berlin_time = dateformatYYYYMMDD.format(new Date());


            String[] parametreler = new String[]{urlStr, date_string_berlin_time};
            String[] cikti = new String[]{database.historyIdColumn};
            int id = 0;

            database.openDatabase();
            // Matches rows with the same trimmed URL whose stored time falls on today's date, both
            // rendered as dd-MM-yyyy.
            String query = database.historyUrlColumn + "=? and strftime('%d-%m-%Y'," + database.historyTimeColumn + ")=?";
            Cursor cursor = database.database.query(
                    database.historyTable, cikti, query, parametreler, null, null, null);

            cursor.moveToFirst();

            int count = cursor.getCount();

            // id stays 0 when no row matches or when several do, and 0 sends the code down the
            // insert branch.
            if (count == 1) id = cursor.getInt(cursor.getColumnIndex(database.historyIdColumn));

            cursor.close();

            // The read connection is closed here, and each write branch reopens the database for
            // itself.
            database.database.close();


            // First visit today: a full row is inserted with title, URL, time and icon. The icon
            // may be null.
            if (id == 0) {
                try {

                    ContentValues values = new ContentValues();

                    values.put(database.historyTitleColumn, titleStr);
                    values.put(database.historyUrlColumn, urlStr);
                    values.put(database.historyTimeColumn, newDateInString);
                    values.put(database.historyIconColumn, iconBlob);

                    database.openDatabase();

                    database.database.insert(database.historyTable, null, values);
                    database.closeDatabase();
                } catch (Exception ex) {

                    ex.getMessage();

                }
            } else {

                try {

                    // Repeat visit today: time and title are refreshed. The icon is replaced only
                    // when a new one exists, so an older favicon survives a visit without one.
                    ContentValues guncellenecekler = new ContentValues();

                    guncellenecekler.put(database.historyTimeColumn, newDateInString);
                    guncellenecekler.put(database.historyTitleColumn, titleStr);
                    if (iconBlob != null) {
                        guncellenecekler.put(database.historyIconColumn, iconBlob);
                    }
                    database.openDatabase();
                    database.database.update(
                            database.historyTable, guncellenecekler, database.historyIdColumn + "=?", new String[]{String.valueOf(id)});
                    database.closeDatabase();
                } catch (Exception ie) {
                    // Closes the database on failure so a failed update leaves no connection open.
                    database.closeDatabase();

                    String message = ie.getMessage();
                    message.indexOf("code 2067");

                }

            }
        }
}
    /**
     * Returns -1 when the column is absent, so a stored -1 and a missing column read the same. The
     * long and string variants below follow the same pattern, returning -1 and null.
     */
    public static int getIntColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex != -1) {
            return cursor.getInt(columnIndex);
        }
        return -1;
    }

    public static long getLongColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex != -1) {
            return cursor.getLong(columnIndex);
        }
        return -1;
    }

    public static String getStringColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex != -1) {
            return cursor.getString(columnIndex);
        }
        return null;
    }

    /**
     * On API 26 and above, ShortcutManager answers directly. Older systems need the
     * install-shortcut permission plus at least one receiver of that broadcast whose required
     * permission is empty or exactly that permission.
     */
    public static boolean isPinShortcutSupported(Context ctx) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        return ctx.getSystemService(ShortcutManager.class).isRequestPinShortcutSupported();
    }
    if (ContextCompat.checkSelfPermission(ctx, "com.android.launcher.permission.INSTALL_SHORTCUT") != PackageManager.PERMISSION_GRANTED) {
        return false;
    }
    for (ResolveInfo info : ctx.getPackageManager().queryBroadcastReceivers(new Intent("com.android.launcher.action.INSTALL_SHORTCUT"), 0)) {
        String permission = info.activityInfo.permission;
        if (TextUtils.isEmpty(permission) || "com.android.launcher.permission.INSTALL_SHORTCUT".equals(permission)) {
            return true;
        }
    }
    return false;
}

    public static FileInfo buildFileInfo(Response response, String url) {
    Headers headers = response.headers();

    String contentDisposition = headers.get("Content-Disposition");
    String contentType = headers.get("Content-Type");

    if (contentType != null) {
        // Drops media-type parameters, turning "text/html; charset=utf-8" into "text/html".
        int semicolonIndex = contentType.indexOf(';');
        if (semicolonIndex != -1) {
            contentType = contentType.substring(0, semicolonIndex);
        }
        contentType = contentType.trim();
    }

    // The name is guessed from the URL, the disposition header and the cleaned MIME type.
    String filename = URLUtil.guessFileName(url, contentDisposition, contentType);

    long fileSize = -1;
    String contentRange = headers.get("Content-Range");
    if (contentRange != null) {
        int slash = contentRange.indexOf('/');
        if (slash != -1 && slash + 1 < contentRange.length()) {
            try {
                fileSize = Long.parseLong(contentRange.substring(slash + 1));
            } catch (NumberFormatException ignored) {}
        }
    }

    // Only used when Content-Range is missing or unparsable. The size stays -1 if this header is
    // missing or unparsable too.
    if (fileSize == -1) {
        String contentLength = headers.get("Content-Length");
        if (contentLength != null) {
            try {
                fileSize = Long.parseLong(contentLength);
            } catch (NumberFormatException ignored) {}
        }
    }

    String etag = headers.get("ETag");
    String lastModified = headers.get("Last-Modified");

    // ETag and Last-Modified are passed through as found, possibly null.
    return new FileInfo(url, filename, fileSize, contentType, etag, lastModified);
}

}
