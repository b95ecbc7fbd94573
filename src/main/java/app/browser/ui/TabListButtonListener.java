/*
 * Click listener for the tab list buttons, with its behaviour picked by the action code given at
 * construction. Codes 0, 1 and 2 all redisplay the current tab through
 * TabListFragment.showCurrentTab. Code 3 advances the stored tab list layout setting and then
 * redisplays the list. Any other code opens a confirmation dialog built from string resources.
 */
package app.browser.ui;

import app.dialog.DialogAction;
import app.menu.AppUtils;
import app.menu.ConfirmDialog;
import app.menu.StartupRunnable;
import app.certificate.ActionFactory;

import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.settings.SettingsKeys;
import com.garvilio.settings.SettingsManager;

/**
 * Sekme listesi butonlarının tıklamalarını karşılayan OnClickListener.
 */
public final class TabListButtonListener implements View.OnClickListener {
    public final TabListFragment tabList;
    public final int action;

    public TabListButtonListener(TabListFragment tabList, int action) {
        this.action = action;
        this.tabList = tabList;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                TabListFragment.showCurrentTab(this.tabList);
                break;
            case 1:
                TabListFragment.showCurrentTab(this.tabList);
                break;
            case 2:
                TabListFragment.showCurrentTab(this.tabList);
                break;
            case 3:
                // Sekme listesi görünümünü döngüsel değiştir: 1 -> 2 -> 3 -> 1
                String defaultDuzen = "1";
                SettingsManager m = MainActivity.settingsManager;
                try {
                    String duzen = defaultDuzen;
                    duzen = m.preferences.getString(SettingsKeys.sekme_listesi_gorunumu.key, SettingsKeys.sekme_listesi_gorunumu.defaultValue);
                    defaultDuzen = duzen;
                } catch (Exception ignored) {}
                String duzen = defaultDuzen;
                if (duzen.equals("1")) {
                    m = MainActivity.settingsManager;
                    String key = SettingsKeys.sekme_listesi_gorunumu.key;
                    String val = "2";
                    SharedPreferences.Editor editor = m.preferences.edit().putString(
                            key, val);
                    // commit writes synchronously, so the new value is stored before the list is
                    // redrawn below.
                    editor.commit();
                } else if (duzen.equals("2")) {
                    m = MainActivity.settingsManager;
                    String key = SettingsKeys.sekme_listesi_gorunumu.key;
                    String val = "3";
                    SharedPreferences.Editor editor = m.preferences.edit().putString(
                            key, val);
                    editor.commit();

                } else {
                    m = MainActivity.settingsManager;
                    String key = SettingsKeys.sekme_listesi_gorunumu.key;
                    String val = "1";
                    SharedPreferences.Editor editor = m.preferences.edit().putString(
                            key, val);
                    editor.commit();
                }
                TabListFragment.showCurrentTab(this.tabList);
                // The StartupRunnable with code 17 runs 200 ms after the tab list is redisplayed.
                AppUtils.mainHandler.postDelayed(new StartupRunnable(17), 200L);
                break;
            default:
                Fragment tabListFrag = tabList;
                // Both dialog actions are built with code 7, and the dialog uses the fragment's
                // context and resources.
                new ConfirmDialog(
                        tabListFrag.getContext())
                        .showConfirm(
                                tabListFrag.getResources().getString(R.string.tab_list_confirm_title),
                                tabListFrag.getResources().getString(R.string.tab_list_confirm_message),
                                new ActionFactory(7), new DialogAction(7));
                break;
        }
    }
}
