/*
 * Treats a partial as exactly three fields, year, month of year and day of month, whose types come
 * from the instance's chronology. Equality and hashing walk those three indexes, matching each
 * value and field type, and then fold in the chronology, so equal partials always hash alike.
 */
package app.time;

import org.joda.time.DateTimeFieldType;

import app.chrono.Chronology;
import app.chrono.DateTimeField;
import app.chrono.ReadablePartial;
import app.util.MessageDto;

public abstract class AbstractPartial
        implements
        ReadablePartial,
        Comparable {

    private static final long serialVersionUID = 276453175381783L;

    // Fields by index: year, month of year, day of month
    public final DateTimeFieldType getFieldType(final int index) {
        final Chronology chronology = this.getChronology();
        final DateTimeField field;
        if (index == 0) {
            field = chronology.year();
        } else if (index == 1) {
            field = chronology.monthOfYear();
        } else if (index == 2) {
            field = chronology.dayOfMonth();
        } else {
            // Any index outside 0 to 2 is rejected, so callers looping over the fields must stop
            // at three.
            throw new IndexOutOfBoundsException("Invalid index: " + index);
        }
        return field.getType();
    }

    public final boolean equalsPartial(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ReadablePartial)) {
            return false;
        } else {
            ReadablePartial other = (ReadablePartial) obj;
            for (int i = 0; i < 3; ++i) {
                // Field types are compared by reference, so two partials match only when they
                // share the same type instances.
                if (this.getValue(i) != other.getValue(i) || this.getFieldType(i) != other.getFieldType(i)) {
                    return false;
                }
            }

            return MessageDto.areEqual(this.getChronology(), other.getChronology());
        }
    }

    public final int hashPartial() {
        // Seeded with 157 and multiplied by 23 before each value and each type hash; int overflow
        // simply wraps.
        int total = 157;

        for (int i = 0; i < 3; ++i) {
            total *= 23;
            total += this.getValue(i);
            total *= 23;
            total += this.getFieldType(i)
                    .hashCode();
        }

        total += this.getChronology()
                .hashCode();
        return total;
    }

}
