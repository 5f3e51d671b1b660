/*
 * TextureView that sizes itself from a stored source size. setSize records two dimensions, a fit
 * mode and a flag, then requests layout, and onMeasure uses them to shrink one side of the offered
 * space. While hide is set it measures as 10 by 10 pixels, and with either stored dimension zero
 * it takes the offered size unchanged.
 */
package app.camera;

import android.content.Context;
import android.view.TextureView;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class AspectTextureView extends TextureView {
    public int bigSize;
    public int smallSize;
    public int fitMode;
    public boolean bodyCamBigCamera;
    public boolean hide;

    public AspectTextureView(Context context, boolean hide) {
        super(context, null, 0);
        Intrinsics.checkNotNull(context);
        this.hide = hide;
        // Mode 1 derives the width from the height until setSize changes it.
        this.fitMode = 1;
    }

    public final boolean getHide() {
        return this.hide;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.hide) {
            setMeasuredDimension(10, 10);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int bigSize = this.bigSize;
        int smallSize = this.smallSize;
        if (bigSize != 0 && smallSize != 0) {
            if (this.bodyCamBigCamera) {
                int mode = this.fitMode;
                if (mode == 0 || mode == 2) {
                    // Modes 0 and 2 keep the width and derive the height: 1920 by 1080 in 720 wide
                    // gives 405 high unless the offered height is smaller; other modes keep the
                    // height and derive the width.
                    height = Math.min((smallSize * width) / bigSize, height);
                } else {
                    width = Math.min((bigSize * height) / smallSize, width);
                }
            } else {
                int mode = this.fitMode;
                if (mode == 0 || mode == 2) {
                    // Caps height at width / 0.5625: offered 720 by 1920 gives 0.5625 * 1920 =
                    // 1080, the min with 720 is 720, and dividing back gives height 1280; width is
                    // then that height times the ratio.
                    height = (int) (Math.min(height, (int) (Math.min(width, (int) (0.5625f * height)) / 0.5625f)));
                    // 16:9 when the check holds, otherwise 4:3
                    float ratio;
                    if (androidx.customview.widget.a_2.t()) {
                        ratio = 1.7777778f;
                    } else {
                        ratio = 1.3333334f;
                    }
                    width = (int) (height * ratio);
                } else {
                    width = Math.min(bigSize * height / smallSize, width);
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    public final void setBodyCamBigCamera(boolean bodyCamBigCamera) {
        this.bodyCamBigCamera = bodyCamBigCamera;
    }

    public final void setHide(boolean hide) {
        this.hide = hide;
    }

    public final void setSize(int width, int height, int fitMode, boolean bodyCamBigCamera) {
        boolean valid = false;
        // Zero passes this check and turns the fitting in onMeasure off.
        if (width >= 0 && height >= 0) {
            valid = true;
        }
        if (!valid) {
            throw new IllegalArgumentException("Size cannot be negative.".toString());
        }
        this.bodyCamBigCamera = bodyCamBigCamera;

        this.bigSize = width;
        this.smallSize = height;
        this.fitMode = fitMode;
        requestLayout();
    }
}
