/*
 * Click handler for the site detail popup: actions 0 to 2 open the permission dialog for the
 * "mikrofon", "kamera" or "konum" key, and any other action closes the popup and shows an alert
 * about blocked sources. The alert's title is the current page's host and its body is either a
 * numbered list of tab.loadedUrls or a fixed message when that list is empty.
 */
package app.browser.menu;

import app.menu.ConfirmDialog;
import app.menu.CancelClickListener;
import app.menu.AlertDismissListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import com.garvilio.R;
import com.garvilio.browser.SiteDetayMenu;

public final class SiteMenuClickListener implements View.OnClickListener {
    public final int action;
    public final SiteDetayMenu menu;

    public SiteMenuClickListener(SiteDetayMenu menu, int action) {
        this.action = action;
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        SiteDetayMenu siteMenu;
        switch (action) {
            case 0 -> SiteDetayMenu.showPermissionDialog(menu, "mikrofon", view);
            case 1 -> SiteDetayMenu.showPermissionDialog(menu, "kamera", view);
            case 2 -> SiteDetayMenu.showPermissionDialog(menu, "konum", view);
            default -> {
                siteMenu = menu;
                siteMenu.popup.dismiss();
                String content;
                int count;

                if (siteMenu.tab.loadedUrls.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    count = 0;

                    // Entries are numbered from 1 and each is followed by a blank line; for two
                    // URLs a and b the body gets "   1. a", a blank line, "   2. b", a blank line.
                    for (String url : siteMenu.tab.loadedUrls) {
                        ++count;
                        builder.append("   " + count + ". " + url);
                        builder.append("\n\n");
                    }

                    content = "Engellenen reklam/takip kaynakları  \n\n" + builder.toString();
                } else {
                    content = "Bu sitede reklam/takipçi tespit edilmedi. Hiç bir kaynak engellenmedi !";
                }

                // getHost returns null for URLs without a host part, which leaves the alert
                // untitled.
                String host = Uri.parse(siteMenu.tab.url).getHost();
                // The ConfirmDialog only supplies the context for the builder; it is not shown
                // here.
                Dialog dialog = new ConfirmDialog(siteMenu.activity);
                // The static isShowing flag blocks a second alert while it is set, and it is set
                // true right after show.
                if (!ConfirmDialog.isShowing) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext());
                    builder.setTitle(host);
                    builder.setIcon(R.drawable.ic_blocked_sources);
                    builder.setMessage(content);
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.tamam, new CancelClickListener(0));
                    builder.setOnDismissListener(new AlertDismissListener(1));
                    builder.show();
                    ConfirmDialog.isShowing = true;

                    builder.create();
                }
            }
        }
    }
}
