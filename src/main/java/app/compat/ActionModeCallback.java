/*
 * Callback contract for a BaseActionMode. Create and prepare receive the mode's MenuBuilder, item
 * clicks receive the MenuItem, and destroy ends the mode.
 */
package app.compat;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

public interface ActionModeCallback {
    void onDestroyActionMode2(BaseActionMode mode);

    boolean onPrepareActionMode2(BaseActionMode mode, MenuBuilder menu);

    boolean onActionItemClicked2(BaseActionMode mode, MenuItem item);

    boolean onCreateActionMode2(BaseActionMode mode, MenuBuilder menu);
}
