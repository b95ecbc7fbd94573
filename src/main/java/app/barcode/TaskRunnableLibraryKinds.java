/*
 * Runs one small job chosen by taskId, with inputs read from the two untyped payload fields, which
 * must hold the types that case casts to. The cases cover starting a thread with a priority and a
 * policy, completing a scheduled task from a callable, building a barcode scan result and
 * returning it to the calling activity, finishing a scheduler job, applying a typeface, single-use
 * provider wiring, value collection, intent handling, token fetches that report to a completer,
 * and running a task under a lock that is released afterwards. deliverResult is the body of case
 * 8.
 */
package app.barcode;

import app.executor.NamedThreadFactory;
import app.executor.ScheduledTask;
import futures.FutureState;
import java.util.concurrent.Callable;
import app.download.compat.IntentHandler;
import app.download.compat.MultiRoleAdapter;
import app.download.compat.TokenProvider;
import app.runtime.ServiceAdapter;
import callbacks.ComponentRegistry;
import components.SingleProvider;
import components.ValueCollector;
import fonts.FontCallback;
import geometry.Result;
import geometry.ResultMetadataType;
import inject.LazyValue;
import locks.ScopedLock;
import tasks.Completer;
import android.app.Activity;
import android.app.job.JobParameters;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.messaging.FirebaseMessaging;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import android.content.Intent;

// Library-only cases of TaskRunnable, moved here verbatim from TaskRunnable.java: 0 (the zxing
// CaptureManager copy's returnResult), 1 (JobInfoSchedulerService), 3 (FontCallback), 7
// (SingleProvider), 8 (ValueCollector/LazyValue), 12 (IntentHandler), 13 (FirebaseMessaging token
// fetch, replaced by FirebaseMessaging.getToken()), 14 (TokenProvider), 9 and 10 (the Firebase
// executor's thread factory and scheduled task) and the default (ScopedLock).
// No own code constructs them. The pom leaves this file out.
final class TaskRunnableLibraryKinds {
    /**
     * Selects the case run executes; an id without its own case goes to the default lock branch.
     */
    int taskId;
    /**
     * Inputs of the chosen case, whose types differ by case; payload1 is usually the object acted
     * on and payload2 the value or task handed to it.
     */
    Object payload1;
    Object payload2;

    /**
     * Runs under the collector's lock. Until values exists, the lazy value is queued unresolved in
     * pending; after that it is resolved at once and added.
     */
    private final void deliverResult() {
        // Expects the same payload types as case 8: the collector first, then the lazy value.
        ValueCollector collector = (ValueCollector) payload1;
        LazyValue lazy = (LazyValue) payload2;
        synchronized (collector) {
            if (collector.values == null) {
                collector.pending.add(lazy);
            } else {
                // lazy.get() runs while the collector is locked, so a slow get delays every other
                // user of that lock.
                collector.values.add(lazy.get());
            }
        }
    }
    void run() {
        switch (taskId) {
            case 9: {
                NamedThreadFactory factory = (NamedThreadFactory) payload1;
                Runnable r = (Runnable) payload2;
                // Priority and policy are set on the current thread before r runs, so they apply
                // to everything r does on this thread.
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
                    // call() runs on the thread executing run, and any exception it throws,
                    // checked or not, reaches failWith.
                    Object result = task.call();
                    ScheduledTask ref = (ScheduledTask) dispatcher.payload;
                    // A null result is stored as a sentinel value
                    if (result == null) result = FutureState.NULL_RESULT;
                    Object expected = null;
                    // Only a null slot accepts the result, so only the first completion wins.
                    // Mapping null to the sentinel keeps null meaning "not completed".
                    if (FutureState.helper.compareAndSet(ref, expected, result)) {
                        // complete runs only after this store wins, so a later failWith finds the
                        // slot taken and does nothing.
                        FutureState.complete(ref);
                    }
                } catch (Exception e) {
                    // Any exception from the callable fails the dispatcher instead of propagating.
                    dispatcher.failWith(e);
                }
                return;
            case 0: {
                ComponentRegistry registry = (ComponentRegistry) payload1;
                ScanResult scanResult = (ScanResult) payload2;
                // registry.owner must be the CaptureManager; its activity receives the result.
                CaptureManager manager = (CaptureManager) registry.owner;
                Activity activity = manager.activity;
                String imagePath = null;
                // The image is written only when barcodeImageEnabled is set; otherwise no image
                // path is added to the result.
                if (manager.barcodeImageEnabled) {
                    PreviewFrame state = scanResult.state;
                    PreviewData previewData = state.data;
                    int rotation = state.rotation;
                    // The rectangle covers the whole preview, so the first JPEG holds the full
                    // frame.
                    Rect rect = new Rect(0, 0, previewData.width, previewData.height);
                    YuvImage yuvImage = new YuvImage(previewData.bytes, state.format, previewData.width, previewData.height, null);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // This first JPEG is encoded at quality 90 and only decoded again; the file
                    // written below is encoded a second time at 100.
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
                        // A rotation of 90 or 270 swaps the sides, so a 960x540 bitmap becomes
                        // 540x960.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    }
                    try {
                        // createTempFile puts a unique part between the prefix and the suffix, so
                        // repeated scans do not overwrite each other's images.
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
                // Only the text and format extras are always present; every other extra depends on
                // what the result carries.
                Intent resultIntent = new Intent("com.google.zxing.client.android.SCAN");
                resultIntent.addFlags(524288);
                Result result = scanResult.result;
                resultIntent.putExtra("SCAN_RESULT", result.text);
                // result.format must be non-null, or toString throws.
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
                        // The extension is sent as its string form, whatever type is stored.
                        resultIntent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(ean).toString());
                    }
                    Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
                    if (orientation != null) {
                        // Any Number type is accepted and cut to an int, so 90.0 is sent as 90.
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
                            // Example: two segments give the keys SCAN_RESULT_BYTE_SEGMENTS_0 and
                            // SCAN_RESULT_BYTE_SEGMENTS_1.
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
            case 3: {
                FontCallback fontCallback = (FontCallback) this.payload1;
                Typeface tf = (Typeface) this.payload2;
                // The typeface is applied on whatever thread runs this task.
                fontCallback.applyTypeface(tf);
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
            case 12:
                IntentHandler handler = (IntentHandler) payload1;
                Intent intent = (Intent) payload2;
                // The intent goes to the handler unchanged.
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
                    // Same pattern as case 13: success completes the completer, and any exception
                    // goes to its listener's onError.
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
