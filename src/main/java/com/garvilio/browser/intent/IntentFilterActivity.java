/*
 * Trampoline activity that rebuilds an incoming intent as one aimed at MainActivity, then finishes
 * itself and starts that activity. A VIEW intent becomes SENDTO with the mail fields for a mailto
 * address, or VIEW with the same data otherwise. SEND, PROCESS_TEXT and WEB_SEARCH carry their
 * text over as an extra. Any other action is copied as is, without its extras.
 */
package com.garvilio.browser.intent;

import android.app.SearchManager;
import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;

import com.garvilio.MainActivity;

import androidx.appcompat.app.AppCompatActivity;

public class IntentFilterActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent mainIntent = new Intent(this, MainActivity.class);
        Intent intent = getIntent();

        String action = intent.getAction();
        // This stays empty outside the VIEW branch, so a PROCESS_TEXT intent with no text passes
        // an empty string.
        String url = "";

        if (Intent.ACTION_VIEW.equals(action)) {
            if(intent.getData()!=null) {
               url = intent.getData().toString();
            }
            // A VIEW intent with no data keeps the empty url. It fails this test and also skips
            // the else-if, so mainIntent gets no action at all.
            if (MailTo.isMailTo(url)) {

                MailTo mailTo = MailTo.parse(url);

                mainIntent.putExtra(Intent.EXTRA_EMAIL, mailTo.getTo())
                        .putExtra(Intent.EXTRA_CC, mailTo.getCc())
                        .putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject())
                        .putExtra(Intent.EXTRA_TEXT, mailTo.getBody())
                        .setAction(Intent.ACTION_SENDTO);
            } else if (intent.getData() != null) {
                // A web link or a pinned shortcut goes on as VIEW with its address.
                mainIntent.setAction(Intent.ACTION_VIEW).setData(intent.getData());
            }
        } else if (Intent.ACTION_SEND.equalsIgnoreCase(action)) {
            mainIntent.putExtra(Intent.EXTRA_TEXT,intent.getStringExtra(Intent.EXTRA_TEXT));
            intent.removeExtra(Intent.EXTRA_TEXT);
            mainIntent.setAction(action);
        } else if (Intent.ACTION_PROCESS_TEXT.equalsIgnoreCase(action)) {
            CharSequence charSequence = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
            mainIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, charSequence != null ? charSequence.toString() : url);
            intent.removeExtra(Intent.EXTRA_PROCESS_TEXT);
            mainIntent.setAction(action);
        } else if (Intent.ACTION_WEB_SEARCH.equalsIgnoreCase(action)) {
            // The query is forwarded under PROCESS_TEXT, so it reaches MainActivity in the same
            // shape as a text-selection request.
            mainIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, intent.getStringExtra(SearchManager.QUERY));
            intent.removeExtra(SearchManager.QUERY);
            mainIntent.setAction(Intent.ACTION_PROCESS_TEXT);
        } else
            mainIntent.setAction(action);

        // finish only marks this activity as finishing, so the following startActivity still goes
        // out.
        finish();
        startActivity(mainIntent);
    }
}
