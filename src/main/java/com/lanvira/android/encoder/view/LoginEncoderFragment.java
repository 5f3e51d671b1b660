/*
 * Drives the encoder's login screen. onCreateView binds the layout into a LoginBinding.
 * onViewCreated fills the view model's host, port, encryption and encoder ID values from the
 * default saved server and wires the click listeners. onStart attaches observers to those LiveData
 * values and sets up the recent-server suggestions, and onStop removes the same observers, so each
 * start-stop cycle leaves a single set attached. The camera holder's USB monitor is registered
 * when the view is created and unregistered in onDestroy.
 */
package com.lanvira.android.encoder.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.fragment.FragmentKt;

import com.google.android.material.textfield.TextInputLayout;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.VIDServer;

import app.main.EncryptionModes;

import app.ui.binding.LoginBinding;

import java.util.LinkedHashMap;

import app.camera.CameraHolder;

import app.encoder.ui.EncoderBaseFragment;
import app.encoder.ui.EncoderViewModel;
import app.encoder.ui.LoginObserver;
import app.encoder.ui.LoginFragmentTask;
import app.encoder.ui.LoginClickListener;

public final class LoginEncoderFragment extends EncoderBaseFragment {
    public static final int DEFAULT_STATE;
    /**
     * Assigned only in onCreateView, after all its views were found; it stays null until then, so
     * every method that reads it must run after that.
     */
    public LoginBinding binding;
    /**
     * Built in onViewCreated over EncryptionModes.encryptionModes and then attached to the
     * encryption field.
     */
    public ArrayAdapter encryptionAdapter;
    /**
     * The toast shown last by cancelToastAndStart, kept so the next call can cancel it; null until
     * the first call.
     */
    public Toast toast;
    /**
     * Emptied by clearPending, which onDestroyView calls.
     */
    public final LinkedHashMap viewCache = new LinkedHashMap<>();
    public String serverHost = "";
    public String serverPort = "";
    public String encoderId = "";

    static {
        DEFAULT_STATE = 0;
    }

    public LoginEncoderFragment() {
        super();
    }

    /**
     * Needs binding, so it may only be called after onCreateView has returned.
     */
    @Override
    public final void onStoragePermissionMissing() {
        binding.buttonTryToConnect.setEnabled(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_login_encoder, group, false);
        // Bind every view of the layout; a missing one ends in the exception below
        int id = R.id.button_try_to_connect;
        Button buttonTryToConnect = (Button) a_2.M(R.id.button_try_to_connect, view);
        if (buttonTryToConnect != null) {
            id = R.id.et_encoderID;
            EditText etEncoderID = (EditText) a_2.M(R.id.et_encoderID, view);
            if (etEncoderID != null) {
                id = R.id.et_serveport;
                EditText etServeport = (EditText) a_2.M(R.id.et_serveport, view);
                if (etServeport != null) {
                    id = R.id.et_serveport_layout;
                    TextInputLayout etServeportLayout = (TextInputLayout) a_2.M(R.id.et_serveport_layout, view);
                    if (etServeportLayout != null) {
                        id = R.id.et_server_encryption;
                        AutoCompleteTextView etServerEncryption = (AutoCompleteTextView) a_2.M(R.id.et_server_encryption,
                                view);
                        if (etServerEncryption != null) {
                            id = R.id.et_server_encryption_layout;
                            TextInputLayout etServerEncryptionLayout = (TextInputLayout) a_2.M(
                                    R.id.et_server_encryption_layout, view);
                            if (etServerEncryptionLayout != null) {
                                id = R.id.et_servername;
                                AutoCompleteTextView etServername = (AutoCompleteTextView) a_2.M(R.id.et_servername,
                                        view);
                                if (etServername != null) {
                                    id = R.id.et_servername_layout;
                                    TextInputLayout etServernameLayout = (TextInputLayout) a_2.M(
                                            R.id.et_servername_layout, view);
                                    if (etServernameLayout != null) {
                                        id = R.id.iw;
                                        // The iw image is only checked for presence; it is not
                                        // stored in the binding.
                                        if ((ImageView) a_2.M(R.id.iw, view) != null) {
                                            id = R.id.loginLayout;
                                            LinearLayout loginLayout = (LinearLayout) a_2.M(R.id.loginLayout, view);
                                            if (loginLayout != null) {
                                                id = R.id.resetID;
                                                AppCompatButton resetID = (AppCompatButton) a_2.M(R.id.resetID, view);
                                                if (resetID != null) {
                                                    id = R.id.version_tv;
                                                    TextView versionTv = (TextView) a_2.M(R.id.version_tv, view);
                                                    if (versionTv != null) {
                                                        // The inflated root is cast to ConstraintLayout, so
                                                        // the layout's root element must be one or this cast
                                                        // throws ClassCastException.
                                                        ConstraintLayout root = (ConstraintLayout) view;
                                                        binding = new LoginBinding(root, buttonTryToConnect,
                                                                etEncoderID, etServeport, etServeportLayout,
                                                                etServerEncryption, etServerEncryptionLayout,
                                                                etServername, etServernameLayout, loginLayout,
                                                                resetID, versionTv);
                                                        return root;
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
        // getResourceName turns the numeric ID into its package:type/entry name, so the error
        // names the view instead of showing a number.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The viewModel field is checked before getViewModel() is called. The monitor registered in
     * onViewCreated is unregistered before the superclass teardown.
     */
    @Override
    public final void onDestroy() {
        if (viewModel != null) {
            CameraHolder cameraHolder = getViewModel().cameraHolder;
            if (cameraHolder != null) {
                USBMonitor usbMonitor = cameraHolder.usbMonitor;
                if (usbMonitor != null) {
                    usbMonitor.unregister();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        startBackgroundService();
        // Each LiveData gets its own LoginObserver, told apart by index 0 to 4, and all are bound
        // to this fragment's lifecycle, so updates arrive only while it is at least started.
        getViewModel().serversLive.observe(this, new LoginObserver(this, 0));
        // The recent servers are read from settings on every start, so the suggestions include
        // changes made while the fragment was stopped.
        ArrayAdapter adapter = new ArrayAdapter<>(getEncoderActivity(),
                androidx.navigation.ui.R.layout.support_simple_spinner_dropdown_item,
                getViewModel().settings.getRecentServers());
        binding.etServername.setAdapter(adapter);
        // AutoCompleteTextView treats a threshold of 0 as 1, so suggestions appear after one typed
        // character.
        binding.etServername.setThreshold(0);
        getViewModel().hostnameLive.observe(this, new LoginObserver(this, 1));
        getViewModel().portLive.observe(this, new LoginObserver(this, 2));
        getViewModel().statusTextLive.observe(this, new LoginObserver(this, 3));
        getViewModel().encoderIdLive.observe(this, new LoginObserver(this, 4));
        if (getEncoderActivity().getIntent().getBooleanExtra("autostart", false)) {
            // Consume the flag so the autostart runs only once
            getEncoderActivity().getIntent().putExtra("autostart", false);
            // The task runs on the main thread 100 ms later, after onStart has returned and the
            // observers above are attached.
            new Handler(Looper.getMainLooper()).postDelayed(new LoginFragmentTask(this, 0), 100L);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Removing by owner drops every observer this fragment added. Without this step, each
        // onStart would add another LoginObserver per LiveData, because LiveData removes them by
        // itself only when the owner is destroyed.
        getViewModel().serversLive.removeObservers(this);
        getViewModel().hostnameLive.removeObservers(this);
        getViewModel().portLive.removeObservers(this);
        getViewModel().statusTextLive.removeObservers(this);
        getViewModel().encoderIdLive.removeObservers(this);
        getViewModel().setUiVisible(false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        EncoderViewModel model = getViewModel();
        // The default server is looked up four times, once per value, and cast to VIDServer;
        // settings must hold a server under the default key or the getter call throws
        // NullPointerException. postValue hands each value to the main thread, and LiveData keeps
        // the latest value, so the observers attached later in onStart still receive it.
        model.hostnameLive.postValue(((VIDServer) model.settings.getServers().get(model.settings.getDefaultServer())).getHost());
        model.portLive.postValue(String.valueOf(((VIDServer) model.settings.getServers().get(model.settings.getDefaultServer())).getPort()));
        // statusTextLive is given the default server's encryption value, an int that gets boxed.
        model.statusTextLive.postValue(((VIDServer) model.settings.getServers().get(model.settings.getDefaultServer())).getEncryption());
        model.encoderIdLive.postValue(((VIDServer) model.settings.getServers().get(model.settings.getDefaultServer())).getEncoderId());
        // The target profile comes from preferences, not from the server entry.
        model.profileIndexLive.postValue(model.getPreferences().getTargetProfile());
        // ArrayAdapter's filter with a null constraint keeps the full list, so all encryption
        // modes are offered before any text is typed.
        Filter filter = (this.encryptionAdapter = new ArrayAdapter<>(requireContext(),
                androidx.navigation.ui.R.layout.support_simple_spinner_dropdown_item, EncryptionModes.encryptionModes)).getFilter();
        if (filter != null) {
            filter.filter(null);
        }
        ArrayAdapter encryptionAdapter = this.encryptionAdapter;
        binding.etServerEncryption.setAdapter(encryptionAdapter);
        String version = androidx.customview.widget.a_2.b(getEncoderActivity());
        binding.versionTv.setText(version);
        // Three LoginClickListener instances, told apart by index 0, 1 and 2, handle the login
        // layout, the connect button and the reset button.
        LoginClickListener loginClick = new LoginClickListener(this, 0);
        binding.loginLayout.setOnClickListener(loginClick);
        LoginClickListener connectClick = new LoginClickListener(this, 1);
        binding.buttonTryToConnect.setOnClickListener(connectClick);
        LoginClickListener resetClick = new LoginClickListener(this, 2);
        binding.resetID.setOnClickListener(resetClick);
        // The settings icon opens the saved server list, which hands its default server back here
        view.findViewById(R.id.iv_servers).setOnClickListener(v -> FragmentKt.findNavController(this).navigate(R.id.encoder_login_to_servers));
        // Pairs with the unregister in onDestroy; both are skipped when there is no camera holder
        // or monitor.
        CameraHolder cameraHolder = getViewModel().cameraHolder;
        if (cameraHolder != null) {
            USBMonitor usbMonitor = cameraHolder.usbMonitor;
            if (usbMonitor != null) {
                usbMonitor.register();
            }
        }
    }

    @Override
    public final void clearPending() {
        viewCache.clear();
    }

    @Override
    public final void onOverlayGranted() {
        // Uses the same 100 ms main-looper delay as the autostart task in onStart, but with task
        // index 1.
        new Handler(Looper.getMainLooper()).postDelayed(new LoginFragmentTask(this, 1), 100L);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearPending();
    }

    /**
     * Shows the toast in place of the one shown before, so quick repeated messages show only the
     * latest.
     */
    public final void cancelToastAndStart(Toast newToast) {
        // On the first call toast is null and nothing is cancelled. The new toast is stored before
        // show, so a later call can cancel it while it is still on screen.
        if (toast != null) {
            toast.cancel();
        }
        toast = newToast;
        newToast.show();
    }
}
