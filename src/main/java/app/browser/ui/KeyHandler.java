/*
 * Key listener for the find-in-page field: in mode 0, pressing Enter runs findAllAsync on the
 * current tab's web view with the text of the controller's urlEditText. The event is consumed only
 * when that search starts; any other key, action or mode returns false, so the view handles it
 * normally.
 */
package app.browser.ui;

import android.view.KeyEvent;
import android.view.View;


public final class KeyHandler implements View.OnKeyListener {

    public final Object target;
    public final int mode;

    public KeyHandler(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (mode) {
            case MODE_FIND:
                // In find mode the target must be a TabUiController, or this cast throws.
                AddressBar controller = (TabUiController)target;
                boolean interruptHandling = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (TabUiController.currentTab() != null && TabUiController.currentTab().webView != null) {
                            TabUiController.currentTab().webView.findAllAsync(controller.urlEditText.getText().toString());
                            interruptHandling = true;
                        }
                    }
                }
                return interruptHandling;
            default:
                return false;
        }
    }
	private static final int MODE_FIND = 0;
}
