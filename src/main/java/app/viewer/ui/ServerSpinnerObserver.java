/*
 * Observes LiveData for the server settings fragment and keeps its Spinner and RecordAdapter in
 * step, with classId choosing one of four handlers. Ids 0 and 2 take a list of VIDServer: a
 * non-empty list is mapped to strings (usernames for 0, stream ids for 2) and stored in the
 * fragment's servers field. Then a new ArrayAdapter over that field is set on the Spinner, and the
 * same strings go to the recycler adapter. Id 1 and the default branch take an Integer position,
 * select it in the Spinner and attach a ServerSpinnerItemListener with selector 0 or 1. Handlers 0
 * and 2 throw unless servers and recyclerAdapter are already set.
 */
package app.viewer.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.lifecycle.Observer;
import com.lanvira.android.viewer.R;

import app.ui.RecordAdapter;
import app.ui.binding.ViewHolderBinding;
import kotlin.collections.CollectionsKt;

import com.lanvira.android.viewer.model.VIDServer;
import com.lanvira.android.viewer.view.ViewerSettingsServerFragment;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ServerSpinnerObserver implements Observer {
    public final int classId;
    public final ViewerSettingsServerFragment fragment;

    public ServerSpinnerObserver(ViewerSettingsServerFragment viewerSettingsServerFragment, int i) {
        this.classId = i;
        this.fragment = viewerSettingsServerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int classId = this.classId;
        ViewerSettingsServerFragment viewerSettingsServerFragment = this.fragment;
        // The default branch covers classId 3 and any other value besides 0, 1 and 2.
        switch (classId) {
            case 0: {
                List list = (List) obj;
                int requestCode = ViewerSettingsServerFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(viewerSettingsServerFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(list, "it");
                // An empty list keeps the previous servers value, so the spinner is rebuilt from
                // earlier strings; if none was ever stored, the null check below throws.
                if (!list.isEmpty()) {
                    // The list is a Collection, so collectionSizeOrDefault returns its size and
                    // presizes the result; 10 is used only for non-collections.
                    ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    for (Object server : list) {
                        names.add(((VIDServer) server).getUsername());
                    }
                    // The field gets a new list each time rather than being changed in place.
                    viewerSettingsServerFragment.servers = names;
                }
                Context requireContext = viewerSettingsServerFragment.requireContext();
                ArrayList<String> servers = viewerSettingsServerFragment.servers;
                if (servers != null) {
                    // The same simple dropdown layout is used for both the closed spinner and its
                    // dropdown rows.
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireContext, R.layout.support_simple_spinner_dropdown_item, servers);
                    // The adapter is stored on the fragment and read back below; that read cannot
                    // be null because it was just assigned.
                    viewerSettingsServerFragment.adapter = arrayAdapter;
                    arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    ViewHolderBinding viewHolderBinding = viewerSettingsServerFragment.getBinding();
                    Intrinsics.checkNotNull(viewHolderBinding);
                    Spinner spinner = (Spinner) viewHolderBinding.badgeView;
                    ArrayAdapter<String> spinnerAdapter = viewerSettingsServerFragment.adapter;
                    if (spinnerAdapter != null) {
                        spinner.setAdapter(spinnerAdapter);
                        // recyclerAdapter must be set before any list arrives, or this throws
                        // UninitializedPropertyAccessException.
                        RecordAdapter recordAdapter = viewerSettingsServerFragment.recyclerAdapter;
                        if (recordAdapter != null) {
                            ArrayList<String> items = viewerSettingsServerFragment.servers;
                            if (items != null) {
                                // The recycler list and the spinner show the same strings in the
                                // same order, so a spinner position matches a recycler row.
                                recordAdapter.setItems(items);
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("serverList");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerAdapter");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("spinnerAdapter");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("serverList");
                    throw null;
                }
            }
            case 1: {
                Integer num = (Integer) obj;
                int requestCode = ViewerSettingsServerFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(viewerSettingsServerFragment, "this$0");
                ViewHolderBinding selectionBinding = viewerSettingsServerFragment.getBinding();
                Intrinsics.checkNotNull(selectionBinding);
                ((Spinner) selectionBinding.badgeView).setSelection(num.intValue());
                ViewHolderBinding listenerBinding = viewerSettingsServerFragment.getBinding();
                Intrinsics.checkNotNull(listenerBinding);
                ((Spinner) listenerBinding.badgeView).setOnItemSelectedListener(new ServerSpinnerItemListener(viewerSettingsServerFragment, 0));
                return;
            }
            case 2: {
                List list = (List) obj;
                int requestCode = ViewerSettingsServerFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(viewerSettingsServerFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(list, "it");
                if (!list.isEmpty()) {
                    // Same flow as case 0, but the spinner shows stream ids instead of usernames.
                    ArrayList streamIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    for (Object server : list) {
                        streamIds.add(((VIDServer) server).getStreamid());
                    }
                    // Like case 0, this overwrites the servers field, so whichever of cases 0 and
                    // 2 ran last decides what both adapters show.
                    viewerSettingsServerFragment.servers = streamIds;
                }
                Context requireContext = viewerSettingsServerFragment.requireContext();
                ArrayList<String> servers = viewerSettingsServerFragment.servers;
                if (servers != null) {
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireContext, R.layout.support_simple_spinner_dropdown_item, servers);
                    viewerSettingsServerFragment.adapter = arrayAdapter;
                    arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    ViewHolderBinding viewHolderBinding = viewerSettingsServerFragment.getBinding();
                    Intrinsics.checkNotNull(viewHolderBinding);
                    Spinner spinner = (Spinner) viewHolderBinding.badgeView;
                    ArrayAdapter<String> spinnerAdapter = viewerSettingsServerFragment.adapter;
                    if (spinnerAdapter != null) {
                        spinner.setAdapter(spinnerAdapter);
                        RecordAdapter recordAdapter = viewerSettingsServerFragment.recyclerAdapter;
                        if (recordAdapter != null) {
                            ArrayList<String> items = viewerSettingsServerFragment.servers;
                            if (items != null) {
                                recordAdapter.setItems(items);
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("serverList");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerAdapter");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("spinnerAdapter");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("serverList");
                    throw null;
                }
            }
            // Same as case 1 except that the attached listener gets selector 1.
            default: {
                Integer num = (Integer) obj;
                int requestCode = ViewerSettingsServerFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(viewerSettingsServerFragment, "this$0");
                ViewHolderBinding selectionBinding = viewerSettingsServerFragment.getBinding();
                Intrinsics.checkNotNull(selectionBinding);
                ((Spinner) selectionBinding.badgeView).setSelection(num.intValue());
                ViewHolderBinding listenerBinding = viewerSettingsServerFragment.getBinding();
                Intrinsics.checkNotNull(listenerBinding);
                ((Spinner) listenerBinding.badgeView).setOnItemSelectedListener(new ServerSpinnerItemListener(viewerSettingsServerFragment, 1));
                return;
            }
        }
    }
}
