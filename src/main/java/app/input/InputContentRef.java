package app.input;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Accessor of an input content info
 */
public interface InputContentRef {

	/**
	 * Typed as Object so this interface does not refer to the platform content info class.
	 */
	public Object getInfo();

	public Uri getContentUri();

	public ClipDescription getDescription();

	public Uri getLinkUri();

	public void requestPermission();
} // InputContentRef
