package app.browser;


import android.os.Message;
import android.webkit.WebView;

import com.garvilio.browser.VhvBrowserListener;


import android.view.View;

// Shared holder: the constructor used decides which of the methods below apply.
public final class ActionTask implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public Object owner;
    public Object cachedResult;
    /**
     * Meaning depends on the role: isDialog in the window role, "already resolved" in
     * the auto-init role, set on failure in the download role, and transposed reads in the
     * bit-matrix role.
     */
    public boolean done;

    /**
     * Window role. The kind picks the callback target in onAction, and resultMsg waits in
     * cachedResult until the user confirms.
     */
    public ActionTask(Object owner, WebView target, boolean isDialog, Message resultMsg, int phase) {
        this.kind = phase;
        this.owner = owner;
        this.target = target;
        this.done = isDialog;
        this.cachedResult = resultMsg;
    }

    @Override
    public void onClick(View view) {
        // Replays onCreateWindow with confirmed = true. Kind 0 goes to FullscreenHelper and any
        // other kind to VhvBrowserListener.
        switch (this.kind) {
            case 0:
                ((FullscreenHelper) this.owner).onCreateWindow((WebView) this.target, this.done, true, (Message) this.cachedResult);
                return;
            default:
                ((VhvBrowserListener) this.owner).handleCreateWindow((WebView) this.target, this.done, true, (Message) this.cachedResult);
                return;
        }
    }
}
