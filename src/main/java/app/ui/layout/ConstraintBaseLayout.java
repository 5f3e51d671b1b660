package app.ui.layout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.torch.TorchMode;

public abstract class ConstraintBaseLayout extends ConstraintLayout implements TorchMode {
    /**
     * Always 0, assigned once in the static initializer.
     */
    public static final int defaultState;

    static {
        defaultState = 0;
    }

    /**
     * Passes a null context and null attributes to ConstraintLayout.
     */
    protected ConstraintBaseLayout() {
        super(null, null);
    }
}
