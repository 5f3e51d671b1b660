/*
 * Turns an animation fraction into a value from a table of evenly spaced samples, clamping inputs
 * outside 0 to 1.
 */
package app.animation;

import android.view.animation.Interpolator;

public abstract class LookupInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public LookupInterpolator(float[] values) {
        this.values = values;
        // Distance between neighbouring samples on the input axis; the table needs at least two
        // values.
        step = 1f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {

        // Ensure input is within acceptable range
        if (input >= 1.0f) {
            return 1.0f;
        } else if (input <= 0f) {
            return 0f;
        }

        // Convert input into required position
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        float quantized = position * step;
        float difference = input - quantized;
        float weight = difference / step;
        float start = values[position];
        return androidx.activity.b_2.a(values[position + 1], start, weight, start);
    }
}
