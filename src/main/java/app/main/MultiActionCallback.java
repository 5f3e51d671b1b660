/*
 * Single-argument callback whose kind picks the action. Kind 0 passes a non-null Bitmap, the owner
 * fragment's context and the extra string to a_2.F. Kind 1 stores a millisecond time as the viewer
 * fragment's start time and shows it in the binding's date text. Any other kind removes pending
 * posts of the extra Runnable from the owner Handler.
 */
package app.main;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import app.callback.SelectListener;
import kotlin.Unit;
import app.media.RecordingQuery;
import kotlin.jvm.internal.Lambda;
import app.ui.binding.VideoViewBinding;

import com.lanvira.android.viewer.view.VideoViewerFragment;

import org.joda.time.DateTime;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind selects the behaviour and the expected types of owner, extra and value. Every branch
 * returns Unit.INSTANCE.
 */
public final class MultiActionCallback extends Lambda implements SelectListener {
  public final Object owner;
  public final Object extra;
  public final int kind;

  public MultiActionCallback(int kind, Object owner, Object extra) {
    // Arity 1 matches the single value that onSelect receives.
    super(1);
    this.kind = kind;
    this.owner = owner;
    this.extra = extra;
  }

  @Override
  public final Object onSelect(final Object value) {
    Unit it = Unit.INSTANCE;
    final Object owner = this.owner;
    final Object extra = this.extra;
    switch (kind) {
      case 0:
        {
          Bitmap bitmap = (android.graphics.Bitmap) value;
          // A null bitmap is skipped, and Unit is still returned.
          if (bitmap != null) {
            int defaultValue = RecordingQuery.DEFAULT_VALUE;
            androidx.fragment.app.Fragment fragment = ((Fragment) owner);
            // requireContext throws IllegalStateException if the fragment is not attached to a
            // context.
            Context context = fragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            androidx.customview.widget.a_2.F(context, bitmap, (String) extra);
          }
          return it;
        }

      case 1:
        {
          long longValue = ((Number) value).longValue();
          final long time = longValue;
          ((VideoViewerFragment) owner).startTime = time;
          ((VideoViewBinding) extra).dateText.setText(new DateTime(time).toString("dd:MM:yy"));
          return it;
        }

      default:
        ((android.os.Handler) owner).removeCallbacks((Runnable) extra);
        return it;
    }
  }
}
