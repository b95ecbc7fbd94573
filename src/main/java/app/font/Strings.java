package app.font;

/**
 * String joins for SQL parts.
 */
public final class Strings {
    private Strings() {
    }

    public static String formatColumn(String prefix, String column, String suffix) {
        return prefix + column + suffix;
    }

    public static String orderBy(String column, String direction) {
        return column + direction;
    }
}
