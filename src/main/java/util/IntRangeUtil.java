package util;

/**
 * The values of an int-coded enumeration: 1 to count, in order.
 */
public final class IntRangeUtil {
    private IntRangeUtil() {
    }

    public static int[] range(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int[] values(int count) {
        return range(count);
    }
}
