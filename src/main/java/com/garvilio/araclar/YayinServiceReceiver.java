/*
 * Handles taps on the broadcast notification's stop button. For "durdur" it broadcasts a
 * "notificationTiklama" action carrying the stop value, cancels notification 3 and tells the
 * shared browser controller to stop the radio. "silindi" and unknown commands do nothing, and any
 * exception is swallowed.
 */
package com.garvilio.araclar;

import androidx.core.app.NotificationManagerCompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvilio.MainActivity;

public class YayinServiceReceiver extends BroadcastReceiver {

    @Override public final void onReceive(Context context, Intent intent) {
        try{
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            if(intent == null) { return; }
            String intentExtra_ = intent.getStringExtra("medya_komut");

            if(intentExtra_ == null) { return; }
            switch (intentExtra_) {
                case "durdur": {
                    Intent yayin_intent = new Intent("notificationTiklama");
                    yayin_intent.putExtra("Garvilio_Medya_Kontrol","durdur");
                    context.sendBroadcast(yayin_intent);
                    notificationManagerCompat.cancel(3);
                    MainActivity.browserController.stopRadio(context);
                    break;
                }
                case "silindi": {
                    break;
                }
            }
        }catch (Exception e) { e.getMessage(); }
    }
}
