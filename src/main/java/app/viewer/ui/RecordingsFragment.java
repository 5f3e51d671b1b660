/*
 * Shows the recordings screen and starts downloads or playback of recording files. The view model
 * is the shared state. onStart fills its pendingMessages list from the files in the profile's
 * recording folder for the sanitized FEPU name, and registers observers on three LiveData values
 * that onStop removes again. The start and end dates default to the whole of today and are shown
 * in the header. lastRefreshMillis is reset to today's midnight on each onStart and is the start
 * time that downloadRecording passes on. playRecording hands a stored file to an external player
 * and falls back to the in-app player when none can take it.
 */
package app.viewer.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.lanvira.android.combined.model.Devices;
import com.lanvira.android.combined.model.MobileRecord;
import com.lanvira.android.viewer.R;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.joda.time.DateTime;

import android.support.v4.media.RecordingsBinding;
import app.ui.RecordAdapter;
import app.callback.SelectListener;
import kotlin.collections.CollectionsKt;

public final class RecordingsFragment extends BaseViewerFragment {

    public static final int NO_SELECTION = 0;
    /**
     * Start of the current day in the default time zone, set at construction.
     */
    public DateTime startDate;
    /**
     * 23:59:59 today, keeping the millisecond part of the construction time, for example
     * 23:59:59.412.
     */
    public DateTime endDate;

    public int selectedIndex;
    public String selectedTime;
    public AlertDialog alertDialog;

    // UI
    @Nullable
    public RecordingsBinding binding;
    public RecordAdapter listener;
    /**
     * Emptied by clearPending, which onDestroyView calls.
     */
    public final LinkedHashMap selectedItems;

    public long pendingMillis;
    /**
     * Midnight of the day onStart last ran, in milliseconds. It is zero until onStart first runs.
     */
    public long lastRefreshMillis;
    public int selectedPosition;

    public RecordingsFragment() {
        super();
        selectedItems = new LinkedHashMap<>();
        startDate = new DateTime().withTimeAtStartOfDay();
        endDate = new DateTime().withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59);
        selectedIndex = -1;
        selectedTime = "";
    }

    /**
     * Starts downloading the given recording file, stamped with the current time.
     */
    public static final void downloadRecording(RecordingsFragment fragment, String fileName) {
        // streaming is posted true before the download is requested.
        fragment.getViewModel().streaming.postValue(Boolean.TRUE);
        // Set first because it is read back as an argument two lines later.
        fragment.selectedTime = new DateTime().toString("HH:mm");
        ViewerViewModel viewModel = fragment.getViewModel();
        long lastRefreshMillis = fragment.lastRefreshMillis;
        String selectedTime = fragment.selectedTime;
        Integer deviceIndex = fragment.getViewModel().deviceIndex;
        // deviceIndex must be set, or the Kotlin check throws a NullPointerException before the
        // download is requested.
        Intrinsics.checkNotNull(deviceIndex);
        viewModel.downloadRecording(lastRefreshMillis, selectedTime, deviceIndex, 1, fileName);
        // The name is stored only after the request call returns.
        fragment.getViewModel().downloadFileName = fileName;
    }

    /**
     * Opens a locally stored recording in an external video player.
     */
    public static final void playRecording(RecordingsFragment fragment, String fileName) {
        String fepuName = fragment.getViewModel().getSanitizedFepuName();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The path is recDir/fepuName/fileName, and the fallback below builds the same string.
        intent.setDataAndType(Uri.parse(fragment.getViewModel().profile.getRecDir() + "/" + fepuName + "/" + fileName), "video/mp4");
        // FLAG_ACTIVITY_NEW_TASK starts the player in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            fragment.requireActivity().startActivity(intent);
        } catch (Exception e) {
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.no_suitable_player_found), 1).show();
            // Without one the recording plays in the app's own player.
            Bundle player = new Bundle();
            player.putString("videoLink", fragment.getViewModel().profile.getRecDir() + "/" + fepuName + "/" + fileName);
            FragmentKt.findNavController(fragment).navigate(R.id.ViewerMediaPlayer, player);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment host attaches the
        // returned root itself.
        View view = inflater.inflate(R.layout.fragment_viewer_recordings, container, false);
        // id always holds the view currently being looked up, so the message below names the first
        // one that is missing. For example, with no dateStart view, id is R.id.dateStart when the
        // chain stops.
        int id = R.id.dashDate;
        View dashDate = com.serenegiant.utils.a_2.M(R.id.dashDate, view);
        if (dashDate != null) {
            id = R.id.dateEnd;
            TextView dateEnd = (TextView) com.serenegiant.utils.a_2.M(R.id.dateEnd, view);
            if (dateEnd != null) {
                id = R.id.dateStart;
                TextView dateStart = (TextView) com.serenegiant.utils.a_2.M(R.id.dateStart, view);
                if (dateStart != null) {
                    id = R.id.downloadPanel;
                    ConstraintLayout downloadPanel = (ConstraintLayout) com.serenegiant.utils.a_2.M(R.id.downloadPanel, view);
                    if (downloadPanel != null) {
                        id = R.id.panelDivider;
                        View panelDivider = com.serenegiant.utils.a_2.M(R.id.panelDivider, view);
                        if (panelDivider != null) {
                            id = R.id.recStub;
                            TextView recStub = (TextView) com.serenegiant.utils.a_2.M(R.id.recStub, view);
                            if (recStub != null) {
                                id = R.id.recordingsRecycler;
                                RecyclerView recordingsRecycler = (RecyclerView) com.serenegiant.utils.a_2.M(R.id.recordingsRecycler, view);
                                if (recordingsRecycler != null) {
                                    // The root is cast to ConstraintLayout, so the layout's root
                                    // view must be one.
                                    binding = new RecordingsBinding((ConstraintLayout) view, dashDate, dateEnd, dateStart,
                                            downloadPanel, panelDivider, recStub, recordingsRecycler, 2);
                                    return binding.getRoot();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing. It throws rather than return a partial
        // binding.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        //　スタート時にファイルリストを作成
        String fepuName = getViewModel().getSanitizedFepuName();
        // An empty name skips the listing and leaves pendingMessages as it was.
        if (!Objects.equals(fepuName, "")) {
            String recordingsDir = getViewModel().profile.getRecDir() + "/" + fepuName;
            File recordings = new File(recordingsDir);
            if (recordings.exists()) {
                // listFiles returns null when the path is not a directory or cannot be read. Both
                // that case and an empty folder go to the else branch.
                File[] list = recordings.listFiles();
                if (list != null && list.length != 0) {
                    // The list is cleared and rebuilt on each start, so files are not added twice.
                    getViewModel().pendingMessages.clear();
                    for (File file : list) {
                        MobileRecord rec = new MobileRecord();
                        rec.setFilename(file.getName());
                        // Both filename and path hold only the bare file name, not the full path.
                        rec.setPath(file.getName());
                        getViewModel().pendingMessages.add(rec);
                    }
                } else {
                    ((RecyclerView) Objects.requireNonNull(binding).recordingsRecycler).setVisibility(View.GONE);
                    // The adapter may not exist yet, so it is cleared only when it is set.
                    if (listener != null) {
                        listener.setItems(CollectionsKt.emptyList());
                    }
                }
            }
        }
        // Reset on every start, so after midnight a restarted fragment passes the new day to
        // downloads.
        lastRefreshMillis = new DateTime().withTimeAtStartOfDay().getMillis();

        // The observers are bound to the fragment's own lifecycle, not the view's. The action
        // codes 0 to 2 pick what each RecordingsObserver does.
        getViewModel().isMobileDevice.observe(this, new RecordingsObserver(this, 0));
        getViewModel().recordingsList.observe(this, new RecordingsObserver(this, 1));
        getViewModel().profileSelection.observe(this, new RecordingsObserver(this, 2));
    }

    @Override // androidx.fragment.app.Fragment
    public void onStop() {
        super.onStop();
        // Pairs with onStart, which adds new observer objects every time. Without this, each
        // restart would add another set of observers.
        getViewModel().isMobileDevice.removeObservers(this);
        getViewModel().recordingsList.removeObservers(this);
        getViewModel().profileSelection.removeObservers(this);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ConstraintLayout) Objects.requireNonNull(binding).downloadPanel).setOnClickListener(new RecordingDialogClickListener(this, 0));
        // 日付テキスト設定
        ((TextView) Objects.requireNonNull(binding).dateStart).setText(startDate.toString("dd/MM/yyyy"));
        ((TextView) Objects.requireNonNull(binding).dateEnd).setText(endDate.toString("dd/MM/yyyy"));
    }

    @Override
    public final void clearPending() {
        // Only the selection map is cleared; the view model's lists are left alone.
        selectedItems.clear();
    }

    /**
     * cleanup resources related to the UI when this fragment's UI is about to be destroyed.
     */
    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        clearPending();
        // Dropping the binding releases the views. Later requireNonNull(binding) calls throw until
        // onCreateView runs again.
        binding = null;
    }

    /**
     * Check if device list has only one device, with the same title as the localized "Screen
     * Share"
     *
     * @return Boolean
     */
    public boolean hasOnlyScreenShareDevice() {
        String screenShareTitle = getString(R.string.screen_share);
        // The title is compared with the localized string, so the result depends on the app's
        // current language.
        return getViewModel().getCurrentCapabilities().getDevices().size() == 1
                && screenShareTitle.equals(((Devices) getViewModel().getCurrentCapabilities().getDevices().get(0)).getTitle());
    }

    public final void showDatePicker(SelectListener selectListener) {
        // The DateSetListener, built with action 2 and the caller's selectListener, receives the
        // date the user picks.
        DateSetListener dateSetListener = new DateSetListener(2, selectListener);

        // Use the current date as the default date in the picker
        var c = Calendar.getInstance();
        var year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, which is what DatePickerDialog expects, so no adjustment
        // is needed.
        var month = c.get(Calendar.MONTH);
        var day = c.get(Calendar.DAY_OF_MONTH);

        var datePickerDialog = new DatePickerDialog(this.requireContext(), dateSetListener, year, month, day);
        // The current instant is the upper bound, so future days cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(c.getTime().getTime());
        datePickerDialog.show();
    }
}
