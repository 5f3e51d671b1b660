/*
 * Opens the preset dialog when a menu item is clicked. It inflates the preset edit layout and
 * checks each required child, then wraps them in a SettingsBinding. It fills a single-choice list
 * with a Home row followed by the view model's presets, wires the reset button and row clicks, and
 * shows the dialog. The list view, its adapter and the dialog are stored in fields of the
 * fragment, so they outlive this call. The highlighted preset is the one whose index equals the
 * view model's lastCameraIndex, which PresetMenuClickListener sets when a preset is chosen from
 * its popup.
 */
package app.viewer.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.FEPUPreset;
import com.lanvira.android.viewer.view.VideoViewerFragment;

import java.util.List;

import app.ui.binding.SettingsBinding;
import kotlin.jvm.internal.Intrinsics;

public final class PresetDialogMenuListener implements MenuItem.OnMenuItemClickListener {
    public final VideoViewerFragment fragment;

    public PresetDialogMenuListener(VideoViewerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns true after showing the dialog, so the click is consumed. When a required child view
     * is absent it throws instead of returning.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int initialState = VideoViewerFragment.INITIAL_STATE;
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "it");
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.requireContext());
        // Inflated with no parent and without attaching. The root reaches the dialog builder later
        // through the binding.
        View view = LayoutInflater.from(this.fragment.requireContext()).inflate(R.layout.dialog_preset_edit, null, false);
        // missingId is updated before each lookup, so when a lookup comes back null the exception
        // at the end names that child. For example, if the title and delete button are found but
        // imgbtnEdit is not, missingId holds R.id.imgbtnEdit and the message carries its resource
        // name.
        int missingId = R.id.dialogPresetEditTitle;
        TextView textView = (TextView) com.serenegiant.utils.a_2.M(R.id.dialogPresetEditTitle, view);
        if (textView != null) {
            missingId = R.id.imgbtnDelete;
            ImageButton imageButton = (ImageButton) com.serenegiant.utils.a_2.M(R.id.imgbtnDelete, view);
            if (imageButton != null) {
                missingId = R.id.imgbtnEdit;
                ImageButton imageButton2 = (ImageButton) com.serenegiant.utils.a_2.M(R.id.imgbtnEdit, view);
                if (imageButton2 != null) {
                    missingId = R.id.imgbtnNew;
                    ImageButton imageButton3 = (ImageButton) com.serenegiant.utils.a_2.M(R.id.imgbtnNew, view);
                    if (imageButton3 != null) {
                        missingId = R.id.imgbtnSave;
                        ImageButton imageButton4 = (ImageButton) com.serenegiant.utils.a_2.M(R.id.imgbtnSave, view);
                        if (imageButton4 != null) {
                            missingId = R.id.listviewPresets;
                            ListView listView = (ListView) com.serenegiant.utils.a_2.M(R.id.listviewPresets, view);
                            if (listView != null) {
                                // Reached only when all six lookups are non-null. The inflated
                                // root is cast to ConstraintLayout, so the layout's root must be
                                // one.
                                SettingsBinding settingsBinding = new SettingsBinding((ConstraintLayout) view, textView, imageButton, imageButton2, imageButton3, imageButton4, listView);
                                VideoViewerFragment videoViewerFragment = this.fragment;
                                videoViewerFragment.listView = listView;
                                videoViewerFragment.adapter = new ArrayAdapter(videoViewerFragment.requireContext(), android.R.layout.simple_list_item_1);
                                AbsListView absListView = this.fragment.listView;
                                Intrinsics.checkNotNull(absListView);
                                // Choice mode 1 is AbsListView.CHOICE_MODE_SINGLE, so at most one
                                // row is checked at a time.
                                absListView.setChoiceMode(1);
                                // Home is always row 0, so presets fill adapter positions 1 to n
                                // in presetList order. A null presetList leaves Home as the only
                                // row.
                                SpannableString spannableString = new SpannableString("Home");
                                ArrayAdapter arrayAdapter = this.fragment.adapter;
                                Intrinsics.checkNotNull(arrayAdapter);
                                arrayAdapter.add(spannableString.toString());
                                List<FEPUPreset> list = (List) this.fragment.getViewModel().presetList.getValue();
                                if (list != null) {
                                    VideoViewerFragment videoViewerFragment2 = this.fragment;
                                    for (FEPUPreset preset : list) {
                                        // Each name is added as the SpannableString itself, not
                                        // its text. ArrayAdapter puts CharSequence items on the
                                        // row directly, so the colour span set below survives.
                                        // Home, by contrast, goes in as a plain String.
                                        SpannableString spannableString2 = new SpannableString(preset.getName());
                                        // highlight the preset that was selected last
                                        if (preset.getIndex() == videoViewerFragment2.getViewModel().lastCameraIndex) {
                                            spannableString2.setSpan(new ForegroundColorSpan(-65536), 0, spannableString2.length(), 0);
                                        }
                                        ArrayAdapter arrayAdapter2 = videoViewerFragment2.adapter;
                                        Intrinsics.checkNotNull(arrayAdapter2);
                                        arrayAdapter2.add(spannableString2);
                                    }
                                }
                                ListView listView2 = this.fragment.listView;
                                Intrinsics.checkNotNull(listView2);
                                listView2.setAdapter(this.fragment.adapter);
                                ((ImageButton) settingsBinding.iconReset).setOnClickListener(new ViewerClickListener(this.fragment, 28));
                                AdapterView adapterView = this.fragment.listView;
                                Intrinsics.checkNotNull(adapterView);
                                adapterView.setOnItemClickListener(new PresetItemClickListener(settingsBinding, this.fragment));
                                builder.setView(settingsBinding.getRoot());
                                AlertDialog alertDialog = builder.create();
                                Intrinsics.checkNotNullExpressionValue(alertDialog, "builder.create()");
                                // The dialog is stored on the fragment before it is shown. The
                                // show listener is attached before show(), so it fires for this
                                // showing.
                                this.fragment.alertDialog = alertDialog;
                                alertDialog.setOnShowListener(new DialogShowListener(this.fragment));
                                Dialog dialog = this.fragment.alertDialog;
                                if (dialog != null) {
                                    dialog.show();
                                    return true;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                                throw null;
                            }
                        }
                    }
                }
            }
        }
        // Reached when any required lookup returned null. getResourceName turns the remembered id
        // into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
