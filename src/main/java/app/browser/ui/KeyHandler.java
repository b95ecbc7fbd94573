package app.browser.ui;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.preference.SeekBarPreference;

/**
 * In MODE_FIND (0), target must be a TabUiController; in any other mode it must be a
 * SeekBarPreference. A mismatch throws ClassCastException.
 */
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
                AddressBar controller = (TabUiController)target;
                boolean interruptHandling = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only an Enter key-down is consumed, and only when the current tab has a web
                    // view; the key-up is passed on.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (TabUiController.currentTab() != null && TabUiController.currentTab().webView != null) {
                            TabUiController.currentTab().webView.findAllAsync(controller.urlEditText.getText().toString());
                            interruptHandling = true;
                        }
                    }
                }
                return interruptHandling;
            default:
                boolean onKey = false;
                SeekBarPreference seekbar = (SeekBarPreference)target;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((!seekbar.e0) && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                            || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                        // Right or left keys are pressed when in non-adjustable mode; Skip the keys.
                        return onKey;
                    }
                    // Center and Enter return false so other handlers still receive them.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode == KeyEvent.KEYCODE_ENTER) {
                        return onKey;
                    }
                    // Let the SeekBar class handle all other keys
                    View mSeekBarView = seekbar.c0;
                    if (mSeekBarView == null) {
                        Log.e("SeekBarPreference",
                                "SeekBar view is null and hence cannot be adjusted.");
                        return onKey;
                    }
                    // Other key-downs go to c0, and its return value decides whether the key is
                    // consumed. Every key-up returns false.
                    return mSeekBarView.onKeyDown(keyCode, event);
                }
                return onKey;
        }
    }
	private static final int MODE_FIND = 0;
}
