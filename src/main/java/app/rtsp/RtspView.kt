/*
 * Builds a child view hierarchy for one RTSP URL and starts playback through one of several
 * backends, chosen once in the constructor. The VideoView and ImageView backends create their view
 * and start streaming immediately in init. The three hardware-decoder backends only build a
 * SurfaceView inside an aspect-ratio container and wait for the surface callbacks. surfaceCreated
 * then starts the FFmpeg, Live555 or HwDecoder path on the new Surface, and surfaceDestroyed stops
 * it, so the g_ fields set in init must already be in place when the surface appears.
 */
package app.rtsp

import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.VideoView
import uk.org.lanvira.rtsplib.FFmpegLibrary
import uk.org.lanvira.rtsplib.Live555Wrapper

/**
 * Plays an RTSP stream with the chosen rendering backend.
 *
 * @param context          Context
 * @param rtspString       RTSP URL
 * @param viewMode         RTSP mode handed to the decoders
 * @param option           rendering backend
 * @param listener         frame callback
 * @param inputWidth       stream resolution width
 * @param inputHeight      stream resolution height
 */
class RtspView(
    context: Context,
    rtspString: String,
    viewMode: Int,
    option: VideoBackend,
    listener: FrameListener?,
    inputWidth: Int,
    inputHeight: Int
) : FrameLayout(context), SurfaceHolder.Callback {

    var g_rtsp_string: String = ""
    var imageView: ImageView? = null
    var relativeLayout: RelativeLayout? = null
    var aspectFrameLayout: AspectRatioFrameLayout? = null
    var surfaceView: SurfaceView? = null
    var hardware_decoder: HwDecoder? = null
    var g_context: Context? = null
    var ffmpeg: FFmpegLibrary? = null
    var live555: Live555Wrapper? = null
    var g_render_mode: VideoBackend = VideoBackend.ANDROID_VIDEOVIEW
    var g_rtsp_mode = 0
    var videoView: VideoView? = null
    var g_preview_callback: FrameListener? = null
    /**
     * These hold zero when the constructor gets a non-positive width or height, and HwDecoder
     * receives them as stored.
     */
    var g_stream_width = 0
    var g_stream_height = 0
    /**
     * Holds width divided by height when both stream dimensions are positive, otherwise -1.0, and
     * is handed to the aspect container in the hardware-decoder layouts.
     */
    var g_aspect_ratio = -1.0
    var g_auto_reconnect = true
    var g_abs_start_time: String? = ""

    var g_connection_callback: ConnectionCallback?
        get() = null
        set(value) {}

    var g_data_callback: DataCallback?
        get() = null
        set(value) {}

    init {
        g_context = context
        g_render_mode = option
        g_rtsp_mode = viewMode
        g_rtsp_string = rtspString
        g_preview_callback = listener
        // For example, 1920 by 1080 gives about 1.778, while a width or height of zero or less
        // gives -1.0.
        g_aspect_ratio =
            if (inputWidth > 0 && inputHeight > 0) inputWidth.toDouble() / inputHeight else -1.0
        g_stream_width = if (inputWidth <= 0) 0 else inputWidth
        g_stream_height = if (inputHeight <= 0) 0 else inputHeight
        g_auto_reconnect = true
        g_abs_start_time = ""
        // Only the branch for the given backend runs; any other VideoBackend value adds no child
        // view and starts nothing.
        when (option) {
            VideoBackend.ANDROID_VIDEOVIEW -> {
                videoView = VideoView(context)
                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
                addView(videoView, params)
                // Playback starts right away, while the view is still being constructed and is not
                // yet attached to a window.
                videoView!!.setVideoURI(Uri.parse(g_rtsp_string))
                videoView!!.start()
            }
            VideoBackend.FFMPEG_FFPLAY -> {
                imageView = ImageView(context)
                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
                addView(imageView, params)
                // The library gets the ImageView and the optional listener before startStream, so
                // both are set when streaming begins.
                val library = FFmpegLibrary()
                ffmpeg = library
                library.view = imageView
                val callback = g_preview_callback
                if (callback != null) library.listener = callback
                library.startStream(viewMode, 1, g_rtsp_string)
            }
            VideoBackend.FFMPEG_NALS_THEN_HW_DECODER,
            VideoBackend.LIVE555_NALS_THEN_HW_DECODER,
            VideoBackend.NALS_THEN_HW_DECODER -> {
                // The RelativeLayout centres the aspect container, and the SurfaceView fills that
                // container, so the surface takes whatever size the container gives it for
                // g_aspect_ratio.
                relativeLayout = RelativeLayout(context)
                addView(relativeLayout)
                aspectFrameLayout = AspectRatioFrameLayout(context)
                aspectFrameLayout!!.setAspectRatio(g_aspect_ratio)
                relativeLayout!!.addView(aspectFrameLayout)
                // This cast holds only because the container was just added to the RelativeLayout,
                // which gave it that parent's default layout params.
                val params = aspectFrameLayout!!.layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                aspectFrameLayout!!.layoutParams = params
                surfaceView = SurfaceView(context)
                // No decoder starts here; for these backends streaming begins in surfaceCreated,
                // once the holder has a Surface.
                surfaceView!!.holder.addCallback(this)
                val surfaceParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
                aspectFrameLayout!!.addView(surfaceView, surfaceParams)
            }
            VideoBackend.FFMPEG_NALS_THEN_SW_DECODER,
            VideoBackend.LIVE555_NALS_THEN_SW_DECODER -> {
                imageView = ImageView(context)
                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
                addView(imageView, params)
                if (g_render_mode === VideoBackend.FFMPEG_NALS_THEN_SW_DECODER) {
                    val library = FFmpegLibrary()
                    ffmpeg = library
                    // Surface mode is switched off and software mode on before startStream, and
                    // the ImageView is the target instead of a Surface.
                    library.surfaceMode = false
                    library.softwareMode = true
                    library.view = imageView
                    if (g_preview_callback != null) library.listener = g_preview_callback!!
                    ffmpeg!!.startStream(g_rtsp_mode, 2, g_rtsp_string)
                }
                if (g_render_mode === VideoBackend.LIVE555_NALS_THEN_SW_DECODER) {
                    live555 = Live555Wrapper()
                    // enabled stays false on this path; surfaceDestroyed stops a Live555 wrapper
                    // only when enabled is true, and that is set only in the hardware path.
                    live555!!.enabled = false
                    if (g_preview_callback != null) live555!!.listener = g_preview_callback!!
                    // The handler gets its URL, mode, reconnect flag and start time before
                    // start(), the same setup the hardware path uses in surfaceCreated.
                    val handler = live555!!.handler
                    handler.url = g_rtsp_string
                    handler.rtspMode = g_rtsp_mode
                    handler.autoReconnect = g_auto_reconnect
                    handler.absStartTime = g_abs_start_time!!
                    handler.start()
                }
            }
            else -> {}
        }
    }

    public override fun onVisibilityChanged(changedView: View, visibility: Int) {}

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {}

    /**
     * Only the hardware backends registered this callback, and each check below matches at most
     * one of them.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        if (g_render_mode === VideoBackend.FFMPEG_NALS_THEN_HW_DECODER) {
            ffmpeg = FFmpegLibrary()
            // The Surface is handed over before startStream, and the 3 passed here is the value
            // surfaceDestroyed checks before stopping.
            ffmpeg!!.surface = holder.surface
            if (g_preview_callback != null) ffmpeg!!.listener = g_preview_callback!!
            ffmpeg!!.startStream(
                g_rtsp_mode,
                3,
                g_rtsp_string
            )
        }

        if (g_render_mode === VideoBackend.LIVE555_NALS_THEN_HW_DECODER) {
            live555 = Live555Wrapper()
            live555!!.surface = holder.surface
            live555!!.enabled = true
            if (g_preview_callback != null) live555!!.listener = g_preview_callback!!
            val handler = live555!!.handler
            handler.url = g_rtsp_string
            handler.rtspMode = g_rtsp_mode
            handler.autoReconnect = g_auto_reconnect
            handler.absStartTime = g_abs_start_time!!
            handler.start()
        }
        if (g_render_mode === VideoBackend.NALS_THEN_HW_DECODER) {
            // HwDecoder gets the stored stream size, which is 0 by 0 if the constructor had no
            // positive dimensions.
            hardware_decoder = HwDecoder(g_stream_width, g_stream_height, holder.surface, null)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Both references are checked in this combined branch; the mode and enabled tests limit
        // stopping to an instance started from surfaceCreated.
        if (g_render_mode === VideoBackend.FFMPEG_NALS_THEN_HW_DECODER ||
            g_render_mode === VideoBackend.LIVE555_NALS_THEN_HW_DECODER
        ) {
            if (ffmpeg != null && ffmpeg!!.mode == 3) {
                ffmpeg!!.stopStream()
            }
            if (live555 != null && live555!!.enabled) {
                live555!!.stopStream()
            }
        }
        if (g_render_mode === VideoBackend.NALS_THEN_HW_DECODER) {
            hardware_decoder!!.stop()
        }
    }

}
