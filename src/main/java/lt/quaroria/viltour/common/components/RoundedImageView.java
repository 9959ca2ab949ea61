/*
 * Clips the image to a rounded rectangle on every draw. The fixed radius in dp is converted to
 * pixels for the current screen.
 */
package lt.quaroria.viltour.common.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose picture is drawn with rounded corners.
 */
public class RoundedImageView extends ImageView {

	private static final float CORNER_RADIUS_DP = 8f;

	/**
	 * Reused on every draw so that onDraw allocates nothing.
	 */
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At density 2.0 the 8 dp radius becomes 16 px.
		float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		canvas.clipPath(clipPath);
		// The clip is set before the image draws, so everything ImageView paints is rounded.
		super.onDraw(canvas);
	}

}
