/*
 * Handles clicks on the main stream list screen. Kind 0 marks the user logged out and navigates to
 * the login page. Kind 1 disconnects, marks the user logged out and pops the back stack. Any other
 * kind shows a filter popup with three entries, whose ids are handled by ViewerMenuItemListener
 * with kind 0.
 */
package app.viewer.ui;

import android.view.View;
import android.widget.PopupMenu;

import androidx.navigation.fragment.FragmentKt;

import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.view.ViewerMainFragment;

public final class ViewerMainClickListener implements View.OnClickListener {
    public final int kind;

    public final ViewerMainFragment fragment;

    public ViewerMainClickListener(ViewerMainFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ViewerMainFragment pThis = (ViewerMainFragment) fragment;
                // postValue delivers the logged-out state on the main thread after this handler
                // returns, so the navigation call runs first.
                pThis.getViewModel().loggedIn.postValue(Boolean.FALSE);
                FragmentKt.findNavController(pThis).navigate(R.id.streamList_to_loginPage);
            } break;
            case 1: {
                ViewerMainFragment pThis = (ViewerMainFragment) fragment;
                pThis.getViewModel().disconnect();
                pThis.getViewModel().loggedIn.postValue(Boolean.FALSE);
                FragmentKt.findNavController(pThis).popBackStack();
            } break;
            default: {
                ViewerMainFragment pThis = (ViewerMainFragment) fragment;
                PopupMenu menu = new PopupMenu(pThis.requireContext(), view);
                // Item ids 0, 1 and 2 stand for all, online and offline, and they tell the menu
                // listener which filter was chosen.
                menu.getMenu().add(0, 0, 0, pThis.getString(R.string.all_filter));
                menu.getMenu().add(0, 1, 0, pThis.getString(R.string.online_filter));
                menu.getMenu().add(0, 2, 0, pThis.getString(R.string.offline_filter));
                menu.setOnMenuItemClickListener(new ViewerMenuItemListener(pThis, 0));
                menu.show();
            } break;
        }
    }
}
