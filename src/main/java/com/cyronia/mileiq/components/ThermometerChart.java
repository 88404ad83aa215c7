/*
 * Draws a horizontal pill-shaped bar. The left part, barPercent of the width, is filled with the
 * classified color, and the rest with the unclassified color. A shadow copy of the pill is drawn
 * offset down and right by shadowSize. The outline and shadow paths are built when the size
 * changes, and onDraw clips both fills to the outline. animateOpen drives barPercent from 0 to a
 * target through the "percent" property, and detaching from the window ends a running animation.
 */
package com.cyronia.mileiq.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;

public class ThermometerChart extends View {
    private Paint classifiedPaint;
    private Paint unclassifiedPaint;
    private Paint mShadowPaint;
    private float barPercent;
    private boolean needsUpdatePaths;
    private int classifiedColor;
    private int unclassifiedColor;
    private int shadowSize;
    private Path outlinePath;
    private Path shadowPath;
    private ObjectAnimator mOpenAnimator;

    public ThermometerChart(final Context context) {
        super(context);
        init(context, null);
    }

    public ThermometerChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ThermometerChart(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * cl is the classified width in pixels. At 0, the whole bar is unclassified. Otherwise,
     * columns 0 to cl get the classified color and cl+1 to w get the unclassified color.
     */
    private void drawBar(final Canvas canvas, int cl, int w, int h, final Paint classifiedPaint, final Paint unclassifiedPaint) {
        if(cl == 0) {
            canvas.drawRect(0, 0, w, h, unclassifiedPaint);
        } else {
            canvas.drawRect(0, 0, cl, h, classifiedPaint);
            canvas.drawRect(cl + 1, 0, w, h, unclassifiedPaint);
        }
    }

    private void init(final Context context, final AttributeSet attrs) {
        classifiedColor = 0xffcc0000;
        unclassifiedColor = 0xff880000;
        shadowSize = Utilities.dpToPx(context, 2);
        int shadowColor = 0xff444444;

        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ThermometerChart, 0, 0);
            try {
                classifiedColor = a.getColor(R.styleable.ThermometerChart_classifiedColor, classifiedColor);
                unclassifiedColor = a.getColor(R.styleable.ThermometerChart_unclassifiedColor, unclassifiedColor);
                shadowColor = a.getColor(R.styleable.ThermometerChart_shadowColor, 0xff444444);
                // Converted to whole pixels, and used both to shrink the outline and to offset the
                // shadow.
                shadowSize = a.getDimensionPixelSize(R.styleable.ThermometerChart_shadowSize, shadowSize);
            } finally {
                a.recycle();
            }
        }

        classifiedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        classifiedPaint.setColor(classifiedColor);

        unclassifiedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unclassifiedPaint.setColor(unclassifiedColor);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(shadowColor);

        needsUpdatePaths = true;
    }

    private Path outline(int width, int height) {
        // The radius is half the height, so each end is a half circle. For 200x40, the radius is
        // 20 with centres at (20,20) and (180,20). The arcs join straight lines along the top and
        // bottom edges.
        float radius = height / 2.0f;
        PointF leftCircleCenter = new PointF(radius, radius);
        PointF rightCircleCenter = new PointF(width - radius, radius);
        Path result = ArcUtils.createBezierArcDegrees(leftCircleCenter, radius, 90, 180, 4, false, null);
        result.lineTo(rightCircleCenter.x, 0);
        ArcUtils.createBezierArcDegrees(rightCircleCenter, radius, -90, 180, 4, false, result);
        result.lineTo(leftCircleCenter.x, height);
        result.close();

        return result;
    }

    public float getPercent() {
        return barPercent;
    }

    /**
     * The name must stay setPercent because animateOpen's "percent" property finds it by name. An
     * unchanged value skips the redraw.
     */
    public void setPercent(final float percent) {
        if (barPercent != percent) {
            barPercent = percent;
            invalidate();
        }
    }

    public void updatePaths() {
        if (!needsUpdatePaths) {
            return;
        }

        // The outline is shrunk by shadowSize so the offset shadow still fits. For a 300x40 view
        // with shadow 2, the outline is 298x38 and the shadow copy is moved to start at (2,2).
        outlinePath = outline(getWidth() - shadowSize, getHeight() - shadowSize);
        shadowPath = new Path(outlinePath);
        shadowPath.offset(shadowSize, shadowSize);

        needsUpdatePaths = false;
    }

    public void animateOpen(long duration, float target) {
        // Always starts from 0, whatever the current percent is. Each call replaces the stored
        // animator with a new one.
        mOpenAnimator = ObjectAnimator.ofFloat(
                ThermometerChart.this, "percent", new float[] { 0, target });
        mOpenAnimator.setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        mOpenAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared at the end so onDetachedFromWindow sees no running animator.
                mOpenAnimator = null;
            }
        });
        mOpenAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mOpenAnimator != null && mOpenAnimator.isRunning()) {
            // end() jumps to the target value, so the bar is not left part-way.
            mOpenAnimator.end();
            mOpenAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        boolean fill = true;
        w -= shadowSize;
        // A canvas shorter than twice the shadow skips the shadow and keeps the full height. For
        // example, h=3 with shadow 2 draws no shadow and uses h=3, while h=40 draws the shadow and
        // uses h=38.
        if (h < shadowSize * 2) {
            fill = false;
        } else {
            h -= shadowSize;
        }
        if (fill && shadowPath != null) {
            canvas.drawPath(shadowPath, mShadowPaint);
        }
        canvas.save();
        canvas.clipPath(outlinePath);
        // The fraction is turned into a truncated pixel width. For example, 0.5 of a 298 px bar
        // gives cl=149.
        drawBar(canvas, (int) (barPercent  * w), w, h, classifiedPaint, unclassifiedPaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces the paths to be rebuilt for the new size, since updatePaths returns early when
        // the flag is false.
        needsUpdatePaths = true;
        updatePaths();
    }
}
