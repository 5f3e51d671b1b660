package text.metrics;

import fps.FpsCounter;

/**
 * The plain pair passes a null FpsCounter and the _DEFAULT pair passes FpsCounter.INSTANCE. All
 * four are shared, so callers need not allocate one per check.
 */
public abstract class FlagPresets {
    /** Shared static Disabled instance */
    public static final BoolFlagResult DISABLED = new BoolFlagResult(null, false);

    /** Shared static Enabled instance */
    public static final BoolFlagResult ENABLED = new BoolFlagResult(null, true);

    /** Shared static Disabled instance, using the shared FpsCounter */
    public static final BoolFlagResult DISABLED_DEFAULT = new BoolFlagResult(FpsCounter.INSTANCE, false);

    /** Shared static Enabled instance, using the shared FpsCounter */
    public static final BoolFlagResult ENABLED_DEFAULT = new BoolFlagResult(FpsCounter.INSTANCE, true);
}
