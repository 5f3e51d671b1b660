/*
 * Keeps key–value entries in a doubly linked list in insertion order, with head, tail and size
 * changed together by put and remove. Lookups walk the list from head, so they take time
 * proportional to size. Each iterator handed out is recorded as a weak key in iterators, and
 * remove notifies each recorded key as an EntryListener before unlinking. equals compares entries
 * pairwise in list order, while hashCode sums them, so order affects equality but not the hash.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedEntryMap implements Iterable {
   public LinkedEntry head;
   public int size = 0;
   /**
    * Weak keys let an iterator drop out of this map once nothing else references it, so removals
    * only notify iterators still in use.
    */
   public final WeakHashMap iterators = new WeakHashMap();
   public LinkedEntry tail;

    public Object put(Object key, Object value) {
    LinkedEntry existing = this.getEntry(key);
    // An existing key keeps its old value; the new value is ignored and the old one is returned.
    if (existing != null) {
        return existing.value;
    } else {
        LinkedEntry entry = new LinkedEntry(key, value);
        ++this.size;
        LinkedEntry last = this.tail;
        // A null tail means the list is empty, so the new entry becomes head as well as tail.
        if (last == null) {
           this.head = entry;
        } else {
           last.next = entry;
           entry.prev = last;
        }

        this.tail = entry;
        return null;
    }
}

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof LinkedEntryMap)) {
         return false;
      } else {
         LinkedEntryMap otherMap = (LinkedEntryMap)other;
         // A size mismatch ends the check before any entries are walked.
         if (this.size != otherMap.size) {
            return false;
         } else {
            Iterator own = this.iterator();
            Iterator others = otherMap.iterator();

            while(true) {
               if (own.hasNext()) {
                  if (others.hasNext()) {
                     Map.Entry entry = (Map.Entry)own.next();
                     Object otherEntry = others.next();
                     if (entry == null && otherEntry != null) {
                        return false;
                     }

                     // Two null entries count as equal; otherwise the entries' own equals decides.
                     if (entry == null || entry.equals(otherEntry)) {
                        continue;
                     }

                     return false;
                  }
               }

               // Reached once own runs out; true only when both iterators ran out together.
               return !own.hasNext() && !others.hasNext();
            }
         }
      }
   }

   public LinkedEntry getEntry(Object key) {
      LinkedEntry entry;
      // Walks from head until a stored key equals the argument; returns null when no entry
      // matches.
      for(entry = this.head; entry != null && !entry.key.equals(key); entry = entry.next) {
      }

      return entry;
   }

    public Object remove(Object key) {
    LinkedEntry removed = this.getEntry(key);
    if (removed == null) {
        return null;
    } else {
        --this.size;
        WeakHashMap listeners = this.iterators;
        // Listeners are called while the removed entry still holds its prev and next links.
        if (!listeners.isEmpty()) {
           listeners = this.iterators;
           Iterator keys = listeners.keySet().iterator();

           while(keys.hasNext()) {
              EntryListener listener = (EntryListener)keys.next();
              listener.onEntryRemoved(removed);
           }
        }

        LinkedEntry previous = removed.prev;
        LinkedEntry following = removed.next;
        // With A,B,C and A removed, previous is null so head becomes B, and B.prev is set to null
        // below.
        if (previous != null) {
           previous.next = following;
        } else {
           this.head = following;
        }

        if (removed.next != null) {
           following = removed.next;
           following.prev = previous;
        } else {
           this.tail = previous;
        }

        // Clearing the links detaches the removed entry so it no longer reaches the list.
        removed.next = null;
        removed.prev = null;
        return removed.value;
    }
}

   @Override
   public final int hashCode() {
      Iterator iterator = this.iterator();

      int hash;
      // Sums the entry hashes, wrapping on int overflow; an empty map hashes to 0.
      for(hash = 0; iterator.hasNext(); hash += ((Map.Entry)iterator.next()).hashCode()) {
      }

      return hash;
   }

   @Override
   public final Iterator iterator() {
      EntryIterator iterator = new EntryIterator(this.head, this.tail, 0);
      // Only the key matters here; the false value is never read in this class.
      this.iterators.put(iterator, false);
      return (Iterator)iterator;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("[");
      Iterator iterator = this.iterator();

      while(iterator.hasNext()) {
         builder.append(((Map.Entry)iterator.next()).toString());
         // The separator goes only between entries, so an empty map prints "[]".
         if (iterator.hasNext()) {
            builder.append(", ");
         }
      }

      builder.append("]");
      return builder.toString();
   }
}
