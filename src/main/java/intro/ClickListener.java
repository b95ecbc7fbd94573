package intro;

import android.content.Intent;
import android.view.View;

import com.garvilio.IntroActivity;
import com.garvilio.MainActivity;

/**
 * Kind 0: the intro screen's continue button. It opens the main screen and closes the intro.
 */
public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            IntroActivity activity = (IntroActivity) target;
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}
