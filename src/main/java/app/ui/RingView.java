/*
 * Draws a round swatch centred in the view's content area, filling it with the colour set by
 * setColor and stroking the same circle with a one-dp light grey ring.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round colour swatch: a disc filled with the colour, outlined by a thin grey ring so that
 * colours close to the panel's own background (white, for example) still show their edge.
 */
public class RingView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke width equals the display density, which is one dp in pixels.
        ringPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.LTGRAY);
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float ring = ringPaint.getStrokeWidth();
        final float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Half the smaller content side, less half the stroke so the ring stays inside: a 100 by
        // 60 view with no padding at density 2 gives centre 50, 30 and radius 29.
        final float radius = Math.min(cx - getPaddingLeft(), cy - getPaddingTop()) - ring / 2f;
        if (radius <= 0)
            return;
        // Fill first, then ring, so the ring is drawn over the disc's edge.
        canvas.drawCircle(cx, cy, radius, fillPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }
}
