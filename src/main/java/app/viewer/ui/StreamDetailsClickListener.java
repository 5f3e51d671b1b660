/*
 * Handles clicks for three buttons on the stream details fragment, with kind picking the action:
 * log out and open the login page, cancel a running download, or go back one screen. State changes
 * go through the fragment's view model as posted LiveData values.
 */
package app.viewer.ui;

import android.support.v4.media.c_2;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.fragment.FragmentKt;

import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.view.ViewerStreamDetailsFragment;
import kotlin.jvm.internal.Intrinsics;

/*
 * This object implements the click listener for the buttons of the stream details view:
 * going to the login page, canceling the download and going back.
 */
public final class StreamDetailsClickListener implements View.OnClickListener {
    public final int kind;
    public final ViewerStreamDetailsFragment fragment;

    public StreamDetailsClickListener(final ViewerStreamDetailsFragment fragment,  int i) {
        kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch (kind) {
            case 0:
                int i = ViewerStreamDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // postValue delivers on the main thread later, so observers of loggedIn see false
                // after this click handler returns, not before the navigation call.
                fragment.getViewModel().loggedIn.postValue(false);
                FragmentKt.findNavController(fragment).navigate(R.id.streamDetail_to_loginPage);
                break;
            case 1:
                int i2 = ViewerStreamDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The download is cancelled first, then the constraint layout from the binding is
                // hidden and streaming is set to false. The binding check throws if the fragment's
                // view is already gone.
                fragment.getViewModel().cancelDownload();
                Toast.makeText(fragment.requireContext(), "Canceling download, please wait", Toast.LENGTH_SHORT).show();
                c_2 streamDetailsBinding = fragment.binding;
                Intrinsics.checkNotNull(streamDetailsBinding);
                ((ConstraintLayout) streamDetailsBinding.h).setVisibility(View.GONE);
                fragment.getViewModel().streaming.postValue(false);
                break;
            default:
                int i3 = ViewerStreamDetailsFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // popBackStack returns to the previous destination with no fixed target.
                FragmentKt.findNavController(fragment).popBackStack();
                break;
        }
    }
}
