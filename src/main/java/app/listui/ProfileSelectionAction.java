/*
 * Two-argument callback bound to one row of a FepuAdapter. Given a profile index and name, it
 * forwards the row's fepu id, that index and the name to the adapter's listener, but only when the
 * fepu's connected value is 1. It returns Unit in both cases.
 */
package app.listui;

import com.lanvira.android.viewer.model.FepuItem;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileSelectionAction extends Lambda implements Function2
{
    public final FepuAdapter owner;
    public final int position;

    public ProfileSelectionAction(FepuAdapter adapter, int position) {
        super(2);
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public final Object invoke(final Object pId, final Object pName) {
        int intValue = ((Number) pId).intValue();
        String str = (String) pName;
        // A null profile name throws here, before the connected check runs.
        Intrinsics.checkNotNullParameter(str, "profile");
        FepuAdapter adapter = this.owner;
        ArrayList<FepuItem> arrayList = adapter.fepus;
        int i = this.position;
        // Taps on rows whose fepu has connected other than 1 do nothing.
        if ((arrayList.get(i)).getConnected() == 1) {
            Integer fepuId = ((FepuItem) adapter.fepus.get(i)).getId();
            Integer profileId = Integer.valueOf(intValue);
            adapter.listener.apply(fepuId, profileId, str);
        }
        return Unit.INSTANCE;
    }
}
