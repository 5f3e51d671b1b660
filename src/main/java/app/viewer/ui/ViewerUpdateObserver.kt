/*
 * An androidx Observer that updates a VideoViewerFragment's views according to a kind number fixed
 * at construction, so one class serves many observed values with one instance per value. onChanged
 * dispatches on kind: some branches hand work to the activity's UI thread through runOnUiThread,
 * while others write the fragment's binding directly. The branches share fragment state such as
 * fadeAnimation2, which the kind 13 branch starts and the kind 9 branch cancels. Any kind outside
 * 0 to 14 is treated as codec text for the status line.
 */
package app.viewer.ui

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ArrayAdapter
import android.widget.ImageButton
import androidx.lifecycle.Observer
import com.lanvira.android.viewer.R
import com.lanvira.android.viewer.view.VideoViewerFragment
import playback.UserPermission

class ViewerUpdateObserver(
    private val fragment: VideoViewerFragment,
    private val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // A null value ends the call here; a non-null value is only checked as Boolean and
                // then discarded.
                value as Boolean? ?: return
                fragment.requireActivity().runOnUiThread(PlaceholderRunnable(0))
            }
            1 -> {
                val perms = value as Int? ?: return
                // Each check tests one bit of the permission mask at position value minus one; for
                // example, an enum value of 1 tests the lowest bit.
                val hasPtz = perms and (1 shl (UserPermission.SWITCH_CAM.value - 1)) != 0
                val hasAudio = perms and (1 shl (UserPermission.SWITCH_PROFILE.value - 1)) != 0
                fragment.updatePtzButtons()
                fragment.updateAudioControls()
                fragment.binding!!.ivCameras.visibility = if (hasPtz) android.view.View.VISIBLE else android.view.View.GONE
                fragment.binding!!.ivProfiles.visibility = if (hasAudio) android.view.View.VISIBLE else android.view.View.GONE
            }
            2 -> {
                value as String? ?: return
                fragment.requireActivity().runOnUiThread(ViewerTask(fragment, 2))
            }
            3 -> {
                val controlsVisible = value as Boolean? ?: return
                fragment.requireActivity().runOnUiThread(TimerVisibilityTask(controlsVisible, fragment))
            }
            4 -> {
                val active = value as Boolean
                if (active) {
                    fragment.requireActivity().runOnUiThread(ViewerTask(fragment, 1))
                }
            }
            5 -> {
                val secondaryVisible = value as Boolean
                val container = fragment.secondSurfaceView
                // The secondary surface is removed only when the flag is true and the fragment
                // still holds that view.
                if (secondaryVisible && container != null) {
                    fragment.binding!!.videoviewlayout.removeView(container)
                }
            }
            6 -> {
                val status = value as String
                // An empty or whitespace-only status leaves the previous stream name on screen.
                if (!status.isBlank()) {
                    fragment.binding!!.streamNameTv.text = status
                }
            }
            7 -> {
                fragment.updatePlaybackControls()
            }
            8 -> {
                val enabled = value as Boolean
                val visible = if (enabled) android.view.View.VISIBLE else android.view.View.GONE
                fragment.binding!!.muteButton.visibility = visible
                fragment.binding!!.ivMuteHor.visibility = visible
                // Both mute buttons show the same icon, chosen from whether the audio player is
                // paused; with no player the unmute icon is shown.
                val icon = if (fragment.viewModel.audioPlayer?.paused == true) R.drawable.ic_mute else R.drawable.ic_unmute
                fragment.binding!!.muteButton.setImageResource(icon)
                fragment.binding!!.ivMuteHor.setImageResource(icon)
            }
            9 -> {
                val started = value as Boolean
                // A subscribed state of null passes this check, but the dropped branch below still
                // needs it to be true.
                if (fragment.viewModel.subscribedState.value == false) return
                // The blinking set up by kind 13 is cancelled before the status icon is replaced.
                fragment.fadeAnimation2?.cancel()
                val fps = fragment.viewModel.framesPerSecond.value as Int?
                when {
                    // Not started with a positive rate shows online; started, or no rate yet,
                    // while subscribed shows dropped; not started with a rate of 0 matches neither
                    // branch and leaves the icon unchanged.
                    !started && (fps != null && fps > 0) ->
                        fragment.binding!!.streamStatusIcon.setImageResource(R.drawable.ic_stream_online)
                    (started || fps == null) && fragment.viewModel.subscribedState.value == true ->
                        fragment.binding!!.streamStatusIcon.setImageResource(R.drawable.ic_stream_dropped)
                }
            }
            10 -> {
                fragment.updatePtzButtons()
                // Without an adapter nothing is rebuilt; PTZ buttons have already been refreshed
                // by then.
                val arrayAdapter = (fragment.adapter ?: return) as ArrayAdapter<CharSequence>
                fragment.listView!!.clearChoices()
                fragment.listView!!.adapter = arrayAdapter
                val saveBtn = fragment.alertDialog!!.findViewById<ImageButton>(R.id.imgbtnSave)!!
                val editBtn = fragment.alertDialog!!.findViewById<ImageButton>(R.id.imgbtnEdit)!!
                val deleteBtn = fragment.alertDialog!!.findViewById<ImageButton>(R.id.imgbtnDelete)!!
                // The save, edit and delete buttons are disabled because clearChoices leaves no
                // preset selected.
                saveBtn.isClickable = false
                editBtn.isClickable = false
                deleteBtn.isClickable = false
                saveBtn.setImageResource(R.drawable.ic_save_preset_disable)
                editBtn.setImageResource(R.drawable.ic_edit_preset_disable)
                deleteBtn.setImageResource(R.drawable.ic_delete_preset_disable)
                arrayAdapter.clear()
                // The list is rebuilt in full: Home first, then every preset in order.
                val home = SpannableString("Home")
                arrayAdapter.add(home.toString())
                for (preset in fragment.viewModel.presetList.value.orEmpty()) {
                    val span = SpannableString(preset.name)
                    // Only the preset whose index equals lastCameraIndex gets a colored span.
                    if (preset.index == fragment.viewModel.lastCameraIndex) {
                        span.setSpan(ForegroundColorSpan(-0x10000), 0, span.length, 0)
                    }
                    arrayAdapter.add(span)
                }
                arrayAdapter.notifyDataSetChanged()
            }
            11 -> {
                fragment.updateAudioControls()
            }
            12 -> {
                val kbps = value as Float
                val text = when {
                    // Rates of 0 or below clear the text; for example, 512 gives "512.0 kbps" and
                    // 1536 gives 1536/1024 = 1.5, shown as "1.5 Mbps" with two significant digits.
                    kbps > 0 && kbps < 1024 -> "$kbps kbps"
                    kbps >= 1024 -> String.format("%.2g", kbps / 1024) + " Mbps"
                    else -> ""
                }
                fragment.binding!!.kbpsTv.text = text
            }
            13 -> {
                val reachable = value as Boolean
                // A loading value of true or null counts as still loading.
                if (!reachable && fragment.viewModel.loading.value != false) {
                    fragment.binding!!.streamStatusIcon.setImageResource(R.drawable.ic_stream_unavialable)
                    // The icon fades from opaque to transparent over 800 ms and back, repeating
                    // without end until cancelled.
                    val anim = AlphaAnimation(1f, 0f).apply {
                        duration = 800L
                        interpolator = LinearInterpolator()
                        repeatCount = Animation.INFINITE
                        repeatMode = Animation.REVERSE
                    }
                    // Storing the animation lets the kind 9 branch cancel it later.
                    fragment.fadeAnimation2 = anim
                    fragment.binding!!.streamStatusIcon.startAnimation(anim)
                }
            }
            14 -> {
                val fps = value as Int
                val threshold: Int? = fragment.viewModel.fps
                // A threshold of 1 or 2 caps the displayed rate when the stream runs faster
                val validThreshold = threshold?.takeIf { it in 1..2 && fps > it }
                // For example, a threshold of 2 with 25 fps shows "2fps", a threshold of 5 with 25
                // fps shows "25fps", and 0 fps clears the label.
                val effectiveFps = validThreshold ?: fps
                val text = if (effectiveFps > 0) "${effectiveFps}fps" else ""
                fragment.binding!!.fpsRate.text = text
            }
            else -> {
                updateCodecText(value)
            }
        }
    }

    private fun updateCodecText(value: Any?) {
        // Null values leave the current status text unchanged.
        val codec = value as String? ?: return
        fragment.binding!!.statusText.text = codec
    }
}
