/*
 * Decides whether text reads right to left from its first strongly directional character. It falls
 * back to a stored flag when the scan finds none or no heuristic is set.
 */
package app.browser.menu;

import app.text.DirectionAlgorithm;
import app.text.DirectionHeuristics;

/**
 * Moved aside from CallbackTask: a renamed copy of androidx.core.text TextDirectionHeuristicsCompat
 * internals that no job of the app uses. Left out of the build.
 */
final class CallbackTaskLibraryKinds {

    /** The moved members, under their first name. */
    static final class CallbackTask {
    /**
     * Cast to DirectionAlgorithm in isRtlText, so any other non-null type throws
     * ClassCastException there.
     */
    public final Object target;
    public final boolean flag;

    public CallbackTask(DirectionAlgorithm heuristic, boolean flag) {
        this.target = heuristic;
        this.flag = flag;
    }

    public boolean isFlagSet() {
        return flag;        
    }

    public boolean isRtlText(CharSequence text, int n) {
        // n may equal the length; with n 0 the loop does not run, and a non-null target gives the
        // flag.
        if (text == null || n < 0 || text.length() - n < 0) {
            throw new java.lang.IllegalArgumentException();
        }

        DirectionAlgorithm heuristic = (DirectionAlgorithm) target;
        if (heuristic == null) {
            return isFlagSet();
        }

        heuristic.getClass();
        // 2 means still undecided, 0 right to left and 1 left to right; the loop stops at the
        // first character that settles it.
        int cc = 2;
        for (int i = 0; i < n && cc == 2; i++) {
            // Example "12 ab": the digits are EUROPEAN_NUMBER and the space WHITESPACE, so cc
            // stays 2; 'a' is LEFT_TO_RIGHT, cc becomes 1 and the method returns false.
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

        // cc 0 returns true, cc 1 returns false, and cc 2 (nothing decisive in the first n
        // characters) returns the flag.
        if (cc != 0) {
            return cc != 1 ? isFlagSet() : false;
        }
        return true;
    }
    }
}
