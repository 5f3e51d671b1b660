/*
 * Dispatches clicks on the viewer settings screen, with the action code fixed at construction
 * choosing the action. Action 0 asks for confirmation before a settings reset, and 1 goes back.
 * Action 2 toggles whether the profile shows bandwidth, and 3 saves the folder prefix typed in the
 * input. Any other value sets the storage location to Internal and saves the prefix.
 */
package app.viewer.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.FragmentKt;

import kotlin.jvm.internal.Intrinsics;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.view.ViewerSettingsFragment;

import app.ui.binding.ViewerSettingsBinding;
import app.encoder.ui.DialogClickListener;
import app.encoder.ui.DialogDismissListener;
import text.regex.StringUtils;

public final class SettingsClickHandler implements View.OnClickListener {
    public final ViewerSettingsFragment fragment;
    public final int action;

    public SettingsClickHandler(ViewerSettingsFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        ViewerSettingsFragment this$0 = this.fragment;
        switch (action) {
            case 0: {
                int i = ViewerSettingsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                AlertDialog.Builder builder = new AlertDialog.Builder(this$0.requireContext());
                builder.setTitle(R.string.reset_settings_diag);
                // Not cancelable, so back or a tap outside does not close the dialog; one of the
                // two buttons must be used.
                builder.setCancelable(false);
                builder.setNegativeButton("cancel", new DialogDismissListener(8));
                // The reset happens only in the positive button's listener, never on this click.
                builder.setPositiveButton("ok", new DialogClickListener(this$0, 2));
                builder.show();
                return;
            }
            case 1: {
                int i2 = ViewerSettingsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                FragmentKt.findNavController(this$0).popBackStack();
                return;
            }
            case 2: {
                int i3 = ViewerSettingsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // A plain toggle of the stored profile flag; the clicked control's own state is
                // not read.
                if (this$0.getViewModel().profile.getShowBandwidth()) {
                    this$0.getViewModel().profile.setShowBandwidth(false);
                    return;
                } else {
                    this$0.getViewModel().profile.setShowBandwidth(true);
                    return;
                }
            }
            case 3: {
                int i4 = ViewerSettingsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                ViewerSettingsBinding viewerSettingsBinding = this$0.binding;
                // Throws a NullPointerException if the view has been destroyed and the binding set
                // to null.
                Intrinsics.checkNotNull(viewerSettingsBinding);
                // Text that StringUtils.isBlank reports as blank is ignored, so the previous
                // prefix stays in place.
                if (!StringUtils.isBlank(viewerSettingsBinding.folderPrefixInput.getText().toString())) {
                    ViewerViewModel viewModel = this$0.getViewModel();
                    ViewerSettingsBinding viewerSettingsBinding2 = this$0.binding;
                    Intrinsics.checkNotNull(viewerSettingsBinding2);
                    viewModel.setFolderPrefix(viewerSettingsBinding2.folderPrefixInput.getText().toString());
                }
                return;
            }
            default: {
                int i5 = ViewerSettingsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The storage location is set before the prefix. Unlike action 3, the input text
                // goes to setFolderPrefix without a blank check, so an empty field is passed on
                // too.
                this$0.getViewModel().profile.setStorageLocation("Internal");
                ViewerViewModel viewModel2 = this$0.getViewModel();
                ViewerSettingsBinding viewerSettingsBinding3 = this$0.binding;
                Intrinsics.checkNotNull(viewerSettingsBinding3);
                viewModel2.setFolderPrefix(viewerSettingsBinding3.folderPrefixInput.getText().toString());
                return;
            }
        }
    }
}
