package app.viewer.ui

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import compat.LoadingViewBinding
import com.lanvira.android.viewer.view.ViewerMainFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Launched as a coroutine block: hides the loading overlay once the connection is back.
 */
class MainLoadingHider(val fragment: ViewerMainFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = hideLoading()

    // Hides the loading overlay after a short delay
    suspend fun hideLoading() {
        // Waits 200 ms before hiding. By then binding must be non-null and loadingLayout must be
        // a LoadingViewBinding, or this throws.
        delay(200)
        ((fragment.binding!!.loadingLayout as LoadingViewBinding).overlay as FrameLayout).setBackgroundColor(0)
        ((fragment.binding!!.loadingLayout as LoadingViewBinding).progressBar as ProgressBar).visibility = View.GONE
        ((fragment.binding!!.loadingLayout as LoadingViewBinding).button as Button).visibility = View.GONE
        ((fragment.binding!!.loadingLayout as LoadingViewBinding).overlay as FrameLayout).isClickable = false
    }

}
