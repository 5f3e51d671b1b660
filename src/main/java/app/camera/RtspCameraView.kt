/*
 * Shows an RTSP source from the encoder settings as a camera preview and passes its decoded frames
 * to the camera listener. attach builds an RtspView for the entry at sourceIndex and may start a
 * repeating five-second timer. detach cancels that timer and stops playback. Each frame given to
 * onFrame updates lastFrameTime and has its colour format mapped to the archive's type before it
 * reaches the listener.
 */
package app.camera

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import app.archive.ColorFormat as ImageType
import app.background.DelayedTask
import app.rtsp.ColorFormat
import app.rtsp.FrameListener
import app.rtsp.RtspView
import com.lanvira.android.encoder.model.EncoderSettings
import com.lanvira.android.encoder.model.RTSPServer
import com.lanvira.android.encoder.view.MainActivityEncoder
import text.regex.StringUtils
import java.util.Timer
import org.joda.time.DateTime

abstract class RtspCameraView(
	iCameraListener: CameraListener,
	context: Context,
	encoder: MainActivityEncoder?,
	settings: EncoderSettings,
	layout: FrameLayout?,
	windowManager: WindowManager?,
	val sourceIndex: Int
) : CameraPreview(iCameraListener, context, encoder, settings, layout, windowManager), FrameListener {

	init {
		RtspCameraView::class.java.simpleName
	}

	var streamPlayer: RtspView? = null
	var lastFrameTime: Long = 0L
	var timer: Timer? = null

	override fun isReady(): Boolean {
		return false
	}

	override fun getPreviewView(): View? {
		return streamPlayer
	}

	override fun attach() {
		// Seeding it here gives lastFrameTime a value even before the first frame arrives.
		lastFrameTime = DateTime().millis

		streamPlayer = RtspView(
			context,
			(settings.rtspSources.elementAtOrNull(sourceIndex) ?: RTSPServer()).let {
				it.address
			},
			(settings.rtspSources.elementAtOrNull(sourceIndex)?:RTSPServer()).transport + 1,
			settings.render_mode,
			this@RtspCameraView,
			settings.width,
			settings.height
		)

		// Cancelling any earlier timer first keeps repeated attach calls from leaving several
		// timers running.
		timer?.cancel()
		if (androidx.customview.widget.a_2.w()) {
			// Periodic task every 5 seconds, first run after 5 seconds
			timer = Timer()
			timer!!.schedule(DelayedTask(2, this), 5000, 5000)
		}

		super.attach()
	}

	override fun detach() {
		timer?.cancel()
		streamPlayer?.let {
			it.videoView?.stopPlayback()
			it.ffmpeg?.let { ffmpeg ->
				// Only modes 1 and 2 need the stream to be stopped
				when (ffmpeg.mode) {
					1 -> ffmpeg.stopStream()
					2 -> ffmpeg.stopStream()
				}
			}
			it.live555?.let { live555 ->
				if (!live555.enabled)
					live555.stopStream()
			}
		}
		super.detach()
	}

	override fun isTextureView(): Boolean {
		return !StringUtils.isEmpty(
			(settings.rtspSources.elementAtOrNull(sourceIndex) ?: RTSPServer()).let {
				it.address
			}
		) && (settings.rtspSources.elementAtOrNull(sourceIndex) ?: RTSPServer()).let {
			it.address != "rtsp://"
		}
	}

	override fun onFrame(data: ByteArray?, width: Int, height: Int, format: ColorFormat?) {
		// Frames with a zero dimension are dropped before lastFrameTime is touched, so they don't
		// count as received.
		if (width == 0 || height == 0)
			return

		lastFrameTime = DateTime().millis
		// Formats without a mapping, null included, are passed on as I420.
		val type = when (format) {
			ColorFormat.NV12 -> ImageType.NV12
			ColorFormat.NV21 -> ImageType.NV21
			ColorFormat.YV12 -> ImageType.YV12
			ColorFormat.I420 -> ImageType.I420
			ColorFormat.QCOM_S4 -> ImageType.QCOM_S4
			ColorFormat.QCOM_S5 -> ImageType.QCOM_S5
			else -> ImageType.I420
		} as ImageType
		// Null data with a non-zero size throws here because of the non-null assertion.
		listener.onPreviewFrame(width, height, type, data!!)
	}
}
