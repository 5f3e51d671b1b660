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
import androidx.viewbinding.ViewBindings
import app.encoder.ui.ViewerObserver
import app.reflect.CoroutineLauncher
import app.ui.binding.NeighborTableHelper
import app.util.encodeCommand
import app.util.encodeLength
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.gson.Gson
import com.lanvira.android.combined.model.CCSMessage
import com.lanvira.android.combined.model.MessagesConstants
import com.lanvira.android.viewer.R
import com.lanvira.android.viewer.model.fepuRequests.FEPUGpsRequest
import java.nio.charset.Charset
import org.joda.time.DateTime

/**
 * Shows the viewer's markers on a Google Map. The hosted MapView gets no lifecycle calls of its
 * own, so each fragment callback below forwards to it by hand.
 */
class MapFragment : BaseViewerFragment(), OnMapReadyCallback {

    companion object {
        const val DEFAULT_SELECTION = 0
    }

    private var binding: NeighborTableHelper? = null

    private lateinit var googleMap: GoogleMap
    private var selectedName: String = ""
    private var selectedIndex: Int = DEFAULT_SELECTION
    private var mapReady = false
    private val points = ArrayList<LatLng>()
    private var markersVisible = true
    private var cameraFollow = true
    private var infoVisible = true
    private var gpsStartTime = DateTime()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_viewer_map, container, false)
        // Tracks which view was being looked up, for the error message below
        var missingId = R.id.botPanel
        val bottomPanel = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.botPanel)
        // The lookups are nested, so the first view not found ends the chain with missingId still
        // naming it.
        if (bottomPanel != null) {
            missingId = R.id.current
            val neighborCommand = ViewBindings.findChildViewById<TextView>(view, R.id.current)
            if (neighborCommand != null) {
                missingId = R.id.encoderName
                val encoderName = ViewBindings.findChildViewById<TextView>(view, R.id.encoderName)
                if (encoderName != null) {
                    missingId = R.id.map_view
                    val map = ViewBindings.findChildViewById<MapView>(view, R.id.map_view)
                    if (map != null) {
                        missingId = R.id.showAll
                        val flushCommand = ViewBindings.findChildViewById<TextView>(view, R.id.showAll)
                        if (flushCommand != null) {
                            binding = NeighborTableHelper(
                                view as ConstraintLayout,
                                bottomPanel,
                                neighborCommand,
                                encoderName,
                                map,
                                flushCommand
                            )
                            // The root is the inflated view itself, cast to ConstraintLayout, so
                            // the layout's top element must be one.
                            return binding!!.root
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, which means the layout and the binding fields
        // disagree.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is non-null here because onCreateView either assigns it or throws.
        binding!!.map.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding!!.map.onLowMemory()
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // Caps the zoom so that fitting bounds around one marker, or around markers very close
        // together, does not zoom in past level 16.
        map.setMaxZoomPreference(16f)
        googleMap.setOnMarkerClickListener(MarkerClickListener())
        googleMap.setOnCameraMoveStartedListener(CameraMoveStartListener(this))
        // This must be set before the observer is attached, because onStart only re-attaches once
        // the map exists.
        mapReady = true
        // Re-posts the initial markers so the observer attached below receives them as its first
        // value.
        viewModel.markerPairs.postValue(viewModel.initialMarkers)
        viewModel.markerPairs.observe(this, ViewerObserver(this, 4))
    }

    override fun onPause() {
        super.onPause()
        binding!!.map.onPause()
    }

    override fun onStart() {
        super.onStart()
        binding!!.map.onStart()
        if (mapReady) {
            viewModel.markerPairs.observe(this, ViewerObserver(this, 4))
        }
        // A fresh sender starts on every start. onStop balances it with a stop request.
        CoroutineLauncher.launch(lifecycleScope, block = GpsRequestSender(this))
    }

    override fun onStop() {
        super.onStop()
        val client = viewModel.client!!
        // This is the body of the stop request. It is sent before the MapView is stopped and
        // before observers are dropped.
        val request = FEPUGpsRequest(-1, -1, 0)
        val json = Gson().toJson(request)
        val length = json.length.toLong()
        client.enqueueMessage(
            CCSMessage(
                encodeCommand(MessagesConstants.GPS_REQUEST_STOP),
                encodeLength(length),
                json.toByteArray(Charset.defaultCharset()),
                length.toInt()
            ).toByteArray()
        )
        binding!!.map.onStop()
        // Dropping the observers here keeps onStart's re-registration from stacking a duplicate on
        // each start.
        viewModel.markerPairs.removeObservers(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView needs onCreate before getMapAsync. The map is resumed here, once per view,
        // because this fragment has no onResume override.
        binding!!.map.onCreate(savedInstanceState)
        binding!!.map.onResume()
        binding!!.map.getMapAsync(this)
        binding!!.flushCommand.setOnClickListener(FilterClickListener(this, 0))
        selectedName = viewModel.currentName()
        binding!!.neighborCommand.text = " - "
        binding!!.neighborCommand.setOnClickListener(FilterClickListener(this, 1))
        // A null initial selection falls back to index 0.
        selectedIndex = viewModel.initialSelection ?: DEFAULT_SELECTION
    }

    /**
     * Renders the marker layout offscreen into a bitmap sized to fit the name text.
     */
    fun createMarkerBitmap(name: String): Bitmap {
        val markerView = layoutInflater.inflate(R.layout.custom_marker, null)
        val markerImage = markerView.findViewById<View>(R.id.marker_image) as ImageView
        val markerText = markerView.findViewById<View>(R.id.marker_text) as TextView

        markerText.text = name

        // Both specs are UNSPECIFIED, so the view takes its wrap-content size. layout() must
        // follow before draw() will place children.
        markerView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        markerView.layout(0, 0, markerView.measuredWidth, markerView.measuredHeight)

        // A zero measured width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(
            markerView.measuredWidth,
            markerView.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        markerView.draw(canvas)
        return bitmap
    }

    /**
     * Moves the camera to cover every current marker and labels the selector "all". Calling this
     * before onMapReady throws, because googleMap is still uninitialised.
     */
    fun zoomToFitMarkers() {
        val pairs = viewModel.markerPairs.value ?: return
        // With no points LatLngBounds.Builder.build() throws, so an empty or missing list leaves
        // the camera where it is.
        if (pairs.isEmpty()) return
        val bounds = LatLngBounds.builder()
        for (pos in pairs) {
            bounds.include(pos.position)
        }
        // The 150 px padding keeps edge markers clear of the screen border. newLatLngBounds with
        // padding needs the map view to have been laid out.
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(bounds.build(), 150)
        )
        binding!!.neighborCommand.text = getString(R.string.all)
    }

}
