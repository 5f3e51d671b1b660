package text.regex;

import java.util.regex.Matcher;

/**
 * A successful match of a regular expression in input; getResult() gives its group values.
 */
public final class RegexMatcher {
    public final Matcher matcher;
    public final CharSequence input;

    public RegexMatcher(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    public RegexMatchResult getResult() {
        return new RegexMatchResult(matcher);
    }
}
