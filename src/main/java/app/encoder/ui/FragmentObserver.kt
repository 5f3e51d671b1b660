/*
 * Routes LiveData changes into the encoder fragment's views, camera and RTSP connection flow, with
 * each observer instance bound to one stream by the index passed at construction. Every change
 * enters onChanged, where that index picks one branch of a single `when`, and the branch acts on
 * the fragment inside `with(fragment)`. Cases 5 and 11 share fragment state: mohocConnected,
 * mohocFailed, reconnectAttempts, mohocSources, mohocSourceIndex and the fragment's dialog. Order
 * matters between them: a CONNECTING_FAILED state in case 5 sets mohocFailed, which case 11 later
 * reads to decide between auto-connecting to one device and asking the user to pick a device.
 */
package app.encoder.ui

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.CameraId
import app.camera.FocusMode
import app.camera.ScaleMode
import app.camera.TorchMode
import app.ui.RecordAdapter
import app.ui.binding.BootBinding
import app.ui.binding.ViewHolderBinding
import com.lanvira.android.encoder.model.ConnectionStatus
import com.lanvira.android.encoder.model.RTSPServer
import com.lanvira.android.encoder.view.EncoderVideoRecordFragment
import com.lanvira.android.encoder.view.MainActivityEncoder
import com.lanvira.android.viewer.R

/**
 * caseIndex is fixed for the observer's lifetime, so one instance only ever handles one kind of
 * value; indices 0 to 13 have their own branches and any other index falls to the last branch.
 */
class FragmentObserver(
    private val fragment: EncoderVideoRecordFragment,
    private val caseIndex: Int
) : Observer<Any?> {

    /**
     * The value arrives untyped and each branch casts it to the type its stream carries, so an
     * index paired with the wrong stream fails at the cast rather than being ignored.
     */
    override fun onChanged(t: Any?) {
        with(fragment) {
            when (caseIndex) {
                        0 -> {
                            // A null value is skipped here, and an empty message also produces no
                            // toast.
                            t?.let {
                                t as String
                                if (t.isNotEmpty()) {
                                    Toast.makeText(
                                        viewModel.appContext,
                                        t,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                        1 -> {
                            t?.let {
                                // The scale mode is set on whichever camera is active when the
                                // value arrives, not on a camera chosen when the observer was
                                // created.
                                val cameraPreview = encoderCameraManager.getActiveCamera()
                                cameraPreview.focusTracker = t as ScaleMode
                            }
                        }
                        2 -> {
                            t?.let {
                                // False shows the static record-off icon; true swaps in record_on
                                // and starts it, which only works if that resource is an animation
                                // drawable, since the cast would otherwise fail.
                                if (!(t as Boolean)) {
                                    ((binding!!.bottomSection as BootBinding).rec as ImageView).setImageResource(R.drawable.ic_record_off)
                                } else {
                                    ((binding!!.bottomSection as BootBinding).rec as ImageView).setImageResource(R.drawable.record_on)
                                    (((binding!!.bottomSection as BootBinding).rec as ImageView).drawable as AnimationDrawable).start()
                                }
                            }
                        }
                        // Unlike most branches there is no null guard, so the value must be a
                        // non-null Boolean; the online icon needs it to be true and at least one
                        // of live audio or live video enabled.
                        3 ->
                            if (t as Boolean && (viewModel.settings.liveAudio || viewModel.settings.liveVideo)) {
                                (binding!!.fieldImage as ImageView).setImageResource(R.drawable.ic_stream_online)
                            } else {
                                // When not streaming live, the icon falls back to the last known
                                // connection status, and nothing is shown if no status has been
                                // set yet.
                                viewModel.connectionStatusLive.value?.let {
                                    fragment.updateConnectionStatus(it as ConnectionStatus)
                                }
                            }

                        4 -> {
                            // The status is passed straight through, so this stream must never
                            // carry null.
                            fragment.updateConnectionStatus(t as ConnectionStatus)
                        }
                        5 -> {
                            t?.let {
                                t as ConnectionState
                                // A failed attempt marks the first RTSP source unsuccessful, which
                                // case 11 checks before reusing the scanned sources.
                                if (t == ConnectionState.CONNECTING_FAILED) {
                                    (viewModel.settings.rtspSources[0] as RTSPServer).successful = false
                                    // The handler's dialog is only dismissed if no connection has
                                    // been made yet, so a failure after an earlier success leaves
                                    // it up.
                                    if (!mohocConnected) {
                                        mFepuMessageHandler!!.dismissDialog()
                                    }
                                    // Setting mohocFailed lets case 11 show the device picker when
                                    // a later scan finds nothing.
                                    mohocFailed = true
                                    // Moves on to the next source at once rather than waiting for
                                    // another scan.
                                    nextRtspSource()
                                }
                                if (t == ConnectionState.CONNECTING) {
                                    dialog?.dismiss()
                                    // reconnectAttempts is only non-zero during the retry cycle
                                    // started in case 11, so the connecting dialog is built for a
                                    // first attempt and not for retries.
                                    if (reconnectAttempts < 1) {
                                        // Any older dialog is closed first so only one is ever
                                        // held in mFepuMessageHandler.
                                        mFepuMessageHandler!!.dismissDialog()
                                        // The dialog is built on the handler's target activity, so
                                        // that target must be a MainActivityEncoder.
                                        val activity = mFepuMessageHandler!!.target as MainActivityEncoder
                                        val dialog = Dialog(activity, R.style.AppTheme)
                                        // The new dialog is stored on the handler, so a later
                                        // dismissDialog call there closes this dialog.
                                        mFepuMessageHandler!!.dialog = dialog

                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                        mFepuMessageHandler!!.dialog?.setContentView(R.layout.dialog_mohoc)
                                        mFepuMessageHandler!!.dialog?.setCanceledOnTouchOutside(true)
                                        // These three views must exist in dialog_mohoc, because
                                        // the non-null casts fail if an id is missing.
                                        val tv = mFepuMessageHandler!!.dialog!!.findViewById<View>(R.id.tv) as TextView
                                        val saveBtn = mFepuMessageHandler!!.dialog!!.findViewById<View>(R.id.btn) as View
                                        val cancelBtn = mFepuMessageHandler!!.dialog!!.findViewById<View>(R.id.btn_cancel) as View
                                        // Both buttons share one listener class, and the second
                                        // argument (0 or 1) is the only thing that tells the two
                                        // clicks apart.
                                        saveBtn.setOnClickListener(ConfirmDialogClickListener(mFepuMessageHandler!!, 0))
                                        cancelBtn.setOnClickListener(ConfirmDialogClickListener(mFepuMessageHandler!!, 1))
                                        mFepuMessageHandler!!.dialog?.window
                                            ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                                        mFepuMessageHandler!!.dialog?.window?.setLayout(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        // A transparent window background leaves only the layout's
                                        // own drawing visible around the wrap-content size set
                                        // above.
                                        mFepuMessageHandler!!.dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                                        // Gravity is changed on the attributes object, and
                                        // assigning it back to the window is what makes the bottom
                                        // placement take effect.
                                        val wmlp = mFepuMessageHandler!!.dialog!!.window?.attributes
                                        wmlp?.gravity = Gravity.BOTTOM
                                        if (wmlp != null) {
                                            mFepuMessageHandler!!.dialog?.window?.attributes = wmlp
                                        }
                                        mFepuMessageHandler!!.dialog?.show()
                                    }

                                    // Status is updated for every CONNECTING value, whether or not
                                    // a dialog was just created.
                                    mFepuMessageHandler!!.updateStatus(t, viewModel.rtspHostUrl)
                                } else {
                                    // All other states, CONNECTING_FAILED included, also reach
                                    // updateStatus through this branch.
                                    mFepuMessageHandler!!.updateStatus(t, viewModel.rtspHostUrl)
                                    // A ready connection undoes the failure path: it clears
                                    // mohocFailed, marks the source successful and resets the
                                    // retry count, so a later drop in case 11 starts again from
                                    // zero attempts.
                                    if (t == ConnectionState.MOHOCREADY) {
                                        dialog?.dismiss()
                                        (viewModel.settings.rtspSources[0] as RTSPServer).successful = true
                                        mohocFailed = false
                                        (binding!!.topText as TextView).text = "Mohoc: ${viewModel.rtspHostUrl}"
                                        mohocConnected = true
                                        reconnectAttempts = 0
                                    }
                                }
                            }
                        }
                        6 -> {
                            t?.let {
                                t as Boolean
                            }
                        }
                        7 -> {
                            t?.let {
                                t as Boolean
                                if (t) {
                                    // Clearing startedLive before reload means the reloaded state
                                    // does not start out as already live.
                                    viewModel.startedLive.value = false
                                    reload()
                                }
                            }
                        }
                        8 -> {
                            t?.let {
                                t as Boolean
                                if (t) {
                                    // Cases 8 and 9 differ only in the flag passed to startCamera,
                                    // and only case 9 resets its own trigger.
                                    startCamera(false)
                                }
                            }
                        }
                        9 -> {
                            t?.let {
                                t as Boolean
                                if (t) {
                                    startCamera(true)
                                    // Posting false after acting clears the trigger, so the true
                                    // that was handled is not acted on again when LiveData
                                    // redelivers its latest value.
                                    viewModel.restartFromTimerLive.postValue(false)
                                }
                            }
                        }
                        10 -> {
                            t?.also {
                                t as Boolean
                                if (t) {
                                    // The screen capture prompt's result returns through the
                                    // fragment's activity-result handling under REQUEST_CODE, and
                                    // the trigger is then cleared as in case 9.
                                    startActivityForResult(
                                        fragment.mediaProjectionManager!!.createScreenCaptureIntent(),
                                        REQUEST_CODE
                                    )
                                    viewModel.liveVideoLive.postValue(false)
                                }
                            }
                        }
                        11 -> {
                            t?.let {
                                t as List<*>
                                // The list holds scan results as pairs; when already connected,
                                // the list is not read and the value only starts the retry logic.
                                if (mohocConnected) {
                                    viewModel.disconnectRtsp()
                                    // reconnectAttempts 0 to 4 each schedule one retry, so five
                                    // retries run; on the sixth event the count is 5, the camera
                                    // is stopped and the counter goes back to 0.
                                    if (reconnectAttempts < 5) {
                                        (binding!!.topText as TextView).text = getString(R.string.mohoc_reconnecting)
                                        reconnectAttempts++
                                        Handler(Looper.getMainLooper()).postDelayed(
                                            Runnable {
                                                // Each retry switches back to the first RTSP camera
                                                // after 15 * 1000 = 15000 ms on the main thread.
                                                viewModel.switchCamera(CameraId.RTSPCamera1)
                                            },
                                            15 * 1000
                                        )
                                    } else {
                                        (binding!!.topText as TextView).text =
                                            getString(R.string.mohoc_reconnecting_failed)
                                        encoderCameraManager.stopActive()
                                        reconnectAttempts = 0
                                    }
                                } else {
                                    val server: RTSPServer =
                                        viewModel.settings.rtspSources[0] as RTSPServer
                                    // After an earlier success the scanned sources are appended,
                                    // not replaced, and a connection is tried straight away.
                                    if (server.successful) {
                                        mohocSources.addAll(t as List<Pair<*, *>>)
                                        viewModel.switchCamera(CameraId.RTSPCamera1)
                                    } else {
                                        if (t.size == 1 && !mohocFailed) {
                                            // Only one device found
                                            mFepuMessageHandler!!.dismissDialog()
                                            (viewModel.settings.rtspSources[0] as RTSPServer).ismohoc =
                                                true
                                            (viewModel.settings.rtspSources[0] as RTSPServer).address =
                                                "rtsp://${(t.first() as Pair<*, *>).first as String}/live"
                                            viewModel.switchCamera(CameraId.RTSPCamera1)
                                            // Clearing warningShown lets a warning be shown again
                                            // for this new connection.
                                            viewModel.warningShown = false
                                        } else if (t.isEmpty() && mohocFailed) {
                                            // No devices found this is the time to ask
                                            mFepuMessageHandler!!.dismissDialog()
                                            // Both the handler's dialog and the fragment's own
                                            // dialog are closed, so the picker is the only dialog
                                            // shown.
                                            dialog?.dismiss()

                                            val alertDialog: AlertDialog.Builder =
                                                AlertDialog.Builder(
                                                    requireContext()
                                                )

                                            val viewHolder = ViewHolderBinding.inflate(
                                                LayoutInflater.from(
                                                    requireContext()
                                                ),
                                                null,
                                                false
                                            )

                                            // The adapter gets its items only from the view
                                            // model's scan results below, not from the value
                                            // passed to this observer.
                                            val mAdapter = RecordAdapter(
                                                0,
                                                FragmentLambda(1, viewHolder)
                                            )
                                            with(viewHolder.badgeView as RecyclerView) {
                                                layoutManager =
                                                    LinearLayoutManager(
                                                        requireContext(),
                                                        RecyclerView.VERTICAL,
                                                        false
                                                    )
                                                // With no stored scan results the subtitle text is
                                                // shown and the list stays empty; otherwise the
                                                // stored list fills the adapter.
                                                if ((viewModel.scanResultsLive.value as List<*>?).isNullOrEmpty()) viewHolder.subtitleText.visibility =
                                                    View.VISIBLE
                                                else mAdapter.setItems(viewModel.scanResultsLive.value as List<*>)
                                                adapter = mAdapter
                                            }

                                            // The header and refresh button reuse the fragment's
                                            // button listener with indices 8 and 9, so their
                                            // behaviour is whatever those indices run there.
                                            viewHolder.headerView.setOnClickListener(
                                                RecordingButtonListener(fragment, 8)
                                            )
                                            viewHolder.autoConnectSwitch.setOnClickListener(
                                                ClickActionListener(
                                                    0,
                                                    viewHolder,
                                                    fragment
                                                )
                                            )
                                            viewHolder.btnRefresh.setOnClickListener(
                                                RecordingButtonListener(fragment, 9)
                                            )

                                            alertDialog.setCancelable(true).setView(viewHolder.root)
                                            // The shown picker is stored in the fragment's dialog
                                            // field, which lets CONNECTING, MOHOCREADY and the
                                            // branch above dismiss it later.
                                            dialog = alertDialog.show()
                                        } else if (t.isNotEmpty() && viewModel.pendingSettings.autoConnect) {
                                            mohocSources.addAll(t as List<Pair<*, *>>)
                                            // Resetting the index makes nextRtspSource begin from
                                            // the first entry of the list.
                                            mohocSourceIndex = 0
                                            nextRtspSource()
                                        }
                                    }
                                }
                            }
                        }
                        12 -> {
                            t?.also {
                                val camera = encoderCameraManager
                                // The focus mode is applied only while the active camera's preview
                                // is visible, so a value that arrives while it is hidden is not
                                // applied to the camera.
                                if (camera.getActiveCamera().isVisible()) {
                                    camera.getActiveCamera().setFocusMode(t as FocusMode)
                                }
                            }
                        }
                        13 -> {
                            t?.also {
                                val camera = encoderCameraManager
                                if (camera.getActiveCamera().isVisible()) {
                                    camera.getActiveCamera()
                                        .setTorchMode(t as TorchMode)
                                }
                                // The torch icon follows the requested mode even when the camera
                                // was not visible and did not receive it.
                                if (t as TorchMode == TorchMode.ON) {
                                    ((binding!!.bottomSection as BootBinding).flash as ImageView).setImageResource(R.drawable.ic_torch_on)
                                } else {
                                    ((binding!!.bottomSection as BootBinding).flash as ImageView).setImageResource(R.drawable.ic_torch_off)
                                }
                            }
                        }
                        else -> {
                            // Every index outside 0 to 13 lands here and treats the value as a
                            // screenshot-failure flag.
                            t?.let {
                                t as Boolean
                                if (t) {
                                    // The toast is skipped when the fragment has no context, but
                                    // the flag is still reset below.
                                    context?.let {
                                        fragment.showToast(it, R.string.screenshot_failed)
                                    }
                                    // Posting false clears the flag so the same failure does not
                                    // show its toast a second time.
                                    viewModel.bitmapErrorLive.postValue(false)
                                }
                            }
                        }
                    }
                }
    }
}
