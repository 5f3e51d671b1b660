/*
 * Wraps a Context to read action-bar and screen-size values from its resources, and to start a
 * background loading task on its own executor. With mode 1 the constructor keeps the application
 * context instead of the given one; create passes mode 0 and keeps the given context.
 */
package app.compat;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.navigation.ui.R;

import app.res.ResourceIds;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ResourceHelper implements androidx.emoji2.text.j_2 {
    public final Context context;

    public ResourceHelper(Context context, int mode) {
        if (mode != 1) {
            this.context = context;
            return;
        }
        this.context = context.getApplicationContext();
    }

    @Override
    public final void a(com.serenegiant.utils.a_2 loadListener) {
        androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer", 0);
        // With core size 0, max size 1 and an unbounded queue, a single worker thread runs the
        // queued tasks and exits after 15 idle seconds. The task also receives the executor along
        // with the listener.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new androidx.emoji2.text.m_2(this, loadListener, threadPoolExecutor));
    }

    public final int getActionBarHeight() {
        Context context = this.context;
        TypedArray array = context.obtainStyledAttributes(null, ResourceIds.attrsAll, R.attr.actionBarStyle, 0);
        // Reads index 13 of the styled attributes, 0 when unset. The result is capped at the
        // stacked maximum only when tabs are not embedded; for example, 168 px becomes 144 px when
        // the maximum is 144 px.
        int actionBarSize = array.getLayoutDimension(13, 0);
        Resources res = context.getResources();
        int height = !context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs) ? Math.min(actionBarSize, res.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height)) : actionBarSize;
        array.recycle();
        return height;
    }

    public static ResourceHelper create(Context mContext) {
        return new ResourceHelper(mContext, 0);
    }

    // Returns 2 to 5, growing with the screen size.
    public final int getScreenSizeClass() {
        Configuration screenConf = context.getResources().getConfiguration();
        int screenWidthDp = screenConf.screenWidthDp;
        int screenHeightDp = screenConf.screenHeightDp;
        // Traced examples: width 411 and height 731 give 3; width 320 gives 2; width 490 and
        // height 700 fail the inner test and give 4; a smallest width above 600 gives 5.
        if (screenConf.smallestScreenWidthDp <= 600 && screenWidthDp <= 600
                && (screenWidthDp <= 960 || screenHeightDp <= 720) && (screenWidthDp <= 720 || screenHeightDp <= 960)) {
            if (screenWidthDp < 500 && (screenWidthDp <= 640 || screenHeightDp <= 480)
                    && (screenWidthDp <= 480 || screenHeightDp <= 640)) {
                if (screenWidthDp >= 360) {
                    return 3;
                }
                return 2;
            }
            return 4;
        }
        return 5;
    }
}
