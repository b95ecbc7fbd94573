/*
 * Clears a visibility flag when a popup closes. Kind 0 casts the target to PageMenu and resets
 * showing, kind 1 casts it to SiteDetayMenu and resets active, and any other kind does nothing.
 */
package app.menu;

import android.widget.PopupWindow;


import com.garvilio.browser.SiteDetayMenu;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int kind;
    public final Object target;

    public PopupDismissListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onDismiss() {
        switch (this.kind) {
            case 0:
                ((PageMenu) this.target).showing = false;
                return;
            case 1:
                ((SiteDetayMenu) this.target).active = false;
                return;
        }
    }
}
