/*
 * Animation listener that hides the given view when the animation ends and then runs the supplied
 * callback; start and repeat events do nothing.
 */
package app.main;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

public final class HideOnAnimationEnd implements Animation.AnimationListener {
  public final View view;
  public final Function0 onEnd;

  public HideOnAnimationEnd(FrameLayout layout, Function0 onEnd) {
    super();
    this.view = layout;
    this.onEnd = onEnd;
  }

  @Override
  public final void onAnimationEnd(Animation it) {
    // 8 is View.GONE, so the view stops taking up layout space, and hiding it first means the
    // callback already sees it gone.
    view.setVisibility(8);
    onEnd.invoke();
  }

  @Override
  public final void onAnimationRepeat(Animation it) {
  }

  @Override
  public final void onAnimationStart(Animation it) {
  }
}
