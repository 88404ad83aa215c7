/*
 * Draws a square donut chart from colored segments laid end to end, clockwise from a start angle,
 * over a grey shadow ring offset down and right. addSegment and the angle setters only mark the
 * paths dirty, and updatePaths rebuilds them and invalidates. setStartAngle never rebuilds on its
 * own, so the caller must follow it with updatePaths or a setSegmentAngle call that updates
 * immediately. A size change always forces a rebuild.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;

import java.util.ArrayList;

public class DonutChart extends View {
    private Paint mShadowPaint;
    private int shadowSize;

    /**
     * Each segment holds its sweep in degrees, its fill paint and its closed path. The path stays
     * null until updatePaths runs, or when the sweep is not positive.
     */
    private ArrayList<Segment> segments = new ArrayList<>();
    private static class Segment {
        private Paint paint;
        private float angle;
        private Path path;
    }

    private Path shadowPath;

    private float startAngleDegrees;

    private boolean needsUpdatePaths;

    public DonutChart(Context context) {
        super(context);
        init(context, null);
    }

    public DonutChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DonutChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public int addSegment(float angleDegrees, int color) {
        Segment s = new Segment();
        s.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        s.paint.setColor(color);
        s.angle = angleDegrees;
        segments.add(s);
        needsUpdatePaths = true;
        // The returned index is the handle for getSegmentAngle and setSegmentAngle.
        return segments.size() - 1;
    }

    public float getInnerRadius() {
        // Integer division runs before the float multiply. For example, width 201 with shadow 3
        // gives 198 / 2 = 99 for the outer radius and 99 * 0.38 = 37.62 for the inner radius.
        return (getWidth() - shadowSize) / 2 * 0.38F;
    }

    public float getOuterRadius() {
        return (getWidth() - shadowSize) / 2;
    }

    public float getSegmentAngle(int segmentIndex) {
        return segments.get(segmentIndex).angle;
    }

    public float getStartAngle() {
        return startAngleDegrees;
    }

    private void init(Context context, AttributeSet attrs) {
        int shadowColor = Color.DKGRAY;
        shadowSize = Utilities.dpToPx(context, 1);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.DonutChart, 0, 0);
            try {
                // Styleable index 0 is the shadow color and index 1 its size. Each keeps the
                // DKGRAY or 1dp default when absent.
                shadowColor = a.getColor(0, Color.DKGRAY);
                shadowSize = a.getDimensionPixelSize(1, shadowSize);
            } finally {
                a.recycle();
            }
        }

        mShadowPaint = new Paint(0);
        mShadowPaint.setColor(shadowColor);

        needsUpdatePaths = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shadowPath != null) {
            canvas.drawPath(shadowPath, mShadowPaint);
        }
        for (Segment s : segments) {
            if (s.path != null) {
                canvas.drawPath(s.path, s.paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec sets the size, and it is passed as an exact spec for both axes, so
        // the height spec is ignored and the view is square.
        int d = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        d = MeasureSpec.makeMeasureSpec(d, MeasureSpec.EXACTLY);
        super.onMeasure(d, d);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needsUpdatePaths = true;
        updatePaths();
    }

    public void setSegmentAngle(int segmentIndex, float angleDegrees, boolean updatePathsImmediately) {
        if (segments.get(segmentIndex).angle != angleDegrees) {
            segments.get(segmentIndex).angle = angleDegrees;
            needsUpdatePaths = true;
        }
        if (updatePathsImmediately) {
            updatePaths();
        }
    }

    public void setStartAngle(float angleDegrees) {
        if (startAngleDegrees != angleDegrees) {
            startAngleDegrees = angleDegrees;
            needsUpdatePaths = true;
        }
    }

    public void updatePaths() {
        if (!needsUpdatePaths) {
            return;
        }

        for (Segment s : segments) {
            s.path = null;
        }
        shadowPath = null;

        float radiusOuter = getOuterRadius();
        float radiusInner = getInnerRadius();

        // The donut is centred at (r, r), which leaves shadowSize free at the right and bottom.
        // The shadow's center is shifted into that space by shadowSize on both axes.
        PointF center = new PointF(radiusOuter, radiusOuter);

        float angle = startAngleDegrees;
        PointF shadowCenter = new PointF(shadowSize + radiusOuter, shadowSize + radiusOuter);
        float shadowAngleDegrees = 0;

        for (int i = 0; i < segments.size(); ++i) {
            Segment s = segments.get(i);
            // Zero, negative or NaN sweeps get no path and don't advance the angle. Start 0 with
            // sweeps 90, 0, 180 gives arcs 0 to 90 and 90 to 270, plus a shadow from 0 to 270.
            if (!(s.angle > 0)) continue;

            s.path = createArcSegment(angle, s.angle, radiusOuter, radiusInner, center, false);

            angle += s.angle;
            shadowAngleDegrees += s.angle;
        }

        if (shadowAngleDegrees > 0) {
            shadowPath = createArcSegment(startAngleDegrees, shadowAngleDegrees, radiusOuter, radiusInner, shadowCenter, false);
        }

        needsUpdatePaths = false;
        invalidate();
    }

    private Path createArcSegment(float startAngleDegrees, float angleDegrees, float radiusOuter, float radiusInner, PointF center, boolean moveTo) {
        // Traces the outer arc forward, then a line in to the inner radius at the end angle. The
        // inner arc runs back with a negated sweep into the same path, then a line goes out to the
        // outer start and the path closes, giving a filled ring slice.
        Path path = ArcUtils.createBezierArcDegrees(center, radiusOuter, startAngleDegrees, angleDegrees, 4, moveTo, null);
        PointF interPoint = ArcUtils.pointFromAngleDegrees(center, radiusInner, startAngleDegrees + angleDegrees);
        path.lineTo(interPoint.x, interPoint.y);
        ArcUtils.createBezierArcDegrees(center, radiusInner, startAngleDegrees + angleDegrees, -angleDegrees, 4, moveTo, path);
        interPoint = ArcUtils.pointFromAngleDegrees(center, radiusOuter, startAngleDegrees);
        path.lineTo(interPoint.x, interPoint.y);
        path.close();
        return path;
    }
}
