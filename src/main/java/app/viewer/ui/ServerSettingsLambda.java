package app.viewer.ui;

import app.callback.SelectListener;
import app.lang.AppUnit;
import app.reflect.LambdaBase;

import com.lanvira.android.viewer.view.ViewerSettingsServerFragment;

/**
 * Both ids do the same thing: navigate to the server at the selected position. Returns
 * AppUnit.INSTANCE because the callback has no result.
 */
public final class ServerSettingsLambda extends LambdaBase implements SelectListener {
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
                ViewerSettingsServerFragment.navigateToServer(this.fragment, intValue);
                break;
            default:
                ViewerSettingsServerFragment.navigateToServer(this.fragment, intValue);
                break;
        }
        return AppUnit.INSTANCE;
    }
}
