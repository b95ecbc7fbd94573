/*
 * Saves each captured web view bitmap as a JPEG-named file built from the capture name, so the
 * name tab3 gives wv_preview_tab3.jpg. The string the installer returns is passed back to the
 * caller.
 */
package app.browser.ui;

import android.graphics.Bitmap;

import app.installation.InstallationHelper;

import com.garvilio.MainActivity;
import com.garvilio.browser.VhvWebviewCapture;

public final class PreviewCaptureCallback implements VhvWebviewCapture.CaptureCompleted
{
    @Override
    public final String onCaptured( Bitmap bitmap, String name )
    {
        StringBuilder fileName = new StringBuilder();
        fileName.append( "wv_preview_" );
        fileName.append( name );
        fileName.append( ".jpg" );

        InstallationHelper installer = new InstallationHelper( MainActivity.instance );

        return installer.saveBitmap( bitmap, fileName.toString() );
    }
}
