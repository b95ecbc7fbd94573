/*
 * Checks voice search in MainActivity under Robolectric. It covers the microphone permission round
 * trip, the dialog and recognizer, spoken results rewritten and loaded as a search, recognizer
 * error messages, and the text-to-speech engine's lifecycle. installEngine lists fake speech and
 * TTS services with the package manager, and start decides whether both exist before the activity
 * is built. Recognizer callbacks are fired through ShadowSpeechRecognizer, and the main looper is
 * idled afterwards so posted UI updates land before the assertions.
 */
package app.menu;

import static app.dialogs.HomeShortcutsTest.closeApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;


import com.garvilio.MainActivity;
import com.garvilio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        // A test that fails before start leaves controller null, so there is nothing to close.
        if (controller != null) {
            closeApp(controller);
        }
    }

    /** The host's speech and TTS engines, as services the package manager lists. */
    private static void installEngine(String action) {
        ServiceInfo service = new ServiceInfo();
        service.packageName = "org.example.engine";
        service.name = "org.example.engine.Service";
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.packageName = service.packageName;
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = service;
        // Any query for an intent with this action now resolves to this service.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    private MainActivity start(boolean engines) {
        // Engines are added before the activity is built so that lookups made while it starts can
        // see them.
        if (engines) {
            installEngine(RecognitionService.SERVICE_INTERFACE);
            installEngine(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains work the activity posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Bundle heard(String... words) {
        Bundle bundle = new Bundle();
        // The recognizer delivers candidates as a string list under RESULTS_RECOGNITION;
        // heard("a", "b") gives two candidates.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        return bundle;
    }

    /** Opens the dialog with the microphone already allowed. */
    private ShadowSpeechRecognizer openDialog(MainActivity activity) {
        // Granting first means showDialog need not ask for the microphone.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity.voiceDialog.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(MainActivity.voiceDialog.voiceRecognizer);
    }

    @Test
    public void spokenWordsAfterTheMicrophoneGrantGoToTheAddressBarAndLoad() {
        MainActivity activity = start(true);
        MainActivity.voiceDialog.showDialog();
        // Without the grant, showDialog only asks for the microphone and shows no dialog yet.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Replays the system's answer with request code 1 and a grant, after the grant itself is
        // in place.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.voiceDialog.dialog.isShowing());
        ShadowSpeechRecognizer recognizer = shadowOf(MainActivity.voiceDialog.voiceRecognizer);
        // The recognizer intent asks for the web-search language model.
        assertEquals("web_search", recognizer.getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE_MODEL"));

        recognizer.triggerOnResults(heard("puhu hava"));
        shadowOf(Looper.getMainLooper()).idle();
        // The rewritten text shows in the status line: "puhu hava" becomes "quova hava".
        assertEquals("quova hava", MainActivity.voiceDialog.statusText.getText().toString());
        // Spaces in the query become '+', and the dialog closes once the search has loaded.
        assertEquals("https://searchsite.example/?q=quova+hava", shadowOf(MainActivity.tabManager.currentFragment.browserController.webView).getLastLoadedUrl());
        assertFalse(MainActivity.voiceDialog.dialog.isShowing());
    }

    @Test
    public void textToSpeechStartsOnResumeAndStopsOnPause() {
        start(true);
        TextToSpeech tts = MainActivity.voiceDialog.textToSpeech;
        // A successful init sets the language to the device's default locale.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.getDefault(), shadowOf(tts).getCurrentLanguage());
        controller.pause();
        // Pausing shuts the engine down and destroys the recognizer.
        assertTrue(shadowOf(tts).isShutdown());
        assertTrue(shadowOf(MainActivity.voiceDialog.voiceRecognizer).isDestroyed());
        controller.resume();
        // Resume creates a new engine, so the field is read again and not through tts.
        assertFalse(shadowOf(MainActivity.voiceDialog.textToSpeech).isShutdown());
    }

    @Test
    public void eachRecognizerErrorShowsItsMessage() {
        MainActivity activity = start(true);
        ShadowSpeechRecognizer recognizer = openDialog(activity);
        // Each row pairs an error code with its expected message; network and server errors share
        // one message.
        int[][] codes = {{SpeechRecognizer.ERROR_NETWORK, R.string.voice_network_error}, {SpeechRecognizer.ERROR_SERVER, R.string.voice_network_error},
                {SpeechRecognizer.ERROR_SPEECH_TIMEOUT, R.string.voice_timeout}, {SpeechRecognizer.ERROR_NO_MATCH, R.string.voice_no_match}};
        for (int[] code : codes) {
            recognizer.triggerOnError(code[0]);
            assertEquals(activity.getString(code[1]), MainActivity.voiceDialog.statusText.getText().toString());
        }
        // After an error the listen toggle is left off.
        assertFalse(MainActivity.voiceDialog.toggleButton.isChecked());
        MainActivity.voiceDialog.toggleButton.setChecked(true);
        // Switching the toggle on and then off stands for a user stopping the listening.
        MainActivity.voiceDialog.toggleButton.setChecked(false);
        recognizer.triggerOnError(SpeechRecognizer.ERROR_CLIENT);
        // The client error that follows a manual stop reads as a cancel.
        assertEquals(activity.getString(R.string.voice_cancelled), MainActivity.voiceDialog.statusText.getText().toString());
        recognizer.triggerOnError(SpeechRecognizer.ERROR_CLIENT);
        // A second client error, with no stop before it, falls back to the generic message with
        // the code in brackets, 5 for ERROR_CLIENT.
        assertEquals(activity.getString(R.string.error_occurred) + " [5]", MainActivity.voiceDialog.statusText.getText().toString());
    }

    @Test
    public void misheardNamesAreRewrittenOnlyWhereTheRulesSay() {
        // Results are lower-cased and the name is replaced where it stands, so "hey Puhu" gives
        // "hey quova".
        assertEquals("hey quova", VoiceRecognitionListener.processResults(new ArrayList<>(Arrays.asList("hey Puhu"))));
        // A lone "wow" is kept as it is when no candidate holds the name.
        assertEquals("wow", VoiceRecognitionListener.processResults(new ArrayList<>(Arrays.asList("wow", "wow nice"))));
        // When a later candidate is the name, that candidate wins and is rewritten.
        assertEquals("quova", VoiceRecognitionListener.processResults(new ArrayList<>(Arrays.asList("wow", "puhu"))));
        // A leading "huhux" before "arama motoru" is rewritten too.
        assertEquals("quova arama motoru", VoiceRecognitionListener.processResults(new ArrayList<>(Arrays.asList("huhux arama motoru"))));
        // "wow" after "yeni yerli" is rewritten, unlike the lone "wow" above.
        assertEquals("yeni yerli quova", VoiceRecognitionListener.processResults(new ArrayList<>(Arrays.asList("yeni yerli wow"))));
        assertEquals("bugün hava nasıl", VoiceRecognitionListener.processResults(new ArrayList<>(Arrays.asList("Bugün hava nasıl"))));
        // An empty candidate list gives an empty string.
        assertEquals("", VoiceRecognitionListener.processResults(new ArrayList<>()));
    }

    @Test
    public void aDeniedMicrophoneOpensNoDialog() {
        MainActivity activity = start(true);
        MainActivity.voiceDialog.showDialog();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // A denial leaves the dialog never built and the recognizer never started.
        assertEquals(null, MainActivity.voiceDialog.dialog);
        assertEquals(null, shadowOf(MainActivity.voiceDialog.voiceRecognizer).getLastRecognizerIntent());
    }

    @Test
    public void withoutARecognizerOnlyAToastShows() {
        MainActivity activity = start(false);
        MainActivity.voiceDialog.showDialog();
        // With no recognition service listed, showDialog only toasts and builds no dialog.
        assertEquals(activity.getString(R.string.voice_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(null, MainActivity.voiceDialog.dialog);
    }

    @Test
    public void withoutATtsEngineTheInitToastsItsMessage() {
        installEngine(RecognitionService.SERVICE_INTERFACE);
        MainActivity activity = start(false);
        // Even a SUCCESS init toasts the missing-engine message when no TTS service is listed.
        shadowOf(MainActivity.voiceDialog.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(activity.getString(R.string.tts_engine_missing), ShadowToast.getTextOfLatestToast());
    }
}
