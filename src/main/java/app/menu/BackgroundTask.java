/*
 * Runs one of several background jobs, chosen by the taskType fixed at construction, with param
 * carrying that job's context object. doInBackground fetches or reads data off the UI thread and
 * returns a result. onPostExecute then handles that result on the UI thread according to the same
 * taskType. Type 0 stores a fetched site icon as PNG bytes in a shortcut row, type 1 fills
 * VhvAdsBlocker.blockedHosts from an asset, type 2 adds a resource's Content-Length to running
 * totals in preferences, and type 3 hands a downloaded icon to the web chrome client. params and
 * param must have the types each case casts to, or a ClassCastException is thrown.
 */
package app.menu;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.garvilio.MainActivity;
import com.garvilio.browser.VhvAdsBlocker;
import com.garvilio.settings.SettingsKeys;

import app.barcode.ActionDispatcher;
import app.browser.menu.JsBridge;
import app.dialog.PendingCallback;
import app.dialog.ShortcutStore;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackgroundTask extends AsyncTask {
    /**
     * Read by both doInBackground and onPostExecute, so one value selects both the background work
     * and how its result is used.
     */
    public final int taskType;
    /**
     * A PendingCallback for type 0, the MainActivity for type 1, the URL string for type 2, and an
     * ActionDispatcher whose payload is a JsBridge for type 3.
     */
    public Object param;

    public BackgroundTask(int type) {
        this.taskType = type;
    }

    public BackgroundTask(int type, Object param) {
        this.taskType = type;
        this.param = param;
    }

    /**
     * Appends the already URL-encoded site address to the icon service query, reads the whole body
     * line by line into one string and parses it as a JSON object. A failure to open the stream
     * throws IOException to the caller. A read error is printed, and the text gathered so far is
     * still handed to the JSONObject constructor, which throws JSONException if that text is not
     * valid JSON.
     */
    public static JSONObject fetchJson(String URLEncode) throws IOException, JSONException {
        BufferedReader bufferedReader;
        InputStream inputStream = new URL("https://simge.quova.example/?b=128&cikti=json&a=" + URLEncode).openStream();
        bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilderBuilder = new StringBuilder();
        try {
            while (true) {
                String line;
                line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                stringBuilderBuilder.append(line);
                // readLine strips line endings, so a newline is put back; whitespace between JSON
                // tokens does not affect parsing.
                stringBuilderBuilder.append('\n');
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Closing the reader also closes the underlying URL stream.
            bufferedReader.close();
        }
        return new JSONObject(stringBuilderBuilder.toString());
    }

    // 0: site icon from the icon service, 1: ad host list from assets, 2: content length via HEAD, other: icon download
    @Override
    public final Object doInBackground(Object[] params) {
        int taskType = this.taskType;
        Bitmap bitmap = null;
        String scheme = null;
        switch (taskType) {
            case 0:
                // For type 0, params must be a String array whose first element is the page
                // address.
                String url = ((String[]) params)[0];
                try {
                    scheme = Uri.parse(url).getScheme();
                } catch (Exception e) {
                }
                String url1 = url;
                if (scheme == null) {
                    url1 = "http://" + url;
                }
                String host = null;
                String scheme1 = null;
                int i = 0;
                if (true) {
                    try {
                        Uri uri = Uri.parse(url1);
                        scheme1 = uri.getScheme();
                        host = uri.getHost();
                    } catch (Exception e2) {
                        e2.getMessage();
                    }
                    // i becomes 1 only when both a scheme and a host were parsed. Otherwise
                    // baseUrl stays null and the task returns null without contacting the service.
                    if (scheme1 != null) {
                        if (host != null) {
                            i = 1;
                        }
                    }
                    String baseUrl = null;
                    if (i != 0) {
                        // Only scheme and host are kept; path, query and port are dropped, so
                        // every page of one site leads to the same icon request.
                        baseUrl = scheme1 + "://" + host;
                    }


                    if (baseUrl != null) {
                        try {
                            // Encoded so the whole address fits into one query parameter value.
                            // UTF-8 is always available in Java, so the catch is not reached in
                            // practice.
                            baseUrl = URLEncoder.encode(baseUrl, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        try {
                                JSONObject response = fetchJson(baseUrl);
                                // Responses whose "w" value is below 32 are rejected and yield
                                // null; otherwise the "r" field is decoded as Base64 with default
                                // flags.
                                if (response.getInt("w") >= 32) {
                                   byte[] decoded = Base64.decode(response.getString("r"), 0);
                                   // decodeByteArray returns null when the bytes are not a
                                   // supported image, and onPostExecute then skips the database
                                   // update.
                                   bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                                }
                            } catch (Exception e) {
                                e.getMessage();
                                // Any network, JSON or decoding failure collapses to a null
                                // result.
                                bitmap = null;
                            }

                    }
                }
                return bitmap;
            case 1:
                try {
                    // For type 1, param must be the MainActivity, whose assets supply "ads.txt".
                    Context activityContext = (MainActivity) this.param;
                    Set<String> blockedHostsList = VhvAdsBlocker.blockedHosts;
                    InputStreamReader inputStreamReader = new InputStreamReader(activityContext.getAssets().open("ads.txt"), "UTF-8");
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    while (true) {
                        String line =  bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Each line becomes one entry, blank lines included; the set ignores
                        // duplicates, so running the task again adds nothing new.
                        VhvAdsBlocker.blockedHosts.add(line);
                    }
                    bufferedReader.close();
                    inputStreamReader.close();
                } catch (IOException e3) {
                }
                return null;
            case 2:
                // For type 2, the URL comes from param, not from params.
                String param = (String) this.param;
                Set<String> blockedHostsList2 = VhvAdsBlocker.blockedHosts;
                String contentLength = null;
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(param).openConnection();
                    // HEAD asks only for headers, so the size is learned without downloading the
                    // body.
                    httpURLConnection.setRequestMethod("HEAD");
                    httpURLConnection.connect();
                    // Null when the server omits the header or the request fails; onPostExecute
                    // then leaves the totals unchanged.
                    contentLength = httpURLConnection.getHeaderField("Content-Length");
                } catch (Exception e4) {
                }
                return contentLength;
            default:
                // Handles type 3 and any other unmatched type; params[0] is the icon or page URL.
                String[] strArr = (String[]) params;
                try {
                    try (InputStream stream = new URL(strArr[0]).openStream()) {
                        // decodeStream returns null for content that is not an image, and that
                        // null becomes the result.
                        return BitmapFactory.decodeStream(stream);
                    } catch (FileNotFoundException e8) {
                        // A not-found response surfaces from openStream as FileNotFoundException;
                        // the task then tries "/favicon.ico" at the root of the same scheme and
                        // host.
                        String faviconUrl = Uri.parse(strArr[0]).getScheme() + "://" + Uri.parse(strArr[0]).getHost() + "/favicon.ico";
                        try (InputStream favicon = new URL(faviconUrl).openStream()) {
                            bitmap = BitmapFactory.decodeStream(favicon);
                        }
                    }
                } catch (Exception e10) {
                }
                // Stays null if the fallback also fails, since any other exception is swallowed by
                // the outer catch.
                return bitmap;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        // Runs on the UI thread with doInBackground's return value and branches on the same
        // taskType.
        switch (this.taskType) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                // param carries the shortcut row id in timestamp and the owning ShortcutStore
                // through owner.value.
                PendingCallback pendingCallback = (PendingCallback) this.param;
                pendingCallback.getClass();
                if (bitmap != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so Bitmap.compress ignores the quality argument of 0.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    long rowId = pendingCallback.timestamp;
                    DatabaseHelper databaseHelper = ((ShortcutStore) pendingCallback.owner.value).db;
                    if (byteArray != null) {
                        try {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(databaseHelper.iconColumn, byteArray);
                            databaseHelper.openDatabase();
                            // Updates only the icon column of the single row whose id equals
                            // rowId.
                            databaseHelper.database.update(databaseHelper.shortcutsTable, contentValues, databaseHelper.idColumn + "=?", new String[]{String.valueOf(rowId)});
                            databaseHelper.closeDatabase();
                        } catch (Exception e) {
                        }
                    }
                    // Runs after the update attempt, even when the database write threw and was
                    // swallowed.
                    pendingCallback.callback.complete();
                    return;
                }
                return;
            case 1:
            default:
                super.onPostExecute(obj);
                return;
            case 2:
                String str = (String) obj;
                if (str != null) {
                    // Both totals are stored as strings, so they are parsed, incremented and
                    // written back as strings. For example, a stored count "4" and size "1000"
                    // with a header of "250" become "5" and "1250".
                    Integer adCount = Integer.parseInt(MainActivity.settingsManager.preferences.getString(SettingsKeys.reklam_sayisi.key, SettingsKeys.reklam_sayisi.defaultValue));
                    Long totalSize = Long.parseLong(MainActivity.settingsManager.preferences.getString(SettingsKeys.reklam_kapasite.key, SettingsKeys.reklam_kapasite.defaultValue)) + Long.parseLong(str);
                    Integer newCount = Integer.valueOf(adCount.intValue() + 1);
                    SharedPreferences.Editor editor = MainActivity.settingsManager.preferences.edit();
                    editor.putString(SettingsKeys.reklam_sayisi.key, Long.toString(newCount.intValue()));
                    editor.putString(SettingsKeys.reklam_kapasite.key, Long.toString(totalSize.longValue()));
                    // commit writes synchronously, so the new totals are persisted before the
                    // method returns.
                    editor.commit();
                }
                super.onPostExecute(str);
                return;
            case 3:
                Bitmap bitmap2 = (Bitmap) obj;
                // param is an ActionDispatcher whose payload is the JsBridge holding both web
                // views.
                JsBridge jsBridge = (JsBridge) ((ActionDispatcher) this.param).payload;
                // The icon is reported for backWebView through mainWebView's chrome client;
                // bitmap2 is null when both downloads failed.
                jsBridge.mainWebView.chromeClient.onReceivedIcon(jsBridge.backWebView, bitmap2);
                return;
        }
    }
}
