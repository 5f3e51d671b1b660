package app.encoder.ui

import android.view.MenuItem
import android.widget.PopupMenu
import com.lanvira.android.encoder.view.EncoderVideoRecordFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body of a click in the profile popup: switches to the clicked profile.
 */
class MenuItemHandler(
    private val fragment: EncoderVideoRecordFragment,
    private val item: MenuItem,
    private val menu: PopupMenu
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ProfileSwitchAction(fragment, item, menu).switchProfile()
    }
}
