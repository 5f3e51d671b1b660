/*
 * Passes the given text to the editor info as its initial surrounding text, starting at offset
 * zero.
 */
package app.media;

import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoHelper {

    public static void applySurroundingSubText(EditorInfo info, CharSequence subText) {
        info.setInitialSurroundingSubText(subText, 0);
    }

}
