/*
 * Shrinks the measured size of a FrameLayout so that the area inside its padding matches a set
 * width-to-height ratio. setAspectRatio stores the ratio and requests a new layout, and onMeasure
 * applies it.
 */
package app.rtsp;

import android.content.Context;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {

	/**
	 * Negative by default, which turns the adjustment off; a ratio of 0 also leaves measuring
	 * unchanged because only values above 0 are applied.
	 */
	public double aspectRatio = -1f;

	public AspectRatioFrameLayout(Context context) {
		super(context);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if(aspectRatio > 0) {
			int width 	= MeasureSpec.getSize(widthMeasureSpec);
			int height 	= MeasureSpec.getSize(heightMeasureSpec);

			int paddingW = getPaddingLeft() + getPaddingRight();
			int paddingH = getPaddingTop()+ getPaddingBottom();

			width 	-= paddingW;
			height 	-= paddingH;

			double viewAspectRatio = (double)width / height;
			// For example, 1000x1000 available with a ratio of 1.778 gives a view ratio of 1.0 and
			// a difference of 0.778, so the height becomes 1000 / 1.778 = 562.
			double aspectDifference = aspectRatio / viewAspectRatio - 1;

			if (Math.abs(aspectDifference) < 0.01) {

				// no changes
			}
			else {

				if (aspectDifference > 0) {

					// width priority, decrease height
					height = (int) (width / aspectRatio);
				}
				else { // height priority
					// decrease width
					width = (int) (height * aspectRatio);
				}

				height	+= paddingH;
				width 	+= paddingW;

				// EXACTLY forces the parent FrameLayout to use the shrunk size, padding included.
				widthMeasureSpec 	= MeasureSpec.makeMeasureSpec(width,  MeasureSpec.EXACTLY);
				heightMeasureSpec 	= MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Sets the aspect ratio to enforce; a negative value throws
	 * @param ar video aspect ratio
	 */
	public void setAspectRatio(double ar) {

		if(ar < 0) throw new IllegalArgumentException();

		if(this.aspectRatio != ar) {

			this.aspectRatio = ar;
			requestLayout();
		}
	}
}
