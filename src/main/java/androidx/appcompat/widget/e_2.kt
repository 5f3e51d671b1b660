package androidx.appcompat.widget

import android.app.Activity
import android.content.Intent
import androidx.appcompat.view.menu.i_2
import app.camera.BaseCamera
import com.lanvira.android.combined.view.MainActivity
import com.lanvira.android.viewer.view.ViewerAllStreamsFragment

/**
 * The app's posted Runnables, told apart by kind. 1: the splash screen opens the start screen
 * and closes; 3: the camera preview takes the size of the chosen camera stream; 5: the LAN is
 * scanned again for Mohoc cameras and the result posted; 6: the stream groups are redrawn.
 */
class e_2(private val kind: Int, private val owner: Any) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                val splash = owner as Activity
                splash.startActivity(Intent(splash, MainActivity::class.java))
                splash.finish()
            }
            3 -> {
                val camera = owner as BaseCamera
                val textureView = camera.textureView
                textureView.setSize(camera.previewSize.width, camera.previewSize.height, textureView.fitMode, textureView.bodyCamBigCamera)
            }
            5 -> {
                val viewModel = (owner as i_2).c.viewModel
                viewModel.scanNetwork()
                viewModel.postScanResults()
            }
            else -> (owner as ViewerAllStreamsFragment).groupsAdapter?.notifyDataSetChanged()
        }
    }
}
