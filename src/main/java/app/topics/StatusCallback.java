package app.topics;

import commands.ValueCallback;

import tasks.SuccessListener;

import android.content.Context;
import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Serves two call sites. The kind of target must match the method called, otherwise the cast
 * throws ClassCastException.
 */
public final class StatusCallback implements SuccessListener, ValueCallback {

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
    public boolean perform(View view) {
        ((SideSheetBehavior) target).w(status);
        return true;
    }

    @Override
    public void onSuccess(Object result) {
        // Valid only when target is a Context. The result is used as the token.
        NotificationTopics.sendSessionStatus(status, (Context) target, (String) result);
    }
}
