package text.metrics;

import android.graphics.Paint;
import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

/**
 * Holds a paint plus the direction, break and hyphenation settings. equals compares the paint's
 * attributes by value, so two separate TextPaint objects with the same settings are equal.
 */
public final class TextLayoutParams {
    /**
     * PrecomputedText.Params exists only from API 28, so callers reach this constructor only on
     * those devices.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof TextLayoutParams)) {
            return false;
        } else {
            final TextLayoutParams param = (TextLayoutParams) o;
            // Floats are compared with ==. The typeface comparison is null-safe on both sides.
            return paint.getTextSize() == param.paint.getTextSize()
                    && paint.getTextScaleX() == param.paint.getTextScaleX()
                    && paint.getTextSkewX() == param.paint.getTextSkewX()
                    && paint.getLetterSpacing() == param.paint.getLetterSpacing()
                    && paint.isElegantTextHeight() == param.paint.isElegantTextHeight()
                    && TextUtils.equals(paint.getFontFeatureSettings(), param.paint.getFontFeatureSettings())
                    && paint.getFlags() == param.paint.getFlags()
                    && paint.getTextLocales().equals(param.paint.getTextLocales())
                    && (paint.getTypeface() == null ? param.paint.getTypeface() == null : paint.getTypeface().equals(param.paint.getTypeface()))
                    && textDirection == param.textDirection
                    && breakStrategy == param.breakStrategy
                    && hyphenationFrequency == param.hyphenationFrequency;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the paint attributes by value rather than the TextPaint reference.
        return Objects.hash(paint.getTextSize(), paint.getTextScaleX(), paint.getTextSkewX(), paint.getLetterSpacing(), paint.getFlags(), paint.getTextLocales(), paint.getTypeface(), paint.isElegantTextHeight()
                , textDirection, breakStrategy, hyphenationFrequency);
    }

    public TextLayoutParams(final TextPaint paint, final TextDirectionHeuristic textDirection, final int breakStrategy, final int hyphenationFrequency) {
        // On API 29 and above the b_2 calls run first and their results are not kept. On every API
        // level the fields come straight from the arguments.
        if (Build.VERSION.SDK_INT >= 29) {
            androidx.appcompat.widget.b_2.p();
            androidx.appcompat.widget.b_2.q(androidx.appcompat.widget.b_2.g(paint)
                    .setBreakStrategy(breakStrategy)
                    .setHyphenationFrequency(hyphenationFrequency)
                    .setTextDirection(textDirection));
        }
        this.paint = paint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("textSize=").append(paint.getTextSize());
        sb.append(", textScaleX=").append(paint.getTextScaleX());
        sb.append(", textSkewX=").append(paint.getTextSkewX());
        sb.append(", letterSpacing=").append(paint.getLetterSpacing());
        sb.append(", elegantTextHeight=").append(paint.isElegantTextHeight());
        sb.append(", textLocale=").append(paint.getTextLocales());
        sb.append(", typeface=").append(paint.getTypeface());
        // getFontVariationSettings exists only from API 26, so older devices omit that entry.
        if (Build.VERSION.SDK_INT >= 26) {
            sb.append(", variationSettings=").append(paint.getFontVariationSettings());
        }
        sb.append(", textDir=").append(textDirection);
        sb.append(", breakStrategy=").append(breakStrategy);
        sb.append(", hyphenationFrequency=").append(hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }

    /**
     * The paint
     */
    public final TextPaint paint;

    /**
     * The text direction heuristic
     */
    public final TextDirectionHeuristic textDirection;

    /**
     * The break strategy
     */
    public final int breakStrategy;

    /**
     * The hyphenation frequency
     */
    public final int hyphenationFrequency;
}
