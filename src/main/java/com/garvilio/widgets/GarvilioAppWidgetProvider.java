/*
 * Home-screen widget that wires three icons to broadcasts whose action is the code 1, 2 or 3.
 * onReceive turns such a broadcast into a launch of MainActivity with the code in the
 * "whichItemClicked" extra. A widget's clicks only produce these broadcasts after onUpdate has
 * attached the intents.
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

public class GarvilioAppWidgetProvider extends AppWidgetProvider {

    public final PendingIntent createActionIntent(Context context, byte b) {
        Intent intent = new Intent(context, getClass());

        // All three PendingIntents share request code 0, so the differing action is what keeps
        // them distinct; with equal actions they would collapse into one.
        intent.setAction(Byte.toString(b));

        // From API 31 a mutability flag is required when creating a PendingIntent, so FLAG_MUTABLE
        // is passed there and no flag on older versions.
        return PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= 31 ?
                PendingIntent.FLAG_MUTABLE : 0);
    }
@Override
    public final void onReceive(Context context, Intent intent) {
        // The super call lets AppWidgetProvider dispatch its own actions, such as update, to
        // onUpdate.
        super.onReceive(context, intent);

        try {
            // Standard widget actions are not numbers and a null action also fails, so parseByte
            // throws and the catch skips them; e.g. action "2" becomes b = 2.
            byte b = Byte.parseByte(intent.getAction());
            if (b == 1 || b == 2 || b == 3) {
                Intent intent_ = new Intent(context, MainActivity.class);
                // NEW_TASK is needed to start an activity from a receiver context;
                // REORDER_TO_FRONT and SINGLE_TOP reuse an existing MainActivity instead of
                // stacking a new one.
                intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent_.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // The extra is stored as a byte, so it must be read with getByteExtra.
                intent_.putExtra("whichItemClicked", b);

                context.startActivity(intent_);
            }
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each widget instance gets the same layout and the same three click intents.
        for (int i : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.garvilio_app_widget_layout);

            remoteViews.setOnClickPendingIntent(R.id.img_addFromCamera, createActionIntent(context, (byte) 1));
            remoteViews.setOnClickPendingIntent(R.id.img_addFromGallery, createActionIntent(context, (byte) 2));
            remoteViews.setOnClickPendingIntent(R.id.img_addFromClipboard, createActionIntent(context, (byte) 3));
            appWidgetManager.updateAppWidget(i, remoteViews);
        }
    }
}
