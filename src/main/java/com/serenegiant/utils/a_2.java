package com.serenegiant.utils;

import android.view.View;

/**
 * The view lookup the app's bindings call.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * The child of root with the given id, or null: bindings throw with the id's name when a required
     * view is missing.
     */
    public static View M(int id, View root) {
        return root.findViewById(id);
    }
}
