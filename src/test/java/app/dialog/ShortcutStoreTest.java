/*
 * Exercises ShortcutStore against Robolectric's SQLite. One test saves, lists, updates by address
 * and deletes rows. The other writes a version 1 database file by hand and checks that the store
 * opens it and upgrades it with its row intact. Both build their items through the shortcut
 * helper, which fixes note and kind so only title, address and order vary between rows.
 */
package app.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutStoreTest {

    /**
     * Builds an item not yet stored, with kind 1 and note "-". The callers only choose title,
     * address and order.
     */
    private static ShortcutItem shortcut(String title, String address, int order) {
        ShortcutItem item = new ShortcutItem();
        item.setTitle(title);
        item.setKey(address);
        item.setNote("-");
        item.kind = 1;
        item.order = order;
        return item;
    }

    @Test
    public void savesListsUpdatesAndDeletesShortcuts() {
        ShortcutStore store = new ShortcutStore(RuntimeEnvironment.getApplication(), 1);

        long first = store.save(shortcut("Haberler", "https://haber.example/", 1));
        long second = store.save(shortcut("Hava", "https://hava.example/", 2));
        // Both ids must be positive and must rise in save order.
        assertTrue(first > 0 && second > first);

        ArrayList<?> saved = store.listByKind(2);
        assertEquals(2, saved.size());
        // Index 0 is expected to be the first row saved and index 1 the second.
        assertEquals("https://haber.example/", ((ShortcutItem) saved.get(0)).key);
        assertEquals("Hava", ((ShortcutItem) saved.get(1)).title);

        // The same address again updates the stored row: its id and title stay, the order and icon are new.
        ShortcutItem again = shortcut("Başka ad", "https://haber.example/", 5);
        again.thumbnail = new byte[] {1, 2, 3};
        // Saving an address that is already stored returns that row's existing id instead of
        // inserting a new one.
        assertEquals(first, store.save(again));
        ArrayList<?> updated = store.listByKind(2);
        // Still two rows: the update added none.
        assertEquals(2, updated.size());
        ShortcutItem row = store.findById(first);
        assertEquals("Haberler", row.title);
        assertEquals(5, row.order);
        // Index 0 is still the first-saved row even though its order is now 5, above the other
        // row's 2.
        assertArrayEquals(new byte[] {1, 2, 3}, ((ShortcutItem) updated.get(0)).thumbnail);

        store.deleteById(second);
        ArrayList<?> left = store.listByKind(2);
        assertEquals(1, left.size());
        // Only the first row remains, found by the id its first save returned.
        assertEquals(first, ((ShortcutItem) left.get(0)).rowId);
    }

    @Test
    public void aVersion1DatabaseIsUpgradedWithItsBookmarks() {
        Context app = RuntimeEnvironment.getApplication();
        // The file is created at the app's database path, under the name the store is expected to
        // open.
        File file = app.getDatabasePath("vhvApp.db");
        // The directory may not exist yet in a fresh sandbox, and openOrCreateDatabase cannot
        // create the file without it.
        file.getParentFile().mkdirs();
        // A version 1 database: the bookmarks table has neither sirasi nor parentid yet.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("Create Table yerimleri (id integer primary key autoincrement,kisayoladi text not null DEFAULT '-',baslik text not null,adres text unique,simge BLOB,kisayol integer DEFAULT 0,kategori integer DEFAULT 1)");
        ContentValues row = new ContentValues();
        row.put("baslik", "Haberler");
        row.put("adres", "https://haber.example/");
        // Only baslik and adres are given, so the other columns take their defaults.
        old.insert("yerimleri", null, row);
        // The version is stamped before closing, so the store finds an older version 1 file when
        // it opens it.
        old.setVersion(1);
        old.close();

        ShortcutItem item = new ShortcutStore(app, 1).findByKey("https://haber.example/");
        assertEquals("Haberler", item.title);
        // The row that existed before the upgrade comes back with order 1.
        assertEquals(1, item.order);
    }
}
