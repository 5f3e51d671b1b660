/*
 * Base for viewer fragments: once its view exists it takes the hosting MainActivityViewer and that
 * activity's view model, keeps one long toast at a time, and empties cachedItems whenever
 * clearPending runs, including when the view is destroyed.
 */
package app.viewer.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.main.PermissionFragment
import com.lanvira.android.viewer.view.MainActivityViewer

open class BaseViewerFragment : PermissionFragment() {

    lateinit var viewModel: ViewerViewModel
    lateinit var viewerActivity: MainActivityViewer
    var toast: Toast? = null
    /**
     * Keys and values are untyped; every entry is dropped by clearPending.
     */
    val cachedItems = mutableMapOf<Any, Any>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException under any other activity; until this runs, reading viewModel
        // or viewerActivity throws.
        viewerActivity = activity as MainActivityViewer
        viewModel = viewerActivity.viewModel
    }

    override fun clearPending() {
        cachedItems.clear()
    }

    // Replaces any toast still on screen with the new one
    fun showToast(context: Context, textId: Int) {
        toast?.cancel()
        toast = Toast.makeText(context, textId, Toast.LENGTH_LONG)
        toast?.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the superclass teardown, so no cached entry outlives the view.
        clearPending()
    }

}
