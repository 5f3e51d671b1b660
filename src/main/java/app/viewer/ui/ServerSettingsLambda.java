package app.viewer.ui;

import app.callback.SelectListener;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import com.lanvira.android.viewer.view.ViewerSettingsServerFragment;

/**
 * Both ids do the same thing: navigate to the server at the selected position. Returns
 * Unit.INSTANCE because the callback has no result.
 */
public final class ServerSettingsLambda extends Lambda implements SelectListener {
    public final int classId;
    public final ViewerSettingsServerFragment fragment;

    public ServerSettingsLambda(ViewerSettingsServerFragment viewerSettingsServerFragment, int i) {
        super(1);
        this.classId = i;
        this.fragment = viewerSettingsServerFragment;
    }

    @Override
    public final Object onSelect(Object obj) {
        // The selection can arrive as any Number. intValue truncates a fractional value.
        int intValue = ((Number) obj).intValue();
        switch (this.classId) {
            case 0:
                this.fragment.navigateToServer(intValue);
                break;
            default:
                this.fragment.navigateToServer(intValue);
                break;
        }
        return Unit.INSTANCE;
    }
}
