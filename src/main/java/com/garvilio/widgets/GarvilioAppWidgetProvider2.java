/*
 * Gives a second home-screen widget the same three click actions as its sibling. Codes 1 to 3
 * travel as the broadcast action and come back through onReceive, which opens MainActivity with
 * the code in "whichItemClicked". Clicks only work once onUpdate has attached the PendingIntents.
 */
package com.garvilio.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.garvilio.MainActivity;
import com.garvilio.R;

/**
 * Works like GarvilioAppWidgetProvider but inflates garvilio_app_widget_layout2. getClass() sends each
 * broadcast back to this provider.
 */
public class GarvilioAppWidgetProvider2 extends AppWidgetProvider {

    public final PendingIntent createActionIntent(Context context, byte b) {
        Intent intent = new Intent(context, getClass());

        // Request code 0 is shared by all three intents, so only the action string tells them
        // apart for PendingIntent matching.
        intent.setAction(Byte.toString(b));

        // FLAG_MUTABLE is supplied on API 31 and later, where a mutability flag is mandatory;
        // earlier versions get flags 0.
        return PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= 31 ?
                PendingIntent.FLAG_MUTABLE : 0);
    }
@Override
    public final void onReceive(Context context, Intent intent) {
        // Called first so system widget broadcasts still reach onUpdate and the other
        // AppWidgetProvider callbacks.
        super.onReceive(context, intent);

        try {
            // A null or non-numeric action, as in the system's update broadcast, throws
            // NumberFormatException and is absorbed by the catch; codes outside 1 to 3 are
            // ignored.
            byte b = Byte.parseByte(intent.getAction());
            if (b == 1 || b == 2 || b == 3) {
                Intent intent_ = new Intent(context, MainActivity.class);
                // NEW_TASK is required because a broadcast receiver context has no activity task;
                // the other two flags bring an existing MainActivity forward rather than creating
                // another.
                intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent_.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // Put as a byte extra, e.g. 3 for the img_addFromClipboard icon.
                intent_.putExtra("whichItemClicked", b);

                context.startActivity(intent_);
            }
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // appWidgetIds may hold several instances; each is rebuilt with layout2 and the same three
        // intents.
        for (int i : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.garvilio_app_widget_layout2);

            remoteViews.setOnClickPendingIntent(R.id.img_addFromCamera, createActionIntent(context, (byte) 1));
            remoteViews.setOnClickPendingIntent(R.id.img_addFromGallery, createActionIntent(context, (byte) 2));
            remoteViews.setOnClickPendingIntent(R.id.img_addFromClipboard, createActionIntent(context, (byte) 3));
            appWidgetManager.updateAppWidget(i, remoteViews);
        }
    }
}
