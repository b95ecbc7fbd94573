/*
 * Runs an AsyncTask that reads the first Bitmap and calls h_2.l0() off the main thread, then
 * always ends with a null result.
 */
package com.garvilio.browser;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import d4.h_2;

import j$.util.Objects;

public class VhvWebviewCapture_yedek extends AsyncTask<Bitmap, Void, Bitmap> {

    public interface CaptureCompleted{
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final Bitmap doInBackground(Bitmap... params) {
        // An empty params array throws here and is caught like any other exception, so null is
        // still returned.
        try {
            Objects.toString(params[0]);

            h_2.l0();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public final void onPostExecute(Bitmap result) {

    }

}
