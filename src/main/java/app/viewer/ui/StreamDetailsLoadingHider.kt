package app.viewer.ui

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import compat.LoadingViewBinding
import com.lanvira.android.viewer.view.ViewerStreamDetailsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Launched as a coroutine block: hides the loading overlay once the connection is back.
 */
class StreamDetailsLoadingHider(val fragment: ViewerStreamDetailsFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = hideLoading()

    // Hides the loading overlay after a short delay
    suspend fun hideLoading() {
        // Waits 200 ms before hiding. By then binding must be non-null and binding.i must be an
        // LoadingViewBinding, or this throws.
        delay(200)
        ((fragment.binding!!.i as LoadingViewBinding).overlay as FrameLayout).setBackgroundColor(0)
        ((fragment.binding!!.i as LoadingViewBinding).progressBar as ProgressBar).visibility = View.GONE
        ((fragment.binding!!.i as LoadingViewBinding).button as Button).visibility = View.GONE
        ((fragment.binding!!.i as LoadingViewBinding).overlay as FrameLayout).isClickable = false
    }

}
