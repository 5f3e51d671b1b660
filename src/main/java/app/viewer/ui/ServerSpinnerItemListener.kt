/*
 * Stores the spinner position as the default server index, in the viewer's view model for mode 0
 * and in the encoder's for any other mode; the activity cast must match the mode, or it throws.
 */
package app.viewer.ui

import android.view.View
import android.widget.AdapterView
import com.lanvira.android.encoder.view.MainActivityEncoder
import com.lanvira.android.viewer.view.MainActivityViewer
import com.lanvira.android.viewer.view.ViewerSettingsServerFragment

class ServerSpinnerItemListener(val fragment: ViewerSettingsServerFragment, val mode: Int) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (mode) {
            0 -> {
                val mainActivity = fragment.activity as MainActivityViewer
                // Posted, so the new default lands on a later main-thread pass;
                // ServerSettingsBackCallback reads it on back.
                mainActivity.viewModel.defaultServer.postValue(position)
            }
            else -> {
                val mainActivity = fragment.activity as MainActivityEncoder
                mainActivity.viewModel.defaultServerLive.postValue(position)
            }
        }
    }

    /**
     * An emptied selection leaves the stored default as it was.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

}
