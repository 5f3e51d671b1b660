package text.regex;

import kotlin.text.StringsKt;

/**
 * Kotlin's text-to-number conversions that answer null for text that is no number.
 */
public final class NumberExtensions {

    private NumberExtensions() {
    }

    public static Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static Number toNumberOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
