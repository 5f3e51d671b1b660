package text.regex;

import java.util.List;

import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

/**
 * Kotlin's string functions (kotlin.text) as the app's Java code calls them.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null too: callers test values that may be missing, such as a device's ptz.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || StringsKt.isBlank(text);
    }

    /**
     * Same as isBlank.
     */
    public static boolean H(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return text.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static List<String> split(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static int lastIndex(CharSequence text) {
        return StringsKt.getLastIndex(text);
    }

    /**
     * Kotlin's lastIndexOf(string) with its defaults (mask 6: from the end, case-sensitive).
     */
    public static int lastIndexOf(CharSequence text, String string, int defaultMask) {
        return StringsKt.lastIndexOf(text, string, StringsKt.getLastIndex(text), false);
    }

    /**
     * The characters of text in range.
     */
    public static String Q(CharSequence text, IntRange range) {
        return StringsKt.substring(text, range).toString();
    }
}
