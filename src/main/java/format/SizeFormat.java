/*
 * Divides a byte count by 1024 until it is below 1024 or has reached TB, then formats it with the
 * default locale.
 */
package format;

import java.util.Locale;

/**
 * Byte counts as text for the ad statistics.
 */
public final class SizeFormat {

    private SizeFormat() {
    }

    /**
     * 1023 gives "1023 B", 1536 gives "1,5 KB" (1024 steps, one decimal from KB on).
     */
    public static String formatSize(double bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        // Negative counts show as 0 B.
        double value = bytes < 0 ? 0 : bytes;
        // The loop stops at TB, so 2^50 bytes gives 1024.0 TB, shown with the locale's decimal
        // mark.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            // Plain bytes are truncated, so 1023.9 shows as 1023 B.
            return String.format(Locale.getDefault(), "%d %s", (long) value, units[0]);
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }
}
