/*
 * Builds a typed holder for the toolbar layout. bind asks a_2.M for each child id in a fixed order
 * and throws, with that id's resource name, at the first null result. Otherwise it passes every
 * child, and the root cast to ConstraintLayout, to the constructor, whose fields are final and set
 * once.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.serenegiant.utils.a_2;
import com.lanvira.android.viewer.R;

/**
 * The shared toolbar (layout toolbar) with typed views, for callers that use them without casts.
 * SettingsBinding.bind binds the same layout.
 */
public final class ToolbarBinding {
    private final ConstraintLayout rootView;
    public final ImageView iconBack;
    public final ImageView iconEncoderFilter;
    public final ImageView iconReset;
    public final ImageView iconSettings;
    public final ImageView logo;
    public final TextView settingsText;

    public ToolbarBinding(ConstraintLayout rootView, ImageView iconBack, ImageView iconEncoderFilter, ImageView iconReset, ImageView iconSettings, ImageView logo, TextView settingsText) {
        this.rootView = rootView;
        this.iconBack = iconBack;
        this.iconEncoderFilter = iconEncoderFilter;
        this.iconReset = iconReset;
        this.iconSettings = iconSettings;
        this.logo = logo;
        this.settingsText = settingsText;
    }

    /**
     * Looks the children up in the same order as SettingsBinding.bind; the first missing one is
     * named in the exception. The root must be a ConstraintLayout.
     */
    public static ToolbarBinding bind(View view) {
        // Set before each request so that, when a result is null, i still holds that id for the
        // message; this first assignment also covers a missing ic_back.
        int i = R.id.ic_back;
        // A non-null result of the wrong type fails here with ClassCastException rather than with
        // the missing-view exception.
        ImageView iconBack = (ImageView) a_2.M(R.id.ic_back, view);
        if (iconBack != null) {
            i = R.id.ic_encoder_filter;
            ImageView iconEncoderFilter = (ImageView) a_2.M(R.id.ic_encoder_filter, view);
            if (iconEncoderFilter != null) {
                i = R.id.ic_reset;
                ImageView iconReset = (ImageView) a_2.M(R.id.ic_reset, view);
                if (iconReset != null) {
                    i = R.id.ic_settings;
                    ImageView iconSettings = (ImageView) a_2.M(R.id.ic_settings, view);
                    if (iconSettings != null) {
                        i = R.id.logo;
                        ImageView logo = (ImageView) a_2.M(R.id.logo, view);
                        if (logo != null) {
                            i = R.id.settingstext;
                            TextView settingsText = (TextView) a_2.M(R.id.settingstext, view);
                            if (settingsText != null) {
                                // The root is cast last, so a root that is not a ConstraintLayout
                                // fails only after all six children were found.
                                return new ToolbarBinding((ConstraintLayout) view, iconBack, iconEncoderFilter, iconReset, iconSettings, logo, settingsText);
                            }
                        }
                    }
                }
            }
        }
        // Example: with ic_reset null, i was last set to R.id.ic_reset, so the message ends with
        // that view's resource name; getResourceName throws Resources.NotFoundException instead if
        // the id is unknown.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public final ConstraintLayout getRoot() {
        return this.rootView;
    }
}
