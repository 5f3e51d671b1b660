/*
 * Handles popup menu picks for two owners. Mode 0 treats the item id as a device filter: it stores
 * it in deviceTitle, swaps the toolbar filter icon, saves it to preferences and makes the child
 * streams list rebind. Any other mode treats the id as a marker id: it finds the marker and its
 * fepu name, shows the name, zooms the map to the marker and marks info and markers visible.
 */
package app.viewer.ui

import android.view.MenuItem
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import app.ui.binding.SettingsBinding
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.lanvira.android.viewer.R
import com.lanvira.android.viewer.view.ViewerAllStreamsFragment
import com.lanvira.android.viewer.view.ViewerMainFragment

class ViewerMenuItemListener(val owner: BaseViewerFragment, val mode: Int) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (mode) {
            0 -> {
                val fragment = owner as ViewerMainFragment
                val newValue = item.itemId
                fragment.viewModel.deviceTitle.postValue(newValue)
                // setValue right after postValue updates at once and must run on the main thread;
                // the posted value arrives later too, so observers may get the same id twice.
                fragment.viewModel.deviceTitle.setValue(newValue)
                // Ids 1 and 2 show the active filter icon; any other id, such as 0, shows the
                // default one.
                if (newValue == 1 || newValue == 2) {
                    ((fragment.binding!!.toolbar as SettingsBinding).iconEncoderFilter as ImageView).setImageResource(R.drawable.ic_baseline_filter_list_on_24)
                } else {
                    ((fragment.binding!!.toolbar as SettingsBinding).iconEncoderFilter as ImageView).setImageResource(R.drawable.ic_baseline_filter_list_default_24)
                }
                fragment.viewModel.preferences.saveFilterID(newValue)
                // refresh the stream groups list
                val allEventsFragment = fragment.childFragmentManager.findFragmentByTag("childFragment") as ViewerAllStreamsFragment
                allEventsFragment.groupsAdapter.notifyDataSetChanged()
                return true
            }
            else -> {
                val fragment = owner as MapFragment
                val selectedIndex = item.itemId
                fragment.selectedIndex = selectedIndex
                // Markers are pairs of id and position; the first match wins, and the result is
                // null when none matches or the list is unset.
                val marker = fragment.viewModel.mapMarkersLive.value?.firstOrNull { marker ->
                    marker.first == selectedIndex
                }
                var selectedName = ""
                fragment.viewModel.fepuGroups.forEach { group ->
                    group.fepus.forEach { fepu ->
                        marker?.let {
                            // The name comes from the last fepu whose id equals the marker id;
                            // with no marker it stays empty.
                            if (fepu.id == marker.first) {
                                selectedName = fepu.name
                            }
                        }
                    }
                }
                fragment.selectedName = selectedName
                (fragment.binding!!.neighborCommand as TextView).text = selectedName
                // With no marker or no position the camera stays put, but info and markers still
                // become visible.
                marker?.second?.let {
                    // Centres on the marker at zoom level 13.
                    val zoom = CameraPosition.builder().target(it).zoom(13f).build()
                    fragment.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(zoom))
                }
                fragment.infoVisible = true
                fragment.markersVisible = true
                return true
            }
        }
    }

}
