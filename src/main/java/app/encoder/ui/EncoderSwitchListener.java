/*
 * Keeps the screen and back switches of the boot settings view consistent as switches change. Mode
 * 0 is a master toggle: turned off, it unchecks and disables both; turned on, it enables them
 * again. Mode 1 and every other mode make the two exclusive, unchecking the other one when one is
 * turned on. Each step reads the boot view's binding afresh and throws if that binding is null.
 */
package app.encoder.ui;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.binding.FragmentEncoderSettingsBootBinding;

import com.lanvira.android.encoder.view.EncoderSettingsBoot;
import kotlin.jvm.internal.Intrinsics;

public final class EncoderSwitchListener implements CompoundButton.OnCheckedChangeListener {
	public final int mode;
	public final EncoderSettingsBoot boot;

	public EncoderSwitchListener(EncoderSettingsBoot encoderSettingsBoot, int i) {
		this.mode = i;
		this.boot = encoderSettingsBoot;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
		FragmentEncoderSettingsBootBinding bootBinding = null;
		// Becomes the enabled state given to both switches, so they are enabled only when the
		// master switch is checked.
		boolean z3 = false;
		switch (mode) {
			case 0: {
				int i2 = EncoderSettingsBoot.DEFAULT_POSITION;
				Intrinsics.checkNotNullParameter(this.boot, "this$0");
				View switchView;
				if (!z) {
					// Unchecking comes before disabling so the switches are left off rather than
					// frozen in whatever state they had.
					bootBinding = this.boot.binding;
					Intrinsics.checkNotNull(bootBinding);
					((SwitchCompat) bootBinding.screenSwitch).setChecked(false);
					bootBinding = this.boot.binding;
					Intrinsics.checkNotNull(bootBinding);
					((SwitchCompat) bootBinding.backSw).setChecked(false);
					bootBinding = this.boot.binding;
					Intrinsics.checkNotNull(bootBinding);
					switchView = (SwitchCompat) bootBinding.screenSwitch;
				} else {
					bootBinding = this.boot.binding;
					Intrinsics.checkNotNull(bootBinding);
					switchView = (SwitchCompat) bootBinding.screenSwitch;
					z3 = true;
				}
				switchView.setEnabled(z3);
				bootBinding = this.boot.binding;
				Intrinsics.checkNotNull(bootBinding);
				((SwitchCompat) bootBinding.backSw).setEnabled(z3);
				return;
			}
			default: {
				// Any mode other than 0 and 1 takes this branch, which clears the screen switch
				// when its own switch is turned on.
				if (mode != 1) {
					int i3 = EncoderSettingsBoot.DEFAULT_POSITION;
					Intrinsics.checkNotNullParameter(this.boot, "this$0");
					if (z) {
						bootBinding = this.boot.binding;
						Intrinsics.checkNotNull(bootBinding);
						((SwitchCompat) bootBinding.screenSwitch).setChecked(false);
					}
					return;
				}
				int i4 = EncoderSettingsBoot.DEFAULT_POSITION;
				Intrinsics.checkNotNullParameter(this.boot, "this$0");
				if (z) {
					bootBinding = this.boot.binding;
					Intrinsics.checkNotNull(bootBinding);
					((SwitchCompat) bootBinding.backSw).setChecked(false);
					return;
				}
				return;
			}
		}
	}
}
