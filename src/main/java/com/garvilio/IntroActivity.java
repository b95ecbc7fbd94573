/*
 * Shows the intro layout, wires its continue button to a ClickListener built with 0 and this
 * activity, and ignores back presses.
 */
package com.garvilio;

import intro.ClickListener;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class IntroActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set the layout before findViewById below, or the button lookup returns null.
        setContentView(R.layout.activity_intro);
        ((Button) findViewById(R.id.btn_continue)).setOnClickListener(new ClickListener(0, this));
    }

    // Back navigation is disabled on the intro screen.
    @Override
    public final void onBackPressed() {
    }

}
