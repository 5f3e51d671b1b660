/*
 * Binds six child views of a ConstraintLayout. bind looks up five ImageViews and one TextView by
 * id in order and passes them to the constructor that ends in an int, with 0 there. The other
 * three constructors fill the same seven fields from a ListView, RecyclerViews, a CardView, a
 * SwipeRefreshLayout or a nested SettingsBinding. Which class sits behind each View- or
 * Object-typed field therefore depends on the constructor that ran.
 */
package app.ui.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;

public final class SettingsBinding {
    public final ConstraintLayout root;
    /**
     * Holds a TextView in most forms, but the int-ending constructor accepts any View here.
     */
    public final View settingsText;
    public final View iconBack;
    public final View iconEncoderFilter;
    public final View iconReset;
    public final View iconSettings;
    /**
     * Typed Object because one constructor nests another SettingsBinding here. The others store a
     * ListView, an ImageView or a TextView.
     */
    public final Object logo;

    public SettingsBinding(ConstraintLayout constraintLayout, TextView textView, ImageButton imageButton, ImageButton imageButton2, ImageButton imageButton3, ImageButton imageButton4, ListView listView) {
        this.root = constraintLayout;
        this.settingsText = textView;
        this.iconBack = imageButton;
        this.iconEncoderFilter = imageButton2;
        this.iconReset = imageButton3;
        this.iconSettings = imageButton4;
        this.logo = listView;
    }

    /**
     * Takes a SettingsBinding as its last argument, so one binding can hold another.
     */
    public SettingsBinding(ConstraintLayout constraintLayout, CardView cardView, TextView textView, AutoCompleteTextView autoCompleteTextView, RecyclerView recyclerView, TextView textView2, SettingsBinding settingsBinding) {
        this.root = constraintLayout;
        this.iconBack = cardView;
        this.settingsText = textView;
        this.iconEncoderFilter = autoCompleteTextView;
        this.iconReset = recyclerView;
        this.iconSettings = textView2;
        this.logo = settingsBinding;
    }

    // the trailing int only keeps this constructor's signature distinct; it is not stored
    public SettingsBinding(ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, View view, int i) {
        this.root = constraintLayout;
        this.iconBack = imageView;
        this.iconEncoderFilter = imageView2;
        this.iconReset = imageView3;
        this.iconSettings = imageView4;
        this.logo = imageView5;
        this.settingsText = view;
    }

    /**
     * Here iconEncoderFilter holds a RecyclerView and iconReset a SwipeRefreshLayout, despite
     * their names.
     */
    public SettingsBinding(ConstraintLayout constraintLayout, RecyclerView recyclerView, TextView textView, ImageView imageView, SwipeRefreshLayout swipeRefreshLayout, ConstraintLayout constraintLayout2, TextView textView2) {
        this.root = constraintLayout;
        this.iconEncoderFilter = recyclerView;
        this.settingsText = textView;
        this.iconBack = imageView;
        this.iconReset = swipeRefreshLayout;
        this.iconSettings = constraintLayout2;
        this.logo = textView2;
    }

    /**
     * Follows the same chain as the other bind methods. It stops at the first null lookup and
     * throws with the id held in i. The root is cast to ConstraintLayout only after all six
     * lookups succeed.
     */
    public static SettingsBinding bind(View view) {
        int i = R.id.ic_back;
        ImageView imageView = (ImageView) a_2.M(R.id.ic_back, view);
        if (imageView != null) {
            i = R.id.ic_encoder_filter;
            ImageView imageView2 = (ImageView) a_2.M(R.id.ic_encoder_filter, view);
            if (imageView2 != null) {
                i = R.id.ic_reset;
                ImageView imageView3 = (ImageView) a_2.M(R.id.ic_reset, view);
                if (imageView3 != null) {
                    i = R.id.ic_settings;
                    ImageView imageView4 = (ImageView) a_2.M(R.id.ic_settings, view);
                    if (imageView4 != null) {
                        i = R.id.logo;
                        ImageView imageView5 = (ImageView) a_2.M(R.id.logo, view);
                        if (imageView5 != null) {
                            i = R.id.settingstext;
                            TextView textView = (TextView) a_2.M(R.id.settingstext, view);
                            if (textView != null) {
                                // 0 fills the distinguishing int parameter; its value is not
                                // stored.
                                return new SettingsBinding((ConstraintLayout) view, imageView, imageView2, imageView3, imageView4, imageView5, textView, 0);
                            }
                        }
                    }
                }
            }
        }
        // Example: if logo is missing, the four icon lookups succeeded and i equals R.id.logo, so
        // the message names that id's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
