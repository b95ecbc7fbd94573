/*
 * Turns an ActionCallback completion into a launchChooser call on a VhvFileChooser, passing the
 * flag fixed at construction.
 */
package app.browser.menu;

import app.menu.ActionCallback;

import com.garvilio.browser.VhvFileChooser;

public final class CallbackTask implements ActionCallback {
    public final Object target;
    public final boolean flag;

    public CallbackTask(Object target, boolean flag) {
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void onComplete() {
        // target must be a VhvFileChooser; any other object fails this cast when onComplete runs.
        VhvFileChooser chooser = (VhvFileChooser) target;
        int defaultValue = VhvFileChooser.defaultMode;
        chooser.launchChooser(flag);
    }
}
