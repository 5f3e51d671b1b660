/*
 * Tests whether a Long is strictly below a fixed limit; with a limit of 10, 9 passes and 10 fails.
 */
package app.media2;

import java.util.function.Predicate;

public final class LessThanPredicate implements Predicate<Long> {

	public final boolean test(final Long it) {
		// A null argument throws NullPointerException when it is unboxed.
		return (it < limit);
	}

	public final long limit;

	public LessThanPredicate(final long limit) {
		this.limit = limit;
	}
} // LessThanPredicate
