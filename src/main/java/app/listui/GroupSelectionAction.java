/*
 * Three-argument callback bound to one group row of a FepuGroupAdapter. It receives a fepu id, a
 * profile index and a profile name, and stores them, together with the row's group id, on the
 * ViewerAllStreamsFragment view model. It then appends the group-level expanded flags to
 * pendingGroups. For every group it appends one (groupId, expanded) pair per fepu to
 * pendingStreams. Last, it navigates to the video viewer and returns Unit.
 */
package app.listui;

import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import com.lanvira.android.viewer.R;
import com.lanvira.android.viewer.model.FepuGroup;
import com.lanvira.android.viewer.view.ViewerAllStreamsFragment;

import java.util.ArrayList;

import app.callback.TriFunction;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import app.viewer.ui.StreamsFragmentCallback;
import kotlin.jvm.internal.Intrinsics;

public final class GroupSelectionAction extends Lambda implements TriFunction
{
    public final FepuGroupAdapter owner;
    public final int position;

    public GroupSelectionAction(FepuGroupAdapter owner, int position) {
        // 3 is the Lambda arity, matching the three apply arguments.
        super(3);
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final Object apply(final Object pId, final Object pProfile, Object pName)
    {
        // pId and pProfile must be Numbers and pName a non-null String; otherwise a cast fails or
        // the null check throws.
        Number mainConnIdx = ((Number) pId).intValue();
        Number profileIdx = ((Number) pProfile).intValue();
        String str = (String) pName;
        Intrinsics.checkNotNullParameter(str, "profile");
        FepuGroupAdapter adapter = this.owner;
        StreamsFragmentCallback calback = adapter.listener;
        // The group id comes from the adapter bound to this callback, while the snapshot below
        // reads the fragment's groupsAdapter.
        Number id = ((FepuGroup) adapter.groups.get(this.position)).getGroupid();
        int intValue = mainConnIdx.intValue();
        int value = profileIdx.intValue();
        int intValue3 = id.intValue();
        int i = ViewerAllStreamsFragment.defaultValue;

        ViewerAllStreamsFragment viewerAllStreamsFragment = calback.fragment;

        viewerAllStreamsFragment.getViewModel().fepuId = intValue;

        viewerAllStreamsFragment.getViewModel().streamId = value;

        viewerAllStreamsFragment.getViewModel().profileName = str;

        viewerAllStreamsFragment.getViewModel().groupId = intValue3;

        ArrayList expandedlist = viewerAllStreamsFragment.getViewModel().pendingGroups;

        // groupsAdapter is a late-init property; if it was never set, the Kotlin runtime throws
        // UninitializedPropertyAccessException, so the throw null after it never runs.
        if (viewerAllStreamsFragment.groupsAdapter == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("groupsAdapter");
            throw null;
        }

        ArrayList parentItemExpandlist = viewerAllStreamsFragment.groupsAdapter.expanded;
        // addAll appends to pendingGroups and does not clear it first, so each call adds another
        // full copy.
        expandedlist.addAll(parentItemExpandlist);

        ArrayList pairList = viewerAllStreamsFragment.getViewModel().pendingStreams;

        if (viewerAllStreamsFragment.groupsAdapter == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("groupsAdapter");
            throw null;
        }
        FepuGroupAdapter fepuGroupAdapter = viewerAllStreamsFragment.groupsAdapter;

        FepuAdapter fepuAdapter;

        ArrayList childItemExpandedlist;

        ArrayList pairs = new ArrayList();

        ArrayList fepuAdapters = fepuGroupAdapter.fepuAdapters;

        // This assumes fepuAdapters and groups are index-aligned and that each FepuAdapter's
        // expanded list is at least as long as its group's fepus. For example, groups with 3 and 2
        // fepus yield 5 pairs.
        int numOfGroups = fepuAdapters.size();

        // Pairs each fepu's expanded state with the id of its group
        for (int groupIndex = 0; groupIndex < numOfGroups; groupIndex++) {

            fepuAdapter = (FepuAdapter) fepuAdapters.get(groupIndex);
            childItemExpandedlist = fepuAdapter.expanded;
            ArrayList groups = fepuGroupAdapter.groups;
            int fepuCount = ((FepuGroup) groups.get(groupIndex)).getFepus().size();

            for (int fepuIndex = 0; fepuIndex < fepuCount; fepuIndex++) {
                Pair pair = new Pair(Integer.valueOf(((FepuGroup) groups.get(groupIndex)).getGroupid()), childItemExpandedlist.get(fepuIndex));

                pairs.add(pair);

            }
        }
        pairList.addAll(pairs);

        // groupId is written again with the same value stored above.
        viewerAllStreamsFragment.getViewModel().groupId = intValue3;

        int navigationId = R.id.action_mainViewer_to_videoViewer;

        NavController controller = FragmentKt.findNavController(viewerAllStreamsFragment);

        // Navigation happens only after every view-model field and snapshot has been written.
        controller.navigate(navigationId);

        return Unit.INSTANCE;
    }
}
