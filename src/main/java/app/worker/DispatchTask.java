/*
 * Saves a browser's open tabs or posts a URL-encoded form, doing one job per call to run() as
 * chosen by the mode given to the constructor. Mode 1 takes an activity context, a list of tab
 * states and the active tab id, and replaces the stored tab table with one row per kept tab, with
 * favicons shrunk to fit 64 pixels and saved as PNG bytes. Mode 2 takes a URL, a map of form
 * fields and a callback, sends the fields in a POST along with the WebView cookies for a fixed
 * site, and passes the status code and body to the callback, or -1 and a message on failure. Any
 * other mode does nothing.
 */
package app.worker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.CookieManager;

import app.browser.ui.TabState;
import app.menu.DatabaseHelper;
import app.network.ResponseCallback;
import androidx.preference.PreferenceManager;

import com.garvilio.MainActivity;
import com.garvilio.settings.SettingsKeys;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * One Runnable for two jobs, picked by mode: 1 saves the tabs, 2 posts a form (the library modes
 * are in DispatchTaskLibraryKinds.java, left out of the build). The three args
 * are cast to each mode's types, so a mismatch throws ClassCastException in run().
 */
public final class DispatchTask implements Runnable {
    /**
     * 1 selects tab saving and 2 selects the form post; any other value makes run() fall through
     * the switch without doing any work.
     */
    public final int mode;
    /**
     * What the three args mean depends on the mode: context, tab list and active id for 1; URL,
     * field map and callback for 2.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public DispatchTask(Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
    }

    @Override
    public final void run() {
        HttpURLConnection connection;
        ArrayList tabs;
        String activeTabId;
        Map<String, String> values;
        String url;
        // Each case casts the args to its own types, so args of the wrong type throw
        // ClassCastException when run() executes, not when the task is built.
        switch (this.mode) {
            case 1:
                Context context = (MainActivity) this.firstArg;
                tabs = (ArrayList) this.secondArg;
                activeTabId = (String) this.thirdArg;

                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SettingsKeys rememberTabsSetting = SettingsKeys.sekmeleri_hatirla;
                // Tabs are rewritten only when the remember-tabs preference (or its declared
                // default) is true and the list has entries; otherwise the else branch empties the
                // table.
                if (sharedPreferences.getBoolean(rememberTabsSetting.key, Boolean.parseBoolean(rememberTabsSetting.defaultValue)) && !tabs.isEmpty()) {
                    try {
                        databaseHelper.openDatabase();
                        // The delete and every insert share one transaction, so an exception
                        // before setTransactionSuccessful leaves the previous rows in place when
                        // endTransaction runs in finally.
                        String tableName = databaseHelper.tabsTable;
                        (databaseHelper.database).beginTransaction();
                        (databaseHelper.database).delete(tableName, null, null);
                        // The counter rises only for stored tabs, so skipped tabs leave no gaps:
                        // with tabs A (skipped), B and C, the saved orders are 1 and 2.
                        int tabOrder = 0;
                        for (Object tabState : tabs) {
                            // Tabs with neither a URL nor an active state are not stored.
                            if (((TabState) tabState).url == null && !((TabState) tabState).active) {
                                continue;
                            }
                            ContentValues row = new ContentValues();
                            tabOrder++;
                            row.put(databaseHelper.tabOrderColumn, tabOrder);
                            row.put(databaseHelper.tabIdColumn, ((TabState) tabState).id);
                            row.put(databaseHelper.tabScreenshotPathColumn, ((TabState) tabState).screenshotPath);
                            // The active tab is saved with a null URL, so its active flag alone
                            // keeps it.
                            row.put(databaseHelper.tabUrlColumn, ((TabState) tabState).active ? null : ((TabState) tabState).url);
                            row.put(databaseHelper.tabTitleColumn, ((TabState) tabState).host);
                            row.put(databaseHelper.tabIsShortcutColumn, ((TabState) tabState).fromExternal ? 1 : 0);
                            // Marks only the tab whose id equals activeTabId; a null id marks no
                            // tab.
                            row.put(databaseHelper.tabActiveColumn, (activeTabId != null && activeTabId.equals(((TabState) tabState).id)) ? 1 : 0);

                            Bitmap bitmapTabIcon = ((TabState) tabState).favicon;
                            byte[] bitmapTabIconByte = null;
                            if (bitmapTabIcon != null) {
                                int originalWidth = bitmapTabIcon.getWidth();
                                int originalHeight = bitmapTabIcon.getHeight();
                                float maxSize = 64.0f;
                                // The scale factor fits the icon inside a 64x64 box and keeps its
                                // aspect ratio: 128x96 gives min(0.5, 0.667) = 0.5 and becomes
                                // 64x48.
                                float ratio = Math.min(maxSize / originalWidth, maxSize / originalHeight);
                                int newWidth = Math.round(originalWidth * ratio);
                                int newHeight = Math.round(originalHeight * ratio);
                                Bitmap processedBitmap = bitmapTabIcon;
                                // Icons already within 64 pixels have a ratio of at least 1 and
                                // keep their own size instead of being enlarged; 32x32 gives 2.0
                                // and stays 32x32.
                                if (ratio < 1.0f) {
                                    processedBitmap = Bitmap.createScaledBitmap(bitmapTabIcon, newWidth, newHeight, true);
                                }
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                processedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                // Only the scaled copy is recycled, because the tab state still
                                // holds the original favicon.
                                if (processedBitmap != bitmapTabIcon) {
                                    // Yeni bir bitmap oluşturdular
                                    processedBitmap.recycle();
                                }
                                bitmapTabIconByte = stream.toByteArray();
                            }
                            // Tabs without a favicon get null in this column.
                            row.put(databaseHelper.tabFaviconColumn, bitmapTabIconByte);
                            (databaseHelper.database).insert(tableName, null, row);
                        }
                        (databaseHelper.database).setTransactionSuccessful();
                    } finally {
                        (databaseHelper.database).endTransaction();
                        databaseHelper.closeDatabase();
                    }
                } else {
                    // 'Sekmeleri Hatırla' ayarı false ise veya listede hiç sekme kalmadıysa, DB'deki eski sekmeleri temizle.
                    try {
                        // This runs when the preference is off or the list is empty, so no earlier
                        // tabs remain in storage.
                        databaseHelper.openDatabase();
                        (databaseHelper.database).delete(databaseHelper.tabsTable, null, null);
                    } finally {
                        databaseHelper.closeDatabase();
                    }
                }
                break;
            case 2:
                url = (String) this.firstArg;
                values = (Map<String, String>) this.secondArg;
                ResponseCallback callback = (ResponseCallback) this.thirdArg;

                // Declared outside the try so that finally can disconnect whatever connection was
                // opened, even when a later step throws.
                connection = null;  // NOTE Bağlantı nesnesini try bloğunun dışında tanımlıyoruz
                URL apiUrl;
                try {

                    apiUrl = new URL(url);
                    connection = (HttpURLConnection) apiUrl.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(10000);  // 10 saniye
                    connection.setReadTimeout(10000);     // 10 saniye
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


                    // Cookie set etmek
                    CookieManager cookieManager = CookieManager.getInstance();
                    // The Cookie and User-Agent headers are added only when the WebView cookie
                    // store holds cookies for that site; otherwise the request is sent without
                    // them.
                    String cookies = cookieManager.getCookie("https://portal.example");
                    if (cookies != null && !cookies.isEmpty()) {
                        String tavsiyeEdilen_isAuthenticatedMetod = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ";) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.93 Mobile Safari/537.36 Portal/2.6.0110";
                        connection.setRequestProperty("User-Agent", tavsiyeEdilen_isAuthenticatedMetod);
                        connection.setRequestProperty("Cookie", cookies);
                    }

                    StringBuilder postData = new StringBuilder();
                    // Fields are joined as key=value pairs separated by &, each part URL-encoded
                    // as UTF-8, so {q: "a b"} becomes q=a+b, in the map's iteration order. A null
                    // key or value makes encode throw, which ends in the catch below with -1.
                    for (Map.Entry<String, String> entry : values.entrySet()) {
                        if (postData.length() != 0) postData.append("&");
                        postData.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        postData.append("=");
                        postData.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }

                    // The body must be written before the status code is requested, because
                    // writing it sends the request; try-with-resources closes the stream.
                    try (OutputStream os = connection.getOutputStream()) {
                        os.write(postData.toString().getBytes(StandardCharsets.UTF_8));
                        os.flush();
                    }

                    // Yanıtı al
                    int responseCode;
                    // A failure while reading the status code reports -1 with its own fixed
                    // message, separate from the general catch below.
                    try {
                        responseCode = connection.getResponseCode();
                    } catch (IOException e) {
                        if (callback != null) {
                            callback.onResponse(-1, "Bağlantı hatası");
                        }
                        // Returning here still runs the finally block, so the connection is still
                        // disconnected.
                        return;
                    }

                    InputStream inputStream;
                    // Codes 200 to 399 read the normal stream and all others read the error
                    // stream, which can be null and then leaves the body empty.
                    if (responseCode >= 200 && responseCode < 400) {
                        inputStream = connection.getInputStream();  // get correct stream
                    } else {
                        inputStream = connection.getErrorStream();
                    }

                    BufferedReader reader2 = null;
                    StringBuilder responseBody = new StringBuilder();
                    if (inputStream != null) {
                        reader2 = new BufferedReader(
                                new InputStreamReader(inputStream, StandardCharsets.UTF_8));

                        String line;
                        // readLine drops line breaks, so a multi-line body reaches the callback as
                        // one joined string.
                        while ((line = reader2.readLine()) != null) {
                            responseBody.append(line);
                        }
                    }

                    // The callback is optional; when it is null, the response is read and then
                    // discarded.
                    if (callback != null) {
                        callback.onResponse(responseCode, responseBody.toString());
                    }
                } catch (Exception e) {
                    // Any other exception, such as a malformed URL or a read failure, reports -1
                    // with the exception's message, which may be null.
                    if (callback != null) {
                        callback.onResponse(-1, e.getMessage());
                    }
                } finally {
                    // NOTE: try bloğunun içinde atanmış connection'ı kontrol et
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                break;
        }
    }
}
