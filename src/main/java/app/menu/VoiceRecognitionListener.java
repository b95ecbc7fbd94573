/*
 * Receives SpeechRecognizer callbacks for a VoiceDialog and updates its status text, toggle and
 * pulse animation as listening progresses. processResults normalises the recognised text by
 * putting one canonical word in place of misheard forms of the name. onPartialResults shows that
 * text live. onResults also puts it into the current tab's address field, submits it as a Go
 * action and cancels the dialog.
 */
package app.menu;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.inputmethod.EditorInfo;

import com.garvilio.MainActivity;

import java.util.ArrayList;
import java.util.Date;

public final class VoiceRecognitionListener implements RecognitionListener {
    public final VoiceDialog voiceDialog;


    public VoiceRecognitionListener(VoiceDialog dialogv) {
        this.voiceDialog = dialogv;
    }

    // Replaces misheard variants of the assistant's name in the recognition results with the canonical name
    public static String processResults(ArrayList<String> arrayList) {
        // An empty list yields "".
        if (arrayList.size() >= 1) {
            // nameVariants are replaced wherever they occur as whole words. nameMishearings are
            // replaced only in the positional cases below, or anywhere once a search word has been
            // seen.
            String[] nameVariants = {"boohoo", "woohoo", "quov", "quovv", "woho", "woo-hoo", "wooho"};
            String[] nameMishearings = {"puhu", "woohoo", "quov", "buhur", "ruhu", "ruhum", "huhu", "hu", "wow", "uhu", "boohoo", "buhu", "hoo"};
            boolean searchTermFound = false;
            // Only the top result is split into words. Only its first word is lowercased here;
            // later steps lowercase the other words where they compare them.
            String[] sourceStrings = arrayList.get(0).split(" ");
            sourceStrings[0] = sourceStrings[0].toLowerCase();
            int length = sourceStrings.length;
            int sayc = 0;
            boolean asistan = false;
            while (true) {
                if (sayc >= length) {
                    break;
                }
                String string = sourceStrings[sayc];
                // Scans the top result for the word "google" or "yahoo" in any case.
                if (string.toLowerCase().equals("google") || string.toLowerCase().equals("yahoo")) {
                    asistan = true;
                    break;
                }
                sayc++;
            }
            // When one is found and at least three alternatives exist, the second alternative's
            // words replace the top result's. The exact-phrase checks below still compare the top
            // result.
            if (asistan && arrayList.size() > 2) {
                sourceStrings = arrayList.get(1).split(" ");
                sourceStrings[0] = sourceStrings[0].toLowerCase();
            }
            if (arrayList.get(0).toLowerCase().equals("hey hu hu"))
                return "hey quova";

            // A two-word phrase "hey X", where X is in nameMishearings, returns the fixed
            // greeting; for example "hey huhu" qualifies.
            if (sourceStrings[0].equals("hey") && sourceStrings.length == 2) {
                sourceStrings[1] = sourceStrings[1].toLowerCase();
                String[] strArray = nameMishearings;
                int length3 = strArray.length;
                byte b = 0;
                while (true) {
                    if (b >= length3) {
                        break;
                    }
                    String candidate = strArray[b];
                    if (sourceStrings[1].equals(candidate)) {
                        return  "hey quova";
                    }
                    b = (byte)(b + 1);
                }
            }

            // Applies only when "hu hu" is the sole result; its second word is blanked.
            if (arrayList.size() == 1 && arrayList.get(0).toLowerCase().equals("hu hu")) {
                sourceStrings[1] = "";
            } else if (sourceStrings.length == 1 || sourceStrings.length == 2) {
                if (arrayList.size() == 1) {
                        String[] strArray = nameMishearings;
                        int length3 = strArray.length;
                        byte b = 0;
                        while (true) {
                        if (b >= length3) {
                                break;
                        }


                        String candidate = strArray[b];
                        if (sourceStrings[0].equals(candidate)) {
                            sourceStrings[0] = "quova";
                            if (sourceStrings.length == 2 && sourceStrings[1].toLowerCase().equals("hu")) {
                                sourceStrings[1] = "";
                            }
                            break;
                        }
                        b = (byte)(b + 1);
                    }


               } else if (arrayList.size() == 2) {
                    // With exactly two results, the replacement is skipped when the second result,
                    // with spaces removed, starts with the same first word, taken as confirmation.
                    // For example, "puhu" with the alternative "puhu ne" stays "puhu".
                    if (arrayList.get(1).replace(" ", "").toLowerCase().startsWith(sourceStrings[0]))
                        {} else {
                    String[] strArray = nameMishearings;
                    int length3 = strArray.length;
                    byte b = 0;
                    while (true) {
                        if (b >= length3) {
                            break;
                        }
                        String candidate = strArray[b];
                        if (sourceStrings[0].equals(candidate)) {
                            sourceStrings[0] = "quova";
                            if (sourceStrings.length == 2 && sourceStrings[1].toLowerCase().equals("hu")) {
                                sourceStrings[1] = "";
                            }
                            break;







                        }
                        b = (byte)(b + 1);
                    }
                }
                } else if (arrayList.size() >= 3) {
                    String b = arrayList.get(1).replace(" ", "").toLowerCase();
                    String b1 = arrayList.get(2).replace(" ", "").toLowerCase();
                    if (b.startsWith(sourceStrings[0]) && b1.startsWith(sourceStrings[0]))
                        {} else {
                    String[] strArray = nameMishearings;
                    int length3 = strArray.length;
                    byte b2 = 0;
                    while (true) {
                        if (b2 >= length3) {
                            break;
                        }
                        String candidate = strArray[b2];
                        if (sourceStrings[0].equals(candidate)) {
                            sourceStrings[0] = "quova";
                            if (sourceStrings.length == 2 && sourceStrings[1].toLowerCase().equals("hu")) {
                                sourceStrings[1] = "";
                            }
                            break;
                        }
                        b2 = (byte)(b2 + 1);
                    }
                }
                }
            } else if (sourceStrings.length >= 3 && sourceStrings[1].toLowerCase().equals("arama") && sourceStrings[2].toLowerCase().equals("motoru")) {
                String[] strArray = nameMishearings;
                int length3 = strArray.length;
                byte b2 = 0;
                while (true) {
                    if (b2 < length3) {
                        String candidate = strArray[b2];
                        if (sourceStrings[0].toLowerCase().startsWith(candidate)) {
                            sourceStrings[0] = "quova";
                        }
                        b2 = (byte)(b2 + 1);
                        continue;
                    }
                    break;
                }



            } else if (arrayList.get(0).toLowerCase().equals("hu hu arama motoru")) {
                return "quova arama motoru";



            } else if (arrayList.get(0).toLowerCase().equals("hu hu mail")) {
                return  "quova mail";



            } else if (arrayList.get(0).toLowerCase().equals("hu hu kurucusu")) {
                return "quova kurucusu";
            }


            // Each pass lowercases every word and replaces any word equal to the current variant,
            // while noting whether "arama", "motoru" or "yerli" appears. Repeating the lowercasing
            // for each variant changes nothing.
            String[] strArray = nameVariants;
            int length2 = strArray.length;
            byte b1 = 0;

            while (true) {
                if (b1 >= length2) {
                    break;
                }
                String candidate = strArray[b1];
                int num = 0;
                while (num < sourceStrings.length) {
                    sourceStrings[num] = sourceStrings[num].toLowerCase();
                    if (sourceStrings[num].equals("arama") || sourceStrings[num].equals("motoru") || sourceStrings[num].equals("yerli")) {
                        searchTermFound = true;
                    }
                    if (sourceStrings[num].equals(candidate)) {
                        sourceStrings[num] = "quova";
                    }
                    num++;
                }
                b1 = (byte)(b1 + 1);
            }
            // Only when such a word was seen are mishearings replaced anywhere in the phrase. For
            // example, "a yerli puhu" ends as "a yerli" followed by the canonical name.
            if (searchTermFound) {
                String[] strArray1 = nameMishearings;
                int length3 = strArray1.length;
                byte b2 = 0;
                while (true) {
                    if (b2 < length3) {
                        String s2 = strArray1[b2];
                        int n = 0;
                        while (n < sourceStrings.length) {
                            sourceStrings[n] = sourceStrings[n].toLowerCase();
                            if (sourceStrings[n].equals(s2)) {
                                sourceStrings[n] = "quova";
                            }
                            n++;
                        }
                        b2 = (byte)(b2 + 1);
                    } else {
                        break;
                    }
                }
            }
            // Words are rejoined with single spaces, so a blanked word leaves an extra space.
            return TextUtils.join(" ", sourceStrings);
        } else {
            return "";
        }
    }

    @Override
    public final void onReadyForSpeech(Bundle bundle) {
        // A repeat count of -1 (Animation.INFINITE) loops the pulse until onEndOfSpeech or
        // cancelListening sets it to 0.
        this.voiceDialog.pulseAnimation.setRepeatCount(-1);
        this.voiceDialog.micIcon.startAnimation(this.voiceDialog.pulseAnimation);
        this.voiceDialog.statusText.setText(this.voiceDialog.activityContext.getResources().getString(2131886539));
    }

    @Override
    public final void onBeginningOfSpeech() {
        this.voiceDialog.statusText.setText(this.voiceDialog.activityContext.getResources().getString(2131886539));
    }

    @Override
    public final void onRmsChanged(float f) {}

    @Override
    public final void onBufferReceived(byte[] bArr) {}

    @Override
    public final void onEndOfSpeech() {
        this.voiceDialog.pulseAnimation.setRepeatCount(0);
    }

    /**
     * Codes are SpeechRecognizer constants: 2 (network) and 4 (server) share one message, 6 is
     * speech timeout and 7 is no match. Any other code shows the cancellation text if
     * cancelListening asked for it, or else a generic message with the code in brackets, such as
     * "[5]".
     */
    @Override
    public final void onError(int error) {
        // Unchecked on every error, because recognition has stopped.
        this.voiceDialog.toggleButton.setChecked(false);

        if (error != 2) {
            if (error == 4) {
                this.voiceDialog.statusText.setText(2131886540);
                return;
            } else if (error == 6) {
                this.voiceDialog.statusText.setText(2131886541);
                return;
            } else if (error != 7) {
                if (this.voiceDialog.cancelPending) {
                    // Reset so that a later, unrelated error is not also reported as a
                    // cancellation.
                    this.voiceDialog.cancelPending = false;
                    this.voiceDialog.statusText.setText(this.voiceDialog.activityContext.getResources().getString(2131886542));
                    return;
                }
                this.voiceDialog.statusText.setText(this.voiceDialog.activityContext.getResources().getString(2131886258) + " [" + error + "]");
                return;
            }
            this.voiceDialog.statusText.setText(2131886538);
            return;
        }
        this.voiceDialog.statusText.setText(2131886540);
    }

    @Override
    public final void onPartialResults(Bundle bundle) {
        // Partial results are normalised the same way, so the live text matches the final text.
        this.voiceDialog.statusText.setText(processResults(bundle.getStringArrayList("results_recognition")));
    }

    @Override
    public final void onResults(Bundle bundle) {
        String str = processResults(bundle.getStringArrayList("results_recognition"));
        this.voiceDialog.statusText.setText(str);
        String lastWord = str.toLowerCase();
        DateUtils.formatDateTime(this.voiceDialog.hostActivity, new Date().getTime(), 1);
        String URL = lastWord;
        // Only the exact phrase "haber oku" is swapped for a fixed URL; any other text goes into
        // the address field unchanged.
        if (lastWord.equals("haber oku")) {
            URL = "https://quova.example/?k=13&p=1&q=";
        }

        MainActivity.tabManager.currentFragment.browserController.urlInput.setText(URL);
        // Calling onEditorAction with IME_ACTION_GO runs the field's editor-action handling, the
        // same as pressing Go on the keyboard.
        MainActivity.tabManager.currentFragment.browserController.urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        // cancel closes the dialog and also fires its CancelListener.
        this.voiceDialog.dialog.cancel();
    }

    @Override
    public final void onEvent(int i, Bundle bundle) {}
}
