/*
 * Keeps the same insertion-ordered linked list as LinkedEntryMap and adds a HashMap from each key
 * to its entry, so getEntry is one hash lookup instead of a walk. put and remove keep the index in
 * step with the list.
 */
package app.collections;

import java.util.HashMap;

public final class LinkedHashMapCache extends LinkedEntryMap {
   public final HashMap entryIndex = new HashMap();

    @Override
    public final Object put(Object key, Object value) {
    LinkedEntry existing = this.getEntry(key);
    if (existing != null) {
        return existing.value;
    } else {
        HashMap index = this.entryIndex;
        LinkedEntry entry = new LinkedEntry(key, value);
        ++this.size;
        LinkedEntry last = this.tail;
        if (last == null) {
            this.head = entry;
        } else {
            last.next = entry;
            entry.prev = last;
        }

        this.tail = entry;
        // Indexing the key right after linking lets the next getEntry call find it.
        index.put(key, entry);
        return null;
    }
}

    @Override
    public final LinkedEntry getEntry(Object key) {
        Object entry = this.entryIndex.get(key);
        return (LinkedEntry)entry;
    }

    @Override
    public final Object remove(Object key) {
        // super.remove finds the node through the overridden getEntry, so the index entry must
        // still exist here and is dropped only afterwards.
        Object value = super.remove(key);
        this.entryIndex.remove(key);
        return value;
    }

}
