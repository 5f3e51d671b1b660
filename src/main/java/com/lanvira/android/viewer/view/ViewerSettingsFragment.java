/*
 * Shows the viewer's settings screen. onCreateView inflates the layout, checks that each required
 * view is present and keeps a binding to the views it later touches. onViewCreated then hides some
 * toolbar icons and wires the toolbar, bandwidth, folder and storage controls to click handlers.
 * The binding lives from onCreateView to onDestroyView, and each callback in between reads it
 * through a null check. onStart subscribes to the view model's recording-directory data, onStop
 * unsubscribes and saves the servers, and onResume copies the profile's bandwidth flag into the
 * switch each time the screen returns.
 */
package com.lanvira.android.viewer.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;

import app.ui.binding.SettingsBinding;
import app.ui.binding.ViewerSettingsBinding;

import kotlin.jvm.internal.Ref;

import app.encoder.ui.ClickActionListener;
import app.encoder.ui.ViewerObserver;

import app.viewer.ui.BaseViewerFragment;
import app.viewer.ui.SettingsClickHandler;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Scanner;

import org.joda.time.DateTime;
import kotlin.jvm.internal.Intrinsics;

public final class ViewerSettingsFragment extends BaseViewerFragment {

    /**
     * Assigned when onCreateView finds every required view and cleared in onDestroyView. The later
     * callbacks read it between those points.
     */
    public ViewerSettingsBinding binding;

    /**
     * Emptied by clearPending, which onDestroyView calls, so its entries do not outlive the
     * fragment's view.
     */
    public final LinkedHashMap cache;

    public static final int DEFAULT_VALUE = 0;

    public ViewerSettingsFragment() {
        this.cache = new LinkedHashMap();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState
    ) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned root itself;
        // attaching here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_viewer_settings, container, false);
        // Each required view is looked up in turn; missingId holds the first one that is absent.
        int missingId = R.id.about_tv;
        // Some views, such as about_tv, title_tv and setStorageOtg, are only checked for presence
        // and are not kept. Only the switch, folder input, setFolder, setStorageInner,
        // setStorageSdcard, toolbar, path text and version text go into the binding.
        if (a_2.M(R.id.about_tv, view) != null) {
            missingId = R.id.band_tv;
            if (a_2.M(R.id.band_tv, view) != null) {
                missingId = R.id.bandwith_sw;
                SwitchCompat bandwidthSwitch = (SwitchCompat) a_2.M(R.id.bandwith_sw, view);
                if (bandwidthSwitch != null) {
                    missingId = R.id.build_cv;
                    if (a_2.M(R.id.build_cv, view) != null) {
                        missingId = R.id.copyright_tv;
                        if (a_2.M(R.id.copyright_tv, view) != null) {
                            missingId = R.id.etFolder;
                            EditText folderInput = (EditText) a_2.M(R.id.etFolder, view);
                            if (folderInput != null) {
                                missingId = R.id.general_panel;
                                if (a_2.M(R.id.general_panel, view) != null) {
                                    missingId = R.id.ptz_sett;
                                    if (a_2.M(R.id.ptz_sett, view) != null) {
                                        missingId = R.id.recCard;
                                        if (a_2.M(R.id.recCard, view) != null) {
                                            missingId = R.id.setFolder;
                                            TextView setFolder = (TextView) a_2.M(R.id.setFolder, view);
                                            if (setFolder != null) {
                                                missingId = R.id.setStorageInner;
                                                TextView setStorageInner = (TextView) a_2.M(R.id.setStorageInner, view);
                                                if (setStorageInner != null) {
                                                    missingId = R.id.setStorageOtg;
                                                    if (a_2.M(R.id.setStorageOtg, view) != null) {
                                                        missingId = R.id.setStorageSdcard;
                                                        TextView setStorageSdcard = (TextView) a_2.M(R.id.setStorageSdcard, view);
                                                        if (setStorageSdcard != null) {
                                                            missingId = R.id.settings_toolbar;
                                                            View toolbarView = a_2.M(R.id.settings_toolbar, view);
                                                            if (toolbarView != null) {
                                                                // The toolbar is an included layout, so it gets its
                                                                // own SettingsBinding, which exposes the icons that
                                                                // onViewCreated later hides or wires.
                                                                SettingsBinding settingsToolbar = SettingsBinding.bind(toolbarView);
                                                                missingId = R.id.title_tv;
                                                                if (a_2.M(R.id.title_tv, view) != null) {
                                                                    missingId = R.id.tvPath;
                                                                    TextView pathText = (TextView) a_2.M(R.id.tvPath, view);
                                                                    if (pathText != null) {
                                                                        missingId = R.id.tvPrefer;
                                                                        if (a_2.M(R.id.tvPrefer, view) != null) {
                                                                            missingId = R.id.tvRecords;
                                                                            if (a_2.M(R.id.tvRecords, view) != null) {
                                                                                missingId = R.id.tvStorage;
                                                                                if (a_2.M(R.id.tvStorage, view) != null) {
                                                                                    missingId = R.id.version_tv;
                                                                                    TextView versionText = (TextView) a_2.M(R.id.version_tv, view);
                                                                                    if (versionText != null) {
                                                                                        // The layout's root must itself be a
                                                                                        // ConstraintLayout; any other root type fails here
                                                                                        // with a ClassCastException rather than the
                                                                                        // missing-view error.
                                                                                        ConstraintLayout root = (ConstraintLayout) view;
                                                                                        this.binding = new ViewerSettingsBinding(
                                                                                                root,
                                                                                                bandwidthSwitch,
                                                                                                folderInput,
                                                                                                setFolder,
                                                                                                setStorageInner,
                                                                                                setStorageSdcard,
                                                                                                settingsToolbar,
                                                                                                pathText,
                                                                                                versionText
                                                                                        );
                                                                                        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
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
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup came back null. For example, if band_tv is absent,
        // missingId was last set to R.id.band_tv, and the message carries that view's full
        // resource name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Read on every resume rather than once at view creation, so the switch shows the
        // profile's current showBandwidth value even if it changed while the screen was in the
        // background.
        ViewerSettingsBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        boolean flag = this.getViewModel().profile.getShowBandwidth();
        binding.bandwidthSwitch.setChecked(flag);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Observed with the fragment itself as lifecycle owner, not the view lifecycle, so onStop
        // must remove it explicitly; each onStart registers a fresh ViewerObserver.
        this.getViewModel().recDirLive.observe(
                this,
                new ViewerObserver(this, 5)
        );
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Servers are saved on every stop, before the observer is removed, so leaving the screen
        // persists whatever the view model currently holds.
        this.getViewModel().saveServers();
        this.getViewModel().recDirLive.removeObservers(this);
    }

    @Override
    public final void onViewCreated(final View view,
                              final Bundle savedInstanceState
    ) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(
                view,
                savedInstanceState
        );
        ViewerSettingsBinding binding;
        ImageView image;
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        image = (ImageView) binding.settingsToolbar.logo;
        // 8 is View.GONE, so the logo, settings and encoder-filter icons take no space on this
        // screen.
        image.setVisibility(8);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        image = (ImageView) binding.settingsToolbar.iconSettings;
        image.setVisibility(8);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        image = (ImageView) binding.settingsToolbar.iconEncoderFilter;
        image.setVisibility(8);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        image = (ImageView) binding.settingsToolbar.iconReset;
        // The same handler class is reused with a different integer for each control: 0 for reset,
        // 1 for back, 2 for the bandwidth switch, 3 for set folder and 4 for inner storage.
        image.setOnClickListener(
                new SettingsClickHandler(this, 0)
        );
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        image = (ImageView) binding.settingsToolbar.iconBack;
        image.setOnClickListener(
                new SettingsClickHandler(this, 1)
        );
        // The version text is built as the value taken from the activity, a blank line, then
        // build_date with a dd.MM.yyyy date and build_time with a 24-hour HH:mm time. Both stamps
        // come from build_time.txt, which the build writes, in this phone's time zone.
        String string = this.getString(R.string.build_date);
        DateTime built;
        // try-with-resources closes the Scanner and its stream once the first line is read. A
        // stamp file with no line, or with text that cannot be parsed, throws here.
        try (Scanner stamp = new Scanner(getClass().getResourceAsStream("/build_time.txt"))) {
            // Rebuilding from milliseconds drops the zone parsed from the stamp and uses the
            // default zone, so the date and time formatted below are local.
            built = new DateTime(DateTime.parse(stamp.nextLine()).getMillis());
        }
        String date = built.toString("dd.MM.yyyy");
        // At this point the text is build_date, a space, the date, a comma and space, then
        // build_time; the time itself is appended only after the activity value is put in front.
        string = string + " " + date + ", " + this.getString(R.string.build_time);
        String time = built.toString("HH:mm");
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        // Final text: the activity value, two newlines, then build_date, the date, a comma,
        // build_time and the time, separated by spaces.
        string = androidx.customview.widget.a_2.b(this.getViewerActivity()) + "\n\n" + string + " " + time;
        binding.versionText.setText(string);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.bandwidthSwitch.setOnClickListener(
                new SettingsClickHandler(this, 2)
        );
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        // The profile's folder prefix is copied into the input each time the view is created.
        string = this.getViewModel().profile.getFolderPrefix();
        binding.folderPrefixInput.setText(
                string
        );
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.setFolder.setOnClickListener(
                new SettingsClickHandler(this, 3)
        );
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        // 0 is View.VISIBLE. The SD-card button always stays visible, and only its background
        // shows whether a second storage volume was found.
        binding.setStorageSdcard.setVisibility(0);
        // getExternalFilesDirs returns the app's directory on each shared storage volume, primary
        // first. An entry is null when that volume is not currently available.
        File[] externalStorageDirs = this.requireContext().getExternalFilesDirs(null);
        // Held in a Ref so that this same mutable holder can be handed to ClickActionListener
        // below.
        Ref.BooleanRef isExternalAvailable = new Ref.BooleanRef();
        // Only index 1 is checked. For example, a result of {primary dir, null}, or a one-element
        // array, leaves the flag false and the button grey.
        if (externalStorageDirs.length > 1 && externalStorageDirs[1] != null) {
            isExternalAvailable.element = true;
        } else {
            isExternalAvailable.element = false;
        }

        boolean flag = isExternalAvailable.element;
        int res;
        if (flag) {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            TextView text = binding.setStorageSdcard;
            res = R.drawable.rounded_button;
            text.setBackgroundResource(res);
        } else {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            TextView text = binding.setStorageSdcard;
            res = R.drawable.rounded_button_gray;
            text.setBackgroundResource(res);
        }

        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.setStorageInner.setOnClickListener(
                new SettingsClickHandler(this, 4)
        );
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        // ClickActionListener receives the BooleanRef itself, not a copy of its value, so it reads
        // the same holder computed above.
        binding.setStorageSdcard.setOnClickListener(
                new ClickActionListener(2, isExternalAvailable, this)
        );
    }

    @Override
    public final void clearPending() {
        // Only the cache is reset here; onDestroyView clears the binding separately.
        this.cache.clear();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView so the old views can be released. A callback that runs
        // checkNotNull on it before the next onCreateView would throw.
        this.binding = null;
        this.clearPending();
    }
}
