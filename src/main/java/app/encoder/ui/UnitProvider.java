package app.encoder.ui;

import app.callback.Function0Callback;
import app.reflect.LambdaBase;
import app.unit.AppUnit;

/**
 * Zero-argument callback that always returns AppUnit.INSTANCE. The shared `instance` avoids
 * creating a new object per use.
 */
public final class UnitProvider extends LambdaBase implements Function0Callback {
    public static final UnitProvider instance = new UnitProvider();

    public UnitProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return AppUnit.INSTANCE;
    }
}
