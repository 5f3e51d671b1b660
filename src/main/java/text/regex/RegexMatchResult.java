package text.regex;

import java.util.AbstractList;
import java.util.regex.Matcher;

/**
 * Group values of a match: index 0 is the whole match, a group that took no part is "".
 */
public final class RegexMatchResult extends AbstractList<String> {
    private final Matcher matcher;

    public RegexMatchResult(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public String get(int index) {
        String value = matcher.group(index);
        return value == null ? "" : value;
    }

    @Override
    public int size() {
        return matcher.groupCount() + 1;
    }
}
