/*
 * Dialog button handler that sends the typed user name and password to a WebView HttpAuthHandler
 * and then closes the dialog.
 */
package app.browser.menu;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

public final class HttpAuthClickListener implements DialogInterface.OnClickListener {
    public final HttpAuthHandler handler;
    public final EditText userField;
    public final EditText passwordField;

    public HttpAuthClickListener(HttpAuthHandler handler, EditText userField, EditText passwordField) {
        this.handler = handler;
        this.userField = userField;
        this.passwordField = passwordField;
    }

    @Override 
    public void onClick(DialogInterface dialog, int which) {
        // Empty fields yield empty strings, not null, so proceed always receives two non-null
        // values.
        String user = userField.getText().toString();
        String password = passwordField.getText().toString();
        handler.proceed(user, password);
        // The which argument is ignored, so any button wired to this listener proceeds with the
        // credentials.
        dialog.dismiss();
    }
}
