/*
 * Inclusive integer range from first to last with step 1, empty whenever first is greater than
 * last.
 */
package app.range;

public final class IntRange extends IntProgression {
   public static final IntRange EMPTY;

   static {
      // 1..0 is empty because first exceeds last.
      EMPTY = new IntRange(1, 0);
   }

   public IntRange(int first, int last) {
      super(first, last, 1);
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof IntRange) {
         // Any two empty ranges are equal whatever their bounds, so 5..2 equals 1..0.
         if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
            other = (IntRange)other;
            if (this.first != ((IntRange)other).first || this.last != ((IntRange)other).last) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Empty ranges share -1 to match equals; 2..4 hashes to 2*31+4 = 66.
      return this.isEmpty() ? -1 : this.first * 31 + this.last;
   }

   @Override
   public final boolean isEmpty() {
      return this.first > this.last;
   }

   @Override
   public final String toString() {
      return this.first + ".." + this.last;
   }
}
