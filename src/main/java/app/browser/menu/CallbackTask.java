package app.browser.menu;

import app.menu.ActionCallback;
import app.text.DirectionAlgorithm;
import app.text.DirectionHeuristics;

import com.garvilio.browser.VhvFileChooser;

public final class CallbackTask implements ActionCallback {
    public final Object target;
    public final boolean flag;

    public CallbackTask(Object target, boolean flag) {
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void onComplete() {
        VhvFileChooser chooser = (VhvFileChooser) target;
        int defaultValue = VhvFileChooser.defaultMode;
        chooser.launchChooser(flag);
    }

    public CallbackTask(DirectionAlgorithm heuristic, boolean flag) {
        this.target = heuristic;
        this.flag = flag;
    }

    public boolean isFlagSet() {
        return flag;        
    }

    public boolean isRtlText(CharSequence text, int n) {
        if (text == null || n < 0 || text.length() - n < 0) {
            throw new java.lang.IllegalArgumentException();
        }

        DirectionAlgorithm heuristic = (DirectionAlgorithm) target;
        if (heuristic == null) {
            return isFlagSet();
        }

        heuristic.getClass();
        int cc = 2;
        for (int i = 0; i < n && cc == 2; i++) {
            int dir = Character.getDirectionality(text.charAt(i));
            CallbackTask defaultHeuristic = DirectionHeuristics.defaultHeuristic;
            if (dir != 0) {
                if (dir == 1 || dir == 2) {
                    cc = 0;
                } else {
                    switch (dir) {
                        case 14, 15 -> cc = 1;
                        case 16, 17 -> cc = 0;
                        default -> cc = 2;
                    }
                }
            } else {
                cc = 1;
            }
        }

        if (cc != 0) {
            return cc != 1 ? isFlagSet() : false;
        }
        return true;
    }
}
