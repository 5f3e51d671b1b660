package app.viewer.ui

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.compat.ActionModeCallbackWrapper
import com.lanvira.android.viewer.view.ViewerStreamDetailsFragment
import kotlinx.coroutines.delay

class StreamDetailsLoadingHider(val fragment: ViewerStreamDetailsFragment) {

    // Hides the loading overlay after a short delay
    suspend fun hideLoading() {
        // Waits 200 ms before hiding. By then binding must be non-null and binding.i must be an
        // ActionModeCallbackWrapper, or this throws.
        delay(200)
        ((fragment.binding!!.i as ActionModeCallbackWrapper).overlay as FrameLayout).setBackgroundColor(0)
        ((fragment.binding!!.i as ActionModeCallbackWrapper).progressBar as ProgressBar).visibility = View.GONE
        ((fragment.binding!!.i as ActionModeCallbackWrapper).button as Button).visibility = View.GONE
        ((fragment.binding!!.i as ActionModeCallbackWrapper).overlay as FrameLayout).isClickable = false
    }

}
