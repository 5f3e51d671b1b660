/*
 * Decodes binary and JSON messages from a FEPU connection and passes the results to a target,
 * which is either a ViewerEvents listener or the encoder activity. The constructor used decides
 * which methods can run: the parse, handle and dispatch methods cast target to ViewerEvents, while
 * updateStatus casts it to MainActivityEncoder, so calling the wrong group throws
 * ClassCastException. Binary messages start with a fixed header (4 bytes for events, 7 for frames
 * and GPS, 12 for recordings), which is stripped before the payload is decoded. Here len is the
 * count of valid bytes in a buffer that may be larger. keyFrameSeen is shared state: frame
 * dispatch uses it to hold back P-frames until the first I-frame, and updateStatus reuses it to
 * remember a first MOHOCREADY.
 */
package app.encoder.ui

import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.media2.FrameType
import com.google.gson.Gson
import com.lanvira.android.combined.model.FEPURecordingsList
import com.lanvira.android.combined.model.GPSMessage
import com.lanvira.android.encoder.view.MainActivityEncoder
import com.lanvira.android.viewer.R
import com.lanvira.android.viewer.model.FepuEvent
import com.lanvira.android.viewer.model.FepuEventStatus
import com.lanvira.android.viewer.model.FepuEventType
import com.lanvira.android.viewer.model.FepuGroup
import com.lanvira.android.viewer.model.ViewerEvents
import com.lanvira.android.viewer.model.fepuResponse.LoginResponse
import com.lanvira.android.viewer.model.fepuResponse.StreamUnsubMessage
import org.joda.time.DateTime
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.Collections
import java.util.zip.GZIPInputStream

class FepuMessageHandler {
    /**
     * Only ever set to true in this class, so once set it stays set for the life of the instance.
     */
    @JvmField
    var keyFrameSeen = false

    @JvmField
    val target: Any
    // Holds the status dialog; stays null when built for a viewer
    @JvmField
    var dialog: Dialog? = null

    constructor(t: ViewerEvents) {
        target = t
    }

    constructor(t: MainActivityEncoder) {
        target = t
    }

    /**
     * Once dialog is null, updateStatus returns at once for every later status.
     */
    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * The whole array is decoded with the platform default charset and parsed as a LoginResponse;
     * a false status and any exception during parsing both end in authenticationFailed.
     */
    fun handleLogin(message: ByteArray) {
        val msg = String(message)
        try {
            val loginResponse = Gson().fromJson(msg, LoginResponse::class.java)
            if (loginResponse.status) {
                (target as ViewerEvents).authenticated(loginResponse.permissions)
            } else {
                (target as ViewerEvents).authenticationFailed()
            }
        } catch (ex: java.lang.Exception) {
            ex.toString()
            (target as ViewerEvents).authenticationFailed()
        }

    }

    /**
     * The payload after the 4-byte header is UTF-8 text with one event per CRLF-separated line and
     * '|'-separated fields; blank lines and lines with fewer than 15 fields are skipped.
     */
    fun parseEvents(message: ByteArray, len: Int) {
        // The guard keeps len - 4 non-negative and the copy inside the buffer.
        if (len < 4 || len > message.size) return
        val msg = ByteArray(len - 4)
        System.arraycopy(message, 4, msg, 0, msg.size)
        val s = String(msg, Charset.forName("UTF-8"))
        val lines = s.split("\r\n")
        val eventsOut = ArrayList<FepuEvent>()
        val events = ArrayList<FepuEvent>()
        for (line in lines) {
            if (!line.isBlank()) {
                val bar = line.split("|")
                if (bar.size < 15) continue
                val event = FepuEvent()
                event.id = bar[0].trim()
                var typ = FepuEventType.Unknown
                // Fields 1, 2 and 4 are parsed without trimming and outside any try, so
                // surrounding spaces or non-digits throw NumberFormatException out of the method.
                when (Integer.parseInt(bar[1])) {
                    1 -> typ = FepuEventType.Alarm
                    2 -> typ = FepuEventType.VMD
                    3 -> typ = FepuEventType.System
                    4 -> typ = FepuEventType.Network
                    5 -> typ = FepuEventType.Onvif
                    6 -> typ = FepuEventType.Bookmark
                }
                event.type = typ
                // Field 2 is in seconds; for example 90 becomes 90000 ms.
                event.time = DateTime(java.lang.Long.parseLong(bar[2]) * 1000) // convert to milliseconds
                event.event = bar[3].trim()
                var status = FepuEventStatus.Unknown
                when (Integer.parseInt(bar[4])) {
                    0 -> status = FepuEventStatus.Pending
                    1 -> status = FepuEventStatus.New
                    2 -> status = FepuEventStatus.Complete
                }
                event.status = status
                event.dst = bar[5].trim()
                event.duration = bar[6].trim()
                event.preAlarm = bar[7].trim()
                event.input = bar[8].trim()
                event.camera = bar[9].trim()
                event.alarmData = bar[10].trim()
                event.source = bar[11].trim()
                // Stores "true" only when the raw field equals "(null)" exactly, and "false"
                // otherwise, never the field's own text.
                event.onvif = (bar[12] == "(null)").toString()
                event.thumbnail = bar[13].trim()
                event.gotRecord = bar[14].trim()
                events.add(event)
            }
        }

        //Sort Events by time - descending
        if (events.size > 1)
            // Negating compareTo puts the newest event first; time is set on every event added
            // above, so the !! cannot fail here.
            Collections.sort(events, Comparator<FepuEvent> { o1, o2 -> 0 - o1.time!!.compareTo(o2.time) })// 0 - for descending
        // An empty list is still delivered when no line parses.
        eventsOut.addAll(events)

        (target as ViewerEvents).receivedEventList(eventsOut)
    }

    /**
     * Header bytes 8-9 give the list id and bytes 10-11 the part counters; everything from byte 12
     * on is gzip-compressed JSON.
     */
    fun parseRecordings(message: ByteArray, len: Int) {
        if (len < 12 || len > message.size) return
        val res1 = message[6]
        val res2 = message[7]
        val id = androidx.customview.widget.a_2.z(message[8], message[9])
        val part = message[10].toInt()
        val parts = message[11].toInt()
        val buf = ByteArray(len - 12)
        System.arraycopy(message, 12, buf, 0, buf.size)

        val iss = ByteArrayInputStream(buf)
        // Non-gzip input makes this constructor or the reads below throw IOException, which is not
        // caught here.
        val gzipIss = GZIPInputStream(iss)

        val baos = ByteArrayOutputStream()
        var bufz = ByteArray(1024)
        var idx: Int = 0
        // Copies up to 1024 bytes per read until read returns -1 at end of stream.
        while (gzipIss.read(bufz).also { idx = it } > 0) {
            baos.write(bufz, 0, idx)
        }
        gzipIss.close()
        baos.close()
        val gz = baos.toByteArray()
        val sz = String(gz)
        val list = Gson().fromJson(sz, FEPURecordingsList::class.java)
        // Masking keeps the low 16 bits, so an Int of -1 is passed on as 65535.
        val ids = id.toInt()
        (target as ViewerEvents).receivedRecordingsList(ids and 0xFFFF, list)
    }

    fun handleStreamUnsub(message: ByteArray) {
        val msg = String(message)
        try {
            val streamUnsub = Gson().fromJson(msg, StreamUnsubMessage::class.java)
            // Only reason 2 triggers a resubscribe; other reasons and parse errors are ignored.
            if (streamUnsub.reason == 2) {
                (target as ViewerEvents).resubscribeTo(streamUnsub.fepuid, streamUnsub.streamid)
            }
        } catch (ex: java.lang.Exception) {
            ex.toString()
        }

    }

    fun handleFepuList(message: ByteArray) {
        val msg = String(message)
        try {
            // Expects a JSON array at the top level; the groups are passed on as a List.
            val fepuGroups = Gson().fromJson(msg, Array<FepuGroup>::class.java)
            (target as ViewerEvents).receivedFepuList(fepuGroups.toList())
        } catch (ex: java.lang.Exception) {
            ex.toString()
        }

    }

    /**
     * Takes the whole frame and strips the 7-byte header itself; JSON errors are not caught here
     * and pass through dispatchFrame, which catches only OutOfMemoryError.
     */
    fun handleGps(did: Int, len: Int, message: ByteArray) {
        if (len < 7 || len > message.size) return
        val msg = ByteArray(len - 7)
        System.arraycopy(message, 7, msg, 0, msg.size) // -7 becasue of the header chanid etc
        val gsp = String(msg)

        val g = Gson()

        val gpsMessage = g.fromJson(gsp, GPSMessage::class.java)

        (target as ViewerEvents).receivedGPS(gpsMessage.latitude, gpsMessage.longitude, did)
    }

    fun dispatchFrame(message: ByteArray, len: Int) {
        if (len < 7 || len > message.size) return
        // The header holds three two-byte pairs at offsets 0, 2 and 4, and the frame type at
        // offset 6.
        val did /* FEPU ID */ = androidx.customview.widget.a_2.z(message[0], message[1])

        val chan = androidx.customview.widget.a_2.z(message[2], message[3])
        val seq = androidx.customview.widget.a_2.z(message[4], message[5])
        val ft = message[6].toInt()

        try {

            // Turns the signed byte into 0 to 255; for example -2 becomes 254.
            val frameType = if (ft < 0) 256 + ft else ft
            // Compares against enum ordinals, so the order of the FrameType entries must match the
            // wire codes.
            val isVideo: Boolean = frameType == FrameType.IFRAME.ordinal || frameType == FrameType.PFRAME.ordinal
            if (isVideo) {
                // A P-frame that arrives before any I-frame is dropped; after the first I-frame,
                // every video frame is forwarded.
                if (frameType != FrameType.IFRAME.ordinal && !keyFrameSeen) {
                    //don't send frame yet, we are waiting for the first I-frame
                    return// don't do anything
                } else {
                    if (frameType == FrameType.IFRAME.ordinal)
                        keyFrameSeen = true
                }

                val msg = ByteArray(len - 7)
                System.arraycopy(message, 7, msg, 0, msg.size) // -7 becasue of the header chanid etc
                (target as ViewerEvents).receivedVideoPacket(msg, seq.toInt() and 0xFFFF, (chan.toInt() and 0xFFFF).toString())

            } else if (frameType == FrameType.AUDIO.ordinal) {
                val msg = ByteArray(len - 7)
                System.arraycopy(message, 7, msg, 0, msg.size) // -7 becasue of the header chanid etc
                (target as ViewerEvents).receivedAudioPacket(msg)
            } else if (frameType == FrameType.GPS.ordinal) {
                handleGps(did.toInt() and 0xFFFF, len, message)
            } else if (frameType == FrameType.GPSBINARY.ordinal) {
                // The binary form needs bytes up to offset 18: latitude is at 11-14 and longitude
                // at 15-18, while bytes 7-10 are skipped. Frame types not handled above are
                // ignored.
                if (len < 19) return
                val lat = androidx.customview.widget.a_2.a(message[11], message[12], message[13], message[14])
                val long = androidx.customview.widget.a_2.a(message[15], message[16], message[17], message[18])
                (target as ViewerEvents).receivedGPS(lat, long, did.toInt() and 0xFFFF)
            }
        } catch (oof: java.lang.OutOfMemoryError) {
            // Only OutOfMemoryError is caught; any other exception reaches the caller.
            oof.toString()
        }

    }

    /**
     * Expects the encoder constructor, with dialog holding a Dialog that contains the tv, btn
     * and btn_cancel views.
     */
    fun updateStatus(code: ConnectionState, url: String) {
        if (dialog == null) return
        var userMessage = ""
        // These casts throw if the dialog's layout lacks the tv, btn or btn_cancel views.
        val et = dialog!!.findViewById<View>(R.id.tv) as TextView
        val b = dialog!!.findViewById<View>(R.id.btn) as View
        val b2 = dialog!!.findViewById<View>(R.id.btn_cancel) as View
        // States that return early only append text or change buttons. The others set userMessage
        // and fall through to the shared append at the end, and states not listed print nothing.
        when (code) {
            ConnectionState.CONNECTING -> {
                b.visibility = View.GONE
                b2.visibility = View.VISIBLE
                // While connecting, btn is hidden, btn_cancel is shown and the dialog cannot be
                // cancelled by back or an outside touch.
                appendLine(et, (target as MainActivityEncoder).getString(R.string.mohoc_connecting) + " to $url")
                dialog?.setCancelable(false)
                dialog?.setCanceledOnTouchOutside(false)
                return
            }
            ConnectionState.DISCONNECTED -> {
                appendLine(et, "Disconnected")
                return
            }
            ConnectionState.CONNECTING_FAILED -> userMessage = (target as MainActivityEncoder).getString(R.string.Mohoc_Failed_to_Connect)
            ConnectionState.SESSIONSTARTED -> {
                userMessage = "Session Started"
            }
            ConnectionState.SESSIONSTOPPED -> {
                userMessage = "Session Stopped"
            }
            ConnectionState.CONNECTING_FAILED_UNKNOWN -> userMessage = (target as MainActivityEncoder).getString(R.string.mohoc_faile_unknown)
            ConnectionState.CONNECTING_OK -> userMessage = (target as MainActivityEncoder).getString(R.string.Mohoc_connected)
            ConnectionState.MOHOCREADY -> {
                appendLine(et, "Mohoc Ready to stream")
                // The first MOHOCREADY shows btn and sets the flag; any later one requests a
                // restart and dismisses the dialog. The dialog field is not cleared, so later
                // statuses still write to the dismissed dialog's views.
                if (keyFrameSeen) {
                    (target as MainActivityEncoder).viewModel.requestRestart()
                    dialog?.dismiss()
                    return
                }
                b.visibility = View.VISIBLE
                keyFrameSeen = true
                return
            }
            ConnectionState.CONNECTING_FAILED_BUSY -> {
                userMessage = (target as MainActivityEncoder).getString(R.string.mohoc_system_busy)
            }
            ConnectionState.STARTSESSION -> userMessage = "Starting Session..."
            ConnectionState.STOPSESSION -> userMessage = "Stopping Session..."
            ConnectionState.SETTINGSRECEIVED -> userMessage = "Settings received.."
            ConnectionState.SETVIEWFINDERMODE -> userMessage = "Setting view finder mode.."
            ConnectionState.FAILEDSETVIEWFINDERMODE -> userMessage = "Failed to set View finder"
            ConnectionState.VIEWFINDERMODEOK -> userMessage = "View Finder set OK"
            else -> return
        }
        appendLine(et, userMessage)
    }

    companion object {

        @JvmStatic
        fun appendLine(et: TextView, tx: String) {
            // The trailing newline puts each status on its own line in the view.
            et.append(tx + "\n")
        }
    }
}
