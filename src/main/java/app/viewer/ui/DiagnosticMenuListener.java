package app.viewer.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import app.ui.binding.RecordingsSetupBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * Stores the chosen popup menu entry as the selected index and shows its title on the button.
 */
public final class DiagnosticMenuListener implements PopupMenu.OnMenuItemClickListener {

    @NonNull public final RecordingsFragment owner;
    @NonNull public final RecordingsSetupBinding diagView;
    public final boolean zeroIndexed;

    /**
     * @param owner fragment that receives the selection
     * @param diagView binding with the selector button
     * @param zeroIndexed whether menu item ids already start at zero
     */
    public DiagnosticMenuListener(@NonNull final RecordingsFragment owner, @NonNull final RecordingsSetupBinding diagView, final boolean zeroIndexed) {
        super();
        this.zeroIndexed = zeroIndexed;
        this.owner = owner;
        this.diagView = diagView;
    }

    @Override
    public final boolean onMenuItemClick(@NonNull final MenuItem item) {
        final int NO_SELECTION = RecordingsFragment.NO_SELECTION;
        final RecordingsFragment fragment = owner;
        final RecordingsSetupBinding binding = diagView;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(binding, "$diagView");
        // Menu ids that start at one are shifted down, so item id 3 becomes index 2. With
        // zeroIndexed the id is used as it is.
        fragment.selectedIndex = zeroIndexed ? item.getItemId() : item.getItemId() - 1;
        ((MaterialButton) binding.cameraSelector).setText(item.getTitle());
        // Returning true marks the click as consumed by this listener.
        return true;
    }
}
