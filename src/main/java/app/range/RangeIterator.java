/*
 * Walks an arithmetic progression from first toward last by step, yielding ints and refusing
 * removal.
 */
package app.range;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class RangeIterator implements Iterator {
   public int next;
   public boolean hasNext;
   public final int last;
   public final int step;

   public RangeIterator(int first, int last, int step) {
      this.step = step;
      this.last = last;
      boolean hasNext;
      // A positive step needs first ≤ last; a zero or negative step needs first ≥ last.
      if (step > 0) {
         if (first > last) {
            hasNext = false;
         } else {
            hasNext = true;
         }
      } else if (first < last) {
         hasNext = false;
      } else {
         hasNext = true;
      }

      this.hasNext = hasNext;
      // For an empty progression next is set to last, so the first nextInt hits the last check and
      // throws.
      if (!hasNext) {
         first = last;
      }

      this.next = first;
   }

   public final Object nextObject() {
      return this.nextInt();
   }

   public final int nextInt() {
      int value = this.next;
      // The end is found by exact equality, so last must be reachable from first in whole steps;
      // first 1, last 5, step 2 yields 1, 3, 5.
      if (value == this.last) {
         if (!this.hasNext) {
            throw new NoSuchElementException();
         }

         // The final value is returned once and hasNext cleared, so a further call throws.
         this.hasNext = false;
      } else {
         this.next = value + this.step;
      }

      return value;
   }

   public final void throwUnsupported() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }

   @Override
   public final boolean hasNext() {
      return this.hasNext;
   }

   @Override
   public final Object next() {
      return this.nextObject();
   }

   @Override
   public final void remove() {
      this.throwUnsupported();
      // Never reached, because throwUnsupported always throws.
      throw null;
   }
}
