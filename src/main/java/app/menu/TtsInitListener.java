/*
 * Runs once the VoiceDialog's TextToSpeech has finished initializing. If no speech engine is
 * installed, it shows a long toast through the dialog's host activity. Otherwise, it sets the
 * speech language to the device's default locale.
 */
package app.menu;

import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

/**
 * TextToSpeech engine-ready callback: sets the default locale, or reports
 * that no speech engine is installed.
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {

    public final VoiceDialog owner;

    public TtsInitListener(VoiceDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onInit(int i) {
        VoiceDialog dialog = owner;
        // The dialog's textToSpeech field must already be assigned when this callback fires.
        TextToSpeech textToSpeech = dialog.textToSpeech;
        List<TextToSpeech.EngineInfo> engines = textToSpeech.getEngines();
        if (engines.size() == 0) {
            Toast toast = Toast.makeText(dialog.hostActivity, dialog.activityContext.getResources().getString(2131886631), Toast.LENGTH_LONG);
            toast.show();
        } else {
            owner.textToSpeech.setLanguage(Locale.getDefault());
        }
    }
}
