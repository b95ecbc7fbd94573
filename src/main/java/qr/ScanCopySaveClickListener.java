package qr;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.barcode.ActionDispatcher;
import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;

import com.garvilio.R;

/**
 * Actions of the scan result dialog that need the activity held by MainActivity.dialogHelper:
 * kind 0 copies the scanned text to the clipboard, kind 1 saves it as a shortcut (title and
 * address are the text; the dialog offers this only up to 250 characters). Both close the dialog.
 */
public final class ScanCopySaveClickListener implements View.OnClickListener {

    public final ActionDispatcher dialogHelper;
    public final String text;
    public final Dialog dialog;
    public final int kind;

    public ScanCopySaveClickListener(ActionDispatcher dialogHelper, String text, Dialog dialog, int kind) {
        this.dialogHelper = dialogHelper;
        this.text = text;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Activity activity = (Activity) dialogHelper.payload;
        if (kind == 0) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("karekod", text));
            Toast.makeText(activity, R.string.karekod_kopyalandi, Toast.LENGTH_SHORT).show();
        } else {
            ShortcutItem item = new ShortcutItem();
            item.title = text;
            item.key = text;
            // kisayoladi is NOT NULL: a null note makes the insert fail; "-" is the column's default.
            item.note = "-";
            new ShortcutStore(activity, 0).save(item);
            Toast.makeText(activity, R.string.karekod_kaydedildi, Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
