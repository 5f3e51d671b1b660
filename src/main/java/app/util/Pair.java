/*
 * Holds two values of any type, either possibly null, and compares, hashes and prints them as one
 * unit, using Objects.equals so that null matches null.
 */
package app.util;

import java.util.Objects;

public final class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (other instanceof Pair) {
            Pair pair = (Pair) other;
            result = Objects.equals(pair.first, this.first) && Objects.equals(pair.second, this.second);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        Object value = this.first;
        int secondHash = 0;
        int firstHash;
        if (value == null) {
            firstHash = 0;
        } else {
            firstHash = value.hashCode();
        }

        value = this.second;
        if (value != null) {
            secondHash = value.hashCode();
        }

        // The hash is the XOR of the component hashes, with null counting as 0. Swapped pairs such
        // as (a, b) and (b, a) hash alike, and a pair of two equal values hashes to 0.
        return firstHash ^ secondHash;
    }

    @Override
    public final String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
