package app.viewer.ui

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.lanvira.android.viewer.view.ViewerEventDetailsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Launched as a coroutine block: hides the loading overlay once the connection is back.
 */
class EventDetailsLoadingHider(val fragment: ViewerEventDetailsFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = hideLoading()

    // Hides the loading overlay after a short delay
    suspend fun hideLoading() {
        // Touches pass through only after the 200 ms wait. The binding must still be non-null once
        // the delay ends, or the `!!` throws.
        delay(200)
        (fragment.binding!!.loadingLayout.overlay as FrameLayout).setBackgroundColor(0)
        (fragment.binding!!.loadingLayout.progressBar as ProgressBar).visibility = View.GONE
        (fragment.binding!!.loadingLayout.button as Button).visibility = View.GONE
        (fragment.binding!!.loadingLayout.overlay as FrameLayout).isClickable = false
    }

}
