/*
 * Abstract ConstraintLayout base that also implements TorchMode and leaves any TorchMode methods
 * to subclasses. Its static defaultState is fixed at 0.
 */
package app.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.torch.TorchMode;

public abstract class ConstraintBaseLayout extends ConstraintLayout implements TorchMode {
    public static final int defaultState;

    static {
        defaultState = 0;
    }

    /**
     * Passes the subclass's context and attributes to ConstraintLayout.
     */
    protected ConstraintBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
