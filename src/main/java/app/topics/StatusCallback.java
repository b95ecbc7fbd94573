package app.topics;

import com.google.android.gms.tasks.OnSuccessListener;

import android.content.Context;


/**
 * Serves two call sites. The kind of target must match the method called, otherwise the cast
 * throws ClassCastException.
 */
public final class StatusCallback implements OnSuccessListener {

    /**
     * A {@link SideSheetBehavior} or a {@link Context}, depending on which use site
     * instantiated it.
     */
    public final Object target;

    public final int status;

    public StatusCallback(int status, Object target) {
        this.target = target;
        this.status = status;
    }

    @Override
    public void onSuccess(Object result) {
        // Valid only when target is a Context. The result is used as the token.
        NotificationTopics.sendSessionStatus(status, (Context) target, (String) result);
    }
}
