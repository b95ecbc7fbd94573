/*
 * Opens the tapped shortcut's tab: it reapplies the main controller's bottom margin, then asks the
 * tab manager to show the tab whose id keyAt gives for the bound position. The icon and preview
 * modes run the same steps.
 */
package app.browser.ui;

import android.view.View;

import com.garvilio.MainActivity;

public final class ShortcutClickListener implements View.OnClickListener {

    public final int position;
    public final int mode;

    public ShortcutClickListener(ShortcutAdapter adapter, int position, int mode) {
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {

        switch (mode) {
            case MODE_ICON:
                MainActivity.mainController.applyBottomMargin();
                MainActivity.tabManager.showTab(0, 0, ShortcutAdapter.keyAt(position));
				
                break;
            default:
                MainActivity.mainController.applyBottomMargin();
                MainActivity.tabManager.showTab(0, 0, ShortcutAdapter.keyAt(position));
			
                break;
        }
    }

    static final int MODE_ICON = 0;
    static final int MODE_PREVIEW = 1;
}
