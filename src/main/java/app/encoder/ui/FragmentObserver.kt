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
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.CameraId
import app.camera.FocusMode
import app.camera.ScaleMode
import app.camera.SwitchState
import app.ui.RecordAdapter
import app.ui.binding.ViewHolderBinding
import com.lanvira.android.encoder.model.ConnectionStatus
import com.lanvira.android.encoder.model.RTSPServer
import com.lanvira.android.encoder.view.EncoderVideoRecordFragment
import com.lanvira.android.encoder.view.MainActivityEncoder
import com.lanvira.android.viewer.R
import v1.c_2

/**
 * One observer class serves many LiveData sources; caseIndex picks the branch, and each branch
 * casts t to the type it expects, so a mismatched source throws ClassCastException.
 */
class FragmentObserver(
    private val fragment: EncoderVideoRecordFragment,
    private val caseIndex: Int
) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        with(fragment) {
            when (caseIndex) {
                        // Null or empty strings show no toast.
                        0 -> {
                            t?.let {
                                t as String
                                if (t.isNotEmpty()) {
                                    Toast.makeText(
                                        appContext(),
                                        t,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                        1 -> {
                            t?.let {
                                val cameraPreview = encoderCameraManager.getActiveCamera()
                                cameraPreview.focusTracker = t as ScaleMode
                            }
                        }
                        // The record_on drawable must be an AnimationDrawable, or the cast on the
                        // following lines throws; the off state shows a static icon.
                        2 -> {
                            t?.let {
                                if (!(t as Boolean)) {
                                    binding!!.bottomSection.recordButton.setImageResource(R.drawable.ic_record_off)
                                } else {
                                    binding!!.bottomSection.recordButton.setImageResource(R.drawable.record_on)
                                    (binding!!.bottomSection.recordButton.drawable as AnimationDrawable).start()
                                }
                            }
                        }
                        // The online icon needs both a true value and live audio or video enabled;
                        // otherwise the current connection status is redrawn instead.
                        3 ->
                            if (t as Boolean && (viewModel().settings.liveAudio || viewModel().settings.liveVideo)) {
                                binding!!.fieldImage.setImageResource(R.drawable.ic_stream_online)
                            } else {
                                viewModel().connectionStatus.value?.let {
                                    fragment.showConnectionStatus(it)
                                }
                            }

                        4 -> {
                            fragment.showConnectionStatus(t as ConnectionStatus)
                        }
                        5 -> {
                            t?.let {
                                t as MohocMessage
                                // A failed connect marks the first RTSP source unsuccessful and
                                // sets mohocFailed, which later lets an empty device list open the
                                // device picker.
                                if (t == MohocMessage.CONNECTING_FAILED) {
                                    (viewModel().settings.rtspSources[0] as RTSPServer).successful = false
                                    // The status dialog is closed only if a connection never
                                    // succeeded.
                                    if (!mohocConnected) {
                                        mohocDialogs.dismissDialog()
                                    }
                                    mohocFailed = true
                                    updateSources()
                                }
                                if (t == MohocMessage.CONNECTING) {
                                    devicesDialog?.dismiss()
                                    // The dialog is built only before any reconnect attempt, so
                                    // retries from case 11 just update the status text of the
                                    // existing one.
                                    if (reconnectAttempts < 1) {
                                        // Any older dialog is closed first so only one is ever
                                        // held in mohocDialogs.
                                        mohocDialogs.dismissDialog()
                                        val activity = mohocDialogs.target as MainActivityEncoder
                                        val dialog = Dialog(activity, R.style.AppTheme)
                                        mohocDialogs.dialog = dialog

                                        // Must run before setContentView; Android rejects window
                                        // features requested after content is added.
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                        mohocDialogs.dialog?.setContentView(R.layout.dialog_mohoc)
                                        mohocDialogs.dialog?.setCanceledOnTouchOutside(true)
                                        val tv = mohocDialogs.dialog!!.findViewById<View>(R.id.tv) as TextView
                                        val saveBtn = mohocDialogs.dialog!!.findViewById<View>(R.id.btn) as View
                                        val cancelBtn = mohocDialogs.dialog!!.findViewById<View>(R.id.btn_cancel) as View
                                        saveBtn.setOnClickListener(MohocDialogClickListener(mohocDialogs, 0))
                                        cancelBtn.setOnClickListener(MohocDialogClickListener(mohocDialogs, 1))
                                        mohocDialogs.dialog?.window
                                            ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                                        mohocDialogs.dialog?.window?.setLayout(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        // A transparent window background leaves only the layout's
                                        // own background visible around the wrapped content.
                                        mohocDialogs.dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                                        val wmlp = mohocDialogs.dialog!!.window?.attributes
                                        wmlp?.gravity = Gravity.BOTTOM
                                        // The modified attributes are assigned back so the window
                                        // applies the bottom gravity.
                                        if (wmlp != null) {
                                            mohocDialogs.dialog?.window?.attributes = wmlp
                                        }
                                        mohocDialogs.dialog?.show()
                                    }

                                    // Runs after the dialog is created so a new dialog shows the
                                    // current message.
                                    mohocDialogs.updateStatus(t, viewModel().mohocName)
                                } else {
                                    mohocDialogs.updateStatus(t, viewModel().mohocName)
                                    // Success clears the failure flag and resets
                                    // reconnectAttempts, so a later drop gets the full five
                                    // retries again.
                                    if (t == MohocMessage.MOHOCREADY) {
                                        devicesDialog?.dismiss()
                                        (viewModel().settings.rtspSources[0] as RTSPServer).successful = true
                                        mohocFailed = false
                                        binding!!.topText.text = "Mohoc: ${viewModel().mohocName}"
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
                        // The request flag is cleared with setValue before reload(), so the same
                        // true value does not trigger a second reload.
                        7 -> {
                            t?.let {
                                t as Boolean
                                if (t) {
                                    viewModel().reloadRequested.value = false
                                    reload()
                                }
                            }
                        }
                        8 -> {
                            t?.let {
                                t as Boolean
                                if (t) {
                                    applyStreamMode(false)
                                }
                            }
                        }
                        9 -> {
                            t?.let {
                                t as Boolean
                                if (t) {
                                    applyStreamMode(true)
                                    // postValue delivers false later; this observer then receives
                                    // it and does nothing.
                                    viewModel().modeChangeRequested.postValue(false)
                                }
                            }
                        }
                        10 -> {
                            // The request is reset after launching so the capture intent starts
                            // once per request.
                            t?.also {
                                t as Boolean
                                if (t) {
                                    startActivityForResult(
                                        fragment.mMediaProjection.createScreenCaptureIntent(),
                                        screenCaptureRequestCode
                                    )
                                    viewModel().screenCaptureRequested.postValue(false)
                                }
                            }
                        }
                        11 -> {
                            t?.let {
                                t as List<*>
                                // A device list arriving while connected is treated as a lost
                                // connection and retried.
                                if (mohocConnected) {
                                    viewModel().resetConnection()
                                    // Up to five retries, each 15000 ms apart; for example, after
                                    // five failed lists the sixth stops the camera and resets the
                                    // counter to 0.
                                    if (reconnectAttempts < 5) {
                                        binding!!.topText.text = getString(R.string.mohoc_reconnecting)
                                        reconnectAttempts++
                                        Handler(Looper.getMainLooper()).postDelayed(
                                            Runnable {
                                                viewModel().selectCamera(CameraId.RTSPCamera1)
                                            },
                                            15 * 1000
                                        )
                                    } else {
                                        binding!!.topText.text =
                                            getString(R.string.mohoc_reconnecting_failed)
                                        encoderCameraManager.stopActive()
                                        reconnectAttempts = 0
                                    }
                                } else {
                                    // Not yet connected: the first RTSP source decides how the
                                    // list is used.
                                    val server: RTSPServer =
                                        viewModel().settings.rtspSources[0] as RTSPServer
                                    if (server.successful) {
                                        foundDevices.addAll(t as List<c_2>)
                                        viewModel().selectCamera(CameraId.RTSPCamera1)
                                    } else {
                                        if (t.size == 1 && !mohocFailed) {
                                            // Only one device found
                                            mohocDialogs.dismissDialog()
                                            (viewModel().settings.rtspSources[0] as RTSPServer).ismohoc =
                                                true
                                            (viewModel().settings.rtspSources[0] as RTSPServer).address =
                                                "rtsp://${(t.first() as c_2).c as String}/live"
                                            viewModel().selectCamera(CameraId.RTSPCamera1)
                                            viewModel().setSearching(false)
                                        } else if (t.isEmpty() && mohocFailed) {
                                            // No devices found this is the time to ask
                                            mohocDialogs.dismissDialog()
                                            devicesDialog?.dismiss()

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

                                            val mAdapter = RecordAdapter(
                                                0,
                                                FragmentLambda(1, viewHolder)
                                            )
                                            with(viewHolder.rvDevices) {
                                                layoutManager =
                                                    LinearLayoutManager(
                                                        requireContext(),
                                                        RecyclerView.VERTICAL,
                                                        false
                                                    )
                                                // The picker lists the view model's
                                                // discoveredDevices rather than t, which is empty
                                                // here; the empty-state text shows when those are
                                                // null or empty.
                                                if (viewModel().discoveredDevices.value.isNullOrEmpty()) viewHolder.tvNothing.visibility =
                                                    View.VISIBLE
                                                else mAdapter.setItems(viewModel().discoveredDevices.value!!)
                                                adapter = mAdapter
                                            }

                                            viewHolder.btnCancel.setOnClickListener(
                                                FragmentClickListener(fragment, 8)
                                            )
                                            viewHolder.btnOk.setOnClickListener(
                                                DeviceDialogClickListener(
                                                    0,
                                                    viewHolder,
                                                    fragment
                                                )
                                            )
                                            viewHolder.btnRefresh.setOnClickListener(
                                                FragmentClickListener(fragment, 9)
                                            )

                                            alertDialog.setCancelable(true).setView(viewHolder.root)
                                            // Kept so later CONNECTING or MOHOCREADY messages can
                                            // dismiss the picker.
                                            devicesDialog = alertDialog.show()
                                        } else if (t.isNotEmpty() && viewModel().autoConnect) {
                                            foundDevices.addAll(t as List<c_2>)
                                            sourceIndex = 0
                                            updateSources()
                                        }
                                    }
                                }
                            }
                        }
                        12 -> {
                            t?.also {
                                val camera = encoderCameraManager
                                // Focus mode is applied only while the active camera is visible.
                                if (camera.getActiveCamera().isVisible()) {
                                    camera.getActiveCamera().setFocusMode(t as FocusMode)
                                }
                            }
                        }
                        13 -> {
                            t?.also {
                                val camera = encoderCameraManager
                                // The torch is set only on a visible camera, but the button icon
                                // below always follows the requested state.
                                if (camera.getActiveCamera().isVisible()) {
                                    camera.getActiveCamera()
                                        .setTorchMode(t as SwitchState)
                                }
                                if (t as SwitchState == SwitchState.ON) {
                                    binding!!.bottomSection.torchButton.setImageResource(R.drawable.ic_torch_on)
                                } else {
                                    binding!!.bottomSection.torchButton.setImageResource(R.drawable.ic_torch_off)
                                }
                            }
                        }
                        else -> {
                            // Any other index reports a failed screenshot; the message needs an
                            // attached context, and the flag is reset either way.
                            t?.let {
                                t as Boolean
                                if (t) {
                                    context?.let {
                                        fragment.showMessage(it, R.string.screenshot_failed)
                                    }
                                    viewModel().screenshotFailed.postValue(false)
                                }
                            }
                        }
                    }
                }
    }
}
