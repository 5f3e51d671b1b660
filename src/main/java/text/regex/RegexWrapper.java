package text.regex;

import java.util.regex.Pattern;

/**
 * A compiled regular expression, as Kotlin's Regex(pattern) holds it.
 */
public final class RegexWrapper {
    public final Pattern nativePattern;

    public RegexWrapper(String pattern) {
        this.nativePattern = Pattern.compile(pattern);
    }
}
