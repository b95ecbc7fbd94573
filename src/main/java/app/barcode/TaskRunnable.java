package app.barcode;

import app.browser.ui.TabState;
import app.download.compat.IntentHandler;
import app.download.compat.MultiRoleAdapter;
import app.download.compat.TokenProvider;
import app.download2.DownloadDatabase;
import app.download2.DownloadRecord;
import app.executor.NamedThreadFactory;
import app.executor.ScheduledTask;
import app.history.HistoryAdapter;
import app.history.HistoryFragment;
import app.history.ListItem;
import app.menu.TaggedHolder;
import app.runtime.ServiceAdapter;

import callbacks.ComponentRegistry;
import components.SingleProvider;
import components.ValueCollector;
import fonts.FontCallback;
import futures.FutureState;
import geometry.Result;
import geometry.ResultMetadataType;
import inject.LazyValue;
import locks.ScopedLock;
import tasks.Completer;

import android.app.Activity;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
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

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garvilio.browser.CustomCertificateValidator;
import com.garvilio.browser.HttpRequestManager;
import com.garvilio.browser.SslErrorCallbackHolder;
import com.garvilio.browser.VhvBrowserListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class TaskRunnable implements Runnable {
    public final int taskId;
    public final Object payload1;
    public final Object payload2;

    /**
     * This form always produces task 11; the two int arguments are not stored.
     */
    public TaskRunnable(TaggedHolder taggedHolder, String id, int a, int b) {
        this.taskId = 11;
        this.payload1 = taggedHolder;
        this.payload2 = id;
    }

    /**
     * The task id comes from the last argument, and certMap is not stored; only the holder and the
     * chain are kept.
     */
    public TaskRunnable(SslErrorCallbackHolder errorHolder, String certMap, Serializable chain, int dummy) {
        this.taskId = dummy;
        this.payload1 = errorHolder;
        this.payload2 = chain;
    }

    public TaskRunnable(Object payload1, int taskId, Object payload2) {
        this.taskId = taskId;
        this.payload1 = payload1;
        this.payload2 = payload2;
    }
    /**
     * Runs under the collector's lock. Until values exists, the lazy value is queued unresolved in
     * pending; after that it is resolved at once and added.
     */
    private final void deliverResult() {
        ValueCollector collector = (ValueCollector) payload1;
        LazyValue lazy = (LazyValue) payload2;
        synchronized (collector) {
            if (collector.values == null) {
                collector.pending.add(lazy);
            } else {
                collector.values.add(lazy.get());
            }
        }
    }
    @Override
    public final void run() {
        // Each case casts payload1 and payload2 to the types its constructor call supplied, so a
        // mismatched id throws ClassCastException.
        switch (taskId) {
            case 0: {
                ComponentRegistry registry = (ComponentRegistry) payload1;
                ScanResult scanResult = (ScanResult) payload2;
                CaptureManager manager = (CaptureManager) registry.owner;
                Activity activity = manager.activity;
                String imagePath = null;
                // The image is written only when barcodeImageEnabled is set; otherwise no image
                // path is added to the result.
                if (manager.barcodeImageEnabled) {
                    PreviewFrame state = scanResult.state;
                    PreviewData previewData = state.data;
                    int rotation = state.rotation;
                    Rect rect = new Rect(0, 0, previewData.width, previewData.height);
                    YuvImage yuvImage = new YuvImage(previewData.bytes, state.format, previewData.width, previewData.height, null);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(rect, 90, outputStream);
                    byte[] jpegBytes = outputStream.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decoding at sample size 2 halves each side, so a 1920x1080 preview becomes a
                    // 960x540 bitmap before any rotation.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
                    // Rotation is applied only when it is non-zero, which avoids copying the
                    // bitmap for upright frames.
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate((float) rotation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    }
                    try {
                        File tempFile = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                        FileOutputStream fileOutStream = new FileOutputStream(tempFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutStream);
                        fileOutStream.close();
                        imagePath = tempFile.getAbsolutePath();
                    } catch (IOException e) {
                        // A failed write is only logged; imagePath stays null and
                        // SCAN_RESULT_IMAGE_PATH is left out.
                        Log.w("k", "Unable to create temporary file and store bitmap! " + e);
                    }
                }
                Intent resultIntent = new Intent("com.google.zxing.client.android.SCAN");
                resultIntent.addFlags(524288);
                Result result = scanResult.result;
                resultIntent.putExtra("SCAN_RESULT", result.text);
                resultIntent.putExtra("SCAN_RESULT_FORMAT", result.format.toString());
                byte[] rawBytes = result.rawBytes;
                // Missing or empty raw bytes are left out rather than sent as an empty array.
                if (rawBytes != null && rawBytes.length > 0) {
                    resultIntent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                Map<ResultMetadataType, Object> metadata = result.metadata;
                if (metadata != null) {
                    ResultMetadataType ean = ResultMetadataType.UPC_EAN_EXTENSION;
                    if (metadata.containsKey(ean)) {
                        resultIntent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(ean).toString());
                    }
                    Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
                    if (orientation != null) {
                        resultIntent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                    }
                    String ecLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                    if (ecLevel != null) {
                        resultIntent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
                    }
                    Iterable<byte[]> segments = (Iterable<byte[]>) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
                    if (segments != null) {
                        // Segments are numbered in iteration order from zero:
                        // SCAN_RESULT_BYTE_SEGMENTS_0, _1, and so on.
                        int index = 0;
                        for (byte[] segment : segments) {
                            resultIntent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + index, segment);
                            index++;
                        }
                    }
                }
                if (imagePath != null) {
                    resultIntent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath);
                }
                // The result is set before closeScanner so it is in place when the activity
                // finishes.
                activity.setResult(-1, resultIntent);
                manager.closeScanner();
                return;
            }
            case 1: {
                JobInfoSchedulerService service = (JobInfoSchedulerService) payload1;
                JobParameters params = (JobParameters) payload2;
                int ignored = JobInfoSchedulerService.j;
                // Passing false tells the job scheduler not to reschedule this job.
                service.jobFinished(params, false);
                return;
            }
            case 2: {
                TextView textView = (TextView) payload1;
                CharSequence text = (CharSequence) payload2;
                // Views no longer attached to a window are left unchanged.
                if (textView.isAttachedToWindow()) {
                    if (textView instanceof AutoCompleteTextView) {
                        ((AutoCompleteTextView) textView).dismissDropDown();
                    }
                    textView.setText(text);
                    // Moves the cursor to the end of the newly set text.
                    if (textView instanceof EditText) {
                        Editable editable = ((EditText) textView).getText();
                        if (editable != null) Selection.setSelection(editable, editable.length());
                    }
                }
                return;
            }
            case 3: {
                FontCallback fontCallback = (FontCallback) this.payload1;
                Typeface tf = (Typeface) this.payload2;
                fontCallback.applyTypeface(tf);
                return;
            }
            case 4: {
                SslErrorCallbackHolder callback = (SslErrorCallbackHolder) payload1;
                ArrayList<X509Certificate> chain = (ArrayList<X509Certificate>) payload2;
                ExecutorService executor = HttpRequestManager.executor;
                SslError error = callback.sslError;
                // Stays false unless chain verification succeeds, so every exception below reports
                // an invalid chain.
                boolean valid = false;
                try {
                    error.getPrimaryError();
                    SslCertificate sslCert = error.getCertificate();
                    Bundle bundle = SslCertificate.saveState(sslCert);
                    byte[] certBytes = bundle.getByteArray("x509-certificate");
                    if (certBytes == null) throw new IllegalArgumentException("Sertifika verisi alınamadı!");
                    X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                            .generateCertificate(new ByteArrayInputStream(certBytes));
                    // A chain of one certificate or fewer is never verified and is reported
                    // invalid.
                    if (cert != null && chain.size() > 1) {
                        // The certificate from the SSL error goes first; chain entries already
                        // present, by equals, are skipped.
                        ArrayList<X509Certificate> fullChain = new ArrayList<>();
                        fullChain.add(cert);
                        for (X509Certificate c : chain) {
                            if (!fullChain.contains(c)) fullChain.add(c);
                        }
                        Context ctx = callback.context;
                        try {
                            X509Certificate root = CustomCertificateValidator.findIssuerCertificate(ctx, fullChain);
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
                // Always reached, so the callback gets exactly one answer per run.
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
                android.support.v4.media.session.a_2.E("hideCustomView", tabState.webView, listener);
                tabState.webView.clearFocus();
                tabState.webView.requestFocus(130);
                return;
            }
            case 7: {
                SingleProvider provider = (SingleProvider) payload1;
                LazyValue lv = (LazyValue) this.payload2;
                // provide() may run only once; any value other than UNSET means it already ran.
                if (provider.value != SingleProvider.UNSET)
                    throw new IllegalStateException("provide() can be called only once.");
                ServiceAdapter pending;
                // Pending is taken and cleared together with setting the value, under one lock.
                synchronized (provider) {
                    pending = provider.pending;
                    provider.pending = null;
                    provider.value = lv;
                }
                // Throws NullPointerException when nothing was pending.
                pending.getClass();
                return;
            }
            case 8: {
                deliverResult();
                return;
            }
            case 9: {
                NamedThreadFactory factory = (NamedThreadFactory) payload1;
                Runnable r = (Runnable) payload2;
                android.os.Process.setThreadPriority(factory.priority);
                StrictMode.ThreadPolicy policy = factory.threadPolicy;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                r.run();
                return;
            }
            case 10:
                Callable<Object> task = (Callable<Object>) payload1;
                ActionDispatcher dispatcher = (ActionDispatcher) payload2;
                try {
                    Object result = task.call();
                    ScheduledTask ref = (ScheduledTask) dispatcher.payload;
                    // A null result is stored as a sentinel value
                    if (result == null) result = FutureState.NULL_RESULT;
                    Object expected = null;
                    // Only a null slot accepts the result, so only the first completion wins.
                    // Mapping null to the sentinel keeps null meaning "not completed".
                    if (FutureState.helper.compareAndSet(ref, expected, result)) {
                        FutureState.complete(ref);
                    }
                } catch (Exception e) {
                    // Any exception from the callable fails the dispatcher instead of propagating.
                    dispatcher.failWith(e);
                }
                return;
            case 11: {
                TaggedHolder holder11 = (TaggedHolder) payload1;
                String idStr = (String) payload2;
                HistoryAdapter adapter = ((HistoryFragment) holder11.payload).adapter;
                adapter.getClass();
                // A non-numeric id throws NumberFormatException.
                long id = Long.parseLong(idStr);
                ListItem item = adapter.findById(id);
                if (item != null) {
                    DownloadRecord entity = DownloadDatabase.getInstance(adapter.context).findDownload(idStr);
                    if (entity != null) {
                        int state = entity.state;
                        // An entry with historyIndex 256 is left untouched while the record's
                        // state is 2.
                        if (item.getEntry().historyIndex == 256 && state == 2) {
                            return;
                        }
                        item.getEntry().title = entity.totalBytes;
                        item.getEntry().pendingMessage = entity.downloadedBytes;
                        item.getEntry().historyIndex = state;
                        item.getEntry().loadedUrls = entity.errorCode;
                        item.getEntry().errorCount = entity.errorDetail;
                    } else if (item.getEntry().historyIndex == 2) {
                        item.getEntry().historyIndex = 16;
                    }
                    int idx = adapter.items.indexOf(item);
                    // Only the single row is rebound, with the "progress" payload, and only while
                    // the item is still in the list.
                    if (idx != -1) adapter.itemObservable.notifyRangeChanged(idx, 1, "progress");
                }
                return;
            }
            case 12:
                IntentHandler handler = (IntentHandler) payload1;
                Intent intent = (Intent) payload2;
                handler.handle(intent);
                return;
            case 13:
                FirebaseMessaging msg = (FirebaseMessaging) payload1;
                Completer completer13 = (Completer) payload2;
                MultiRoleAdapter com = FirebaseMessaging.l;
                try {
                    // Any failure goes to the listener, so the completer either completes or
                    // reports an error.
                    completer13.complete(msg.a());
                } catch (Exception e) {
                    completer13.listener.onError(e);
                }
                return;
            case 14:
                TokenProvider tokenProvider = (TokenProvider) payload1;
                Completer completer14 = (Completer) payload2;
                try {
                    completer14.complete(tokenProvider.fetchToken());
                } catch (Exception e) {
                    completer14.listener.onError(e);
                }
                return;
            default:
                ScopedLock lock = (ScopedLock) this.payload1;
                Runnable task15 = (Runnable) this.payload2;
                // Throws NullPointerException before the task runs if no lock was given.
                lock.getClass();
                try {
                    task15.run();
                    return;
                } finally {
                    lock.release();
                }
        }
    }
}
