/*
 * Holds the root, an icon and a label of one small layout; the two constructors take the same
 * three views in different argument orders and fill the same final fields.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class IconLabelBinding {
    public final ConstraintLayout root;
    public final ImageView icon;
    public final TextView label;

    // the trailing int only keeps this constructor's signature distinct; it is not stored
    public IconLabelBinding(ConstraintLayout constraintLayout, ImageView imageView, TextView textView, int i){
        this.root             = constraintLayout;
        this.icon             = imageView;
        this.label            = textView;
    }

    /**
     * Gives the same result as the four-argument constructor, but the label comes before the icon
     * in the parameter list.
     */
    public IconLabelBinding(ConstraintLayout constraintLayout, TextView textView, ImageView imageView) {
        this.root = constraintLayout;
        this.label = textView;
        this.icon = imageView;
    }
}
