/*
 * Every capture is written under the same fixed file name, whatever name the capture passes in.
 * The string the installer returns is handed back to the caller.
 */
package app.browser.ui;

import android.graphics.Bitmap;

import app.installation.InstallationHelper;

import com.garvilio.MainActivity;
import com.garvilio.browser.VhvWebviewCapture;

// Saves the captured home shortcuts page as an image.
public final class HomeShortcutsCaptureCallback implements VhvWebviewCapture.CaptureCompleted
{
    @Override
    public final String onCaptured( Bitmap bitmap, String name )
    {
        InstallationHelper installer = new InstallationHelper( MainActivity.instance );

        return installer.saveBitmap( bitmap, "giris_sayfasi_kisayollar.jpg" );
    }
}
