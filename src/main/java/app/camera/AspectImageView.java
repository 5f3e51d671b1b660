/*
 * Image view that measures itself to the largest box with width-to-height ratio aspect that fits
 * in the space it is offered.
 */
package app.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import kotlin.jvm.internal.Intrinsics;

public final class AspectImageView extends AppCompatImageView {
    public double aspect;

    public AspectImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Starts square; setAspect does not request layout, so a new ratio applies at the next
        // measure pass.
        this.aspect = 1.0d;
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final double getAspect() {
        return this.aspect;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Full width is tried first: width 1080, height 500 and aspect 1.5 give a fitted height of
        // 720, which is too tall, so width becomes 500 * 1.5 = 750.
        int fittedHeight = (int) ((width * 1.0d) / this.aspect);
        if (fittedHeight > height) {
            width = (int) ((height * 1.0d) * this.aspect);
        } else {
            height = fittedHeight;
        }
        setMeasuredDimension(width, height);
    }

    public final void setAspect(double aspect) {
        this.aspect = aspect;
    }
}
