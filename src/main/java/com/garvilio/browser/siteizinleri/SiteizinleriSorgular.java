/*
 * Reads site permission rows through DatabaseHelper. getAllSites maps every row of the permissions
 * table to a SiteizinleriKontrol, and getSiteByHost returns the record for one host. Each method
 * opens the database before its query, copies the columns into records, then closes the cursor and
 * the database before returning.
 */
package com.garvilio.browser.siteizinleri;

import app.menu.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class SiteizinleriSorgular {
    public final DatabaseHelper database;
    public SiteizinleriSorgular(Context context) {
        this.database = new DatabaseHelper(context);
    }

    public final ArrayList<SiteizinleriKontrol> getAllSites() {
        String[] columns = new String[]{this.database.siteIdColumn, this.database.hostColumn, this.database.cameraColumn, this.database.microphoneColumn, this.database.locationColumn};
        ArrayList<SiteizinleriKontrol> sites = new ArrayList<>();
        this.database.openDatabase();
        // With no selection, grouping or ordering, every row comes back in the database's own
        // order.
        Cursor cursor = this.database.database.query(this.database.sitePermissionsTable, columns, null, null, null, null, null);
        // On an empty table moveToFirst fails and isAfterLast is already true. The loop then adds
        // nothing and an empty list is returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            SiteizinleriKontrol siteItem = new SiteizinleriKontrol();
            siteItem.siteId = (long) cursor.getInt(cursor.getColumnIndex(this.database.siteIdColumn));
            siteItem.host = cursor.getString(cursor.getColumnIndex(this.database.hostColumn));
            siteItem.cameraSetting = cursor.getInt(cursor.getColumnIndex(this.database.cameraColumn));
            siteItem.microphoneSetting = cursor.getInt(cursor.getColumnIndex(this.database.microphoneColumn));
            siteItem.locationSetting = cursor.getInt(cursor.getColumnIndex(this.database.locationColumn));
            sites.add(siteItem);
        }
        cursor.close();
        this.database.closeDatabase();
        return sites;
    }

    public final SiteizinleriKontrol getSiteByHost(String host) {
        String[] columns = new String[]{this.database.siteIdColumn, this.database.hostColumn, this.database.cameraColumn, this.database.microphoneColumn, this.database.locationColumn};
        SiteizinleriKontrol SiteizinleriKontrolObj = new SiteizinleriKontrol();
        this.database.openDatabase();
        // The host is bound as a selection argument rather than joined into the SQL text.
        Cursor cursor = this.database.database.query(this.database.sitePermissionsTable, columns, this.database.hostColumn + "=?", new String[]{String.valueOf(host)}, null, null, null);
        cursor.moveToFirst();
        // With no matching row, the returned record keeps its defaults: id 0, a null host and all
        // three settings at 1. With several matches, only the first row is used.
        if(cursor.getCount() > 0) {
            SiteizinleriKontrolObj.siteId = (long) cursor.getInt(cursor.getColumnIndex(this.database.siteIdColumn));
            SiteizinleriKontrolObj.host = cursor.getString(cursor.getColumnIndex(this.database.hostColumn));
            SiteizinleriKontrolObj.cameraSetting = cursor.getInt(cursor.getColumnIndex(this.database.cameraColumn));
            SiteizinleriKontrolObj.microphoneSetting = cursor.getInt(cursor.getColumnIndex(this.database.microphoneColumn));
            SiteizinleriKontrolObj.locationSetting = cursor.getInt(cursor.getColumnIndex(this.database.locationColumn));
        }
        cursor.close();
        this.database.database.close();
        return SiteizinleriKontrolObj;
    }
}
