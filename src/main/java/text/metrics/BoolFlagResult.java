package text.metrics;

import fps.FpsCounter;

/**
 * A flag result whose isEnabled answer is fixed at construction.
 */
public final class BoolFlagResult extends FlagResult {
    public final boolean enabled;

    public BoolFlagResult(final FpsCounter refreshRateRatio, final boolean enabled) {
        super(refreshRateRatio);
        this.enabled = enabled;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }
}
