/*
 * Bridges OkHttp cookie handling to the WebView CookieManager and stores download records in an
 * SQLite table, with one class doing whichever job its constructor set up. The cookie methods need
 * target to be the CookieManager that the one-argument constructor installs. The database methods
 * need the ItemDatabaseHelper that the Context constructor builds for kind 9. Each database method
 * opens a writable database, keeps the handle in the helper's database field, runs one query or
 * write and closes it before returning. Download records move as DownloadInfo objects in both
 * directions.
 */
package app.download.compat;


import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.webkit.CookieManager;



import app.download.model.DownloadInfo;
import downloads.ItemDatabaseHelper;

import app.instance.AppHelpers;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;





import app.font.NotificationChannelIds;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Several callbacks and helpers in one class; {@code kind} selects the role and
 * {@code target} holds the object that role works on.
 */
public class MultiRoleAdapter implements CookieJar {

    /**
     * Only the constructors read kind; the other methods never look at it and simply cast target
     * to the type they need.
     */
    public final int kind;
    /**
     * Holds either a CookieManager or an ItemDatabaseHelper. A method called on the other type
     * fails with a ClassCastException at its first cast, and one called with a null target fails
     * with a NullPointerException.
     */
    public Object target;

    /**
     * Takes the role object directly, with no check that it matches kind.
     */
    public MultiRoleAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The switch has only a default branch, so every kind gets the WebView cookie store; this is
     * the constructor for the CookieJar role.
     */
    public MultiRoleAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                this.target = CookieManager.getInstance();
                return;
        }
    }

    /**
     * Only kind 9 creates the download database helper. Every other kind returns with target left
     * null, so the database methods cannot be used on that instance.
     */
    public MultiRoleAdapter(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 9:
                // Builds the helper for VDM.db at version 2. The column-name fields set next must
                // match the names in createTableSql, because every query, insert and update builds
                // its column lists from these fields.
                ItemDatabaseHelper itemDatabaseHelper = new ItemDatabaseHelper(context, "VDM.db", null, 2);
                this.target = itemDatabaseHelper;
                itemDatabaseHelper.tableName = "downloads";
                itemDatabaseHelper.idColumn = "id";
                itemDatabaseHelper.fileNameColumn = "dosyadi";
                itemDatabaseHelper.extensionColumn = "uzanti";
                itemDatabaseHelper.urlColumn = "url";
                itemDatabaseHelper.refererColumn = "referer";
                itemDatabaseHelper.domainColumn = "alanadi";
                itemDatabaseHelper.timeColumn = "zaman";
                itemDatabaseHelper.sizeColumn = "boyutu";
                itemDatabaseHelper.downloadedSizeColumn = "indirilenboyut";
                itemDatabaseHelper.pathColumn = "dosyakonumu";
                itemDatabaseHelper.mimeColumn = "mimetype";
                itemDatabaseHelper.resumableColumn = "devamedilebilir";
                itemDatabaseHelper.statusColumn = "durumu";
                itemDatabaseHelper.errorCodeColumn = "hatakodu";
                itemDatabaseHelper.httpCodeColumn = "httpkodu";
                itemDatabaseHelper.lastModifiedColumn = "last_modified";
                itemDatabaseHelper.etagColumn = "etag";
                // indirilenboyut is absent from insertDownload's values, so new rows start at its
                // default of 0. The other defaults (time in epoch milliseconds, status 0, error
                // code 0, HTTP code -1, resumable 0) apply only when a value is left out.
                itemDatabaseHelper.createTableSql = "Create Table IF NOT EXISTS downloads (id integer primary key autoincrement,dosyadi text not null,uzanti text not null,url text not null,referer text,alanadi text not null,zaman INTEGER DEFAULT (strftime('%s','now') * 1000),boyutu integer,indirilenboyut integer DEFAULT 0,dosyakonumu text,mimetype text,last_modified text,etag text,durumu integer DEFAULT 0,hatakodu integer DEFAULT 0,httpkodu integer DEFAULT -1,devamedilebilir integer DEFAULT 0)";
                return;
            default:
                return;
        }
    }


    /** Reads the WebView cookies for the url; each one gets path "/" and a far-future expiry. */
    @Override
    public final List<Cookie> loadForRequest(HttpUrl url) {
        // getCookie returns the header form, such as "a=1; b=2", for the full url string.
        String cookie = ((CookieManager) this.target).getCookie(url.toString());
        if (cookie == null || cookie.isEmpty()) {
            // A null or empty header yields the shared immutable empty list, so callers must not
            // add to the result.
            return Collections.EMPTY_LIST;
        }
        ArrayList arrayList = new ArrayList();
        for (String pair : cookie.split(";")) {
            // Splitting on the first = only keeps any = inside the value: "t=a=b" gives name t and
            // value a=b. A piece with no =, such as a bare flag, produces one part and is skipped.
            String[] parts = pair.trim().split("=", 2);
            if (parts.length == 2) {
                String name = parts[0].trim();
                String value = parts[1].trim();
                // The header carries no domain, so every cookie is scoped to the request host.
                String domain = url.host();
                // If the domain cannot be canonicalized, the throw abandons the whole list, not
                // just this cookie.
                // All four flags are false, and the path is "/".
                arrayList.add(new Cookie.Builder().name(name).value(value).expiresAt(253402300799999L).domain(domain).path("/").build());
            }
        }
        return arrayList;
    }


    /**
     * Copies the columns of the row whose id matches into a new DownloadInfo. If no row matches,
     * the loop never runs and the caller gets a DownloadInfo with default field values rather than
     * null. The downloaded-size column is not selected, so downloadedBytes always keeps its
     * default here.
     */
    public DownloadInfo loadDownload(long id) {
        String[] columns = {
            ((ItemDatabaseHelper) target).idColumn,
            ((ItemDatabaseHelper) target).fileNameColumn,
            ((ItemDatabaseHelper) target).extensionColumn,
            ((ItemDatabaseHelper) target).urlColumn,
            ((ItemDatabaseHelper) target).refererColumn,
            ((ItemDatabaseHelper) target).domainColumn,
            ((ItemDatabaseHelper) target).timeColumn,
            ((ItemDatabaseHelper) target).sizeColumn,
            ((ItemDatabaseHelper) target).pathColumn,
            ((ItemDatabaseHelper) target).mimeColumn,
            ((ItemDatabaseHelper) target).statusColumn,
            ((ItemDatabaseHelper) target).errorCodeColumn,
            ((ItemDatabaseHelper) target).httpCodeColumn,
            ((ItemDatabaseHelper) target).resumableColumn,
            ((ItemDatabaseHelper) target).etagColumn,
            ((ItemDatabaseHelper) target).lastModifiedColumn
        };
        DownloadInfo downloadInfo = new DownloadInfo();
        ((ItemDatabaseHelper) target).database = ((ItemDatabaseHelper) target).getWritableDatabase();
        Cursor cursorQuery = ((ItemDatabaseHelper) target).database.query(
            ((ItemDatabaseHelper) target).tableName,
            columns,
            ((ItemDatabaseHelper) target).idColumn + "=" + id,
            null, null, null, null);
        // id is the primary key, so at most one row can match. If the loop ever saw several rows,
        // later rows would overwrite the fields set from earlier ones.
        cursorQuery.moveToFirst();
        while (!cursorQuery.isAfterLast()) {
            downloadInfo.id = AppHelpers.getIntColumn(cursorQuery, ((ItemDatabaseHelper) target).idColumn);
            downloadInfo.mimeType = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) target).mimeColumn);
            downloadInfo.path = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) target).pathColumn);
            downloadInfo.size = AppHelpers.getLongColumn(cursorQuery, ((ItemDatabaseHelper) target).sizeColumn);
            downloadInfo.domain = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) target).domainColumn);
            downloadInfo.fileName = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) target).fileNameColumn);
            downloadInfo.extension = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) target).extensionColumn);
            downloadInfo.url = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) target).urlColumn);
            downloadInfo.referer = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) target).refererColumn);
            downloadInfo.time = AppHelpers.getLongColumn(cursorQuery, ((ItemDatabaseHelper) target).timeColumn);
            downloadInfo.status = AppHelpers.getIntColumn(cursorQuery, ((ItemDatabaseHelper) target).statusColumn);
            downloadInfo.errorCode = AppHelpers.getIntColumn(cursorQuery, ((ItemDatabaseHelper) target).errorCodeColumn);
            downloadInfo.httpCode = AppHelpers.getIntColumn(cursorQuery, ((ItemDatabaseHelper) target).httpCodeColumn);
            // resumable is stored as an integer, and any non-zero value reads as true.
            downloadInfo.resumable = AppHelpers.getIntColumn(cursorQuery, ((ItemDatabaseHelper) target).resumableColumn) != 0;
            downloadInfo.etag = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) target).etagColumn);
            downloadInfo.lastModified = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) target).lastModifiedColumn);
            cursorQuery.moveToNext();
        }
        // Both the cursor and the database are closed before returning, so the returned object
        // keeps no link to either.
        cursorQuery.close();
        ((ItemDatabaseHelper) target).database.close();
        return downloadInfo;
    }

    /** Lists downloads filtered by category and by the "d!=8" / "d=8" status filter, newest first. */
    public ArrayList queryDownloads(String category, String status) {
        // The map turns image, video, audio and text into LIKE patterns on the MIME column, so
        // category "video" gives mimetype like 'video/%'.
        HashMap map = new HashMap();
        map.put("image", "image/%");
        map.put("video", "video/%");
        map.put("audio", "audio/%");
        map.put("text", "text/%");
        String[] columns = {
            ((ItemDatabaseHelper) target).idColumn, ((ItemDatabaseHelper) target).fileNameColumn, ((ItemDatabaseHelper) target).extensionColumn, ((ItemDatabaseHelper) target).urlColumn, ((ItemDatabaseHelper) target).refererColumn, ((ItemDatabaseHelper) target).domainColumn, ((ItemDatabaseHelper) target).timeColumn, ((ItemDatabaseHelper) target).sizeColumn, ((ItemDatabaseHelper) target).downloadedSizeColumn, ((ItemDatabaseHelper) target).pathColumn, ((ItemDatabaseHelper) target).mimeColumn, ((ItemDatabaseHelper) target).statusColumn, ((ItemDatabaseHelper) target).errorCodeColumn, ((ItemDatabaseHelper) target).httpCodeColumn, ((ItemDatabaseHelper) target).resumableColumn, ((ItemDatabaseHelper) target).etagColumn, ((ItemDatabaseHelper) target).lastModifiedColumn
        };
        ArrayList arrayList = new ArrayList();
        // The lookup happens before the null check. A null category therefore gives a null
        // selection, which means no category filter.
        String selection = (String) map.get(category);
        if (category != null) {
            // belgeler is matched on the extension column rather than the MIME type, against a
            // fixed list of document extensions.
            if (category.equals("belgeler")) {
                selection = NotificationChannelIds.appendAndBuild(new StringBuilder(), ((ItemDatabaseHelper) this.target).extensionColumn, " IN('pdf','txt','ppt','pptx','doc','docx','xls','xlsx','txt','odt','ods','odp','rtf')");
            } else {
                selection = ((ItemDatabaseHelper) this.target).mimeColumn + " like '" + selection + "'";
            }
        }
        // status is dereferenced with no null check, so callers must pass a string. Any value
        // other than "d!=8" or "d=8" adds no status filter.
        if (status.equals("d!=8")) {
            // An existing category clause is joined to the status test with " and ", so both must
            // hold. Without a category clause, the status test stands alone as the selection.
            if (selection != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(selection);
                builder.append(" and ");
                selection = NotificationChannelIds.appendAndBuild(builder, ((ItemDatabaseHelper) this.target).statusColumn, "!=8");
            } else {
                selection = NotificationChannelIds.appendAndBuild(new StringBuilder(), ((ItemDatabaseHelper) this.target).statusColumn, "!=8");
            }
        } else if (status.equals("d=8")) {
            if (selection != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(selection);
                builder.append(" and ");
                selection = NotificationChannelIds.appendAndBuild(builder, ((ItemDatabaseHelper) this.target).statusColumn, "=8");
            } else {
                selection = NotificationChannelIds.appendAndBuild(new StringBuilder(), ((ItemDatabaseHelper) this.target).statusColumn, "=8");
            }
        }
        ((ItemDatabaseHelper) this.target).database = ((ItemDatabaseHelper) this.target).getWritableDatabase();
        SQLiteDatabase database = ((ItemDatabaseHelper) this.target).database;
        String table = ((ItemDatabaseHelper) this.target).tableName;
        // Ordering by time and then id, both descending, puts the newest rows first and breaks
        // ties between equal timestamps in favour of the higher id.
        StringBuilder orderBuilder = new StringBuilder();
        orderBuilder.append(((ItemDatabaseHelper) this.target).timeColumn);
        orderBuilder.append(" desc ,");
        Cursor cursorQuery = database.query(table, columns, selection, null, null, null, NotificationChannelIds.appendAndBuild(orderBuilder, ((ItemDatabaseHelper) this.target).idColumn, " desc"));
        cursorQuery.moveToFirst();
        while (!cursorQuery.isAfterLast()) {
            // A fresh DownloadInfo is made for each row. Unlike loadDownload, this list also fills
            // downloadedBytes.
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.id = AppHelpers.getIntColumn(cursorQuery, ((ItemDatabaseHelper) this.target).idColumn);
            downloadInfo.mimeType = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) this.target).mimeColumn);
            downloadInfo.path = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) this.target).pathColumn);
            downloadInfo.size = AppHelpers.getLongColumn(cursorQuery, ((ItemDatabaseHelper) this.target).sizeColumn);
            downloadInfo.downloadedBytes = AppHelpers.getLongColumn(cursorQuery, ((ItemDatabaseHelper) this.target).downloadedSizeColumn);
            downloadInfo.domain = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) this.target).domainColumn);
            downloadInfo.fileName = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) this.target).fileNameColumn);
            downloadInfo.extension = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) this.target).extensionColumn);
            downloadInfo.url = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) this.target).urlColumn);
            downloadInfo.referer = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) this.target).refererColumn);
            downloadInfo.time = AppHelpers.getLongColumn(cursorQuery, ((ItemDatabaseHelper) this.target).timeColumn);
            downloadInfo.status = AppHelpers.getIntColumn(cursorQuery, ((ItemDatabaseHelper) this.target).statusColumn);
            downloadInfo.errorCode = AppHelpers.getIntColumn(cursorQuery, ((ItemDatabaseHelper) this.target).errorCodeColumn);
            downloadInfo.httpCode = AppHelpers.getIntColumn(cursorQuery, ((ItemDatabaseHelper) this.target).httpCodeColumn);
            downloadInfo.etag = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) this.target).etagColumn);
            downloadInfo.etag = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) this.target).etagColumn);
            downloadInfo.lastModified = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) this.target).lastModifiedColumn);
            downloadInfo.resumable = AppHelpers.getIntColumn(cursorQuery, ((ItemDatabaseHelper) this.target).resumableColumn) != 0;
            arrayList.add(downloadInfo);
            cursorQuery.moveToNext();
        }
        cursorQuery.close();
        ((ItemDatabaseHelper) this.target).database.close();
        return arrayList;
    }

    /**
     * Writes back only status, error code, HTTP code, size, file name, path, downloaded bytes and
     * time for the row with info.id. URL, extension, MIME type, etag and the other columns keep
     * their stored values. The return value is the number of rows changed, so 0 means either that
     * no row had that id or that an exception was caught, and the two cases look the same.
     */
    public int updateDownload(DownloadInfo info) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(((ItemDatabaseHelper) target).statusColumn, Integer.valueOf(info.status));
            contentValues.put(((ItemDatabaseHelper) target).errorCodeColumn, Integer.valueOf(info.errorCode));
            contentValues.put(((ItemDatabaseHelper) target).httpCodeColumn, Integer.valueOf(info.httpCode));
            contentValues.put(((ItemDatabaseHelper) target).sizeColumn, Long.valueOf(info.size));
            contentValues.put(((ItemDatabaseHelper) target).fileNameColumn, info.fileName);
            contentValues.put(((ItemDatabaseHelper) target).pathColumn, info.path);
            contentValues.put(((ItemDatabaseHelper) target).downloadedSizeColumn, Long.valueOf(info.downloadedBytes));
            contentValues.put(((ItemDatabaseHelper) target).timeColumn, Long.valueOf(info.time));
            ((ItemDatabaseHelper) target).database = ((ItemDatabaseHelper) target).getWritableDatabase();
            // The id is passed as a bound argument for the "=?" placeholder rather than being
            // concatenated into the clause.
            int updated = ((ItemDatabaseHelper) target).database.update(
                ((ItemDatabaseHelper) target).tableName,
                contentValues,
                ((ItemDatabaseHelper) target).idColumn + "=?",
                new String[]{String.valueOf(info.id)});
            ((ItemDatabaseHelper) target).database.close();
            return updated;
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Adds a row built from info and returns its row id. info.id is not written, because the
     * autoincrement key assigns the id. The result stays 0 when an exception is caught, and
     * SQLiteDatabase.insert itself returns -1 when an insert fails, so both 0 and -1 mean nothing
     * was stored.
     */
    public long insertDownload(DownloadInfo info) {
        long inserted = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(((ItemDatabaseHelper) target).fileNameColumn, info.fileName);
            contentValues.put(((ItemDatabaseHelper) target).extensionColumn, info.extension);
            contentValues.put(((ItemDatabaseHelper) target).urlColumn, info.url);
            contentValues.put(((ItemDatabaseHelper) target).refererColumn, info.referer);
            contentValues.put(((ItemDatabaseHelper) target).domainColumn, info.domain);
            contentValues.put(((ItemDatabaseHelper) target).timeColumn, Long.valueOf(info.time));
            contentValues.put(((ItemDatabaseHelper) target).sizeColumn, Long.valueOf(info.size));
            contentValues.put(((ItemDatabaseHelper) target).pathColumn, info.path);
            contentValues.put(((ItemDatabaseHelper) target).mimeColumn, info.mimeType);
            contentValues.put(((ItemDatabaseHelper) target).statusColumn, Integer.valueOf(info.status));
            contentValues.put(((ItemDatabaseHelper) target).errorCodeColumn, Integer.valueOf(info.errorCode));
            contentValues.put(((ItemDatabaseHelper) target).httpCodeColumn, Integer.valueOf(info.httpCode));
            contentValues.put(((ItemDatabaseHelper) target).etagColumn, info.etag);
            // The boolean goes into the integer column. loadDownload and queryDownloads read it
            // back as true when the value is non-zero.
            contentValues.put(((ItemDatabaseHelper) target).resumableColumn, Boolean.valueOf(info.resumable));
            contentValues.put(((ItemDatabaseHelper) target).lastModifiedColumn, info.lastModified);
            ((ItemDatabaseHelper) target).database = ((ItemDatabaseHelper) target).getWritableDatabase();
            inserted = ((ItemDatabaseHelper) target).database.insert(((ItemDatabaseHelper) target).tableName, null, contentValues);
            ((ItemDatabaseHelper) target).database.close();
        } catch (Exception ignored) {
        }
        return inserted;
    }


    /** Stores the cookies in the WebView cookie store under scheme://host, with the port only when it is not the default. */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        CookieManager cookieManager = (CookieManager) target;
        String scheme = url.scheme();
        int port = url.port();
        // The key URL leaves out the path, so every cookie is stored against the root of its
        // origin.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(scheme);
        urlBuilder.append("://");
        urlBuilder.append(url.host());
        String urlString = urlBuilder.toString();
        String scheme2 = url.scheme();
        int standardPort = -1;
        if (scheme2.equals("http")) {
            standardPort = 80;
        } else if (scheme2.equals("https")) {
            standardPort = 443;
        }
        if (port != standardPort) {
            StringBuilder builder = new StringBuilder();
            builder.append(urlString);
            builder.append(":");
            builder.append(port);
            urlString = builder.toString();
        }
        for (Iterator it = cookies.iterator(); it.hasNext(); ) {
            // Cookie.toString gives the Set-Cookie form with its attributes, which setCookie then
            // parses.
            cookieManager.setCookie(urlString, ((Cookie) it.next()).toString());
        }
        // flush writes the cookie store to persistent storage, so cookies set here survive a
        // process restart.
        cookieManager.flush();
    }

}
