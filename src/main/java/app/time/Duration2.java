/*
 * Models a duration held only as a millisecond count. Equality, hashing and ordering all look at
 * getMillis alone, and toString renders the count as an ISO8601 seconds period.
 */
package app.time;

import java.io.IOException;

import org.joda.time.format.u_2;

public abstract class Duration2
        implements
        Comparable {

    public abstract long getMillis();

    @Override
    public final boolean equals(Object obj) {
        boolean result;
        if (this == obj) {
            result = true;
        } else if (!(obj instanceof Duration2)) {
            result = false;
        } else {
            Duration2 other = (Duration2) obj;
            result = this.getMillis() == other.getMillis();
        }

        return result;
    }

    @Override
    public final int hashCode() {
        long l = this.getMillis();
        // Folds the upper 32 bits into the lower ones so that equal millis give equal hashes.
        return (int) (l ^ l >>> 32);
    }

    @Override
    public final int compareTo(Object obj) {
        // A non-Duration2 argument throws ClassCastException, and null throws NullPointerException
        // at getMillis.
        Duration2 other = (Duration2) obj;
        long thisMillis = this.getMillis();
        long otherMillis = other.getMillis();
        if (thisMillis < otherMillis) {
            return -1;
        } else {
            return thisMillis > otherMillis ? 1 : 0;
        }
    }

    /**
     * Gets the value as a ISO8601 string.
     *
     * @return the value as an ISO8601 string
     */
    @Override
    public final String toString() {
        final long millis = this.getMillis();

        StringBuffer buf = new StringBuffer();
        final String PERIOD_PREFIX = "PT";
        buf.append(PERIOD_PREFIX);
        boolean negative;
        if (millis < 0) {
            negative = true;
        } else {
            negative = false;
        }
        // Append the milliseconds without padding
        final int intMillis = (int) millis;
        try {
            // The int path is taken when the value fits in 32 bits; larger values go through
            // Long.toString.
            if (intMillis == millis) {
                u_2.b(buf, intMillis);
            } else {
                ((Appendable) buf).append(Long.toString(millis));
            }
        } catch (IOException e) {
            // StringBuffer does not throw
        }
        // Pad so at least one digit stands before the three millisecond digits
        while (buf.length() < (negative ? 7 : 6)) {
            // Zeros go in after the sign, so 5 becomes PT0005 and -5 becomes PT-0005.
            buf.insert(negative ? 3 : 2, "0");
        }
        // Whole seconds drop the three millisecond digits, so 2000 gives PT2S; otherwise a point
        // splits them off, so 1500 gives PT1.500S and 5 gives PT0.005S.
        if (millis / 1000L * 1000L == millis) {
            buf.setLength(buf.length() - 3);
        } else {
            buf.insert(buf.length() - 3, ".");
        }
        final char SECOND_SUFFIX = 'S';
        buf.append(SECOND_SUFFIX);
        return buf.toString();
    }

}
