/*
 * Click listener whose kind decides what happens to the single stored target. Kinds 0 and 2 to 9
 * treat the target as a particular settings fragment and pop that fragment's navigation back
 * stack. Kind 1 treats it as a Dialog and dismisses it. Every other kind treats it as a
 * PinFragment and navigates forward to the login destination. The target is typed as
 * View.OnCreateContextMenuListener, which both Dialog and Fragment implement, so one field can
 * carry either. Each branch casts before use, so a kind paired with the wrong target type throws
 * ClassCastException on click.
 */
package app.main;

import android.app.Dialog;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import com.lanvira.android.combined.view.ServerSettingsFragment;
import com.lanvira.android.encoder.view.EncoderProfileEditFragment;
import com.lanvira.android.encoder.view.EncoderSettingProfilesFragment;
import com.lanvira.android.encoder.view.EncoderSettingsAboutFragment;
import com.lanvira.android.encoder.view.EncoderSettingsAudioFragment;
import com.lanvira.android.encoder.view.EncoderSettingsBitrateFragment;
import com.lanvira.android.encoder.view.EncoderSettingsBoot;
import com.lanvira.android.encoder.view.EncoderSettingsCamerasFragment;
import com.lanvira.android.encoder.view.EncoderSettingsStream;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.view.PinFragment;
import kotlin.jvm.internal.Intrinsics;

public final class BackNavigationClickListener implements View.OnClickListener {
    /**
     * Object acted on when the view is clicked; its runtime class must be the one its kind's
     * branch casts to, for example an EncoderSettingsBoot for kind 7.
     */
    public final View.OnCreateContextMenuListener target;
    /**
     * Branch selector: 0 to 9 map to fixed targets, and any other value, negative ones included,
     * takes the PinFragment path.
     */
    public final int kind;

    /**
     * Takes the target before the kind; nothing is checked here, so a wrong pairing only shows up
     * when the view is clicked.
     */
    public BackNavigationClickListener(View.OnCreateContextMenuListener listener, int kind) {
        super();
        this.kind = kind;
        this.target = listener;
    }

    @Override
    public final void onClick(View v) {
        final View.OnCreateContextMenuListener target = this.target;
        final int kind = this.kind;
        NavController navController;
        switch (kind) {
            case 0:
                final ServerSettingsFragment fragment = (ServerSettingsFragment) target;
                int defaultServer = ServerSettingsFragment.DEFAULT_SERVER;
                // Throws if the target is null, so a null target fails here rather than inside
                // findNavController.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // findNavController finds the NavController that hosts this fragment and throws
                // IllegalStateException if the fragment is not inside a navigation host.
                navController = FragmentKt.findNavController(fragment);
                // Returns to the previous destination; if there is nothing to pop, the call
                // returns false, which is ignored here, so the click has no effect.
                navController.popBackStack();
                break;
            case 1:
                final Dialog dialog = (Dialog) target;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // Closes the dialog without any navigation, because here the target is the dialog
                // itself, not a fragment.
                dialog.dismiss();
                break;
            case 2:
                final EncoderProfileEditFragment fragment0 = (EncoderProfileEditFragment) target;
                int profileEditIndex = EncoderProfileEditFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment0, "this$0");
                navController = FragmentKt.findNavController(fragment0);
                navController.popBackStack();
                break;
            case 3:
                final EncoderSettingProfilesFragment fragment1 = (EncoderSettingProfilesFragment) target;
                int profilesIndex = EncoderSettingProfilesFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment1, "this$0");
                navController = FragmentKt.findNavController(fragment1);
                navController.popBackStack();
                break;
            case 4:
                final EncoderSettingsAboutFragment fragment2 = (EncoderSettingsAboutFragment) target;
                int aboutIndex = EncoderSettingsAboutFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                navController = FragmentKt.findNavController(fragment2);
                navController.popBackStack();
                break;
            case 5:
                final EncoderSettingsAudioFragment fragment3 = (EncoderSettingsAudioFragment) target;
                int audioPosition = EncoderSettingsAudioFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(fragment3, "this$0");
                navController = FragmentKt.findNavController(fragment3);
                navController.popBackStack();
                break;
            case 6:
                final EncoderSettingsBitrateFragment fragment4 = (EncoderSettingsBitrateFragment) target;
                int bitratePosition = EncoderSettingsBitrateFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(fragment4, "this$0");
                navController = FragmentKt.findNavController(fragment4);
                navController.popBackStack();
                break;
            // Kinds 7, 8 and 9 are matched by this inner switch, and any other value falls to its
            // default.
            default:
                final PinFragment fragment5;
                final EncoderSettingsBoot encoderSettingsBoot;
                final EncoderSettingsCamerasFragment fragment6;
                final EncoderSettingsStream settingsStream;
                switch (kind) {
                    case 7:
                        encoderSettingsBoot = (EncoderSettingsBoot) target;
                        int bootPosition = EncoderSettingsBoot.DEFAULT_POSITION;
                        Intrinsics.checkNotNullParameter(encoderSettingsBoot, "this$0");
                        navController = FragmentKt.findNavController(encoderSettingsBoot);
                        navController.popBackStack();
                        break;
                    case 8:
                        fragment6 = (EncoderSettingsCamerasFragment) target;
                        int camerasIndex = EncoderSettingsCamerasFragment.DEFAULT_INDEX;
                        Intrinsics.checkNotNullParameter(fragment6, "this$0");
                        navController = FragmentKt.findNavController(fragment6);
                        navController.popBackStack();
                        break;
                    case 9:
                        settingsStream = (EncoderSettingsStream) target;
                        int streamIndex = EncoderSettingsStream.DEFAULT_INDEX;
                        Intrinsics.checkNotNullParameter(settingsStream, "this$0");
                        navController = FragmentKt.findNavController(settingsStream);
                        navController.popBackStack();
                        break;
                    // Reached for every kind outside 0 to 9; unlike the other fragment branches,
                    // this one moves forward rather than back.
                    default:
                        fragment5 = (PinFragment) target;
                        int pinDefault = PinFragment.defaultValue;
                        Intrinsics.checkNotNullParameter(fragment5, "this$0");
                        navController = FragmentKt.findNavController(fragment5);
                        // Navigates by the viewer_pin_to_login action id, which must be reachable
                        // from the current destination, or navigate throws
                        // IllegalArgumentException.
                        navController.navigate(R.id.viewer_pin_to_login);
                }
        }
    }
}
