/*
 * Receives the outcome of a PixelCopy request and uses the bitmap only when the copy succeeded.
 * Kind 0 passes the bitmap, the fragment's context and a name string to a_2.F. Any other kind
 * hands the bitmap to a SelectListener and then quits the HandlerThread, whether or not the copy
 * worked.
 */
package app.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.view.PixelCopy;

import androidx.fragment.app.Fragment;

import app.callback.SelectListener;
import app.media.RecordingQuery;
import kotlin.jvm.internal.Intrinsics;

public final class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {
  public final Bitmap bitmap;
  public final Object target;
  public final int kind;
  public final Object extra;

  /**
   * Arguments come in a different order from the fields; target and extra must match the kind, for
   * example a Fragment and a String for kind 0.
   */
  public PixelCopyCallback(Object target, Bitmap bitmap, Object extra, int kind) {
    this.kind = kind;
    this.target = target;
    this.bitmap = bitmap;
    this.extra = extra;
  }

  @Override
  public final void onPixelCopyFinished(final int result) {
    final Bitmap bitmap = this.bitmap;
    final Object extra = this.extra;
    final Object target = this.target;
    switch (kind) {
      case 0:
          final Fragment it = ((Fragment) target);
          final java.lang.String fepuName = ((java.lang.String) extra);
          int defaultFlag = PermissionFragment.defaultFlag;
          Intrinsics.checkNotNullParameter(it, "$this_takeScreenshot");
          Intrinsics.checkNotNullParameter(fepuName, "$fepuName");
          // 0 is PixelCopy.SUCCESS; any other result leaves the bitmap unused and reports no
          // error.
          if (result == 0) {
            int defaultValue = RecordingQuery.DEFAULT_VALUE;
            Context context = it.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
            androidx.customview.widget.a_2.F(context, bitmap, fepuName);
          }
        break;

      default:
          SelectListener callback = ((SelectListener) target);
          final HandlerThread handlerThread = ((HandlerThread) extra);
          int flag = PermissionFragment.defaultFlag;
          Intrinsics.checkNotNullParameter(callback, "$callback");
          Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
          Intrinsics.checkNotNullParameter(handlerThread, "$handlerThread");
          if (result == 0) {
            callback.onSelect(bitmap);
          }
          // Runs for every result, so the thread also ends after a failed copy; quitSafely still
          // lets messages already in the queue finish.
          handlerThread.quitSafely();
        break;
    }
  }
}
