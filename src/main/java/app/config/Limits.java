package app.config;

public abstract class Limits implements Comparable {
    public static final int zero;
    public static final long maxLong;
    public static final long nearMinLong;

    static {
        zero = 0;
        // Reading the field makes sure RangeChecks is initialized first.
        int checksEnabled = RangeChecks.enabled;
        maxLong = Long.MAX_VALUE;
        // Long.MIN_VALUE + 3: -9223372036854775808 + 3 = -9223372036854775805.
        nearMinLong = -9223372036854775805L;
    }
}
