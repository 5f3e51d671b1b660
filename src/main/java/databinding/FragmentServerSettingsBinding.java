/*
 * Binds fragment_server_settings by looking each child up by id under the root and holding them in
 * final fields. bind walks the ids in a fixed order and returns a binding only when every lookup
 * succeeds; the toolbar is the one nested binding, built by ToolbarBinding.bind from the view
 * found here.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;

import app.ui.binding.ToolbarBinding;

/**
 * Views of the server entry editor (fragment_server_settings), shown by ServerSettingsFragment in
 * both the encoder and the viewer. serverUsername, serverPass and streamId are the rows the two
 * halves hide.
 */
public final class FragmentServerSettingsBinding {
    /**
     * Private and reached through getRoot, unlike the public child fields.
     */
    private final ConstraintLayout rootView;
    public final Spinner encSpinner;
    public final EditText etServeport;
    public final EditText etServername;
    public final EditText etStreamID;
    public final EditText etUsername;
    public final EditText inputPassEt;
    public final TextInputLayout serverPass;
    public final ToolbarBinding serverToolbar;
    public final TextInputLayout serverUsername;
    public final TextInputLayout streamId;

    /**
     * Takes the children in field order; five arguments are EditTexts and three are
     * TextInputLayouts, so two of the same type can be swapped without a compile error.
     */
    public FragmentServerSettingsBinding(ConstraintLayout rootView, Spinner encSpinner, EditText etServeport, EditText etServername, EditText etStreamID, EditText etUsername, EditText inputPassEt, TextInputLayout serverPass, ToolbarBinding serverToolbar, TextInputLayout serverUsername, TextInputLayout streamId) {
        this.rootView = rootView;
        this.encSpinner = encSpinner;
        this.etServeport = etServeport;
        this.etServername = etServername;
        this.etStreamID = etStreamID;
        this.etUsername = etUsername;
        this.inputPassEt = inputPassEt;
        this.serverPass = serverPass;
        this.serverToolbar = serverToolbar;
        this.serverUsername = serverUsername;
        this.streamId = streamId;
    }

    /**
     * Looks the children up one by one; the first missing one is named in the exception. The
     * root must be a ConstraintLayout.
     */
    public static FragmentServerSettingsBinding bind(View view) {
        // i holds the id of the lookup in progress, so when any null check below fails the throw
        // at the end names that view; the first missing child stops the walk.
        int i = R.id.enc_spinner;
        Spinner encSpinner = (Spinner) a_2.M(R.id.enc_spinner, view);
        if (encSpinner != null) {
            i = R.id.et_serveport;
            EditText etServeport = (EditText) a_2.M(R.id.et_serveport, view);
            if (etServeport != null) {
                i = R.id.et_servername;
                EditText etServername = (EditText) a_2.M(R.id.et_servername, view);
                if (etServername != null) {
                    i = R.id.et_streamID;
                    EditText etStreamID = (EditText) a_2.M(R.id.et_streamID, view);
                    if (etStreamID != null) {
                        i = R.id.et_username;
                        EditText etUsername = (EditText) a_2.M(R.id.et_username, view);
                        if (etUsername != null) {
                            i = R.id.inputPassEt;
                            EditText inputPassEt = (EditText) a_2.M(R.id.inputPassEt, view);
                            if (inputPassEt != null) {
                                i = R.id.server_pass;
                                TextInputLayout serverPass = (TextInputLayout) a_2.M(R.id.server_pass, view);
                                if (serverPass != null) {
                                    i = R.id.server_toolbar;
                                    // Looked up as a plain View, since ToolbarBinding.bind takes
                                    // the View and builds the nested binding from it.
                                    View toolbarView = a_2.M(R.id.server_toolbar, view);
                                    if (toolbarView != null) {
                                        ToolbarBinding serverToolbar = ToolbarBinding.bind(toolbarView);
                                        // Set only after ToolbarBinding.bind returns; any
                                        // exception from that call propagates as it is and skips
                                        // the throw below.
                                        i = R.id.server_username;
                                        TextInputLayout serverUsername = (TextInputLayout) a_2.M(R.id.server_username, view);
                                        if (serverUsername != null) {
                                            i = R.id.stream_id;
                                            TextInputLayout streamId = (TextInputLayout) a_2.M(R.id.stream_id, view);
                                            if (streamId != null) {
                                                // The cast fails with ClassCastException, not the
                                                // NullPointerException below, when the root is not a
                                                // ConstraintLayout; the same holds for each child
                                                // cast above if a view with that id has another
                                                // type.
                                                return new FragmentServerSettingsBinding((ConstraintLayout) view, encSpinner, etServeport, etServername, etStreamID, etUsername, inputPassEt, serverPass, serverToolbar, serverUsername, streamId);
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
        // Reached only when a lookup returned null; getResourceName turns the id in i into its
        // full resource name, so a missing et_username, for example, is named by that entry.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public final ConstraintLayout getRoot() {
        return this.rootView;
    }
}
