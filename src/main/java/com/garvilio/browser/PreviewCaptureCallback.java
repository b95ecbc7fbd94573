/*
 * Capture callback that saves a tab's bitmap through InstallationHelper under the name wv_preview_
 * plus the tab id plus .jpg.
 */
package com.garvilio.browser;

import android.graphics.Bitmap;

import app.installation.InstallationHelper;

import com.garvilio.MainActivity;

public final class PreviewCaptureCallback implements VhvWebviewCapture.CaptureCompleted {    
    @Override
    public final String onCaptured(Bitmap bitmap, String tab_id) {        
        // save tab preview
        return new InstallationHelper(MainActivity.instance).saveBitmap(bitmap,"wv_preview_"+tab_id+".jpg");
    }
}
