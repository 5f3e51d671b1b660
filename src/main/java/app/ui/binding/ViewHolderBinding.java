/*
 * Binds child views of several layouts into one holder whose fields are typed broadly enough for
 * all of them. inflate inflates dialog_devices and attaches it to the given parent if asked. It
 * then looks up eight children by id in order and passes them to the constructor that sets variant
 * 1. The other two constructors either take variant from the caller or fix it at 3. getRoot casts
 * root back to ConstraintLayout whatever the variant is.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;

public final class ViewHolderBinding {
    // tells which constructor built this instance
    public final int variant;
    /**
     * Typed ViewGroup so the generic constructor can accept any ViewGroup. getRoot still casts it
     * to ConstraintLayout.
     */
    public final ViewGroup root;
    public final TextView titleText;
    public final TextView subtitleText;
    public final View headerView;
    public final View autoConnectSwitch;
    public final View btnRefresh;
    public final View footerView;
    public final View serverRecycler;
    public final View badgeView;

    /**
     * The only constructor where variant comes from the caller; the other two fix it at 1 or 3.
     */
    public ViewHolderBinding(ViewGroup viewGroup, View view, Button button, View view2, TextView textView, TextView textView2, View view3, View view4, View view5, int i){
        this.variant = i;
        this.root = viewGroup;
        this.headerView = view;
        this.autoConnectSwitch = button;
        this.btnRefresh = view2;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.footerView = view3;
        this.serverRecycler = view4;
        this.badgeView = view5;
    }

    public final ConstraintLayout getRoot() {
        // All three branches return the same cast, so variant has no effect on the result.
        switch (this.variant){
            case 0:
                return (ConstraintLayout) this.root;
            case 1:
                return (ConstraintLayout) this.root;
            default:
                return (ConstraintLayout) this.root;
        }
    }

    /**
     * In this form headerView holds btn_cancel, autoConnectSwitch holds btn_ok and footerView
     * holds the et_ip EditText. serverRecycler holds the footer layout and badgeView the
     * rv_devices RecyclerView, so read these fields by position rather than by name.
     */
    public ViewHolderBinding(ConstraintLayout constraintLayout, Button button, Button button2, Button button3, TextView textView, EditText editText, ConstraintLayout constraintLayout2, RecyclerView recyclerView, TextView textView2) {
        this.variant = 1;
        this.root = constraintLayout;
        this.headerView = button;
        this.autoConnectSwitch = button2;
        this.btnRefresh = button3;
        this.titleText = textView;
        this.footerView = editText;
        this.serverRecycler = constraintLayout2;
        this.badgeView = recyclerView;
        this.subtitleText = textView2;
    }

    /**
     * Variant 3: most fields hold ImageViews or ConstraintLayouts, and serverRecycler holds a
     * TextView.
     */
    public ViewHolderBinding(ConstraintLayout constraintLayout, TextView textView, ConstraintLayout constraintLayout2, ImageView imageView, ImageView imageView2, ImageView imageView3, ConstraintLayout constraintLayout3, TextView textView2, TextView textView3) {
        this.variant = 3;
        this.root = constraintLayout;
        this.titleText = textView;
        this.headerView = constraintLayout2;
        this.btnRefresh = imageView;
        this.footerView = imageView2;
        this.autoConnectSwitch = imageView3;
        this.badgeView = constraintLayout3;
        this.subtitleText = textView2;
        this.serverRecycler = textView3;
    }

    /**
     * Inflates the Mohoc device picker (dialog_devices) and binds it in the form of the
     * nine-argument Button-first constructor. The first missing view is named in the exception.
     */
    public static ViewHolderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Always inflated with attachToRoot false and attached by hand afterwards. The returned
        // view is therefore the layout root, not the parent. attachToParent true needs a non-null
        // viewGroup.
        View inflate = layoutInflater.inflate(R.layout.dialog_devices, viewGroup, false);
        if (attachToParent) {
            // The view is added before the lookups. If a child is then missing, the exception is
            // thrown while the view stays attached to the parent.
            viewGroup.addView(inflate);
        }
        // i is reassigned before each lookup so the exception can name the id that came back null.
        int i = R.id.btn_cancel;
        Button btnCancel = (Button) a_2.M(R.id.btn_cancel, inflate);
        if (btnCancel != null) {
            i = R.id.btn_ok;
            Button btnOk = (Button) a_2.M(R.id.btn_ok, inflate);
            if (btnOk != null) {
                i = R.id.btn_refresh;
                Button btnRefresh = (Button) a_2.M(R.id.btn_refresh, inflate);
                if (btnRefresh != null) {
                    i = R.id.devices_title;
                    TextView devicesTitle = (TextView) a_2.M(R.id.devices_title, inflate);
                    if (devicesTitle != null) {
                        i = R.id.et_ip;
                        EditText etIp = (EditText) a_2.M(R.id.et_ip, inflate);
                        if (etIp != null) {
                            i = R.id.footer;
                            ConstraintLayout footer = (ConstraintLayout) a_2.M(R.id.footer, inflate);
                            if (footer != null) {
                                i = R.id.rv_devices;
                                RecyclerView rvDevices = (RecyclerView) a_2.M(R.id.rv_devices, inflate);
                                if (rvDevices != null) {
                                    i = R.id.tv_nothing;
                                    TextView tvNothing = (TextView) a_2.M(R.id.tv_nothing, inflate);
                                    if (tvNothing != null) {
                                        // Reached only when all eight lookups returned non-null
                                        // views; the root is cast to ConstraintLayout here.
                                        return new ViewHolderBinding((ConstraintLayout) inflate, btnCancel, btnOk, btnRefresh, devicesTitle, etIp, footer, rvDevices, tvNothing);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if rv_devices is missing, the six lookups before it succeeded and i equals
        // R.id.rv_devices. The message then ends with that id's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
