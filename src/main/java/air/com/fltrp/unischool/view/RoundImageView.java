package air.com.fltrp.unischool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn round: a square view is clipped to a circle, any other to a rectangle with
 * rounded corners (4dp). {@link #setBorderRadius(int)} forces rounded corners of that radius.
 */
public class RoundImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    /** Corner radius in px, or -1 for the automatic shape. */
    private float radius = -1;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param radiusDp corner radius in dp */
    public void setBorderRadius(int radiusDp) {
        radius = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        path.reset();
        if (radius < 0 && w == h) {
            path.addCircle(w / 2f, h / 2f, w / 2f, Path.Direction.CW);
        } else {
            float r = radius < 0 ? 4 * getResources().getDisplayMetrics().density : radius;
            rect.set(0, 0, w, h);
            path.addRoundRect(rect, r, r, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
