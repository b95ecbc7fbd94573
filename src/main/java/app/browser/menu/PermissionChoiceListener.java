/*
 * Click handler for a permission radio choice in SiteDetayMenu: it shows the picked option's text,
 * stores the numeric choice in the site's microphone, camera or location setting, then writes all
 * three settings for the host to the site permissions table. The row is updated by site id when
 * getSiteByHost finds one and inserted otherwise, with the database opened and closed around each
 * write. A write failure closes the database and shows a failed Snackbar; the dialog is dismissed
 * either way.
 */
package app.browser.menu;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import app.menu.DatabaseHelper;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.google.android.material.snackbar.Snackbar;

import com.garvilio.browser.SiteDetayMenu;
import com.garvilio.browser.siteizinleri.SiteizinleriKontrol;
import com.garvilio.browser.siteizinleri.SiteizinleriSorgular;

public final class PermissionChoiceListener implements View.OnClickListener {
    public final SiteDetayMenu menu;
    public final TextView label;
    public final String key;
    public final String choice;
    public final Dialog dialog;

    public PermissionChoiceListener(SiteDetayMenu menu, TextView label, String key, String choice, Dialog dialog) {
        this.menu = menu;
        this.label = label;
        this.key = key;
        this.choice = choice;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RadioButton btn = (RadioButton) v;
        // The label only follows the button when it ends up checked.
        if (btn.isChecked()) {
            label.setText(btn.getText());
        }

        // key is compared with three literal strings; a key matching none changes no setting, but
        // the row is still written with the current values.
        if (key.equals("mikrofon")) {
            // choice must be a decimal integer string; otherwise parseInt throws before any
            // database work and the dialog stays open.
            menu.control.microphoneSetting = Integer.parseInt(choice);
        }
        if (key.equals("kamera")) {
            menu.control.cameraSetting = Integer.parseInt(choice);
        }
        if (key.equals("konum")) {
            menu.control.locationSetting = Integer.parseInt(choice);
        }

        SiteizinleriSorgular queries = menu.queries;
        SiteizinleriKontrol control = menu.control;
        DatabaseHelper helper = queries.database;
        // Update the stored row when the site already has one, otherwise insert a new row
        if (queries.getSiteByHost(control.host).host != null) {
            try {
                ContentValues values = new ContentValues();
                // All three settings are written every time, not just the one changed, so the row
                // always mirrors control.
                values.put(helper.hostColumn, control.host);
                values.put(helper.microphoneColumn, Integer.valueOf(control.microphoneSetting));
                values.put(helper.cameraColumn, Integer.valueOf(control.cameraSetting));
                values.put(helper.locationColumn, Integer.valueOf(control.locationSetting));
                helper.openDatabase();
                // The update targets the row whose id equals control.siteId, not the host that the
                // lookup used.
                helper.database.update(helper.sitePermissionsTable, values, helper.siteIdColumn + "=?", new String[]{String.valueOf(control.siteId)});
                helper.closeDatabase();
            } catch (Exception e) {
                String.valueOf(e.getMessage()).indexOf("code 2067");
                e.getMessage();
                // closeDatabase is repeated in the catch so a failed write does not leave the
                // database open.
                helper.closeDatabase();
                Snackbar.make(MainActivity.instance.getWindow().getDecorView(), R.string.failed, Snackbar.LENGTH_LONG).setAnchorView(MainActivity.snackbarAnchor).show();
            }
        } else {
            try {
                ContentValues values = new ContentValues();
                values.put(helper.hostColumn, control.host);
                values.put(helper.microphoneColumn, Integer.valueOf(control.microphoneSetting));
                values.put(helper.cameraColumn, Integer.valueOf(control.cameraSetting));
                values.put(helper.locationColumn, Integer.valueOf(control.locationSetting));
                helper.openDatabase();
                // insertOrThrow raises on a constraint failure instead of returning -1, which
                // routes it to the same catch and Snackbar.
                helper.database.insertOrThrow(helper.sitePermissionsTable, null, values);
                helper.closeDatabase();
            } catch (Exception e) {
                e.getMessage();
                helper.closeDatabase();
                Snackbar.make(MainActivity.instance.getWindow().getDecorView(), R.string.failed, Snackbar.LENGTH_LONG).setAnchorView(MainActivity.snackbarAnchor).show();
            }
        }
        // Dismissal happens after either branch, including after a failed write.
        dialog.dismiss();
    }
}
