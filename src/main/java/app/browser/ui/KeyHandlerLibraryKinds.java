/*
 * Key handling for a SeekBarPreference that is passed in untyped. On a key-down it skips left and
 * right when e0 is false and leaves center and Enter to other handlers. It forwards any other key
 * to the view held in c0. Every path except that forwarding returns false, so the key stays
 * unconsumed.
 */
package app.browser.ui;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.preference.SeekBarPreference;

/**
 * The library-only kind of KeyHandler (any mode other than MODE_FIND), moved here verbatim: a copy of
 * the preference library's SeekBar key listener that reads its package-private fields. No own code
 * builds a KeyHandler in that mode. The pom leaves this file out.
 */
final class KeyHandlerLibraryKinds {
    /**
     * target must be a SeekBarPreference, or the cast throws ClassCastException; view is not read.
     */
    static boolean onKey(Object target, View view, int keyCode, KeyEvent event) {
                boolean onKey = false;
                SeekBarPreference seekbar = (SeekBarPreference)target;
                // Only ACTION_DOWN is examined; ACTION_UP and any other action fall through to the
                // last return.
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
                    // With c0 unset, the key is logged and left unconsumed instead of throwing
                    // NullPointerException.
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
