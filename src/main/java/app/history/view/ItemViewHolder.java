package app.history.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.model.DownloadInfo;
import app.history.ListItem;
import app.util.DownloadHelpers;

import com.garvilio.R;

/** An ongoing download row: status, progress and the play / pause / cancel buttons. */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView nameView;
    public TextView statusView;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView speedText;
    public TextView sourceView;
    public ProgressBar waitingBar;
    public ImageView statusIcon;
    public ImageButton cancelButton;
    public ImageButton playButton;
    public ImageButton pauseButton;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /** Record states: 1 queued, 2 running, 4 paused, 8 done, 16 failed, 32 cancelled. */
    public static String getStatusText(Context context, int status) {
        switch (status) {
            case 1:
                return context.getString(R.string.download_state_queued);
            case 2:
                return context.getString(R.string.download_state_running);
            case 4:
                return context.getString(R.string.download_state_paused);
            case 8:
                return context.getString(R.string.download_state_done);
            case 16:
                return context.getString(R.string.download_state_failed);
            case 32:
                return context.getString(R.string.download_state_cancelled);
            default:
                return "";
        }
    }

    /** A queued or running download can be paused; a stopped one can be started again. */
    public final void bindButtons(ListItem item) {
        int status = item.getEntry().status;
        boolean active = status == 1 || status == 2;
        pauseButton.setVisibility(active ? View.VISIBLE : View.GONE);
        playButton.setVisibility(active ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public final void updateProgress(ListItem item) {
        DownloadInfo info = item.getEntry();
        int status = info.status;
        if (status == 1) {
            waitingBar.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            speedText.setText("");
        } else {
            waitingBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            int percent = info.size > 0 ? (int) (info.downloadedBytes * 100 / info.size) : 0;
            progressBar.setIndeterminate(status == 2 && info.size <= 0);
            progressBar.setProgress(percent);
            String total = info.size > 0 ? DownloadHelpers.formatSize(info.size) : "?";
            progressText.setText(DownloadHelpers.formatSize(info.downloadedBytes) + " / " + total);
            speedText.setText(info.size > 0 ? percent + "%" : "");
        }
        // The row's state; a failed row (status 16) names its reason instead.
        statusView.setText(status == 16 ? DownloadHelpers.getErrorText(itemView.getContext(), info.errorCode, info.httpCode)
                : getStatusText(itemView.getContext(), status));
        statusIcon.setVisibility(status == 16 ? View.VISIBLE : View.GONE);
        if (status == 16) {
            statusIcon.setImageResource(android.R.drawable.stat_notify_error);
        }
    }
}
