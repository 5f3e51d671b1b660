/*
 * Runs one of two main-thread tasks for the stream details fragment, chosen by kind. Kind 0
 * reselects the tab stored in fragment.tabIndex. The other kind finishes a download: it closes the
 * view model's buffer and file stream, places the downloaded file under the profile's recording
 * directory with a unique name, and reports the outcome with a snackbar or toast. The download
 * task does nothing while the view model's downloadFileName is empty.
 */
package app.viewer.ui;

import android.support.v4.media.c_2;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.view.ViewerStreamDetailsFragment;

import kotlin.jvm.internal.Ref;
import text.regex.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import kotlin.jvm.internal.Intrinsics;

/*
 * This runnable either selects the current tab or completes the download teardown:
 * it closes the download streams, copies the file to the recordings directory and
 * reports the result
 */
public final class StreamDetailsRunnable implements Runnable {
    public final int kind;
    public final ViewerStreamDetailsFragment fragment;

    public StreamDetailsRunnable(ViewerStreamDetailsFragment viewerStreamDetailsFragment, int i) {
        this.kind = i;
        this.fragment = viewerStreamDetailsFragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                int i = ViewerStreamDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                c_2 streamDetailsBinding = fragment.binding;
                Intrinsics.checkNotNull(streamDetailsBinding);
                TabLayout.Tab tabAt = ((TabLayout) streamDetailsBinding.d).getTabAt(fragment.tabIndex);
                // An index with no tab yields null, and then nothing is selected.
                if (tabAt != null) {
                    tabAt.select();
                    break;
                }
                break;
            default:
                int i2 = ViewerStreamDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The success path below clears the name, so running this again after a success
                // does nothing.
                if (!StringUtils.isEmpty(fragment.getViewModel().downloadFileName)) {
                    try {
                        ViewerViewModel viewModelObject = fragment.getViewModel();
                        ByteArrayOutputStream byteArrayOutputStream = viewModelObject.downloadBuffer;
                        if (byteArrayOutputStream == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("buffer");
                            throw null;
                        }
                        // The buffer is closed before the file stream. An uninitialized one throws
                        // into the catch below, which shows the copy error toast.
                        byteArrayOutputStream.close();
                        FileOutputStream fileOutputStream = viewModelObject.downloadStream;
                        if (fileOutputStream == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("out");
                            throw null;
                        }
                        fileOutputStream.close();

                        File filesDir = fragment.requireContext().getFilesDir();
                        String downloadFileName = fragment.getViewModel().downloadFileName;
                        String fepuName = fragment.getViewModel().getSanitizedFepuName();

                        // The unique name sits in a Ref.ObjectRef so the snackbar's
                        // ActionClickListener can read the same value later.
                        Ref.ObjectRef previewFrame = new Ref.ObjectRef();
                        previewFrame.element = ViewerStreamDetailsFragment.getUniqueFileName(fragment.getViewModel().profile.getRecDir(), fepuName, downloadFileName);
                        // a_2.y receives the source path in the app's files directory, the target
                        // fepuName/uniqueName and the recording directory; a non-null result takes
                        // the success path.
                        if (androidx.customview.widget.a_2.y(filesDir + "/" + downloadFileName, fepuName + "/" + (String) previewFrame.element, fragment.getViewModel().profile.getRecDir()) != null) {
                            c_2 binding = fragment.binding;
                            Intrinsics.checkNotNull(binding);
                            Snackbar make = Snackbar.make(binding.a(), R.string.download_complete, Snackbar.LENGTH_LONG);
                            Intrinsics.checkNotNullExpressionValue(make, "make(binding.root, R.str\u2026te, Snackbar.LENGTH_LONG)");
                            make.setAction(R.string.ok, new ActionClickListener(fragment, fepuName, previewFrame, 1));
                            make.show();
                            // The new file is posted as the profile selection only when tab 0 is
                            // showing.
                            if (fragment.tabIndex == 0) {
                                fragment.getViewModel().profileSelection.postValue(previewFrame.element);
                            }
                            fragment.getViewModel().downloadFileName = "";
                        } else {
                            // On failure downloadFileName is kept, so a later run works on the
                            // same file again.
                            Toast.makeText(fragment.requireContext(), R.string.download_interrupted, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.toString();
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.copy_error), Toast.LENGTH_SHORT).show();
                    }
                    // These resets run after success, failure and caught exceptions alike, so
                    // recording is turned off and the progress returns to 0 every time this branch
                    // runs.
                    fragment.getViewModel().recording.postValue(false);
                    c_2 streamDetailsBinding2 = fragment.binding;
                    Intrinsics.checkNotNull(streamDetailsBinding2);
                    ((ProgressBar) streamDetailsBinding2.g).setProgress(0);
                    break;
                }
                break;
        }
    }
}
