package app.background;

import android.location.Location;

import app.encoder.ui.EncoderViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Thread body started by the encoder view model; kind 1 sends the GPS position over the stream.
 */
public final class LocationAction extends Lambda implements Function0 {
    public final Object owner;
    public final Object value;
    public final int kind;

    public LocationAction(Object owner, Object value, int kind) {
        super(0);
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            default: {
                EncoderViewModel viewModel = (EncoderViewModel) owner;
                viewModel.getEncoderManager().onLocation((Location) value);
                return Unit.INSTANCE;
            }
        }
    }
}
