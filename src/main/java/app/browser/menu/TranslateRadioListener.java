/*
 * Radio group listener that hands the stored text to BrowserTranslate.loadTranslation with the URL
 * prefix of the chosen translation service, each prefix fixing the target language as tr. The off
 * button loads nothing, any unrecognised id shows a not-ready Toast, and the dialog is dismissed
 * after every selection.
 */
package app.browser.menu;

import android.app.AlertDialog;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garvilio.R;
import com.garvilio.browser.BrowserTranslate;

public final class TranslateRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final BrowserTranslate translator;
    public final String text;
    public final AlertDialog dialog;

    public TranslateRadioListener(BrowserTranslate translator, String text, AlertDialog dialog) {
        this.translator = translator;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int selectedId) {
        // Selection is matched by view id; a selection cleared with clearCheck arrives as -1 and
        // falls to the default Toast.
        switch (selectedId) {
            case R.id.radio_google:
                BrowserTranslate.loadTranslation(
                        "https://translate.google.com/translate?sl=auto&tl=tr&u=", text);
                break;

            case R.id.radio_yandex:
                BrowserTranslate.loadTranslation(
                        "https://ceviri.yandex.com.tr/translate?lang=auto-tr&url=", text);
                break;

            case R.id.radio_twt:
                BrowserTranslate.loadTranslation(
                        "https://www.translatetheweb.com/?from=&to=tr&a=", text);
                break;

            case R.id.radio_off:
                break;

            default:
                Toast.makeText(
                        translator.activity,
                        translator.activity.getResources().getString(R.string.translte_not_ready1),
                        Toast.LENGTH_SHORT).show();
                break;
        }
        // Dismissing here means every selection closes the dialog, including the off choice.
        dialog.dismiss();
    }
}
