package app.download.compat;

import N.P_2;
import N.s0_2;
import N.u0_2;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Q_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import downloads.DownloadInfo;
import downloads.ItemDatabaseHelper;

import app.instance.AppHelpers;

import j$.util.Objects;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import l0.N_2;
import l0.O_2;
import l0.o0;

import n.X;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import providers.ProviderHolder;

import app.font.NotificationChannelIds;

/**
 * Several callbacks and helpers in one class; {@code kind} selects the role and
 * {@code target} holds the object that role works on.
 */
public class MultiRoleAdapter implements androidx.activity.result.b_2, J.a_2, L3.k_2, N.q_2, j1.a_2, o0, m.w_2, X, m.k_2, t0.n_2 {

    /**
     * Role number fixed by the constructor. Only p() branches on it; every other method casts
     * target to the type its role expects, so calling it on an adapter of another role throws
     * ClassCastException.
     */
    public final int kind;
    /**
     * Not final, and left null for kind 26 in the int constructor.
     */
    public Object target;

    public MultiRoleAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 22 takes ProviderHolder.provider as it is at construction time, kind 26 keeps target
     * null, and every other kind shares the process-wide CookieManager instance.
     */
    public MultiRoleAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 22:
                this.target = ProviderHolder.provider;
                return;
            case 26:
                return;
            default:
                this.target = CookieManager.getInstance();
                return;
        }
    }

    /**
     * Kind 9 builds the download database helper. Every other kind opens the preferences file and
     * clears it once when a restore is detected.
     */
    public MultiRoleAdapter(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 9:
                // The column fields set below must match the names in createTableSql. Queries read
                // the fields, while the table is created from the string alone.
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
                // Defaults apply only to columns an insert leaves out. For example, indirilenboyut
                // starts at 0 because insertDownload never sets it. zaman defaults to seconds
                // times 1000, so 1700000000 s is stored as 1700000000000.
                itemDatabaseHelper.createTableSql = "Create Table IF NOT EXISTS downloads (id integer primary key autoincrement,dosyadi text not null,uzanti text not null,url text not null,referer text,alanadi text not null,zaman INTEGER DEFAULT (strftime('%s','now') * 1000),boyutu integer,indirilenboyut integer DEFAULT 0,dosyakonumu text,mimetype text,last_modified text,etag text,durumu integer DEFAULT 0,hatakodu integer DEFAULT 0,httpkodu integer DEFAULT -1,devamedilebilir integer DEFAULT 0)";
                return;
            default:
                // Mode 0 is private to the app.
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0);
                this.target = sharedPreferences;
                File noBackupDir = C.a_2.c(context);
                File file = new File(noBackupDir, "com.google.android.gms.appid-no-backup");
                // A missing marker file in the no-backup dir means the preferences came from a restore.
                if (!file.exists()) {
                    try {
                        // createNewFile is true only for the call that created the marker, so the
                        // restore check runs once until the marker is lost again.
                        if (file.createNewFile()) {
                            boolean empty;
                            // Holds the same monitor as clearPreferences, which is a synchronized
                            // method.
                            synchronized (this) {
                                empty = sharedPreferences.getAll().isEmpty();
                            }
                            // An empty store needs no clearing, so a fresh install logs nothing.
                            if (!empty) {
                                android.util.Log.i("FirebaseMessaging", "App restored, clearing state");
                                clearPreferences();
                            }
                        }
                    } catch (IOException e) {
                        // Level 3 is Log.DEBUG. On IOException the marker is not created, so the
                        // check runs again on the next construction.
                        if (android.util.Log.isLoggable("FirebaseMessaging", 3)) {
                            android.util.Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
                        }
                    }
                }
                return;
        }
    }

    public MultiRoleAdapter(TextView textView) {
        // The TextView constructor always has role 8.
        this.kind = 8;
        this.target = new c0.g_2(textView);
    }

    public MultiRoleAdapter(boolean initialValue) {
        // The boolean constructor always has role 2, with the flag held in an AtomicBoolean.
        this.kind = 2;
        this.target = new AtomicBoolean(initialValue);
    }

    /** Hands an activity result to the fragment that started the request. */
    @Override
    public final void d(Object obj) {
        androidx.activity.result.a_2 resultPayload = (androidx.activity.result.a_2) obj;
        androidx.fragment.app.G_2 resultRegistry = (androidx.fragment.app.G_2) this.target;
        // Pending launches are consumed oldest first. Each result removes one entry even when its
        // fragment can no longer be found.
        androidx.fragment.app.D_2 pendingResult = (androidx.fragment.app.D_2) resultRegistry.C.pollFirst();
        if (pendingResult == null) {
            android.util.Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        String who = pendingResult.j;
        int requestCode = pendingResult.k;
        // The fragment is looked up by the who string recorded at launch, not by request code.
        androidx.fragment.app.s_2 fragment = resultRegistry.c.n(who);
        if (fragment == null) {
            android.util.Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            return;
        }
        fragment.u(requestCode, resultPayload.j, resultPayload.k);
    }

    @Override
    public final int f() {
        N_2 layoutHost = (N_2) this.target;
        return layoutHost.o - layoutHost.H();
    }

    @Override
    public final int m() {
        return ((N_2) this.target).K();
    }

    /** Reads the WebView cookies for the url; each one gets path "/" and a far-future expiry. */
    @Override
    public final List g(L3.q_2 url) {
        // getCookie returns the header form "a=1; b=2", or null when there are none.
        String cookie = ((CookieManager) this.target).getCookie(url.h);
        if (cookie == null || cookie.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        ArrayList arrayList = new ArrayList();
        for (String pair : cookie.split(";")) {
            // Limit 2 keeps any later '=' in the value: "a=b=c" gives name "a" and value "b=c". A
            // piece without '=' is skipped.
            String[] parts = pair.trim().split("=", 2);
            if (parts.length == 2) {
                String name = parts[0].trim();
                u3.g_2.e(name, "name");
                if (!u3.g_2.a(A3.j_2.w0(name).toString(), name)) {
                    throw new IllegalArgumentException("name is not trimmed");
                }
                String value = parts[1].trim();
                u3.g_2.e(value, "value");
                if (!u3.g_2.a(A3.j_2.w0(value).toString(), value)) {
                    throw new IllegalArgumentException("value is not trimmed");
                }
                String domain = url.d;
                u3.g_2.e(domain, "domain");
                // If the domain cannot be canonicalized, the throw abandons the whole list, not
                // just this cookie.
                String canonicalDomain = M3.b_2.b(domain);
                if (canonicalDomain == null) {
                    throw new IllegalArgumentException("unexpected domain: ".concat(domain));
                }
                if (!A3.q_2.i0("/", "/", false)) {
                    throw new IllegalArgumentException("path must start with '/'");
                }
                // All four flags are false, and the path is "/".
                arrayList.add(new L3.j_2(name, value, 253402300799999L, canonicalDomain, "/", false, false, false, false, null));
            }
        }
        return arrayList;
    }

    @Override
    public final void i(m.m_2 menuModel) {
        Toolbar toolbar = (Toolbar) this.target;
        n.k_2 menuView = toolbar.j.C;
        if (menuView == null || !menuView.f()) {
            // The CopyOnWriteArrayList is iterated over a snapshot, so entries added or removed
            // during s() do not disturb this loop.
            for (androidx.fragment.app.A_2 fragmentOp : (CopyOnWriteArrayList<androidx.fragment.app.A_2>) toolbar.P.l) {
                fragmentOp.a.s();
            }
        }
    }

    @Override
    public final boolean k(m.m_2 menuModel) {
        n.k_2 menuView = (n.k_2) this.target;
        // A model that is the menu view's own l is not forwarded and reports false.
        if (menuModel == menuView.l) {
            return false;
        }
        ((m.D_2) menuModel).A.getClass();
        menuView.getClass();
        m.w_2 menuPresenter = menuView.n;
        if (menuPresenter != null) {
            // Otherwise the answer comes from presenter n; without a presenter it is false.
            return menuPresenter.k(menuModel);
        }
        return false;
    }

    @Override
    public final View l(int i) {
        return ((N_2) this.target).u(i);
    }

    @Override
    public final int o(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (O_2) view.getLayoutParams();
        // The margin is added: y() of 200 with bottomMargin 8 returns 208.
        return N_2.y(view) + layoutParams.bottomMargin;
    }

    @Override
    public final void onCancel() {
        ((Q_2) this.target).a();
    }

    @Override
    public final u0_2 p(View view, u0_2 windowInsetsValue) {
        switch (this.kind) {
            case 12:
                i1.i_2 sheetDialog = (i1.i_2) this.target;
                i1.h sheetCallback = sheetDialog.v;
                if (sheetCallback != null) {
                    // The old callback is removed first so the behavior never holds callbacks
                    // built from stale insets.
                    sheetDialog.o.W.remove(sheetCallback);
                }
                i1.h newCallback = new i1.h(sheetDialog.r, windowInsetsValue);
                sheetDialog.v = newCallback;
                newCallback.e(sheetDialog.getWindow());
                BottomSheetBehavior bottomSheetBehavior = sheetDialog.o;
                i1.h currentCallback = sheetDialog.v;
                ArrayList arrayList = bottomSheetBehavior.W;
                // The contains check keeps a repeated inset dispatch from registering the same
                // callback twice.
                if (!arrayList.contains(currentCallback)) {
                    arrayList.add(currentCallback);
                }
                return windowInsetsValue;
            case 24:
                s0_2 impl = windowInsetsValue.a;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                // Equal insets skip the relayout entirely.
                if (!Objects.equals(coordinatorLayout.w, windowInsetsValue)) {
                    coordinatorLayout.w = windowInsetsValue;
                    boolean hasInset = windowInsetsValue.d() > 0;
                    coordinatorLayout.x = hasInset;
                    // Drawing is skipped only when d() is 0 and there is no background.
                    coordinatorLayout.setWillNotDraw(!hasInset && coordinatorLayout.getBackground() == null);
                    if (!impl.m()) {
                        int childCount = coordinatorLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childAt = coordinatorLayout.getChildAt(i);
                            WeakHashMap weakHashMap = P_2.a;
                            if (childAt.getFitsSystemWindows() && ((z.e) childAt.getLayoutParams()).a != null && impl.m()) {
                                break;
                            }
                        }
                    }
                    coordinatorLayout.requestLayout();
                }
                return windowInsetsValue;
            default:
                z1.h barInsetsHolder = (z1.h) this.target;
                // The default role copies a(), b() and c() into n, o and p before g() runs, so g()
                // sees the new values.
                barInsetsHolder.n = windowInsetsValue.a();
                barInsetsHolder.o = windowInsetsValue.b();
                barInsetsHolder.p = windowInsetsValue.c();
                barInsetsHolder.g();
                return windowInsetsValue;
        }
    }

    /**
     * commit writes synchronously. Its boolean result is ignored.
     */
    public synchronized void clearPreferences() {
        ((SharedPreferences) target).edit().clear().commit();
    }

    /**
     * Returns a DownloadInfo with its defaults when no row has this id. downloadedSize is not
     * among the columns, so it is never filled here.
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
        // On an empty cursor moveToFirst leaves it after last, so the loop body never runs.
        cursorQuery.moveToFirst();
        // id is the primary key, so at most one row matches; if more did, the last would win.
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
            downloadInfo.resumable = AppHelpers.getIntColumn(cursorQuery, ((ItemDatabaseHelper) target).resumableColumn) != 0;
            downloadInfo.etag = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) target).etagColumn);
            downloadInfo.lastModified = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) target).lastModifiedColumn);
            cursorQuery.moveToNext();
        }
        cursorQuery.close();
        ((ItemDatabaseHelper) target).database.close();
        return downloadInfo;
    }

    /** Lists downloads filtered by category and by the "d!=8" / "d=8" status filter, newest first. */
    public ArrayList queryDownloads(String category, String status) {
        HashMap map = new HashMap();
        map.put("image", "image/%");
        map.put("video", "video/%");
        map.put("audio", "audio/%");
        map.put("text", "text/%");
        String[] columns = {
            ((ItemDatabaseHelper) target).idColumn, ((ItemDatabaseHelper) target).fileNameColumn, ((ItemDatabaseHelper) target).extensionColumn, ((ItemDatabaseHelper) target).urlColumn, ((ItemDatabaseHelper) target).refererColumn, ((ItemDatabaseHelper) target).domainColumn, ((ItemDatabaseHelper) target).timeColumn, ((ItemDatabaseHelper) target).sizeColumn, ((ItemDatabaseHelper) target).downloadedSizeColumn, ((ItemDatabaseHelper) target).pathColumn, ((ItemDatabaseHelper) target).mimeColumn, ((ItemDatabaseHelper) target).statusColumn, ((ItemDatabaseHelper) target).errorCodeColumn, ((ItemDatabaseHelper) target).httpCodeColumn, ((ItemDatabaseHelper) target).resumableColumn, ((ItemDatabaseHelper) target).etagColumn, ((ItemDatabaseHelper) target).lastModifiedColumn
        };
        ArrayList arrayList = new ArrayList();
        String selection = (String) map.get(category);
        if (category != null) {
            // "belgeler" filters by file extension instead of MIME type.
            if (category.equals("belgeler")) {
                selection = NotificationChannelIds.appendAndBuild(new StringBuilder(), ((ItemDatabaseHelper) this.target).extensionColumn, " IN('pdf','txt','ppt','pptx','doc','docx','xls','xlsx','txt','odt','ods','odp','rtf')");
            } else {
                // Map values are LIKE patterns: "video" becomes mimetype like 'video/%'.
                selection = ((ItemDatabaseHelper) this.target).mimeColumn + " like '" + selection + "'";
            }
        }
        // Any status other than these two adds no status clause.
        if (status.equals("d!=8")) {
            // A status clause is joined with " and " only when a category clause exists.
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
        StringBuilder orderBuilder = new StringBuilder();
        orderBuilder.append(((ItemDatabaseHelper) this.target).timeColumn);
        orderBuilder.append(" desc ,");
        // Produces "zaman desc ,id desc", so rows sharing a time come out newest insert first.
        Cursor cursorQuery = database.query(table, columns, selection, null, null, null, NotificationChannelIds.appendAndBuild(orderBuilder, ((ItemDatabaseHelper) this.target).idColumn, " desc"));
        cursorQuery.moveToFirst();
        while (!cursorQuery.isAfterLast()) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.id = AppHelpers.getIntColumn(cursorQuery, ((ItemDatabaseHelper) this.target).idColumn);
            downloadInfo.mimeType = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) this.target).mimeColumn);
            downloadInfo.path = AppHelpers.getStringColumn(cursorQuery, ((ItemDatabaseHelper) this.target).pathColumn);
            downloadInfo.size = AppHelpers.getLongColumn(cursorQuery, ((ItemDatabaseHelper) this.target).sizeColumn);
            downloadInfo.downloadedSize = AppHelpers.getLongColumn(cursorQuery, ((ItemDatabaseHelper) this.target).downloadedSizeColumn);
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
            // The stored integer counts as resumable when it is not 0.
            downloadInfo.resumable = AppHelpers.getIntColumn(cursorQuery, ((ItemDatabaseHelper) this.target).resumableColumn) != 0;
            arrayList.add(downloadInfo);
            cursorQuery.moveToNext();
        }
        cursorQuery.close();
        ((ItemDatabaseHelper) this.target).database.close();
        return arrayList;
    }

    public int updateDownload(DownloadInfo info) {
        try {
            ContentValues contentValues = new ContentValues();
            // Only status, codes, sizes, file name, path and time are written; url, extension,
            // mime type and etag keep their stored values.
            contentValues.put(((ItemDatabaseHelper) target).statusColumn, Integer.valueOf(info.status));
            contentValues.put(((ItemDatabaseHelper) target).errorCodeColumn, Integer.valueOf(info.errorCode));
            contentValues.put(((ItemDatabaseHelper) target).httpCodeColumn, Integer.valueOf(info.httpCode));
            contentValues.put(((ItemDatabaseHelper) target).sizeColumn, Long.valueOf(info.size));
            contentValues.put(((ItemDatabaseHelper) target).fileNameColumn, info.fileName);
            contentValues.put(((ItemDatabaseHelper) target).pathColumn, info.path);
            contentValues.put(((ItemDatabaseHelper) target).downloadedSizeColumn, Long.valueOf(info.downloadedSize));
            contentValues.put(((ItemDatabaseHelper) target).timeColumn, Long.valueOf(info.time));
            ((ItemDatabaseHelper) target).database = ((ItemDatabaseHelper) target).getWritableDatabase();
            // The id is bound as an argument instead of concatenated.
            int updated = ((ItemDatabaseHelper) target).database.update(
                ((ItemDatabaseHelper) target).tableName,
                contentValues,
                ((ItemDatabaseHelper) target).idColumn + "=?",
                new String[]{String.valueOf(info.id)});
            ((ItemDatabaseHelper) target).database.close();
            // 1 when the row exists, 0 when it does not. An exception also gives 0, so callers
            // cannot tell the two apart.
            return updated;
        } catch (Exception ignored) {
            return 0;
        }
    }

    public long insertDownload(DownloadInfo info) {
        // Stays 0 if anything throws. SQLiteDatabase.insert itself returns -1 on failure, so
        // callers see either value on failure and the new row id on success.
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
            // Stored as 1 or 0, which queryDownloads reads back with != 0.
            contentValues.put(((ItemDatabaseHelper) target).resumableColumn, Boolean.valueOf(info.resumable));
            contentValues.put(((ItemDatabaseHelper) target).lastModifiedColumn, info.lastModified);
            ((ItemDatabaseHelper) target).database = ((ItemDatabaseHelper) target).getWritableDatabase();
            // id, and indirilenboyut, which is not set here, take the table defaults.
            inserted = ((ItemDatabaseHelper) target).database.insert(((ItemDatabaseHelper) target).tableName, null, contentValues);
            ((ItemDatabaseHelper) target).database.close();
        } catch (Exception ignored) {
        }
        return inserted;
    }

    @Override
    public void e(int i) {}

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        WebViewProviderFactoryBoundaryInterface boundary =
                (WebViewProviderFactoryBoundaryInterface) target;
        return (WebkitToCompatConverterBoundaryInterface)
                d4.a_2.d(
                        WebkitToCompatConverterBoundaryInterface.class,
                        boundary.getWebkitToCompatConverter());
    }

    @Override
    public int h(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (O_2) view.getLayoutParams();
        // The top margin is subtracted: E() of 100 with topMargin 12 returns 88.
        return N_2.E(view) - layoutParams.topMargin;
    }

    public void executePendingTransactions() {
        ((androidx.fragment.app.u_2) target).o.M();
    }

    @Override
    public String[] c() {
        WebViewProviderFactoryBoundaryInterface boundary =
                (WebViewProviderFactoryBoundaryInterface) target;
        return boundary.getSupportedFeatures();
    }

    /** Stores the cookies in the WebView cookie store under scheme://host, with the port only when it is not the default. */
    @Override
    public void j(L3.q_2 url, List cookies) {
        CookieManager cookieManager = (CookieManager) target;
        String scheme = url.a;
        int port = url.e;
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(scheme);
        urlBuilder.append("://");
        urlBuilder.append(url.d);
        String urlString = urlBuilder.toString();
        String scheme2 = url.a;
        u3.g_2.e(scheme2, "scheme");
        // Only http and https have a default port. Any other scheme always gets ":port" unless the
        // port is -1.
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
            // Each cookie is written with its own toString form, one setCookie call per cookie.
            cookieManager.setCookie(urlString, ((L3.j_2) it.next()).toString());
        }
        // Flushes to persistent storage after the whole batch rather than per cookie.
        cookieManager.flush();
    }

    @Override
    public void n(int i) {}

    @Override
    public void q(int i, float f) {}

    @Override
    public final void a(m.m_2 menuModel, boolean allMenusAreClosing) {
        if (menuModel instanceof m.D_2) {
            ((m.D_2) menuModel).z.k().c(false);
        }
        // The close is always forwarded to presenter n after any sub-menu handling.
        m.w_2 callback = ((n.k_2) this.target).n;
        if (callback != null) {
            callback.a(menuModel, allMenusAreClosing);
        }
    }

    @Override
    public final boolean b(m.m_2 menuModel, MenuItem menuItem) {
        ((Toolbar) this.target).getClass();
        // Always false: no item selection is consumed here.
        return false;
    }
}
