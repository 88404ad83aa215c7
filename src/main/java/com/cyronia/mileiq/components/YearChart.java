/*
 * Draws a year of months as bars with the largest monthly value written at the top left. setMonths
 * fills two twelve-slot arrays and the maximum. Months before the user's first month are marked -1
 * and drawn as no bar. onDraw scales each bar by value over maximum and by animationPercent.
 * initialize must supply the formatter before the maximum label appears. animateOpen drives
 * animationPercent from 0 to 1 through an ObjectAnimator that calls setAnimationPercent. Ending
 * that animator on detach leaves the chart at full height.
 */
package com.cyronia.mileiq.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.api.types.MonthStats;

import java.text.NumberFormat;
import java.util.List;

/**
 * A year's twelve months as bars: each bar's height is the month's total value against the
 * year's largest, its lower part the classified value. Months before the user's first month
 * draw no bar. The largest value is written above the chart. Bars grow with the animation
 * percent, from 0 (flat) to 1 (full height).
 */
public class YearChart extends View {

    private final Paint classifiedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint totalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Indexed by month 0 to 11; the classified part drawn over the lower end of each total bar.
     */
    private final float[] classifiedValues = new float[12];
    /**
     * Each month's total. -1 marks a month before the user's first month, and 0 marks one with no
     * data.
     */
    private final float[] totalValues = new float[12];
    /**
     * The largest total of the year. At 0, no bars and no label are drawn.
     */
    private float maxValue;

    private NumberFormat formatter;
    private boolean paidUser;
    /**
     * Starts at 1, so bars draw at full height when no animation runs.
     */
    private float animationPercent = 1f;
    private ObjectAnimator openAnimator;

    public YearChart(Context context) {
        super(context);
        init(context);
    }

    public YearChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YearChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        classifiedPaint.setColor(ContextCompat.getColor(context, R.color.orange));
        totalPaint.setColor(ContextCompat.getColor(context, R.color.teal));
        labelPaint.setColor(ContextCompat.getColor(context, R.color.text_black_primary));
        // 12 scaled pixels, so the label follows the user's font size; initialize may enlarge it.
        labelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The formatter writes the largest value; the screen scale (at least 1) sizes the label.
     */
    public void initialize(NumberFormat formatter, boolean paidUser, float screenScale) {
        this.formatter = formatter;
        this.paidUser = paidUser;
        // A scale below 1 is raised to 1, so the label never shrinks below 12 sp.
        labelPaint.setTextSize(12 * Math.max(screenScale, 1f) * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    /**
     * Takes the months of the given year; firstUserMonthIndex (year * 12 + month) is the user's
     * first month, before which no bar is drawn.
     */
    public void setMonths(int year, List<MonthStats> months, int firstUserMonthIndex) {
        // Every month is reset first so data from an earlier year does not linger.
        maxValue = 0f;
        for (int month = 0; month < 12; month++) {
            classifiedValues[month] = 0f;
            totalValues[month] = -1f;
            // For example, with firstUserMonthIndex equal to year * 12 + 3, months 0 to 2 stay -1
            // and months 3 to 11 become 0.
            if (year * 12 + month >= firstUserMonthIndex) {
                totalValues[month] = 0f;
            }
        }
        for (MonthStats stats : months) {
            // Entries for other years, and months not enabled for this user's plan, are skipped.
            // Those months keep their reset value.
            if (stats.getYear() != year || !stats.enabledMonth(paidUser)) {
                continue;
            }
            // getMonth is used as a 0-based array index, so it must lie between 0 and 11.
            int month = stats.getMonth();
            classifiedValues[month] = stats.classifiedValue();
            totalValues[month] = stats.value();
            // The maximum comes from the totals only, so a classified value above its total would
            // draw past the bar's top.
            maxValue = Math.max(maxValue, stats.value());
        }
        invalidate();
    }

    public float getAnimationPercent() {
        return animationPercent;
    }

    /**
     * Property setter of the "animationPercent" animator; 0 draws flat bars, 1 full ones.
     */
    public void setAnimationPercent(float percent) {
        if (animationPercent != percent) {
            animationPercent = percent;
            invalidate();
        }
    }

    /**
     * Grows the bars from flat to full height over the given time.
     */
    public void animateOpen(long duration) {
        if (openAnimator != null) {
            openAnimator.cancel();
        }
        // The property name must match getAnimationPercent and setAnimationPercent, which the
        // animator finds and calls by reflection.
        openAnimator = ObjectAnimator.ofFloat(this, "animationPercent", 0f, 1f);
        openAnimator.setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator());
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Dropped when finished so a later detach or animateOpen does not touch a spent
                // animator.
                openAnimator = null;
            }
        });
        openAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (openAnimator != null) {
            // end() sets the final value of 1, so a detached chart is left at full height.
            openAnimator.end();
            openAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        // A band of 1.5 times the text size is kept above the bars for the label.
        float labelHeight = labelPaint.getTextSize() * 1.5f;
        float chartHeight = getHeight() - labelHeight;
        // Nothing is drawn before the view has a size, or when the label band takes the whole
        // height.
        if (width <= 0 || chartHeight <= 0) {
            return;
        }
        if (formatter != null && maxValue > 0f) {
            canvas.drawText(formatter.format(maxValue), 0, labelPaint.getTextSize(), labelPaint);
        }
        // Each month gets a twelfth of the width and its bar is 60% of that. For example, a width
        // of 600 gives 50 px slots with 30 px bars inset 10 px.
        float slot = width / 12f;
        float barWidth = slot * 0.6f;
        for (int month = 0; month < 12; month++) {
            // Also skipped when the maximum is 0, which avoids dividing by zero below.
            if (totalValues[month] < 0f || maxValue <= 0f) {
                continue;
            }
            float left = month * slot + (slot - barWidth) / 2f;
            // For example, with a chart height of 200, a total of 50, a maximum of 100 and an
            // animation at 0.5, the bar is 50 px tall.
            float totalHeight = chartHeight * (totalValues[month] / maxValue) * animationPercent;
            float classifiedHeight = chartHeight * (classifiedValues[month] / maxValue) * animationPercent;
            canvas.drawRect(left, getHeight() - totalHeight, left + barWidth, getHeight(), totalPaint);
            // Drawn after the total bar, so the classified part covers its lower end.
            canvas.drawRect(left, getHeight() - classifiedHeight, left + barWidth, getHeight(), classifiedPaint);
        }
    }
}
