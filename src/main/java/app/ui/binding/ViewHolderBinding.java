package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One holder type shared by several layouts. The constructor decides both variant and which
 * concrete view sits behind each field.
 */
public final class ViewHolderBinding {
    // tells which constructor built this instance
    public final int variant;
    public final ViewGroup root;
    public final TextView titleText;
    public final TextView subtitleText;
    public final View headerView;
    public final View primaryActionView;
    public final View secondaryActionView;
    public final View inputView;
    public final View contentView;
    public final View listView;

    /**
     * Here variant comes from the caller. The other two constructors fix it at 1 and 3.
     */
    public ViewHolderBinding(ViewGroup viewGroup, View view, Button button, View view2, TextView textView, TextView textView2, View view3, View view4, View view5, int i){
        this.variant = i;
        this.root = viewGroup;
        this.headerView = view;
        this.primaryActionView = button;
        this.secondaryActionView = view2;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.inputView = view3;
        this.contentView = view4;
        this.listView = view5;
    }

    public final ConstraintLayout getRoot() {
        // Every branch makes the same cast, so root must be a ConstraintLayout for every variant.
        // Any other ViewGroup passed to the first constructor fails here with ClassCastException.
        switch (this.variant){
            case 0:
                return (ConstraintLayout) this.root;
            case 1:
                return (ConstraintLayout) this.root;
            default:
                return (ConstraintLayout) this.root;
        }
    }

    public ViewHolderBinding(ConstraintLayout constraintLayout, Button button, Button button2, Button button3, TextView textView, EditText editText, ConstraintLayout constraintLayout2, RecyclerView recyclerView, TextView textView2) {
        // headerView holds a Button in this form, not a layout.
        this.variant = 1;
        this.root = constraintLayout;
        this.headerView = button;
        this.primaryActionView = button2;
        this.secondaryActionView = button3;
        this.titleText = textView;
        this.inputView = editText;
        this.contentView = constraintLayout2;
        this.listView = recyclerView;
        this.subtitleText = textView2;
    }

    public ViewHolderBinding(ConstraintLayout constraintLayout, TextView textView, ConstraintLayout constraintLayout2, ImageView imageView, ImageView imageView2, ImageView imageView3, ConstraintLayout constraintLayout3, TextView textView2, TextView textView3) {
        this.variant = 3;
        this.root = constraintLayout;
        this.titleText = textView;
        this.headerView = constraintLayout2;
        this.secondaryActionView = imageView;
        this.inputView = imageView2;
        this.primaryActionView = imageView3;
        this.listView = constraintLayout3;
        this.subtitleText = textView2;
        this.contentView = textView3;
    }
}
