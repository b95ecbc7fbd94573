/*
 * Opens an app asset as a stream through its file descriptor, and hands numbered work to an
 * executor. Both fields are untyped and cast where they are used. webView must be an
 * AssetLoadListener by the time an asset fails as compressed. activity must be an Executor before
 * runAsync is called. If either is another type, the cast throws ClassCastException.
 */
package app.browser;

import app.browser.ui.ScrollTask;

import android.content.res.AssetManager;

import assets.AssetLoadListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

/**
 * Moved aside from MailPageClient: a renamed copy of androidx.profileinstaller internals that no
 * job of the app calls. Left out of the build.
 */
final class MailPageClientLibraryKinds {
    public Object webView;
    public Object activity;

    /**
     * Returns null when the asset cannot be opened as a file descriptor. A message mentioning
     * "compressed" is reported to the listener first. Other IOExceptions propagate.
     */
    public FileInputStream openAssetStream(AssetManager assetManager, String str) throws IOException {
        try {
            // openFd works only for assets stored uncompressed in the package, so this step is
            // where a compressed asset fails with FileNotFoundException.
            return assetManager.openFd(str).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            // The message can be null, so it is checked before contains; without the word
            // "compressed", the listener is not told and the method simply returns null.
            if (message != null && message.contains("compressed")) {
                ((AssetLoadListener) this.webView).onCompressedAsset();
            }
            return null;
        }
    }

    /**
     * activity must also be an Executor. The task runs on it, not on the calling thread.
     */
    public void runAsync(int i, Serializable obj) {
        ((Executor) this.activity).execute(new ScrollTask(this, i, obj));
    }

}
