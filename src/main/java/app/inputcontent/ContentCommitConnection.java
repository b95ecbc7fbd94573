/*
 * Intercepts rich content such as images that a keyboard commits to an editor. commitContent
 * offers it to the callback first, and forwards it to the wrapped connection only when the
 * callback returns false.
 */
package app.inputcontent;

import app.runtime.CrashReportCallback;

import components.ComponentRegistry;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper {

    public final CrashReportCallback callback;

    public ContentCommitConnection(InputConnection target, CrashReportCallback callback) {
        super(target, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // InputContentInfo exists from API 25, so on older devices, or on null input, the callback
        // receives null instead of a wrapper.
        ComponentRegistry contentInfo =
                (inputContentInfo == null || Build.VERSION.SDK_INT < 25)
                        ? null
                        : new ComponentRegistry(
                                21, new InputContentInfoWrapper(inputContentInfo));
        return callback.onCommitContent(contentInfo, flags, opts)
                || super.commitContent(inputContentInfo, flags, opts);
    }
}
