/*
 * Exposes a platform InputContentInfo through the InputContentRef accessors. Each getter and
 * requestPermission passes straight to the held instance. An instance is built either from a
 * content URI, description and optional link URI, or by adopting an existing info object.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Wrapper class for API25 or later
 */
public final class InputContentInfoWrapper implements InputContentRef {
	@NonNull
	public final InputContentInfo info;

	public InputContentInfoWrapper(@NonNull final Uri contentUri,
		@NonNull final ClipDescription description, @Nullable final Uri linkUri) {

		// This runs ahead of createInfo, so the info is built only if this call returns normally.
		InputContentApi.requireSdk_N();
		info = InputContentApi.createInfo(
			contentUri, description, linkUri);
	}

	public InputContentInfoWrapper(@NonNull final Object info) {
		// The argument must really be an InputContentInfo, or this cast throws ClassCastException.
		this.info = (InputContentInfo)info;
	}

	@NonNull
	@Override
	public final Object getInfo() {
		return info;
	}

	@Override
	public final Uri getContentUri() {
		return info.getContentUri();
	}

	@Override
	public final ClipDescription getDescription() {
		return info.getDescription();
	}

	@Override
	public final Uri getLinkUri() {
		return info.getLinkUri();
	}

	@Override
	public final void requestPermission() {
		info.requestPermission();
	}
} // InputContentInfoWrapper
