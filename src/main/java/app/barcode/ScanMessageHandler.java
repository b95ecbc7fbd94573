/*
 * Handles messages for a BarcodeView in one of two modes fixed at construction. Mode 0 handles
 * decode output: a message carrying a ScanResult is passed to the capture manager, one message id
 * is consumed with no action, and lists of result points are added to the viewfinder. Any other
 * mode handles the preview-size message, which works out the framing rectangles on the view, plus
 * camera error and camera closed messages sent to the view's state listener. A message a branch
 * does not consume returns false, which lets the Handler's own handleMessage run as well.
 */
package app.barcode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import camera.DisplayConfig;
import camera.ScalingStrategy;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import geometry.Point2f;
import app.installation.InstallationHelper;
import registry.ComponentRegistry;
import tracking.ScrollState;

import java.util.Iterator;
import java.util.List;

public final class ScanMessageHandler implements Handler.Callback {
    /**
     * 0 selects the decode branch; any other value selects the preview branch.
     */
    public final int mode;
    public final BarcodeView barcodeView;

    public ScanMessageHandler(BarcodeView barcodeView, int mode) {
        this.mode = mode;
        this.barcodeView = barcodeView;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.mode) {
            case 0:
                BarcodeView barcodeView = this.barcodeView;
                int what = message.what;
                // A result is passed on only when the view has a holder in K and J is not 1.
                // Otherwise it is dropped, yet the message still counts as handled.
                if (what == 2131297063) {
                    ScanResult scanResult = (ScanResult) message.obj;
                    if (scanResult != null) {
                        InstallationHelper installationHelper = barcodeView.K;
                        if (installationHelper != null && barcodeView.J != 1) {
                            ComponentRegistry componentRegistry = (ComponentRegistry) installationHelper.first;
                            ((ScanCaptureManager) componentRegistry.value).barcodeView.j.g();
                            ScrollState scrollState = ((ScanCaptureManager) componentRegistry.value).scrollState;
                            // scrollState is checked and stopped under its own lock, so the check
                            // and the stop happen as one step for any thread using that lock.
                            synchronized (scrollState) {
                                if (scrollState.running) {
                                    scrollState.stop();
                                }
                            }
                            ((ScanCaptureManager) componentRegistry.value).handler.post(new TaskRunnable(componentRegistry, 0, scanResult));
                            // The result runnable is posted before this check. When J is 2 the
                            // view sets J to 1 and drops K, so the guard above rejects later
                            // results until they are set again.
                            if (barcodeView.J == 2) {
                                barcodeView.J = 1;
                                barcodeView.K = null;
                                barcodeView.i();
                            }
                        }
                    }
                    return true;
                } else if (what == 2131297062) {
                    return true;
                } else {
                    if (what == 2131297064) {
                        List list = (List) message.obj;
                        InstallationHelper installationHelper2 = barcodeView.K;
                        if (installationHelper2 != null && barcodeView.J != 1) {
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                Point2f point2f = (Point2f) it.next();
                                ViewfinderView viewfinderView = ((DecoratedBarcodeView) installationHelper2.second).k;
                                // The viewfinder keeps at most 20 points; once its list holds 20,
                                // further points are dropped rather than replacing older ones.
                                if (viewfinderView.p.size() < 20) {
                                    viewfinderView.p.add(point2f);
                                }
                            }
                        }
                        return true;
                    }
                }
                // Unknown ids in mode 0 are not consumed.
                return false;
            default:
                BarcodeView barcodeView2 = this.barcodeView;
                PreviewStateListener stateListener = barcodeView2.H;
                if (message.what == 2131297066) {
                    // The preview size from the message is stored in w even while the container
                    // size v is unknown; in that case nothing else happens.
                    AlertDialogBuilder alertDialogBuilder = (AlertDialogBuilder) message.obj;
                    barcodeView2.w = alertDialogBuilder;
                    AlertDialogBuilder alertDialogBuilder2 = barcodeView2.v;
                    if (alertDialogBuilder2 != null) {
                        DisplayConfig displayConfig = barcodeView2.t;
                        // With a container size but no preview size or display config, the three
                        // derived rectangles are cleared before the exception, so none is left
                        // stale.
                        if (alertDialogBuilder == null || displayConfig == null) {
                            barcodeView2.A = null;
                            barcodeView2.z = null;
                            barcodeView2.x = null;
                            throw new IllegalStateException("containerSize or previewSize is not set yet");
                        }
                        int previewWidth = alertDialogBuilder.width;
                        int previewHeight = alertDialogBuilder.height;
                        int containerWidth = alertDialogBuilder2.width;
                        int containerHeight = alertDialogBuilder2.height;
                        // x is the rectangle the scaling strategy fits from the preview size to
                        // the viewfinder size. If it has no area, the framing rectangles keep
                        // their old values, but layout and preview start are still requested.
                        Rect previewRect = ((ScalingStrategy) displayConfig.scalingStrategy).scalePreview(alertDialogBuilder, (AlertDialogBuilder) displayConfig.viewfinderSize);
                        if (previewRect.width() > 0 && previewRect.height() > 0) {
                            barcodeView2.x = previewRect;
                            Rect rect3 = new Rect(0, 0, containerWidth, containerHeight);
                            Rect framingRect = barcodeView2.x;
                            Rect rect4 = new Rect(rect3);
                            // Rect.intersect leaves rect4 unchanged when the two do not overlap,
                            // so it then stays equal to the container.
                            rect4.intersect(framingRect);
                            AlertDialogBuilder alertDialogBuilder3 = barcodeView2.B;
                            if (alertDialogBuilder3 != null) {
                                // With a fixed frame size B the frame is centered at that size: a
                                // 1080 by 1920 area with B at 600 by 600 is inset by 240 and 660,
                                // giving 600 by 600. If B is larger than the area, the inset is 0
                                // and the frame keeps the full size.
                                rect4.inset(Math.max(0, (rect4.width() - alertDialogBuilder3.width) / 2), Math.max(0, (rect4.height() - barcodeView2.B.height) / 2));
                            } else {
                                // Otherwise the margin is fraction C of the shorter side. C of 0.1
                                // on 1080 by 1920 gives 108 on each side, so 864 by 1704, and then
                                // (1704 - 864) / 2 = 420 is cut from top and bottom, leaving 864
                                // by 864. A frame wider than tall stays wider.
                                int min = (int) Math.min(rect4.width() * barcodeView2.C, rect4.height() * barcodeView2.C);
                                rect4.inset(min, min);
                                if (rect4.height() > rect4.width()) {
                                    rect4.inset(0, (rect4.height() - rect4.width()) / 2);
                                }
                            }
                            barcodeView2.z = rect4;
                            Rect rect5 = new Rect(barcodeView2.z);
                            Rect rect6 = barcodeView2.x;
                            rect5.offset(-rect6.left, -rect6.top);
                            // z is moved into x's coordinates and scaled to preview pixels, with
                            // each product taken before the division. For example, left 108 with
                            // preview width 540 and x width 1080 gives 54.
                            Rect rect7 = new Rect(rect5.left * previewWidth / barcodeView2.x.width(), rect5.top * previewHeight / barcodeView2.x.height(), (rect5.right * previewWidth) / barcodeView2.x.width(), (rect5.bottom * previewHeight) / barcodeView2.x.height());
                            barcodeView2.A = rect7;
                            // A framing rectangle that rounds down to no width or height in
                            // preview pixels clears A and z and logs a warning instead of
                            // notifying the listener.
                            if (rect7.width() <= 0 || barcodeView2.A.height() <= 0) {
                                barcodeView2.A = null;
                                barcodeView2.z = null;
                                Log.w("g", "Preview frame is too small");
                            } else {
                                stateListener.onPreviewSized();
                            }
                        }
                        barcodeView2.requestLayout();
                        barcodeView2.startPreviewIfReady();
                    }
                    return true;
                }
                if (message.what == 2131297060) {
                    Exception exc = (Exception) message.obj;
                    // A camera error reaches the listener only while j is non-null, after g() is
                    // called; the message is not consumed.
                    if (barcodeView2.j != null) {
                        barcodeView2.g();
                        stateListener.onCameraError(exc);
                    }
                } else if (message.what == 2131297059) {
                    // The closed message is passed to the listener and also left unconsumed.
                    stateListener.onCameraClosed();
                }
                return false;
        }
    }
}
