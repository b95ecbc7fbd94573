/*
 * Runs a camera barcode-scan screen for a host activity. The constructor registers a point
 * listener on the inner barcode view and builds a battery monitor, a beep manager and a
 * main-thread handler. initFromIntent then reads the launching intent to lock orientation and set
 * formats, decode hints, camera, prompt, beep, permission-dialog and timeout options. onResume
 * either starts the view or asks for camera permission, and onRequestPermissionsResult handles the
 * answer. closeScanner and waitForCamera wind the camera and battery monitor down, and the
 * destroyed and finishPending flags keep showErrorDialog from opening on a screen that is going
 * away.
 */
package app.barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Window;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Pattern;

import callbacks.ComponentRegistry;
import camera.CameraInstance;
import camera.CameraSettings;
import decoding.DecoderFactory;
import feedback.CancelListener;
import feedback.ScrollState;
import geometry.BarcodeFormat;
import geometry.DecodeHintType;
import geometry.ResultHints;
import permissioncheck.PermissionChecker;
import permissions.PermissionRequester;
import scanning.BatteryMonitor;
import scanning.ScanConstants;
import scanning.ScanIntentParser;

public final class CaptureManager {
    public static final int NONE = 0;
    /**
     * -1 means no lock has been chosen yet. initFromIntent restores it from the saved-state key
     * SAVED_ORIENTATION_LOCK or derives it from the current display, and passes it to
     * setRequestedOrientation.
     */
    public int savedOrientationLock;
    public boolean barcodeImageEnabled;
    public boolean showMissingCameraPermissionDialog;
    /**
     * Empty means showErrorDialog falls back to its string resource instead of this text.
     */
    public String missingPermissionMessage;
    public boolean destroyed;
    /**
     * Set by closeScanner when a camera instance exists but is not ready, instead of finishing at
     * once; while set, showErrorDialog shows nothing.
     */
    public boolean finishPending;
    public final ComponentRegistry resultCallback;
    public final Activity activity;
    public final DecoratedBarcodeView barcodeView;
    public final BatteryMonitor batteryMonitor;
    public final ScrollState beepManager;
    public final Handler handler;
    /**
     * Ensures onResume requests the camera permission at most once for this manager, so a denial
     * does not re-prompt on every later resume.
     */
    public boolean permissionRequested;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        // The listener is added to the inner view's s list below, after the view is fetched from
        // the decorated view.
        ResultPointListener pointListener = new ResultPointListener(1, this);
        this.savedOrientationLock = -1;
        this.barcodeImageEnabled = false;
        this.showMissingCameraPermissionDialog = true;
        this.missingPermissionMessage = "";
        this.destroyed = false;
        this.finishPending = false;
        this.resultCallback = new ComponentRegistry(1, this);
        this.permissionRequested = false;
        this.activity = activity;
        this.barcodeView = barcodeView;
        BarcodeView view = barcodeView.getBarcodeView();
        view.s.add(pointListener);
        this.handler = new Handler();
        // Mode 0 of CaptureHandler goes to the battery monitor, while initFromIntent posts a
        // separate mode 1 instance for the TIMEOUT extra.
        CaptureHandler captureTask = new CaptureHandler(this, 0);
        this.batteryMonitor = new BatteryMonitor(activity, captureTask);
        this.beepManager = new ScrollState(activity);
    }

    /**
     * Finishes the activity right away when there is no camera instance or it is already ready;
     * otherwise it only sets finishPending. In both cases it then calls g() on the inner view and
     * stops the battery monitor.
     */
    public final void closeScanner() {
        DecoratedBarcodeView barcodeView = this.barcodeView;
        BarcodeView view = barcodeView.getBarcodeView();
        CameraInstance instance = view.j;
        if (instance == null || instance.ready) {
            this.activity.finish();
        } else {
            this.finishPending = true;
        }
        barcodeView.j.g();
        this.batteryMonitor.stop();
    }

    public final void showErrorDialog(String message) {
        Activity activity = this.activity;
        // Returns without a dialog while the activity is finishing, after destroyed is set, or
        // once a deferred finish is pending.
        if (activity.isFinishing() || this.destroyed || this.finishPending) return;
        // An empty message is replaced by a string resource, so callers can pass
        // missingPermissionMessage unchanged.
        String displayMessage = message.isEmpty() ? activity.getString(2131886770) : message;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(2131886768));
        builder.setMessage(displayMessage);
        builder.setPositiveButton(2131886769, new PositiveListener(this));
        builder.setOnCancelListener(new CancelListener(2, this));
        builder.show();
    }
    /**
     * Stops the battery monitor and takes the camera instance before calling g(), then polls once
     * per millisecond until that instance reports ready. Polling ends early with no instance, on
     * timeout, or when the sleep is interrupted.
     */
    public final void waitForCamera() {
        this.batteryMonitor.stop();
        BarcodeView barcodeView = this.barcodeView.j;
        CameraInstance instance = barcodeView.getCameraInstance();
        barcodeView.g();
        long start = System.nanoTime();
        // Wait up to two seconds for the camera to close
        while (instance != null && !instance.ready && System.nanoTime() - start <= 2000000000L) {
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                break;
            }
        }
    }
    public final void onRequestPermissionsResult(int[] grantResults, int code) {
        // 250 is the request code that onResume sends, so results for any other request are
        // ignored here.
        if (code != 250) return;
        // An empty result array, as for a cancelled request, counts as a denial.
        boolean granted = grantResults.length > 0 && grantResults[0] == 0;
        if (granted) {
            this.barcodeView.j.c();
        } else {
            // The result intent with MISSING_CAMERA_PERMISSION=true is set under result code 0
            // before either path below runs, so the caller receives it whether a dialog shows or
            // the scanner closes directly.
            Intent resultIntent = new Intent("com.google.zxing.client.android.SCAN");
            resultIntent.putExtra("MISSING_CAMERA_PERMISSION", true);
            this.activity.setResult(0, resultIntent);
            if (this.showMissingCameraPermissionDialog) {
                showErrorDialog(this.missingPermissionMessage);
            } else {
                closeScanner();
            }
        }
    }
    public final void onResume() {
        String[] permissions;
        Activity activity = this.activity;
        // Checked on every resume, so a permission granted from settings while paused starts the
        // view without a new request.
        if (PermissionChecker.checkSelfPermission(activity, "android.permission.CAMERA") == 0) {
            this.barcodeView.j.c();
        } else if (!this.permissionRequested) {
            permissions = new String[]{"android.permission.CAMERA"};
            PermissionRequester.requestPermissions(activity, permissions, 250);
            this.permissionRequested = true;
        }
        BatteryMonitor monitor = this.batteryMonitor;
        // The registered flag keeps the battery receiver from being registered twice across
        // repeated resumes.
        if (!monitor.registered) {
            monitor.context.registerReceiver(monitor.receiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            monitor.registered = true;
        }
        // Clearing every pending callback restarts the idle timer on each resume, so with autoOff
        // the timeout task fires 300000 ms (five minutes) after the latest resume.
        monitor.handler.removeCallbacksAndMessages(null);
        if (monitor.autoOff) {
            monitor.handler.postDelayed(monitor.timeoutTask, 300000L);
        }
    }

    public final void initFromIntent(Intent intent, Bundle savedInstanceState) {
        Activity activity = this.activity;
        Window window = activity.getWindow();
        window.addFlags(128);
        // A restored lock replaces -1, so the computation below is skipped and the screen keeps
        // the orientation chosen before recreation.
        if (savedInstanceState != null) {
            int savedLock = savedInstanceState.getInt("SAVED_ORIENTATION_LOCK", -1);
            this.savedOrientationLock = savedLock;
        }
        if (intent != null) {
            // Defaults to true, so the orientation is locked unless the caller passes false
            // explicitly.
            if (intent.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true)) {
                if (this.savedOrientationLock == -1) {
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    int rotation = display.getRotation();
                    Resources res = activity.getResources();
                    Configuration config = res.getConfiguration();
                    int orientation = config.orientation;
                    // Trace: configuration orientation 2 gives 8 for rotation 2 or 3 and 0 for
                    // rotation 0 or 1. Orientation 1 gives 1 for rotation 0 or 3 and 9 for
                    // rotation 1 or 2. Any other orientation keeps 0. For example, orientation 1
                    // with rotation 2 gives 9.
                    int lock = 0;
                    if (orientation == 2) {
                        if (rotation != 0 && rotation != 1) {
                            lock = 8;
                        }
                    } else if (orientation == 1) {
                        lock = rotation != 0 && rotation != 3 ? 9 : 1;
                    }
                    this.savedOrientationLock = lock;
                }
                activity.setRequestedOrientation(this.savedOrientationLock);
            }
            String action = intent.getAction();
            boolean zxing = "com.google.zxing.client.android.SCAN".equals(action);
            if (zxing) {
                DecoratedBarcodeView barcodeView = this.barcodeView;
                Pattern splitPattern = ScanIntentParser.SPLIT_PATTERN;
                String formats = intent.getStringExtra("SCAN_FORMATS");
                Iterable<String> desiredBarcodeFormats = null;
                if (formats != null) {
                    // Each piece must match a BarcodeFormat constant name exactly through valueOf.
                    String[] formatArray = ScanIntentParser.SPLIT_PATTERN.split(formats);
                    desiredBarcodeFormats = Arrays.asList(formatArray);
                }
                String modeStr = intent.getStringExtra("SCAN_MODE");
                boolean validFormats = true;
                Set<BarcodeFormat> formatSet = null;
                if (desiredBarcodeFormats != null) {
                    formatSet = EnumSet.noneOf(BarcodeFormat.class);
                    try {
                        for (String name : desiredBarcodeFormats) {
                            formatSet.add(BarcodeFormat.valueOf(name));
                        }
                    } catch (IllegalArgumentException e) {
                        // A single unknown name throws out of the loop, so the whole list is
                        // dropped, not just that entry.
                        validFormats = false;
                    }
                    if (!validFormats) {
                        // Invalid formats are discarded in favour of SCAN_MODE
                        formatSet = null;
                    }
                }
                if (formatSet == null && modeStr != null) {
                    // An unknown SCAN_MODE makes the lookup return null, leaving formatSet null
                    // for the decoder factory.
                    formatSet = (Set<BarcodeFormat>) ScanIntentParser.MODE_FORMATS.get(modeStr);
                }
                int defaultMode = ScanConstants.DEFAULT_MODE;
                EnumMap<DecodeHintType, Object> decodeHints = null;
                BaseBundle extras = intent.getExtras();
                // Without extras, or with an empty bundle, decodeHints stays null and no hint is
                // read.
                int hintCount = extras != null && !extras.isEmpty() ? 1 : 0;
                DecodeHintType[] types = DecodeHintType.values();
                if (hintCount != 0) {
                    decodeHints = new EnumMap<>(DecodeHintType.class);
                    for (DecodeHintType type : types) {
                        // Skip hints that are not taken from the extras
                        if (type != DecodeHintType.CHARACTER_SET && type != DecodeHintType.NEED_RESULT_POINT_CALLBACK
                                && type != DecodeHintType.POSSIBLE_FORMATS) {
                            // Each hint is looked up by its enum constant name. A Void-typed hint
                            // only needs the key to be present and is stored as TRUE. Any other
                            // hint is kept only when the extra is an instance of its value type
                            // and is otherwise logged and skipped.
                            String key = type.name();
                            Class<?> expectedType = type.valueType;
                            if (extras.containsKey(key)) {
                                if (expectedType.equals(Void.class)) {
                                    decodeHints.put(type, Boolean.TRUE);
                                } else {
                                    Object value = extras.get(key);
                                    if (expectedType.isInstance(value)) {
                                        decodeHints.put(type, value);
                                    } else {
                                        Log.w("e", "Ignoring hint " + type + " because it is not assignable from " + value);
                                    }
                                }
                            }
                        }
                    }
                    Log.i("e", "Hints from the Intent: " + decodeHints);
                }
                CameraSettings settings = new CameraSettings();
                if (intent.hasExtra("SCAN_CAMERA_ID")) {
                    int cameraListener = intent.getIntExtra("SCAN_CAMERA_ID", -1);
                    // A missing extra reads as -1, and negative ids are ignored, so the settings
                    // keep their default camera.
                    if (cameraListener >= 0) {
                        settings.requestedCameraId = cameraListener;
                    }
                }
                if (intent.hasExtra("TORCH_ENABLED")) {
                    boolean torchEnabled = intent.getBooleanExtra("TORCH_ENABLED", false);
                    // a() is called only for a true value; false or a missing extra leaves the
                    // view unchanged.
                    if (torchEnabled) {
                        barcodeView.a();
                    }
                }
                String promptMessage = intent.getStringExtra("PROMPT_MESSAGE");
                if (promptMessage != null) {
                    barcodeView.setStatusText(promptMessage);
                }
                // SCAN_TYPE defaults to 0 and CHARACTER_SET may be null; both reach the decoder
                // factory unchanged.
                int scanType = intent.getIntExtra("SCAN_TYPE", 0);
                String characterSet = intent.getStringExtra("CHARACTER_SET");
                ResultHints hints = new ResultHints();
                hints.setHints(decodeHints);
                // Camera settings are applied to the inner view before the decoder factory that
                // carries formats, hints, character set and scan type.
                barcodeView.j.setCameraSettings(settings);
                BarcodeView barcodeView1 = barcodeView.j;
                DecoderFactory decoderFactory = new DecoderFactory(1);
                decoderFactory.formats = formatSet;
                decoderFactory.hints = decodeHints;
                decoderFactory.characterSet = characterSet;
                decoderFactory.scanType = scanType;
                barcodeView1.setDecoderFactory(decoderFactory);
            }
            boolean beepEnabled = intent.getBooleanExtra("BEEP_ENABLED", true);
            // The extra can only switch the beep off; true or absent leaves the beep manager as
            // constructed.
            if (!beepEnabled) {
                this.beepManager.beepEnabled = false;
            }
            boolean hasExtraCameraPerm = intent.hasExtra("SHOW_MISSING_CAMERA_PERMISSION_DIALOG");
            if (hasExtraCameraPerm) {
                boolean showDialog = intent.getBooleanExtra("SHOW_MISSING_CAMERA_PERMISSION_DIALOG", true);
                String permMessage = intent.getStringExtra("MISSING_CAMERA_PERMISSION_DIALOG_MESSAGE");
                this.showMissingCameraPermissionDialog = showDialog;
                // When the dialog extra is present but the message is not, the message resets to
                // empty, so the dialog falls back to its default text.
                if (permMessage != null) {
                    this.missingPermissionMessage = permMessage;
                } else {
                    this.missingPermissionMessage = "";
                }
            }
            boolean hasTimeout = intent.hasExtra("TIMEOUT");
            if (hasTimeout) {
                CaptureHandler handler = new CaptureHandler(this, 1);
                // The delay is in milliseconds, so a TIMEOUT of 30000 posts mode 1 of
                // CaptureHandler 30 seconds later on this manager's handler.
                long timeout = intent.getLongExtra("TIMEOUT", 0L);
                this.handler.postDelayed(handler, timeout);
            }
            boolean saveBarcodeImage = intent.getBooleanExtra("BARCODE_IMAGE_ENABLED", false);
            // Only ever switched on here; false or a missing extra keeps the earlier value.
            if (saveBarcodeImage) {
                this.barcodeImageEnabled = true;
            }
        }
    }
}
