package com.lanvira.android.combined.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told when the device has booted (BOOT_COMPLETED): starts BootActivity, which runs the encoder as
 * the boot option of the encoder settings ("ENCODER_BOOT") asks.
 */
public final class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			context.startActivity(new Intent(context, BootActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
