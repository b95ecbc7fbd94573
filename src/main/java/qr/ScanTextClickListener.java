package qr;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.browser.ui.BrowserFragment;
import app.browser.ui.TabManager;

import com.garvilio.MainActivity;
import com.garvilio.R;

/**
 * Actions of the scan result dialog that hand the text on: kind 0 opens the scanned link (the
 * dialog offers this only for text starting with "http"), kind 1 shares the text. Both close the
 * dialog.
 */
public final class ScanTextClickListener implements View.OnClickListener {

    public final String text;
    public final Dialog dialog;
    public final int kind;

    public ScanTextClickListener(String text, Dialog dialog, int kind) {
        this.text = text;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        MainActivity activity = MainActivity.instance;
        if (kind == 0) {
            // The link opens in a new tab, from the current tab's controller.
            BrowserFragment fragment = MainActivity.tabManager.findFragment(TabManager.currentTabId);
            fragment.browserController.openUrlInNewTab(text.trim());
        } else {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.karekod_paylas)));
        }
    }
}
