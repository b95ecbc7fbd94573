/*
 * Shows a voice-search dialog and drives a SpeechRecognizer behind it. showDialog checks that
 * voice is enabled and that audio recording is permitted, requesting the permission if needed. It
 * then inflates the dialog, attaches its toggle, key, dismiss and cancel listeners, and starts
 * listening. startListening and cancelListening control the recognizer, while
 * VoiceRecognitionListener reads the shared views and flags to update the status text.
 * voiceRecognizer, pulseAnimation and activityContext are used here but assigned elsewhere.
 */
package app.menu;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.garvilio.MainActivity;

import app.browser.menu.CancelOnBackKeyListener;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.installation.InstallationHelper;
import callbacks.PermissionGrantedCallback;

public final class VoiceDialog {
    /**
     * activityContext supplies resources and the layout inflater; hostActivity is the context for
     * the toast and the dialog.
     */
    public MainActivity activityContext;
    public MainActivity hostActivity;
    /**
     * When false, showDialog only shows a toast.
     */
    public boolean voiceEnabled;
    public AlphaAnimation pulseAnimation;
    public SpeechRecognizer voiceRecognizer;
    public ToggleButton toggleButton;
    public TextToSpeech textToSpeech;
    public ImageView micIcon;
    public TextView statusText;
    public AlertDialog dialog;
    /**
     * Lets VoiceRecognitionListener report the next error as a cancellation instead of a failure;
     * the listener resets it.
     */
    public boolean cancelPending;
    /**
     * Set when the dialog is first built; while it is true, showDialog builds no new dialog.
     */
    public boolean dialogShown;

    public final void showDialog() {
        MainActivity context = activityContext;
        MainActivity context2 = this.hostActivity;
        if (!voiceEnabled) {
            Toast.makeText(context2, context.getResources().getString(2131886537), 0).show();
            return;
        }
        try {
            // The permission is checked against the activity held in permissionHelper.first.
            boolean b = ContextCompat.checkSelfPermission((MainActivity) MainActivity.permissionHelper.first, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            if (!b) {
                InstallationHelper permissionManager = MainActivity.permissionHelper;
                // A PermissionGrantedCallback for this dialog is stored in permissionHelper.second
                // before the request with code 1 is made.
                permissionManager.second = new PermissionGrantedCallback(3, this);
                ActivityCompat.requestPermissions((MainActivity) permissionManager.first, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            } else if (!dialogShown) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.hostActivity);
                View inflate = context.getLayoutInflater().inflate(2131492924, null);
                toggleButton = inflate.findViewById(2131296830);
                statusText = inflate.findViewById(2131296832);
                // Starts checked because listening begins as soon as the dialog is shown.
                toggleButton.setChecked(true);
                micIcon = inflate.findViewById(2131296831);
                toggleButton.setOnCheckedChangeListener(new CheckChangeListener(0, this));
                builder.setView(inflate);
                AlertDialog create = builder.create();
                this.dialog = create;
                create.setOnKeyListener(new CancelOnBackKeyListener(3, this));
                this.dialog.setOnDismissListener(new DismissListener(0, this));
                this.dialog.setOnCancelListener(new CancelListener(0, this));
                // Cancelable, so the back key or an outside touch cancels it and invokes
                // CancelListener.
                this.dialog.setCancelable(true);
                dialogShown = true;
                this.dialog.show();
                startListening();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    public final void startListening() {
        try {
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            // Uses the web_search model and partial results, so onPartialResults can update the
            // status text while the user is speaking; at most one result is requested.
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search");
            intent.putExtra("android.speech.extra.PARTIAL_RESULTS", true);
            intent.putExtra("android.speech.extra.MAX_RESULTS", 1);
            voiceRecognizer.startListening(intent);
        } catch (Exception e) {
            e.toString();
        }
    }

    public final void cancelListening() {
        try {
            // Set before cancel, so the error the cancellation produces already sees the flag.
            cancelPending = true;
            voiceRecognizer.cancel();
            // A repeat count of 0 lets the pulse finish its current cycle and stop instead of
            // looping.
            pulseAnimation.setRepeatCount(0);
        } catch (Exception e) {
            e.toString();
        }
    }
}
