/*
 * Closes the dialog on any button press; the index given at construction changes nothing, since
 * every case from 0 to 7 and the default just calls dismiss.
 */
package app.encoder.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler that only closes the dialog; shared by several screens.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * SettingsMainClickListener builds one with 0 for the cancel button of its reset dialog.
     */
    public final int index;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button id in which is not read, so positive, negative and neutral buttons all only
        // dismiss.
        switch (index) {
            case 0: {
                dialog.dismiss();
                return;
            }
            case 1: {
                dialog.dismiss();
                return;
            }
            case 2: {
                dialog.dismiss();
                return;
            }
            case 3: {
                dialog.dismiss();
                return;
            }
            case 4: {
                dialog.dismiss();
                return;
            }
            case 5: {
                dialog.dismiss();
                return;
            }
            case 6: {
                dialog.dismiss();
                return;
            }
            case 7: {
                dialog.dismiss();
                return;
            }
            default: {
                dialog.dismiss();
                return;
            }
        }
    }

    public DialogDismissListener(int n) {
        this.index = n;
    }
}
