/*
 * Compares two tab JSON objects by their tabID strings, trying to read each one as a number first.
 */
package callbacks;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * Orders the saved session tabs by their "tabID". Numeric ids compare as numbers, any other ids
 * as text, and numeric ids come first.
 */
public final class JsonKeyComparator implements Comparator<JSONObject> {

    /**
     * Not read by compare.
     */
    public final int kind;

    public JsonKeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(JSONObject first, JSONObject second) {
        String a = first.optString("tabID");
        String b = second.optString("tabID");
        Long na = parse(a);
        Long nb = parse(b);
        // Ids 2, 10 and x sort as 2, 10, x. Comparing "10" and "2" as text would put 10 first.
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        if (na != null) {
            return -1;
        }
        if (nb != null) {
            return 1;
        }
        return a.compareTo(b);
    }

    private static Long parse(String s) {
        try {
            // A missing id, or a value beyond the long range, also ends up here and compares as
            // text.
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
