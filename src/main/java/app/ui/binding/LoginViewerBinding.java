/*
 * Holds the views of the viewer login screen in final fields set once by the constructor. The
 * fields give the form's inputs readable names, while the parameters keep the id-based names.
 * getRoot returns the layout root.
 */
package app.ui.binding;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of the viewer login screen (fragment_login_viewer), built by LoginViewerFragment. The
 * constructor takes them in the order of their ids.
 */
public final class LoginViewerBinding {
    public final ConstraintLayout root;
    public final Button buttonTryToConnect;
    /**
     * container_logs_sv: the scroll view around the form.
     */
    public final ScrollView scrollView;
    /**
     * et_serveport.
     */
    public final EditText portInput;
    /**
     * Unlike the inputs, the three TextInputLayout fields keep their id-based names, one for each
     * of et_serveport, et_server_encryption and et_servername.
     */
    public final TextInputLayout etServeportLayout;
    /**
     * et_server_encryption: the drop-down of encryption modes.
     */
    public final AutoCompleteTextView encryptionDropdown;
    public final TextInputLayout etServerEncryptionLayout;
    /**
     * et_servername: the host, with the recent servers as suggestions.
     */
    public final AutoCompleteTextView hostInput;
    public final TextInputLayout etServernameLayout;
    /**
     * et_username.
     */
    public final EditText usernameInput;
    /**
     * inputPassEt.
     */
    public final EditText passwordInput;
    /**
     * inputPassHint: the layout around the password field.
     */
    public final TextInputLayout passwordLayout;
    public final LinearLayout loginLayout;
    /**
     * versionTv and loginLayout also keep their id-based names, like the layout fields.
     */
    public final TextView versionTv;

    /**
     * Fourteen parameters in id order; the three EditText and four TextInputLayout arguments share
     * types, so passing username and password swapped still compiles and fills the wrong fields.
     */
    public LoginViewerBinding(ConstraintLayout root, Button buttonTryToConnect, ScrollView containerLogsSv,
                              EditText etServeport, TextInputLayout etServeportLayout,
                              AutoCompleteTextView etServerEncryption, TextInputLayout etServerEncryptionLayout,
                              AutoCompleteTextView etServername, TextInputLayout etServernameLayout,
                              EditText etUsername, EditText inputPassEt, TextInputLayout inputPassHint,
                              LinearLayout loginLayout, TextView versionTv) {
        this.root = root;
        this.buttonTryToConnect = buttonTryToConnect;
        // Each readable field takes its id-named parameter, for example containerLogsSv to
        // scrollView and inputPassEt to passwordInput; keep this pairing when reordering
        // arguments.
        this.scrollView = containerLogsSv;
        this.portInput = etServeport;
        this.etServeportLayout = etServeportLayout;
        this.encryptionDropdown = etServerEncryption;
        this.etServerEncryptionLayout = etServerEncryptionLayout;
        this.hostInput = etServername;
        this.etServernameLayout = etServernameLayout;
        this.usernameInput = etUsername;
        this.passwordInput = inputPassEt;
        this.passwordLayout = inputPassHint;
        this.loginLayout = loginLayout;
        this.versionTv = versionTv;
    }

    /**
     * Returns the same root that was passed in; no new view is created.
     */
    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
