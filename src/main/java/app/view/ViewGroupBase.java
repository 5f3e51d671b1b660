/*
 * Abstract ViewGroup that also implements g_2, built with a null Context.
 */
package app.view;

import android.view.ViewGroup;

import androidx.customview.widget.g_2;

public abstract class ViewGroupBase extends ViewGroup implements g_2 {
   protected ViewGroupBase() {
      super(null);
   }
}
