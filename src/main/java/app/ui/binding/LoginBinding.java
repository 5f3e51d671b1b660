/*
 * Gathers the views of the encoder login screen into final fields set once by the constructor, so
 * the fragment can pass them around as one object; getRoot returns the layout root, and every
 * other view, from the connect button to the version label, is read from its public field.
 */
package app.ui.binding;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of the encoder login screen (fragment_login_encoder). LoginEncoderFragment looks the views
 * up itself and passes them in the order of the constructor.
 */
public final class LoginBinding {
    public final ConstraintLayout root;
    public final Button buttonTryToConnect;
    public final EditText etEncoderID;
    /**
     * etServeport, etServerEncryption and etServername each have a matching field with the Layout
     * suffix.
     */
    public final EditText etServeport;
    public final TextInputLayout etServeportLayout;
    public final AutoCompleteTextView etServerEncryption;
    public final TextInputLayout etServerEncryptionLayout;
    public final AutoCompleteTextView etServername;
    public final TextInputLayout etServernameLayout;
    public final LinearLayout loginLayout;
    public final AppCompatButton resetID;
    public final TextView versionTv;

    /**
     * Twelve parameters in field order; the two EditText, two AutoCompleteTextView and three
     * TextInputLayout arguments share types, so a caller that swaps two of a kind still compiles
     * and binds the wrong view.
     */
    public LoginBinding(ConstraintLayout root, Button buttonTryToConnect, EditText etEncoderID, EditText etServeport, TextInputLayout etServeportLayout, AutoCompleteTextView etServerEncryption, TextInputLayout etServerEncryptionLayout, AutoCompleteTextView etServername, TextInputLayout etServernameLayout, LinearLayout loginLayout, AppCompatButton resetID, TextView versionTv) {
        this.root = root;
        this.buttonTryToConnect = buttonTryToConnect;
        this.etEncoderID = etEncoderID;
        this.etServeport = etServeport;
        this.etServeportLayout = etServeportLayout;
        this.etServerEncryption = etServerEncryption;
        this.etServerEncryptionLayout = etServerEncryptionLayout;
        this.etServername = etServername;
        this.etServernameLayout = etServernameLayout;
        this.loginLayout = loginLayout;
        this.resetID = resetID;
        this.versionTv = versionTv;
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
