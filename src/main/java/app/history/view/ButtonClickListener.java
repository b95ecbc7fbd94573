package app.history.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;

import app.download.Downloader;
import app.download.DownloadController;
import app.history.ListItem;
import app.installation.InstallationHelper;

import com.garvilio.vuhuvdm.vdmservice.VDMDownloadService;

/** The buttons of an ongoing row: 0 starts again, 1 pauses, 2 cancels. */
public final class ButtonClickListener implements View.OnClickListener {
    public final ItemViewHolder holder;
    public final InstallationHelper listener;
    public final ListItem item;
    public final int kind;

    public ButtonClickListener(ItemViewHolder holder, InstallationHelper listener, ListItem item, int kind) {
        this.holder = holder;
        this.listener = listener;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        long id = item.getEntry().id;
        switch (kind) {
            case 0:
                DownloadController.getInstance(context).startDownload(id, WebSettings.getDefaultUserAgent(context), Downloader.buildNotificationIntent(context));
                return;
            case 1:
                Intent intent = new Intent(context, VDMDownloadService.class);
                intent.setAction("ACTION_PAUSE_DOWNLOAD");
                intent.putExtra("requestId", String.valueOf(id));
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                return;
            default:
                DownloadController.getInstance(context).cancelDownload(String.valueOf(id));
        }
    }
}
