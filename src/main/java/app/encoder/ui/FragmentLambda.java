/*
 * Single-argument callback whose mode selects the behavior, with target cast to a different type
 * for each mode. Mode 0 navigates from a settings profile fragment to the profile edit screen,
 * passing the selected index as profileId. Mode 1 writes an IP string into the binding's footer
 * EditText. Mode 2 renders a collection element as text. Mode 4 prefixes a line with the target
 * string. Any other mode passes the target text and an IntRange to StringUtils.Q and returns its
 * result. Modes 0 and 1 return Unit.
 */
package app.encoder.ui;

import android.widget.EditText;

import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import com.lanvira.android.encoder.view.EncoderSettingProfilesFragment;
import com.lanvira.android.viewer.R;

import app.callback.SelectListener;
import kotlin.collections.AbstractCollection;
import kotlin.ranges.IntRange;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import app.ui.binding.ViewHolderBinding;
import text.regex.StringUtils;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.os.BundleKt;

public final class FragmentLambda extends Lambda implements SelectListener {

    public final int mode;
    /**
     * Its type must match the mode: EncoderSettingProfilesFragment for 0, ViewHolderBinding for 1,
     * AbstractCollection for 2, String for 4 and CharSequence otherwise. A mismatch throws
     * ClassCastException in onSelect.
     */
    public final Object target;

    public FragmentLambda(int mode, Object target) {
        super(1);
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object onSelect(Object annotation) {
        Object result = Unit.INSTANCE;
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                int index = ((Number) annotation).intValue();
                EncoderSettingProfilesFragment fragment = (EncoderSettingProfilesFragment) target;
                int defaultIndex = EncoderSettingProfilesFragment.DEFAULT_INDEX;
                NavController findNavController = FragmentKt.findNavController(fragment);
                Integer valueOf = Integer.valueOf(index);
                // For example, selecting index 2 navigates to EncoderProfileEditFragment with a
                // bundle that maps profileId to 2.
                findNavController.navigate(R.id.EncoderProfileEditFragment, BundleKt.bundleOf(new Pair[]{new Pair("profileId", valueOf)}));
                return result;
            case 1:
                String ip = (String) annotation;
                Intrinsics.checkNotNullParameter(ip, "ip");
                ((EditText) ((ViewHolderBinding) target).footerView).setText(ip);
                return result;
            case 2:
                // A collection that contains itself prints as (this Collection) instead of
                // recursing, and a null element becomes the text null.
                return annotation == ((AbstractCollection) target) ? "(this Collection)" : String.valueOf(annotation);
            case 4:
                String str2 = (String) annotation;
                Intrinsics.checkNotNullParameter(str2, "line");
                return (String) target + str2;
            // Mode 3 has no case of its own and lands here along with every other unlisted mode.
            default:
                IntRange range = (IntRange) annotation;
                Intrinsics.checkNotNullParameter(range, "it");
                return StringUtils.Q((CharSequence) target, range);
        }
    }
}
