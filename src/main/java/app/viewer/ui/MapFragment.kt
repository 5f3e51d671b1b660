/*
 * Shows FEPU positions as markers on a Google map inside a fragment whose views are bound by hand
 * in onCreateView. Every host lifecycle call is forwarded to the MapView. The map itself arrives
 * asynchronously in onMapReady, which registers listeners and starts observing the view model's
 * marker LiveData. onStart launches requestGpsWhenConnected in the lifecycle scope, and onStop
 * sends a GPS stop message through the view model's session and drops the marker observers.
 * createMarkerBitmap renders a labelled marker image, and zoomToFitMarkers fits the camera to all
 * current markers.
 */
package app.viewer.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.encoder.ui.ViewerObserver
import app.reflect.CoroutineLauncher
import app.ui.binding.NeighborTableHelper
import androidx.customview.widget.a_2.s as encodeCommand
import androidx.customview.widget.a_2.q as encodeLength
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.gson.Gson
import com.lanvira.android.combined.model.CCSMessage
import com.lanvira.android.combined.model.MessagesConstants
import com.lanvira.android.viewer.R
import com.lanvira.android.viewer.model.fepuRequests.FEPUGpsRequest
import java.nio.charset.Charset
import org.joda.time.DateTime

class MapFragment : BaseViewerFragment(), OnMapReadyCallback {

    companion object {
        /**
         * This is the index used when the view model has no fepuId.
         */
        const val DEFAULT_SELECTION = 0
    }

    @JvmField
    var binding: NeighborTableHelper? = null

    /**
     * Assigned only in onMapReady; zoomToFitMarkers reads it, so calling that earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var googleMap: GoogleMap
    @JvmField
    var selectedName: String = ""
    @JvmField
    var selectedIndex: Int = DEFAULT_SELECTION
    /**
     * Lets onStart reattach the marker observer only after onMapReady has run at least once.
     */
    private var mapReady = false
    // One shown marker per FEPU id
    @JvmField
    val points = ArrayList<Pair<Int, Marker>>()
    @JvmField
    var markersVisible = true
    @JvmField
    var cameraFollow = true
    @JvmField
    var infoVisible = true
    private var gpsStartTime = DateTime()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_viewer_map, container, false)
        // Tracks which view was being looked up, for the error message below
        var missingId = R.id.botPanel
        // Each lookup must succeed before the next one runs, and missingId is advanced first, so a
        // null result names that view; for example, a null encoderName lookup makes the exception
        // report R.id.encoderName's resource name.
        val bottomPanel = com.serenegiant.utils.a_2.M(R.id.botPanel, view) as ConstraintLayout?
        if (bottomPanel != null) {
            missingId = R.id.current
            val neighborCommand = com.serenegiant.utils.a_2.M(R.id.current, view) as TextView?
            if (neighborCommand != null) {
                missingId = R.id.encoderName
                val encoderName = com.serenegiant.utils.a_2.M(R.id.encoderName, view) as TextView?
                if (encoderName != null) {
                    missingId = R.id.map_view
                    val map = com.serenegiant.utils.a_2.M(R.id.map_view, view) as MapView?
                    if (map != null) {
                        missingId = R.id.showAll
                        val flushCommand = com.serenegiant.utils.a_2.M(R.id.showAll, view) as TextView?
                        if (flushCommand != null) {
                            // The root is cast to ConstraintLayout, so the inflated layout's root
                            // must be one.
                            binding = NeighborTableHelper(
                                view as ConstraintLayout,
                                bottomPanel,
                                neighborCommand,
                                encoderName,
                                map,
                                flushCommand
                            )
                            return binding!!.root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // MapView needs the host's lifecycle calls forwarded to it, and this and the other
        // overrides reach it through binding, which must be non-null, so none of them may run
        // before onCreateView.
        super.onDestroyView()
        (binding!!.bufReader as MapView).onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        (binding!!.bufReader as MapView).onLowMemory()
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // The zoom cap also limits zoomToFitMarkers when the markers sit close together.
        map.setMaxZoomPreference(16f)
        googleMap.setOnMarkerClickListener(MarkerClickListener())
        googleMap.setOnCameraMoveStartedListener(CameraMoveStartListener(this))
        mapReady = true
        // Reposting the stored markers puts the current list into the LiveData as the observer
        // below attaches.
        viewModel.mapMarkersLive.postValue(viewModel.mapMarkers)
        viewModel.mapMarkersLive.observe(this, ViewerObserver(this, 4))
    }

    override fun onResume() {
        super.onResume()
        (binding!!.bufReader as MapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        (binding!!.bufReader as MapView).onPause()
    }

    override fun onStart() {
        super.onStart()
        (binding!!.bufReader as MapView).onStart()
        if (mapReady) {
            // Before the first onMapReady this is skipped, since onMapReady adds the observer
            // itself; onStop removes all observers, so adding one here does not stack them.
            viewModel.mapMarkersLive.observe(this, ViewerObserver(this, 4))
        }
        CoroutineLauncher.launch(lifecycleScope, block = { requestGpsWhenConnected(this@MapFragment) })
    }

    override fun onStop() {
        super.onStop()
        val client = viewModel.session
        // The request is serialised to JSON and wrapped in a CCSMessage, whose command and length
        // fields come from encodeCommand and encodeLength.
        val request = FEPUGpsRequest(-1, -1, 0)
        val json = Gson().toJson(request)
        // length counts the characters of the JSON string and is used both for the length field
        // and as the last CCSMessage argument.
        val length = json.length.toLong()
        client.enqueueMessage(
            CCSMessage(
                encodeCommand(MessagesConstants.GPS_REQUEST_STOP.toShort()),
                encodeLength(length),
                json.toByteArray(Charset.defaultCharset()),
                length.toInt()
            ).toByteArray()
        )
        (binding!!.bufReader as MapView).onStop()
        // This removal pairs with the observe calls in onStart and onMapReady.
        viewModel.mapMarkersLive.removeObservers(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView needs onCreate before getMapAsync. The map is resumed in onResume.
        (binding!!.bufReader as MapView).onCreate(savedInstanceState)
        (binding!!.bufReader as MapView).getMapAsync(this)
        (binding!!.flushCommand as TextView).setOnClickListener(FilterClickListener(this, 0))
        selectedName = viewModel.currentName()
        (binding!!.neighborCommand as TextView).text = " - "
        (binding!!.neighborCommand as TextView).setOnClickListener(FilterClickListener(this, 1))
        // Falls back to DEFAULT_SELECTION, which is 0, when the view model has no fepuId.
        selectedIndex = viewModel.fepuId ?: DEFAULT_SELECTION
    }

    fun createMarkerBitmap(name: String): Bitmap {
        val markerView = layoutInflater.inflate(R.layout.custom_marker, null)
        val markerImage = markerView.findViewById<View>(R.id.marker_image) as ImageView
        val markerText = markerView.findViewById<View>(R.id.marker_text) as TextView

        markerText.text = name

        // UNSPECIFIED specs let the marker layout take its natural size, which becomes the bitmap
        // size, and layout must follow measure or draw would render at zero size.
        markerView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        markerView.layout(0, 0, markerView.measuredWidth, markerView.measuredHeight)

        // Bitmap.createBitmap throws if either measured size is 0, so the marker layout needs
        // non-empty content.
        val bitmap = Bitmap.createBitmap(
            markerView.measuredWidth,
            markerView.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        markerView.draw(canvas)
        return bitmap
    }

    fun zoomToFitMarkers() {
        // Returns without moving the camera when there is no list or it is empty, since
        // LatLngBounds.Builder.build throws if no point was included.
        val pairs = viewModel.mapMarkersLive.value ?: return
        if (pairs.isEmpty()) return
        val bounds = LatLngBounds.builder()
        for (pos in pairs) {
            // The second element of each pair is the position added to the bounds.
            bounds.include(pos.second)
        }
        // The 150 pixel padding keeps edge markers away from the map border while the camera
        // frames every marker.
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(bounds.build(), 150)
        )
        (binding!!.neighborCommand as TextView).text = getString(R.string.all)
    }

}
