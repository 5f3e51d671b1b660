/*
 * Click listener that starts an activity from the CombineFragment's context. Kind 0 opens
 * MainActivityEncoder with the boolean extra autostart set to true, and any other kind opens
 * MainActivityViewer with no extras.
 */
package app.main;

import android.content.Intent;
import android.view.View;

import com.lanvira.android.combined.view.CombineFragment;
import com.lanvira.android.encoder.view.MainActivityEncoder;
import com.lanvira.android.viewer.view.MainActivityViewer;
import kotlin.jvm.internal.Intrinsics;

/**
 * 按钮事件监听器，启动对应的Activity
 */
public final class OpenActivityOnClick implements View.OnClickListener {
    public final CombineFragment fragment;
    public final int kind;

    public OpenActivityOnClick(CombineFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                int encoderOffset = CombineFragment.ZERO_OFFSET;

                // Throws if the fragment is null, before any Intent is built.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The encoder's login screen connects by itself when its auto-connect setting is on
                fragment.startActivity(new Intent(fragment.getContext(), MainActivityEncoder.class).putExtra("autostart", true));
                break;
            default:
                int viewerOffset = CombineFragment.ZERO_OFFSET;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Fragment.startActivity throws IllegalStateException if the fragment is not
                // attached to an activity.
                fragment.startActivity(new Intent(fragment.getContext(), MainActivityViewer.class));
                break;
        }
    }
}
