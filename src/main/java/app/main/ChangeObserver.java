/*
 * Observer whose kind only selects the expected value type: kind 0 casts to Boolean and any other
 * kind casts to Integer. Neither branch changes any state, so a ClassCastException on a value of
 * the wrong type is the only effect.
 */
package app.main;

import androidx.lifecycle.Observer;

import com.lanvira.android.combined.view.BootActivity;
import com.lanvira.android.encoder.view.EncoderVideoRecordFragment;

public final class ChangeObserver implements Observer {
  public final int kind;

  public ChangeObserver(int kind) {
    this.kind = kind;
  }

  @Override
  public final void onChanged(Object value) {
    switch (kind) {
      case 0:  {
        Boolean t = (Boolean) value;
        int flags = BootActivity.defaultFlags;
        return;
      }

      default:
        Integer state = (Integer) value;
        int defaultState = EncoderVideoRecordFragment.DEFAULT_STATE;
        return;
    }
  }
}
