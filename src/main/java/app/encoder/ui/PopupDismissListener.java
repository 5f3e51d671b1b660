/*
 * When the fragment's popup menu is dismissed, fetches the encoder activity's view model and takes
 * no other action.
 */
package app.encoder.ui;

import android.widget.PopupMenu;

import com.lanvira.android.encoder.view.EncoderVideoRecordFragment;

public final class PopupDismissListener implements PopupMenu.OnDismissListener {
    public final EncoderVideoRecordFragment fragment;

    public PopupDismissListener(EncoderVideoRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(PopupMenu popupMenu) {
        this.fragment.getEncoderActivity().getViewModel();
    }
}
