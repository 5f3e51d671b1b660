/*
 * Mutable holder pairing an integer index with a name; the index starts at 0 and the name as an
 * empty string.
 */
package com.lanvira.android.viewer.model;

public final class FEPUPreset {
    private int index;
    private String name = "";

    public final int getIndex() {
        return index;
    }

    public final String getName() {
        return name;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
