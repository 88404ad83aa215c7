/*
 * Draws one stroked arrow, made of a shaft and two head lines, pointing right or left across the
 * full width of the view. Stroke width, direction and color come from attributes. The arrow path
 * is built in updatePaths when the size changes and is kept until the next size change. onDraw
 * only strokes the stored path. Changing the color rebuilds the paint but keeps the path.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyronia.mileiq.R;

import java.util.ArrayList;
import java.util.List;

public class SwipeArrowView extends View {
    /**
     * Holds the single arrow path once updatePaths has run; it is empty before the first size
     * change.
     */
    private List<Path> paths = new ArrayList<>();
    private float strokeWidth;
    private int direction;
    private Paint paint;
    private int color;
    /**
     * Set in init and on every size change. updatePaths does nothing unless it is true.
     */
    private boolean needsUpdatePaths;

    public SwipeArrowView(final Context context) {
        super(context);
        init(context, null);
    }

    public SwipeArrowView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwipeArrowView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        color = ContextCompat.getColor(context, R.color.swipe_arrow_default);
        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SwipeArrowView , 0, 0);
            try {
                strokeWidth = a.getDimension(R.styleable.SwipeArrowView_strokeWidth, strokeWidth);
                // Direction 1 means a right arrow, and any other value draws a left arrow.
                direction = a.getInt(R.styleable.SwipeArrowView_direction, 0);
                color = a.getColor(R.styleable.SwipeArrowView_color, color);
            } finally {
                a.recycle();
            }
        }

        // Built after the attributes are read, so the paint uses them. A stroke width of 0 makes
        // Paint draw a one-pixel hairline.
        paint = initPaint(color, strokeWidth);
        needsUpdatePaths = true;
    }

    private static Paint initPaint(final int color, final float strokeWidth) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Rounds the joins with a corner radius equal to the stroke width.
        paint.setPathEffect(new CornerPathEffect(strokeWidth));
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path path :paths) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The flag is forced true first because updatePaths returns early when it is false.
        needsUpdatePaths = true;
        updatePaths();
    }

    public void setColor(int color) {
        // Only a different color creates a new paint and redraws; the path is reused.
        if (color != this.color) {
            this.color = color;
            paint = initPaint(color, strokeWidth);
            invalidate();
        }
    }

    public void updatePaths() {
        if (!needsUpdatePaths) {
            return;
        }
        // Cleared first so the list never holds more than the one path.
        paths.clear();

        final int width = getWidth();
        final float height = getHeight();
        final float halfHeight = height / 2;

        Path p1 = new Path();
        // The lines are kept one stroke width inside the edges so the round caps are not clipped.
        // For a right arrow in a 100x40 view with stroke 4, the shaft runs from (96,20) to (4,20),
        // and the head lines go to (80,4) and (80,36), each at 45 degrees.
        if (direction == 1) {
            // Right arrow
            p1.moveTo(width - strokeWidth, halfHeight);
            p1.lineTo(strokeWidth, halfHeight);

            p1.moveTo(width - strokeWidth, halfHeight);
            p1.lineTo(width - halfHeight, strokeWidth);

            p1.moveTo(width - strokeWidth, halfHeight);
            p1.lineTo(width - halfHeight, height - strokeWidth);

        } else {
            // Left arrow
            p1.moveTo(strokeWidth, halfHeight);
            p1.lineTo(width - strokeWidth, halfHeight);

            p1.moveTo(strokeWidth, halfHeight);
            p1.lineTo(halfHeight, strokeWidth);

            p1.moveTo(strokeWidth, halfHeight);
            p1.lineTo(halfHeight, height - strokeWidth);

        }

        paths.add(p1);
        needsUpdatePaths = false;
        invalidate();
    }

    public int getColor() {
        return color;
    }
}
