/*
 * Routes the two buttons of a confirm dialog: index 0 calls onPrimaryDialogButton on the
 * activity's view model, any other index calls onSecondaryDialogButton, and both then dismiss the
 * dialog that the owner holds.
 */
package app.encoder.ui;

import android.app.Dialog;
import android.view.View;

import com.lanvira.android.encoder.view.MainActivityEncoder;

/**
 * Button handler of the confirm dialog: forwards the choice to the activity's view model
 * and closes the dialog.
 */
public final class ConfirmDialogClickListener implements View.OnClickListener {
    /**
     * Selects the button: 0 is primary, and every other value, negatives included, falls to the
     * secondary branch.
     */
    public final int index;

    /**
     * Its target must be a MainActivityEncoder or the cast in onClick throws ClassCastException;
     * its dialog may be null.
     */
    public final FepuMessageHandler owner;

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0: {
                ((MainActivityEncoder) owner.target).getViewModel().onPrimaryDialogButton();
                // The view model is told first, and the dismiss is skipped when owner.dialog is
                // null.
                Dialog dialog = (Dialog) owner.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            default: {
                ((MainActivityEncoder) owner.target).getViewModel().onSecondaryDialogButton();
                Dialog dialog = (Dialog) owner.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
        }
    }

    public ConfirmDialogClickListener(FepuMessageHandler fepuMessageHandler, int n) {
        this.index = n;
        this.owner = fepuMessageHandler;
    }
}
