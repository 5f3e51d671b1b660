/*
 * Binds the views of the dialog_recordings_setup layout to final fields. inflate inflates that
 * layout with no parent, then looks up thirteen child views by id in a fixed order. If any lookup
 * comes back null, the chain stops and an exception names that id. Otherwise the
 * MaterialButton-first constructor receives all thirteen views in lookup order. The second
 * constructor fills the same fields from a Spinner, EditTexts, LinearLayouts and a nested
 * SettingsBinding; inflate does not use it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;

/**
 * Fields are final and set once per instance. Which view class a View-typed field holds depends on
 * the constructor, so check that before casting.
 */
public final class RecordingsSetupBinding {
    public final ConstraintLayout root;
    /**
     * Typed View because the two constructors store either a MaterialButton or a Spinner here.
     */
    public final View cancelButton;
    public final EditText timeSpanEditText;
    /**
     * Typed TextView so both constructors fit. One passes a MaterialButton and the other an
     * EditText, and both are TextView subclasses.
     */
    public final TextView okButton;
    /**
     * Likewise receives a MaterialButton from the first constructor and an EditText from the
     * second.
     */
    public final TextView cameraSelector;
    public final View dateIcon;
    public final View endIcon;
    public final View timeIcon;
    public final View dateText;
    public final View endDateText;
    public final View startTitle;
    /**
     * Typed Object because the second constructor stores a nested SettingsBinding here.
     */
    public final Object timeSpanText;
    public final View timeText;
    public final View titleText;

    /**
     * Arguments after the root follow the lookup order in inflate: three buttons, then icons and
     * texts, ending with the time-span edit text and the four text views.
     */
    public RecordingsSetupBinding(ConstraintLayout constraintLayout, MaterialButton materialButton, MaterialButton materialButton2, MaterialButton materialButton3, ImageView imageView, TextView textView, TextView textView2, ImageView imageView2, TextView textView3, ImageView imageView3, EditText editText, TextView textView4, TextView textView5, TextView textView6) {
        this.root                  = constraintLayout;
        this.cancelButton          = materialButton;
        this.okButton              = materialButton2;
        this.cameraSelector        = materialButton3;
        this.dateIcon              = imageView;
        this.dateText              = textView;
        this.endDateText           = textView2;
        this.endIcon               = imageView2;
        this.startTitle            = textView3;
        this.timeIcon              = imageView3;
        this.timeSpanEditText          = editText;
        this.timeSpanText          = textView4;
        this.timeText              = textView5;
        this.titleText             = textView6;
    }

    /**
     * In this form the LinearLayouts land in the icon and text fields. Casts written for the
     * inflate form would fail on instances built this way.
     */
    public RecordingsSetupBinding(ConstraintLayout constraintLayout, Spinner spinner, EditText editText, EditText editText2, EditText editText3, EditText editText4, EditText editText5, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, SettingsBinding settingsBinding, LinearLayout linearLayout5, LinearLayout linearLayout6) {
        this.root = constraintLayout;
        this.cancelButton = spinner;
        this.timeSpanEditText = editText;
        this.okButton = editText2;
        this.cameraSelector = editText3;
        this.dateIcon = editText4;
        this.endIcon = editText5;
        this.timeIcon = linearLayout;
        this.dateText = linearLayout2;
        this.endDateText = linearLayout3;
        this.startTitle = linearLayout4;
        this.timeSpanText = settingsBinding;
        this.timeText = linearLayout5;
        this.titleText = linearLayout6;
    }

    public static RecordingsSetupBinding inflate(LayoutInflater layoutInflater) {
        // Inflated with a null parent and attachToRoot false. The returned root is therefore
        // detached, and the layout parameters declared on its XML root are not applied.
        View inflate = layoutInflater.inflate(R.layout.dialog_recordings_setup, null, false);
        // i is updated before each lookup, so when the chain breaks it holds the id that came back
        // null.
        int i = R.id.btn_cancel;
        MaterialButton materialButton = (MaterialButton) a_2.M(R.id.btn_cancel, inflate);
        // Each found view nests the next lookup. The first null skips everything after it and
        // falls through to the throw.
        if (materialButton != null) {
            i = R.id.btn_ok;
            MaterialButton materialButton2 = (MaterialButton) a_2.M(R.id.btn_ok, inflate);
            if (materialButton2 != null) {
                i = R.id.camera_selector;
                MaterialButton materialButton3 = (MaterialButton) a_2.M(R.id.camera_selector, inflate);
                if (materialButton3 != null) {
                    i = R.id.date_icon;
                    ImageView imageView = (ImageView) a_2.M(R.id.date_icon, inflate);
                    if (imageView != null) {
                        i = R.id.date_tv;
                        TextView textView = (TextView) a_2.M(R.id.date_tv, inflate);
                        if (textView != null) {
                            i = R.id.end_date_tv;
                            TextView textView2 = (TextView) a_2.M(R.id.end_date_tv, inflate);
                            if (textView2 != null) {
                                i = R.id.end_icon;
                                ImageView imageView2 = (ImageView) a_2.M(R.id.end_icon, inflate);
                                if (imageView2 != null) {
                                    i = R.id.start_title;
                                    TextView textView3 = (TextView) a_2.M(R.id.start_title, inflate);
                                    if (textView3 != null) {
                                        i = R.id.time_icon;
                                        ImageView imageView3 = (ImageView) a_2.M(R.id.time_icon, inflate);
                                        if (imageView3 != null) {
                                            i = R.id.timeSpan_et;
                                            EditText editText = (EditText) a_2.M(R.id.timeSpan_et, inflate);
                                            if (editText != null) {
                                                i = R.id.timeSpan_tv;
                                                TextView textView4 = (TextView) a_2.M(R.id.timeSpan_tv, inflate);
                                                if (textView4 != null) {
                                                    i = R.id.time_tv;
                                                    TextView textView5 = (TextView) a_2.M(R.id.time_tv, inflate);
                                                    if (textView5 != null) {
                                                        i = R.id.title_tv;
                                                        TextView textView6 = (TextView) a_2.M(R.id.title_tv, inflate);
                                                        if (textView6 != null) {
                                                            // The inflated root is cast to ConstraintLayout only
                                                            // here, after all thirteen lookups succeed.
                                                            return new RecordingsSetupBinding((ConstraintLayout) inflate, materialButton, materialButton2, materialButton3, imageView, textView, textView2, imageView2, textView3, imageView3, editText, textView4, textView5, textView6);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if start_title is missing, the seven lookups before it succeeded and i equals
        // R.id.start_title. The message then reads Missing required view with ID: followed by that
        // id's full resource name, and no binding is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
