/*
 * Adds pattern-based formatting to an instant; toString is made final while keeping the inherited
 * AbstractInstant text.
 */
package app.time;

public abstract class FormattedInstant
        extends AbstractInstant {

    // Formats this instant using the given pattern
    public final String format(final String pattern) {
        return org.joda.time.format.a_2
                .a(pattern)
                .c(this);
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
