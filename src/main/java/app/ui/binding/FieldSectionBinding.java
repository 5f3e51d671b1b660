/*
 * Holds typed references to the child views of one ConstraintLayout so callers can reach them
 * without repeated lookups. bind(View) looks up nine child views by id in a fixed order and builds
 * the instance through the TextView-first constructor. If any lookup comes back null, the chain
 * stops there and the method throws instead. The other three constructors fill the same ten final
 * fields from differently typed arguments, so the concrete class behind a field depends on which
 * constructor ran.
 */
package app.ui.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;

/**
 * Instances are set once and never change. Before casting a View- or Object-typed field, callers
 * must know which constructor built the instance.
 */
public final class FieldSectionBinding {
    public final ConstraintLayout root;
    /**
     * Typed Object because two constructors store a SettingsBinding here and the other two store a
     * TextView.
     */
    public final Object topText;
    public final TextView bottomTitle;
    /**
     * Typed Object because one constructor stores a BootBinding here. The others store an
     * AutoCompleteTextView or a ConstraintLayout.
     */
    public final Object bottomSection;
    public final View fieldImage;
    public final View fieldSwitch;
    public final View fieldText;
    public final View midSection;
    public final View midText;
    public final View topSection;

    /**
     * Puts the four text inputs and three TextInputLayouts into the View fields in argument order,
     * the nested SettingsBinding into topText and the TextView into bottomTitle.
     */
    public FieldSectionBinding(ConstraintLayout constraintLayout, AutoCompleteTextView autoCompleteTextView, AutoCompleteTextView autoCompleteTextView2, AutoCompleteTextView autoCompleteTextView3, AutoCompleteTextView autoCompleteTextView4, TextInputLayout textInputLayout, TextInputLayout textInputLayout2, TextInputLayout textInputLayout3, SettingsBinding settingsBinding, TextView textView) {
        this.root = constraintLayout;
        this.bottomSection = autoCompleteTextView;
        this.fieldImage = autoCompleteTextView2;
        this.fieldSwitch = autoCompleteTextView3;
        this.fieldText = autoCompleteTextView4;
        this.midSection = textInputLayout;
        this.midText = textInputLayout2;
        this.topSection = textInputLayout3;
        this.topText = settingsBinding;
        this.bottomTitle = textView;
    }

    /**
     * The form bind uses. After the root, its arguments follow the order of bind's lookups:
     * bot_tb, bottom_section, field_image, field_sw, field_text, mid_section, mid_tv, top_section,
     * top_tv.
     */
    public FieldSectionBinding(ConstraintLayout constraintLayout, TextView textView, ConstraintLayout constraintLayout2, ImageView imageView, SwitchCompat switchCompat, TextView textView2, ConstraintLayout constraintLayout3, TextView textView3, ConstraintLayout constraintLayout4, TextView textView4) {
        this.root = constraintLayout;
        this.bottomTitle = textView;
        this.bottomSection = constraintLayout2;
        this.fieldImage = imageView;
        this.fieldSwitch = switchCompat;
        this.fieldText = textView2;
        this.midSection = constraintLayout3;
        this.midText = textView3;
        this.topSection = constraintLayout4;
        this.topText = textView4;
    }

    /**
     * Here midText holds a CardView and topText a nested SettingsBinding, so casts written for the
     * bind form do not fit instances built this way.
     */
    public FieldSectionBinding(ConstraintLayout constraintLayout, SettingsBinding settingsBinding, ConstraintLayout constraintLayout2, TextView textView, ConstraintLayout constraintLayout3, TextView textView2, ConstraintLayout constraintLayout4, TextView textView3, CardView cardView, TextView textView4) {
        this.root = constraintLayout;
        this.topText = settingsBinding;
        this.bottomSection = constraintLayout2;
        this.bottomTitle = textView;
        this.fieldImage = constraintLayout3;
        this.fieldSwitch = textView2;
        this.fieldText = constraintLayout4;
        this.midSection = textView3;
        this.midText = cardView;
        this.topSection = textView4;
    }

    /**
     * Stores the BootBinding in bottomSection and spreads two ImageViews, two FrameLayouts and
     * four TextViews over the remaining fields.
     */
    public FieldSectionBinding(ConstraintLayout constraintLayout, BootBinding bootBinding, ImageView imageView, ImageView imageView2, FrameLayout frameLayout, FrameLayout frameLayout2, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        this.root = constraintLayout;
        this.bottomSection = bootBinding;
        this.fieldImage = imageView;
        this.fieldSwitch = imageView2;
        this.fieldText = frameLayout;
        this.midSection = frameLayout2;
        this.bottomTitle = textView;
        this.midText = textView2;
        this.topSection = textView3;
        this.topText = textView4;
    }

    /**
     * The view argument itself is cast to ConstraintLayout. That cast happens only after all nine
     * children are found, so a root of another class fails late, with ClassCastException.
     */
    public static FieldSectionBinding bind(View view) {
        // i is reassigned before each lookup, so after the chain breaks it names the id whose
        // lookup came back null.
        int i = R.id.bot_tb;
        TextView textView = (TextView) a_2.M(R.id.bot_tb, view);
        // Each successful lookup nests the next one. The first null skips all later lookups and
        // falls through to the throw.
        if (textView != null) {
            i = R.id.bottom_section;
            ConstraintLayout constraintLayout = (ConstraintLayout) a_2.M(R.id.bottom_section, view);
            if (constraintLayout != null) {
                i = R.id.field_image;
                ImageView imageView = (ImageView) a_2.M(R.id.field_image, view);
                if (imageView != null) {
                    i = R.id.field_sw;
                    SwitchCompat switchCompat = (SwitchCompat) a_2.M(R.id.field_sw, view);
                    if (switchCompat != null) {
                        i = R.id.field_text;
                        TextView textView2 = (TextView) a_2.M(R.id.field_text, view);
                        if (textView2 != null) {
                            i = R.id.mid_section;
                            ConstraintLayout constraintLayout2 = (ConstraintLayout) a_2.M(R.id.mid_section, view);
                            if (constraintLayout2 != null) {
                                i = R.id.mid_tv;
                                TextView textView3 = (TextView) a_2.M(R.id.mid_tv, view);
                                if (textView3 != null) {
                                    i = R.id.top_section;
                                    ConstraintLayout constraintLayout3 = (ConstraintLayout) a_2.M(R.id.top_section, view);
                                    if (constraintLayout3 != null) {
                                        i = R.id.top_tv;
                                        TextView textView4 = (TextView) a_2.M(R.id.top_tv, view);
                                        if (textView4 != null) {
                                            // Reached only when all nine lookups returned non-null
                                            // views.
                                            return new FieldSectionBinding((ConstraintLayout) view, textView, constraintLayout, imageView, switchCompat, textView2, constraintLayout2, textView3, constraintLayout3, textView4);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if field_image is absent, bot_tb and bottom_section were found and i still
        // holds R.id.field_image. The message then ends with that id's full resource name, in the
        // package:id/field_image form that getResourceName returns. Callers never receive a
        // partial binding.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
