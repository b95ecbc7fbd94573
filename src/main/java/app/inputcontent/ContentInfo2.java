/*
 * Read access to committed content: content URI, link URI, description, permission request and the
 * underlying object.
 */
package app.inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentInfo2 {
    Object getInfo();

    Uri getContentUri();

    void requestPermission();

    Uri getLinkUri();

    ClipDescription getDescription();
}
