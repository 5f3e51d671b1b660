/*
 * Handles the system back press for four fragment kinds, picked by index: 0 saves the main encoder
 * settings, 1 saves the video record settings, 2 clears the viewer's title, disconnects and marks
 * it logged out, and any other value does nothing extra; each then pops the navigation back stack.
 */
package app.encoder.ui;

import androidx.activity.OnBackPressedCallback;
import androidx.navigation.fragment.FragmentKt;

import app.main.PermissionFragment;

import com.lanvira.android.encoder.view.EncoderSettingsMainFragment;
import com.lanvira.android.encoder.view.EncoderVideoRecordFragment;
import com.lanvira.android.viewer.view.ViewerMainFragment;
import com.lanvira.android.viewer.view.ViewerStreamDetailsFragment;

/**
 * Back button handler; {@code index} tells which kind of fragment {@code fragment} is.
 */
public final class NavBackPressHandler extends OnBackPressedCallback {
    public final int index;

    /**
     * Must be of the class that index expects, or the cast in handleOnBackPressed throws
     * ClassCastException.
     */
    public final PermissionFragment fragment;

    @Override
    public final void handleOnBackPressed() {
        switch (index) {
            case 0: {
                EncoderSettingsMainFragment settingsFragment = (EncoderSettingsMainFragment) fragment;
                // Same steps as the save button in SettingsMainClickListener: record audio is
                // forced off when live audio is off, then settings are applied and processing is
                // set before leaving.
                if (!settingsFragment.getViewModel().settings.getLiveAudio()) {
                    settingsFragment.getViewModel().settings.setRecordAudio(false);
                }
                settingsFragment.getViewModel().applySettings(false);
                settingsFragment.getViewModel().processing = true;
                FragmentKt.findNavController(settingsFragment).popBackStack();
                return;
            }
            case 1: {
                EncoderVideoRecordFragment recordFragment = (EncoderVideoRecordFragment) fragment;
                recordFragment.getViewModel().saveSettings(false);
                FragmentKt.findNavController(recordFragment).popBackStack();
                return;
            }
            case 2: {
                ViewerMainFragment viewerFragment = (ViewerMainFragment) fragment;
                // postValue queues these updates to the main thread, so observers may see them
                // after the back stack has already been popped.
                viewerFragment.getViewModel().streamTitle.postValue("");
                viewerFragment.getViewModel().disconnect();
                viewerFragment.getViewModel().loggedIn.postValue(Boolean.FALSE);
                FragmentKt.findNavController(viewerFragment).popBackStack();
                return;
            }
            default: {
                ViewerStreamDetailsFragment detailsFragment = (ViewerStreamDetailsFragment) fragment;
                FragmentKt.findNavController(detailsFragment).popBackStack();
                return;
            }
        }
    }

    public NavBackPressHandler(PermissionFragment permissionFragment, int n) {
        // Passing true enables the callback at once, so it intercepts back presses as soon as it
        // is registered.
        super(true);
        this.index = n;
        this.fragment = permissionFragment;
    }
}
