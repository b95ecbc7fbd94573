/*
 * Runnable posted to the UI thread; which constructor built it decides its job. Mode 0 opens a
 * mail folder through leftSideController with the first and third arguments. Mode 1 parses two
 * JSON objects and links shortcut entries through ShortcutStore.setGroup, then refreshes the
 * shortcut list.
 */
package app.browser;

import android.widget.Toast;

import com.garvilio.MainActivity;
import com.garvilio.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;
import app.instance.AppHelpers;

public final class EmailOpenTask implements Runnable {

    public final String first;
    public final String second;
    public final int mode;

    /** mod 0 — üç argümanlı kurucu ({@code epostaAc}); ikinci argüman kullanılmaz. */
    public EmailOpenTask(String arg0, String arg1, String arg2) {
        mode = 0;
        this.first = arg0;
        this.second = arg2;
    }

    /** mod 1 — iki argümanlı kurucu. */
    public EmailOpenTask(String arg0, String arg1) {
        mode = 1;
        this.first = arg0;
        this.second = arg1;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainActivity.leftSideController.openMailFolder(first, second);
                break;
            default:
                ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
                try {
                    JSONObject kurali = new JSONObject(first);
                    JSONObject iletilen = new JSONObject(second);
                    ShortcutStore dba = new ShortcutStore(MainActivity.instance, 0);
                    // iki adet kisayol listeye eklenmesi gerekiyor
                    if (iletilen.getInt("kisayol") == 1) {
                        ShortcutItem data = new ShortcutItem();
                        data.order = iletilen.getInt("sirasi");
                        // Both 0 and -1 count as a failed insert, after which a toast is shown and
                        // neither id is grouped.
                        long kid = dba.insert(data);
                        if (kid == 0 || kid == -1) {
                            Toast.makeText(MainActivity.instance, R.string.kisayololusamadi_hata, Toast.LENGTH_SHORT).show();
                        } else {
                            // Both ids, from kurali and from iletilen, are passed to setGroup with
                            // the new shortcut's id kid.
                            dba.setGroup(kurali.getInt("id"), kid);
                            dba.setGroup(iletilen.getInt("id"), kid);
                        }
                    } else if (iletilen.getInt("kisayol") == 2) {
                        // A kisayol of 2 calls setGroup with kurali's id and iletilen's id without
                        // inserting anything. Any other value changes nothing, but the list is
                        // still refreshed.
                        dba.setGroup(kurali.getInt("id"), iletilen.getInt("id"));
                    }
                    AppHelpers.refreshShortcutList();
                } catch (JSONException e) {
                    // Malformed JSON or a missing key is rethrown unchecked, so run() ends with an
                    // exception on the UI thread.
                    throw new RuntimeException(e);
                }
        }
    }
}
