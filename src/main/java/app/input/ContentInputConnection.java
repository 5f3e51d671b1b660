/*
 * Hands content committed by an input method to a callback before the wrapped connection sees it.
 * Each commitContent call is first offered to the stored callback, and only when the callback
 * returns false do the original arguments go on to the wrapped connection.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.i_2;

/**
 * An input connection wrapper for supporting content commit.
 */
public final class ContentInputConnection extends InputConnectionWrapper {
	public final i_2 callback;

	public ContentInputConnection(final InputConnection target, final i_2 listener) {
		super(target, false);
		callback = listener;
	}

	@Override
	public boolean commitContent(@NonNull final InputContentInfo inputContentInfo,
			final int flags, final Bundle opts) {

		// The info is wrapped for the callback only when it is non-null and the device runs API 25
		// or later; in every other case the callback receives null.
		@Nullable final i_2 ref =  ((inputContentInfo != null)
				&& (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1))
			? new i_2(13, new InputContentInfoWrapper(inputContentInfo)) : null;

		// A true result ends the call as handled, so the wrapped connection never receives this
		// commit.
		if (callback.z(ref, flags, opts)) {
			return true;
		}
		return super.commitContent(inputContentInfo, flags, opts);
	}

} // ContentInputConnection
