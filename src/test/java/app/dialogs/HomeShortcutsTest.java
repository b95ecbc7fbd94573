/*
 * Drives the home page's shortcuts through the JavaScript interface that MainActivity's WebView
 * registers, calling it with the JSON strings a page script would send and reading back the JSON
 * lists it returns. Rows are seeded straight into ShortcutStore by save, while adding, editing and
 * deleting go through the dialogs the bridge opens. Each such step is followed by idle, so
 * whatever the main looper holds runs first. A BackendStub, which BackendRoute points the app at
 * once per class, serves a blank 48 by 48 PNG as one host's icon. Results are checked through the
 * bridge's lists, the snackbar texts found in the window and the latest toast.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;
import backend.BackendRoute;
import backend.BackendStub;
import com.garvilio.MainActivity;
import com.garvilio.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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

/** The home page's shortcuts: the test calls the vhvAppKisayollar bridge as the page's script would. */
@RunWith(RobolectricTestRunner.class)
public class HomeShortcutsTest {
    /**
     * Shared by every test in the class: it is started once before all of them and stopped once
     * after.
     */
    static BackendStub stub;
    ActivityController<MainActivity> controller;
    /**
     * Read again for each test, because each test sets up a new MainActivity whose WebView carries
     * the interface.
     */
    ShortcutBridge page;

    @BeforeClass
    public static void startStub() throws IOException {
        stub = new BackendStub(0);
        // The app's backend requests go to the stub until stopStub calls off.
        BackendRoute.to(stub);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB), "png", png);
        // The key is scheme and host with no trailing slash. That is the same form the icon
        // request in anAddedShortcutGetsItsSiteIconFromTheIconService carries in its a parameter.
        stub.icons.put("https://haber.example", png.toByteArray());
    }

    @AfterClass
    public static void stopStub() {
        BackendRoute.off();
        stub.stop();
    }

    @Before
    public void start() {
        // setup takes the activity through its creation lifecycle. idle then runs what it posted
        // before the interface is looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        page = (ShortcutBridge) shadowOf(MainActivity.webView).getJavascriptInterface("vhvAppKisayollar");
    }

    @After
    public void stop() {
        // closeApp also empties the snackbar queue, so one test's snackbar cannot hold back the
        // next test's.
        closeApp(controller);
    }

    @Test
    public void thePageListsBuiltInsStoredShortcutsAndAGroupsFirstFour() throws JSONException {
        long haber = save("Haber", "https://haber.example/", 1);
        long spor = save("Spor", "https://spor.example/", 1);
        ShortcutStore store = new ShortcutStore(MainActivity.instance, 0);
        // An empty item is inserted; once spor is put under it with setGroup, the list reports it
        // with kisayol 2.
        long group = store.insert(new ShortcutItem());
        store.setGroup(spor, group);

        // With true the list also carries built-in entries, and the last of them is the Ekle
        // entry.
        JSONArray home = new JSONArray(page.kisayolListesi(true, 0));
        JSONObject last = home.getJSONObject(home.length() - 1);
        assertEquals("Ekle", last.getString("baslik"));
        // titles skips id 0 entries, so built-ins drop out and the group shows up as its empty
        // title.
        assertTrue(titles(home).containsAll(List.of("Haber", "")));
        assertEquals("https://haber.example/", entry(home, haber).getString("adres"));
        assertEquals(2, entry(home, group).getInt("kisayol"));

        // With false and a group id, only that group's children are listed.
        JSONArray inGroup = new JSONArray(page.kisayolListesi(false, group));
        assertEquals(List.of("Spor"), titles(inGroup));
        // getGrupIlk4Oge names the title kisayolAdi, not baslik as the other lists do.
        assertEquals("Spor", new JSONArray(page.getGrupIlk4Oge(group)).getJSONObject(0).getString("kisayolAdi"));
    }

    @Test
    public void aShortcutIsAddedFromTheDialogEditedAndDeletedAfterItsConfirm() throws JSONException {
        // An id of 0 with the title Ekle is the add entry, so kisayolAc opens an empty add dialog
        // rather than a stored shortcut.
        page.kisayolAc("{\"id\":0,\"baslik\":\"Ekle\"}");
        idle();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        type(add, R.id.edit_title_input, "Spor");
        type(add, R.id.edit_url_input, "https://spor.example/");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A successful save closes the dialog itself.
        assertFalse(add.isShowing());
        assertTrue(snackbars().contains("Kısayol eklendi"));
        // The snackbar has to time out first; otherwise the next one waits in Material's queue and
        // snackbars() would not find it.
        snackbarLeaves();
        JSONObject added = entry(new JSONArray(page.kisayolListesi(true, 0)), "Spor");

        // The id comes from the list entry found by title, because the add dialog returns none.
        page.yerimiDuzenle(added.getLong("id"));
        idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://spor.example/", text(edit, R.id.edit_url_input));
        type(edit, R.id.edit_title_input, "Spor haberleri");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(snackbars().contains("Kısayol kaydedildi"));
        snackbarLeaves();
        assertEquals("Spor haberleri", entry(new JSONArray(page.kisayolListesi(true, 0)), added.getLong("id")).getString("baslik"));

        page.yerimiDuzenle(added.getLong("id"));
        idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // On the edit dialog the close button leads to a delete confirmation; the test confirms
        // it, expects one item removed and expects no stored entry left.
        again.findViewById(R.id.edit_close_button).performClick();
        idle();
        confirm();
        assertFalse(again.isShowing());
        assertTrue(snackbars().contains("1 öğe silindi"));
        assertEquals(List.of(), titles(new JSONArray(page.kisayolListesi(false, 0))));
    }

    @Test
    public void twoShortcutsAreGroupedIntoAFolderAndOneIsTakenOut() throws JSONException {
        long haber = save("Haber", "https://haber.example/", 1);
        long spor = save("Spor", "https://spor.example/", 1);
        JSONArray home = new JSONArray(page.kisayolListesi(true, 0));
        // kisayolGrupEkle takes the two entries as the JSON strings the list gave. Grouping them
        // leaves one folder with an empty title on the home list.
        page.kisayolGrupEkle(entry(home, haber).toString(), entry(home, spor).toString());
        idle();
        home = new JSONArray(page.kisayolListesi(false, 0));
        assertEquals(List.of(""), titles(home));
        long folder = entry(home, "").getLong("id");
        assertEquals(List.of("Haber", "Spor"), titles(new JSONArray(page.kisayolListesi(false, folder))));

        // Taking a shortcut out needs both its own id and the parentID of the folder it leaves.
        page.girisEkraninaTasi("{\"id\":" + spor + ",\"parentID\":" + folder + "}");
        idle();
        assertTrue(snackbars().contains("Kısayol klasörden çıkarıldı"));
        assertEquals(List.of("Haber"), titles(new JSONArray(page.kisayolListesi(false, folder))));
        // The folder keeps its one remaining child and stays on the home list, with Spor listed
        // after it.
        assertEquals(List.of("", "Spor"), titles(new JSONArray(page.kisayolListesi(false, 0))));
    }

    @Test
    public void anAddedShortcutGetsItsSiteIconFromTheIconService() throws Exception {
        page.kisayolAc("{\"id\":0,\"baslik\":\"Ekle\"}");
        idle();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        type(add, R.id.edit_title_input, "Gündem");
        type(add, R.id.edit_url_input, "https://haber.example/gundem/");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The icon arrives from the stub on another thread, so this polls at most 1200 times, each
        // round idling the looper for a second of its clock and sleeping 25 ms. The loop stops as
        // soon as simge is not empty.
        for (int i = 0; i < 1200 && entry(new JSONArray(page.kisayolListesi(false, 0)), "Gündem").getString("simge").isEmpty(); i++) {
            idle();
            Thread.sleep(25);
        }
        String icon = entry(new JSONArray(page.kisayolListesi(false, 0)), "Gündem").getString("simge");
        assertFalse(icon.isEmpty());
        // The stub records each request line. The a parameter carries only the URL-encoded scheme
        // and host, although the added address has the path /gundem/.
        assertTrue(stub.received.contains("GET simge.quova.example/?b=128&cikti=json&a=https%3A%2F%2Fhaber.example\n"));
    }

    @Test
    public void theDialogsAskForATitleRefuseAnAddressAnotherHoldsAndKeepOneRowPerAddress() throws JSONException {
        long haber = save("Haber sitesi", "https://haber.example/", 1);
        long spor = save("Spor", "https://spor.example/", 1);
        page.kisayolAc("{\"id\":0,\"baslik\":\"Ekle\"}");
        idle();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        type(add, R.id.edit_url_input, "https://spor.example/");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A missing title is refused with a toast and the dialog stays open for another try.
        assertEquals("Başlık boş olamaz", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        // The address is stored already: that row is kept, under its own title.
        type(add, R.id.edit_title_input, "Spor 2");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Saving an address already stored keeps that one row under its own title Spor, so "Spor
        // 2" never appears.
        assertEquals(List.of("Haber sitesi", "Spor"), titles(new JSONArray(page.kisayolListesi(false, 0))));
        snackbarLeaves();

        page.yerimiDuzenle(spor);
        idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        type(edit, R.id.edit_url_input, "https://haber.example/");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Changing an address to one that another row holds is refused with a snackbar, and both
        // rows keep their addresses.
        assertTrue(snackbars().contains("Bu adres zaten kayıtlı"));
        assertEquals("https://spor.example/", entry(new JSONArray(page.kisayolListesi(false, 0)), spor).getString("adres"));
        assertEquals("https://haber.example/", entry(new JSONArray(page.kisayolListesi(false, 0)), haber).getString("adres"));
    }

    @Test
    public void deletingAFolderTakesItsShortcutsAndAFolderLeftEmptyGoes() throws JSONException {
        long a = save("A", "https://a.example/", 1);
        long b = save("B", "https://b.example/", 1);
        long c = save("C", "https://c.example/", 1);
        long d = save("D", "https://d.example/", 1);
        JSONArray home = new JSONArray(page.kisayolListesi(false, 0));
        page.kisayolGrupEkle(entry(home, a).toString(), entry(home, b).toString());
        page.kisayolGrupEkle(entry(home, c).toString(), entry(home, d).toString());
        idle();
        home = new JSONArray(page.kisayolListesi(false, 0));
        // The two folders are the last two entries, in the order they were created.
        long first = home.getJSONObject(home.length() - 2).getLong("id");
        long second = home.getJSONObject(home.length() - 1).getLong("id");

        // kisayol 2 marks the entry as a folder, so the delete takes its children with it.
        page.kisayolSil("{\"id\":" + first + ",\"kisayol\":2}");
        idle();
        confirm();
        assertEquals(List.of(""), titles(new JSONArray(page.kisayolListesi(false, 0))));
        // The deleted folder's id now lists nothing: A and B went with it.
        assertEquals(0, new JSONArray(page.kisayolListesi(false, first)).length());

        // kisayol 1 deletes a single shortcut, leaving D alone in the second folder.
        page.kisayolSil("{\"id\":" + c + ",\"kisayol\":1}");
        idle();
        confirm();
        assertEquals(List.of("D"), titles(new JSONArray(page.kisayolListesi(false, second))));
        page.girisEkraninaTasi("{\"id\":" + d + ",\"parentID\":" + second + "}");
        idle();
        // Taking D out leaves the second folder empty, so it is removed too, and D is the only
        // stored entry left at the top.
        assertEquals(List.of("D"), titles(new JSONArray(page.kisayolListesi(false, 0))));
    }

    @Test
    public void theOrderThePageSendsIsStoredAndAShortcutDroppedOnAFolderJoinsIt() throws JSONException {
        long a = save("A", "https://a.example/", 1);
        long b = save("B", "https://b.example/", 1);
        long c = save("C", "https://c.example/", 1);
        // The built-in entry with id 0 is sent at sira 1 as the page would send it, and the stored
        // rows take sira 2 to 4 in the order C, A, B.
        page.kisayolSiraGuncelle("[{\"id\":0,\"sira\":1,\"baslik\":\"Garvilio\"},{\"id\":" + c + ",\"sira\":2,\"baslik\":\"C\"},"
                + "{\"id\":" + a + ",\"sira\":3,\"baslik\":\"A\"},{\"id\":" + b + ",\"sira\":4,\"baslik\":\"B\"}]");
        idle();
        assertEquals(List.of("C", "A", "B"), titles(new JSONArray(page.kisayolListesi(false, 0))));

        JSONArray home = new JSONArray(page.kisayolListesi(false, 0));
        page.kisayolGrupEkle(entry(home, a).toString(), entry(home, b).toString());
        idle();
        home = new JSONArray(page.kisayolListesi(false, 0));
        JSONObject folder = entry(home, "");
        // Dropping C onto an existing folder entry adds C to that folder instead of creating a new
        // one.
        page.kisayolGrupEkle(entry(home, c).toString(), folder.toString());
        idle();
        assertEquals(List.of(""), titles(new JSONArray(page.kisayolListesi(false, 0))));
        // C joins after the folder's first two children.
        assertEquals(List.of("A", "B", "C"), titles(new JSONArray(page.kisayolListesi(false, folder.getLong("id")))));
    }

    // ---- helpers

    /** Runs the main looper, posted delays included. */
    public static void idle() {
        // Moves the looper clock forward one second, so anything posted with a longer delay would
        // still be pending afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Closes the activity and runs what its closing window posted: a snackbar it still showed
     * leaves Material's queue then, instead of holding back the next test's snackbars.
     */
    public static void closeApp(ActivityController<?> controller) {
        // pause, stop and destroy run in lifecycle order before the closing work is run from the
        // looper.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the snackbar on screen time out and leave: one shown while another is up waits in
     * Material's queue, where nothing holds it and a garbage collection can drop it.
     */
    public static void snackbarLeaves() {
        // Advances four seconds of looper time so the timeout callback of the showing snackbar
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    public static long save(String title, String address, int kind) {
        // A new store on MainActivity.instance on each call, so the activity must already be set
        // up.
        ShortcutStore store = new ShortcutStore(MainActivity.instance, 0);
        ShortcutItem item = new ShortcutItem();
        item.setTitle(title);
        item.setKey(address);
        item.setNote(title);
        item.kind = kind;
        // The order comes from nextOrder for this kind and 0, so seeded rows get successive orders
        // in the order they are saved.
        item.order = store.nextOrder(kind, 0);
        // Returns the stored row's id, which the tests use to find its list entry.
        return store.save(item);
    }

    public static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps "Tamam" on the confirmation that is open (ConfirmDialog builds a framework AlertDialog). */
    public static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The texts of the snackbars shown on the activity's window. */
    public static List<String> snackbars() {
        List<String> texts = new ArrayList<>();
        // Walks the whole decor view tree, so a snackbar is found wherever it is attached.
        collect(MainActivity.instance.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view with the Material snackbar text id is taken and its children are not searched.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The titles of the stored entries (id other than 0). */
    static List<String> titles(JSONArray list) throws JSONException {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            // An id of 0 marks a built-in entry such as Ekle, which is left out.
            if (list.getJSONObject(i).getLong("id") != 0) {
                titles.add(list.getJSONObject(i).getString("baslik"));
            }
        }
        return titles;
    }

    static JSONObject entry(JSONArray list, Object idOrTitle) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            // idOrTitle arrives boxed. A Long can only equal the id and a String only the title,
            // since equals across types is false. The first match wins, so with two equal titles
            // the earlier entry is returned.
            if (idOrTitle.equals(o.getLong("id")) || idOrTitle.equals(o.getString("baslik"))) {
                return o;
            }
        }
        // Fails the test with the whole list in the message.
        throw new AssertionError(idOrTitle + " not in " + list);
    }
}
