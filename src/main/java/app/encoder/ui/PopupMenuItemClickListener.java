/*
 * Handles a popup menu item click by launching a MenuItemHandler for the fragment, the clicked
 * item and the menu on the IO dispatcher, then returning at once.
 */
package app.encoder.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.Dispatchers;
import app.reflect.CoroutineLauncher;

import com.lanvira.android.encoder.view.EncoderVideoRecordFragment;

public final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final EncoderVideoRecordFragment fragment;
    public final PopupMenu popupMenu;

    public PopupMenuItemClickListener(EncoderVideoRecordFragment fragment, PopupMenu popupMenu) {
        this.fragment = fragment;
        this.popupMenu = popupMenu;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        EncoderVideoRecordFragment fragment = this.fragment;
        PopupMenu popupMenu = this.popupMenu;
        // The work runs in the activity view model's scope, so it is not tied to the fragment's
        // lifecycle. Returning true marks the click as handled while the handler may still be
        // running.
        CoroutineLauncher.launch(ViewModelKt.getViewModelScope(fragment.getEncoderActivity().getViewModel()), Dispatchers.getIO(), new MenuItemHandler(fragment, menuItem, popupMenu), 2);
        return true;
    }
}
