package app.encoder.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument callback that always returns Unit.INSTANCE. The shared `instance` avoids
 * creating a new object per use.
 */
public final class UnitProvider extends Lambda implements Function0 {
    public static final UnitProvider instance = new UnitProvider();

    public UnitProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
