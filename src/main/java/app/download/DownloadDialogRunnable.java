/*
 * Main-thread step of the download flow. It either hands the captured values back to
 * Downloader.startDownload or builds and shows the file-details dialog. In dialog mode it first
 * closes the current tab when its controller has no tab, then refines a generic mime type from the
 * file extension. It then fills the name and description fields and wires the dialog's buttons and
 * listeners, passing the values on to DownloadClickListener. Exceptions are caught and dropped, so
 * a failure just leaves no dialog shown.
 */
package app.download;

import app.dialog.DialogButtonListener;
import app.dialog.DialogDismissHandler;
import app.dialog.DialogCancelHandler;

import app.menu.DialogShowListener;

import app.browser.menu.CancelOnBackKeyListener;
import app.browser.ui.BrowserFragment;
import app.browser.ui.TabUiController;

import app.util.DownloadHelpers;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import com.garvilio.MainActivity;
import com.garvilio.R;

public final class DownloadDialogRunnable implements Runnable {
    // 0 = start the download, 1 = show the file details dialog
    public final int mode;
    public final String contentDisposition;
    public final long contentLength;
    public final String cookies;
    public final String fileName;
    public final Downloader downloader;
    public final boolean flag;
    public final String mimeType;
    public final String referer;
    public final String url;
    public final String userAgent;

    /**
     * Dialog-mode constructor; it differs from the other only in taking the length before
     * contentDisposition. When startDownload is reached from MediaRunnable, url holds the file
     * name, userAgent the mime type, fileName the download URL, contentDisposition the page URL
     * and mimeType the user agent. cookies, referer and flag hold the etag, the last-modified
     * value and range support.
     */
    public DownloadDialogRunnable(Downloader downloader, String str, String str2, String str3, long j, String str4, String str5, String str6, String str7, boolean z) {
        this.mode = 1;
        this.downloader = downloader;
        this.url = str;
        this.userAgent = str2;
        this.fileName = str3;
        this.contentLength = j;
        this.contentDisposition = str4;
        this.mimeType = str5;
        this.cookies = str6;
        this.referer = str7;
        this.flag = z;
    }

    /**
     * Start-mode constructor. The length comes after contentDisposition here, which is how Java
     * tells the two constructors apart.
     */
    public DownloadDialogRunnable(Downloader downloader, String str, String str2, String str3, String str4, long j, String str5, String str6, String str7, boolean z) {
        this.mode = 0;
        this.downloader = downloader;
        this.url = str;
        this.userAgent = str2;
        this.fileName = str3;
        this.contentDisposition = str4;
        this.contentLength = j;
        this.mimeType = str5;
        this.cookies = str6;
        this.referer = str7;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.downloader.startDownload(this.url, this.userAgent, this.fileName, this.contentDisposition, this.contentLength, this.mimeType, this.cookies, this.referer, this.flag);
                break;
            default:
                Downloader downloader = this.downloader;
                String str = this.url;
                String str2 = this.userAgent;
                String str3 = this.fileName;
                String str4 = this.contentDisposition;
                String str5 = this.mimeType;
                String str6 = this.cookies;
                String str7 = this.referer;
                boolean z = this.flag;
                try {
                    // If the current tab's controller has no tab, that tab is closed before the
                    // dialog opens. Any exception here is dropped, so the dialog is still built.
                    BrowserFragment currentFragment = MainActivity.tabManager.currentFragment;
                    if (currentFragment != null) {
                        TabUiController browserController = currentFragment.browserController;
                        if (browserController.getTab() == null) {
                            browserController.closeTab(currentFragment.tabId, false);
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                }
                try {
                    if (str2 == null || str2.equals("*/*") || str2.equals("application/octet-stream")) {
                        String fileExtension = str.lastIndexOf('.') >= 0 ? str.substring(str.lastIndexOf('.') + 1) : "";
                        if (!fileExtension.isEmpty()) {
                            MimeTypeMap singleton = MimeTypeMap.getSingleton();
                            String lowerCase = fileExtension.toLowerCase();
                            String mimeTypeFromExtension = singleton.getMimeTypeFromExtension(lowerCase);
                            if (mimeTypeFromExtension != null) {
                                str2 = mimeTypeFromExtension;

                            }
                        }
                    }
                    LayoutInflater layoutInflater = downloader.activity.getLayoutInflater();
                    View inflate = layoutInflater.inflate(R.layout.dialog_file_details, (ViewGroup) null);
                    EditText editText = (EditText) inflate.findViewById(R.id.filename_view);
                    EditText editText2 = (EditText) inflate.findViewById(R.id.description_view);
                    TextView textView = (TextView) inflate.findViewById(R.id.filesize_view);
                    // The filename box shows str and the description box shows str3. The listener
                    // below receives them swapped, in its fileNameField and descriptionField
                    // slots.
                    editText.setText(str);
                    editText2.setText(str3);
                    try {
                        // A length of 0 or less is unknown, so the size row is hidden.
                        if (this.contentLength > 0) {
                            textView.setText(DownloadHelpers.formatSize(this.contentLength));
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(downloader.context);
                        builder.setView(inflate);
                        AlertDialog create = builder.create();
                        // The dialog is created before the listeners so each can hold it;
                        // DownloadClickListener dismisses it after its insert attempt.
                        inflate.findViewById(R.id.cancel_dialog).setOnClickListener(new DialogButtonListener(create, 1));
                        inflate.findViewById(R.id.dl_description).setOnClickListener(new DownloadClickListener(downloader, editText2, str4, str5, str2, editText, str6, str7, z, create));
                        create.setOnDismissListener(new DialogDismissHandler(1, downloader));
                        create.setOnShowListener(new DialogShowListener(2, downloader));
                        create.setOnCancelListener(new DialogCancelHandler(1, create));
                        create.setOnKeyListener(new CancelOnBackKeyListener(2, create));
                        create.setCancelable(true);
                        create.show();
                        break;
                    } catch (Exception e2) {
                        e2.toString();
                        break;
                    }
                } catch (Exception e3) {
                    e3.toString();
                    break;
                }
        }
    }
}
