/*
 * Carries several unrelated UI and network tasks in one Runnable. A constructor stores a task id
 * and two untyped payloads, and run switches on the id and casts both payloads to the types that
 * branch expects. Ids 2, 4, 5, 6 and 11 each have a branch, and any other id does nothing. Because
 * the casts are unchecked, each payload pair must match its id or run throws ClassCastException.
 */
package app.barcode;

import app.browser.ui.TabState;
import app.download.DownloadDatabase;
import app.download.DownloadRecord;
import app.history.HistoryAdapter;
import app.history.HistoryFragment;
import app.history.ListItem;
import app.menu.TaggedHolder;


import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvilio.browser.CustomCertificateValidator;
import com.garvilio.browser.HttpRequestManager;
import com.garvilio.browser.SslErrorCallbackHolder;
import com.garvilio.browser.VhvBrowserListener;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import util.ViewTrace;

public final class TaskRunnable implements Runnable {
    public final int taskId;
    public final Object payload1;
    public final Object payload2;

    /**
     * Always yields task 11, storing the holder and the download id string that branch reads.
     */
    public TaskRunnable(TaggedHolder taggedHolder, String id, int a, int b) {
        this.taskId = 11;
        this.payload1 = taggedHolder;
        this.payload2 = id;
    }

    /**
     * The task id comes from the last argument, and pageUrl is not stored; only the holder and the
     * chain are kept.
     */
    public TaskRunnable(SslErrorCallbackHolder errorHolder, String pageUrl, Serializable chain, int taskId) {
        this.taskId = taskId;
        this.payload1 = errorHolder;
        this.payload2 = chain;
    }

    /**
     * The general form, used for any id whose payloads need no special handling.
     */
    public TaskRunnable(Object payload1, int taskId, Object payload2) {
        this.taskId = taskId;
        this.payload1 = payload1;
        this.payload2 = payload2;
    }
    @Override
    public final void run() {
        switch (taskId) {
            case 2: {
                TextView textView = (TextView) payload1;
                CharSequence text = (CharSequence) payload2;
                // A detached view is left untouched. Otherwise the dropdown is dismissed before
                // the text changes, and for an EditText the caret moves to the end, so setting
                // "abc" puts the selection at 3.
                if (textView.isAttachedToWindow()) {
                    if (textView instanceof AutoCompleteTextView) {
                        ((AutoCompleteTextView) textView).dismissDropDown();
                    }
                    textView.setText(text);
                    if (textView instanceof EditText) {
                        Editable editable = ((EditText) textView).getText();
                        if (editable != null) Selection.setSelection(editable, editable.length());
                    }
                }
                return;
            }
            case 4: {
                SslErrorCallbackHolder callback = (SslErrorCallbackHolder) payload1;
                ArrayList<X509Certificate> chain = (ArrayList<X509Certificate>) payload2;
                ExecutorService executor = HttpRequestManager.executor;
                SslError error = callback.sslError;
                boolean valid = false;
                try {
                    error.getPrimaryError();
                    SslCertificate sslCert = error.getCertificate();
                    Bundle bundle = SslCertificate.saveState(sslCert);
                    // The leaf certificate is taken from the SslError's saved-state bundle under
                    // the key x509-certificate and decoded as X.509.
                    byte[] certBytes = bundle.getByteArray("x509-certificate");
                    if (certBytes == null) throw new IllegalArgumentException("Sertifika verisi alınamadı!");
                    X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                            .generateCertificate(new ByteArrayInputStream(certBytes));
                    // Validation is tried only when the supplied chain holds more than one
                    // certificate; otherwise valid stays false.
                    if (cert != null && chain.size() > 1) {
                        ArrayList<X509Certificate> fullChain = new ArrayList<>();
                        // The leaf goes first, and contains skips equal certificates, so a chain
                        // [leaf, B] becomes [leaf, B] rather than [leaf, leaf, B].
                        fullChain.add(cert);
                        for (X509Certificate c : chain) {
                            if (!fullChain.contains(c)) fullChain.add(c);
                        }
                        Context ctx = callback.context;
                        try {
                            X509Certificate root = CustomCertificateValidator.findIssuerCertificate(ctx, fullChain);
                            // When no issuer is found, the result stays false; only a found issuer
                            // lets verifyChain decide.
                            if (root == null) {
                                X509Certificate lastCert = fullChain.get(fullChain.size() - 1);
                                lastCert.getIssuerX500Principal().getName();
                            } else {
                                valid = CustomCertificateValidator.verifyChain(fullChain, root);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                // Any exception above leaves valid false, and the callback is invoked once on
                // every path through this branch.
                callback.validationCallback.onValidated(valid);
                return;
            }
            case 5: {
                SslErrorCallbackHolder holder = (SslErrorCallbackHolder) this.payload1;
                Exception exception = (Exception) this.payload2;
                ExecutorService executorService = HttpRequestManager.executor;
                exception.getMessage();
                // The failure is reported to the callback before the stack trace is printed.
                holder.validationCallback.onValidated(false);
                exception.printStackTrace();
                return;
            }
            case 6: {
                VhvBrowserListener listener = (VhvBrowserListener) this.payload1;
                TabState tabState = (TabState) this.payload2;
                listener.getClass();
                ViewTrace.log("hideCustomView", tabState.webView, listener);
                // Focus is cleared first and then requested again with direction 130 on the tab's
                // web view.
                tabState.webView.clearFocus();
                tabState.webView.requestFocus(130);
                return;
            }
            case 11: {
                TaggedHolder holder11 = (TaggedHolder) payload1;
                String idStr = (String) payload2;
                HistoryAdapter adapter = ((HistoryFragment) holder11.value).adapter;
                adapter.getClass();
                // The id string must be numeric or parseLong throws. The adapter is searched by
                // the numeric id, while the database record is looked up by the original string.
                long id = Long.parseLong(idStr);
                ListItem item = adapter.findById(id);
                if (item != null) {
                    DownloadRecord entity = DownloadDatabase.getInstance(adapter.context).findRecord(idStr);
                    if (entity != null) {
                        int state = entity.state;
                        // An entry with status 256 is left untouched while the record's
                        // state is 2.
                        if (item.getEntry().status == 256 && state == 2) {
                            return;
                        }
                        // Size, progress, state and both error fields are copied from the record,
                        // so the row mirrors the stored download.
                        item.getEntry().size = entity.totalBytes;
                        item.getEntry().downloadedBytes = entity.downloadedBytes;
                        item.getEntry().status = state;
                        item.getEntry().errorCode = entity.errorCode;
                        item.getEntry().httpCode = entity.errorDetail;
                    } else if (item.getEntry().status == 2) {
                        item.getEntry().status = 16;
                    }
                    // Only the changed row is rebound, with the payload "progress". An index of
                    // -1, meaning the item is no longer in the list, skips the notification.
                    int idx = adapter.items.indexOf(item);
                    if (idx != -1) adapter.notifyItemRangeChanged(idx, 1, "progress");
                }
                return;
            }
        }
    }
}
