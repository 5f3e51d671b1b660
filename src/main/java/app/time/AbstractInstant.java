package app.time;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import app.chrono.ReadableInstant;
import app.util.MessageDto;

public abstract class AbstractInstant
        implements
        ReadableInstant {

    /**
     * Compares this instant with another object.
     * Two instants are equal when their millisecond instants are equal
     * and their Chronologies are equal.
     *
     * @param object the object to compare to, an instant with identical
     *               millis and chronology results in true
     * @return true if equal
     */
    @Override
    public final boolean equals(final Object object) {

        if (this == object) {
            return true;
        } else if (object instanceof ReadableInstant == false) {
            return false;
        } else {
            final ReadableInstant otherInstant = (ReadableInstant) object;
            // Both the millis and the chronology must match; the chronologies are compared with
            // MessageDto.areEqual.
            return (this.getMillis() == otherInstant.getMillis()) &&
                    MessageDto.areEqual(this.getChronology(), otherInstant.getChronology());
        }
    }

    @Override
    public final int hashCode() {

        int hash = (int) (this.getMillis() ^ (this.getMillis() >>> 32));
        // The chronology is part of equality, so it is mixed into the hash; a null chronology
        // throws here.
        hash += this.getChronology()
                .hashCode();
        return hash;
    }

    /**
     * Compares the millis of two instants.
     *
     * @param object an instant to check against
     * @return negative value if this is less, 0 if equal, or positive value if
     * greater
     * @throws NullPointerException if the object is null
     * @throws ClassCastException   if the object type is not a ReadableInstant
     */
    @Override
    public final int compareTo(final Object object) {

        // A non-instant throws ClassCastException; null passes the cast and then fails at
        // getMillis.
        final ReadableInstant other = (ReadableInstant) object;
        if (this == other) {
            return 0;
        }
        final long otherMillis = other.getMillis();
        final long thisMillis = this.getMillis();
        // Only millis are compared, so instants in different chronologies can compare as 0 and
        // still not be equal.
        return (thisMillis == otherMillis ? 0 : (thisMillis < otherMillis ? -1 : 1));
    }

    @Override
    public String toString() {

        return org.joda.time.format.v_2.E.c(this);
    }

    public final DateTimeZone getZone() {
        return this.getChronology()
                .getZone();
    }

    public DateTime toDateTime() {
        // Only the zone carries over; the DateTime uses Joda's ISO chronology in that zone.
        return new DateTime(this.getMillis(), this.getZone());
    }
}
