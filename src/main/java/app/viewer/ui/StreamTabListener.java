/*
 * Swaps the page shown in detailsFrame on the stream details screen according to the tab id: 0
 * shows recordings, 1 shows events and 2 shows the map. Selecting a tab also stores its id in the
 * fragment's tabIndex. Reselecting a tab builds the page again without touching tabIndex, and
 * unselecting does nothing.
 */
package app.viewer.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.view.ViewerStreamDetailsFragment;

public final class StreamTabListener implements TabLayout.OnTabSelectedListener {

    public final ViewerStreamDetailsFragment fragment;

    public StreamTabListener(ViewerStreamDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // A null tab leaves tabId null, which falls through to the early return below.
        Integer tabId = null;
        if (tab != null) {
            tabId = tab.getId();
        }

        ViewerStreamDetailsFragment owner = this.fragment;
        int id;
        FragmentTransaction transaction;
        BaseViewerFragment page;

        if (tabId == null || tabId.intValue() != 0) {
            if (tabId == null || tabId.intValue() != 1) {
                if (tabId == null || tabId.intValue() != 2) {
                    // Any id other than 0, 1 or 2 returns before a transaction starts, so tabIndex
                    // keeps its old value.
                    return;
                }
                id = tab.getId();
                transaction = owner.getChildFragmentManager().beginTransaction();
                page = new MapFragment();
            } else {
                id = tab.getId();
                transaction = owner.getChildFragmentManager().beginTransaction();
                page = new ViewerEventsFragment();
            }
        } else {
            id = tab.getId();
            transaction = owner.getChildFragmentManager().beginTransaction();
            page = new RecordingsFragment();
        }
        // A new page instance replaces the old one each time, so the previous page's state is not
        // kept.
        transaction.replace(R.id.detailsFrame, page).commit();
        owner.tabIndex = id;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        Fragment owner = this.fragment;
        // Reselecting recreates the current page, which works as a reload. Null tabs and unknown
        // ids are ignored.
        if (tab != null && tab.getId() == 0) {
            owner.getChildFragmentManager().beginTransaction().replace(R.id.detailsFrame, new RecordingsFragment()).commit();
        }

        if (tab != null && tab.getId() == 1) {
            owner.getChildFragmentManager().beginTransaction().replace(R.id.detailsFrame, new ViewerEventsFragment()).commit();
        }

        if (tab != null && tab.getId() == 2) {
            owner.getChildFragmentManager().beginTransaction().replace(R.id.detailsFrame, new MapFragment()).commit();
        }

    }
}
