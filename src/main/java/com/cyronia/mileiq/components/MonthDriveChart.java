/*
 * Two-segment donut chart on top of DonutChart, with a personal segment and a business segment
 * that init creates empty and anchors at a 270 degree start angle. animateOpen resets both
 * segments and runs one animator: the first half sweeps the personal arc around, and the second
 * half grows the business arc. Halfway through, a posted task places the two icons on the middle
 * of their arcs and scales them in. The static helpers turn trip totals into the target angles
 * that callers pass in, and hideChart empties everything again.
 */
package com.cyronia.mileiq.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;

import logging.Logger2;

public class MonthDriveChart extends DonutChart {

    /**
     * Handles returned by addSegment, used for every later setSegmentAngle call; personal is added
     * before business.
     */
    private int personalSegment;
    private int businessSegment;

    public MonthDriveChart(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs after super in every constructor.
     */
    private void init(Context context) {
        int businessColor = ContextCompat.getColor(context, R.color.orange);
        int personalColor = ContextCompat.getColor(context, R.color.teal);
        personalSegment = addSegment(0f, personalColor);
        businessSegment = addSegment(0f, businessColor);
        setStartAngle(270);
    }

    public MonthDriveChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonthDriveChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Icons shrink to 0.001 rather than 0 and fade out, but their visibility is left unchanged.
     */
    public void animateHideIcons(long duration, ImageView businessIcon, ImageView personalIcon) {
        businessIcon.animate()
                .setDuration(duration)
                .scaleX(0.001f)
                .scaleY(0.001f)
                .alpha(0f)
                .start();
        personalIcon.animate()
                .setDuration(duration)
                .scaleX(0.001f)
                .scaleY(0.001f)
                .alpha(0f)
                .start();
    }

    public void animateOpen(final long duration,
                            final ImageView businessIcon, final ImageView personalIcon,
                            final float businessAngle, final float personalAngle) {

        // Icons appear only for arcs wider than a tenth of the ring; with 30 business miles out of
        // 100, the business arc is 108 degrees, so its icon shows.
        final boolean showBusinessIcon = businessAngle > 36f;
        final boolean showPersonalIcon = personalAngle > 36f;

        setSegmentAngle(personalSegment, 0, false);
        setSegmentAngle(businessSegment, 0, false);

        // Delayed by half the duration, so icons appear as the business arc starts growing.
        personalIcon.postDelayed(new Runnable() {
            @Override
            public void run() {

                updatePaths();
                // place icons in the middle of the ring
                float clipOuterRadius = (getInnerRadius() + getOuterRadius()) / 2f;
                PointF clipOffset = new PointF(getOuterRadius(), getOuterRadius());

                // If the two arcs sum to 360 and personal starts at 270, the business arc centre
                // is 270+p+b/2, which equals 270-b/2 mod 360; with p 90 and b 270, personal sits
                // at 315 and business at 135.
                PointF pBusiness = Utilities.offsetPointByPolar(clipOuterRadius, 270f - businessAngle / 2f, clipOffset);
                PointF pPersonal = Utilities.offsetPointByPolar(clipOuterRadius, 270f + personalAngle / 2f, clipOffset);

                // Both icons are positioned while hidden, and only those passing the 36 degree
                // test are revealed.
                businessIcon.setVisibility(View.INVISIBLE);
                personalIcon.setVisibility(View.INVISIBLE);

                // Subtracting half the size centres each icon on its point instead of putting its
                // corner there.
                businessIcon.setTranslationX(pBusiness.x - businessIcon.getWidth()/2f);
                businessIcon.setTranslationY(pBusiness.y - businessIcon.getHeight()/2f);

                personalIcon.setTranslationX(pPersonal.x - personalIcon.getWidth()/2f);
                personalIcon.setTranslationY(pPersonal.y - personalIcon.getHeight()/2f);

                if (showBusinessIcon) {
                    businessIcon.setVisibility(View.VISIBLE);
                    businessIcon.setScaleX(0.001f);
                    businessIcon.setScaleY(0.001f);
                    businessIcon.animate()
                            .setDuration(duration / 2)
                            .scaleX(1f)
                            .scaleY(1f)
                            .start();
                }

                if (showPersonalIcon) {
                    personalIcon.setVisibility(View.VISIBLE);
                    personalIcon.setScaleX(0.001f);
                    personalIcon.setScaleY(0.001f);
                    personalIcon.animate()
                            .setDuration(duration / 2)
                            .scaleX(1f)
                            .scaleY(1f)
                            .start();
                }
            }
        }, duration / 2);

        // The animator runs from 0 to 100, and each value is divided by 100 to get a 0..1
        // progress.
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 100f);
        animator.setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float valueFloat = ((Float) animation.getAnimatedValue()) / 100f;
                float startAngle, sweepAngle;

                // first half sweeps the personal segment in, second half grows the business segment
                float angle = 360 * valueFloat;
                // The start angle moves back by the same amount the sweep grows, so the arc end
                // stays fixed at 270; at progress 0.25, the start is 180 and the sweep is 90.
                if (valueFloat < 0.5f) {

                    startAngle = 270 - angle;
                    sweepAngle = angle;

                    setStartAngle(startAngle);
                    setSegmentAngle(personalSegment, sweepAngle, true);

                } else {

                    // progress is rescaled to 0..1 over this half while the start angle falls from
                    // 450 to 270; with business at 270 and progress 0.75, the business arc is 135,
                    // the start is 360, and personal gets (630-135-360)%360 = 135.
                    float angleProgress = ( valueFloat - 0.5f) * 2f;
                    float segmentAngle = businessAngle * angleProgress;
                    float startOffset = 630f - angle;

                    setStartAngle(startOffset);
                    setSegmentAngle(personalSegment, (630f - segmentAngle - startOffset) % 360, false);
                    setSegmentAngle(businessSegment, segmentAngle, true);

                    invalidate();
                }
            }
        });
        // The end listener snaps to the exact targets, so the last interpolated frame leaves no
        // drift.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger2.d("MonthDriveChart done");
                setStartAngle(270f);
                setSegmentAngle(personalSegment, personalAngle, false);
                setSegmentAngle(businessSegment, businessAngle, true);
            }
        });
        animator.start();

    }

    /**
     * The personal share of the total is scaled to degrees; a zero total gives 0, which leaves
     * business at a full 360. For 30 business and 10 personal, this returns 90.
     */
    public static float getTargetPersonalAngle(int totalBusiness, int totalPersonal) {
        float targetAngle;
        int fullAmount = totalBusiness + totalPersonal;
        if (fullAmount == 0) {
            targetAngle = 0f;
        } else {
            targetAngle = (float) totalPersonal / fullAmount;
        }

        targetAngle *= 360f;
        return targetAngle;
    }

    public static float getTargetBusinessAngle(int totalBusiness, int totalPersonal) {
        return 360f - getTargetPersonalAngle(totalBusiness, totalPersonal);
    }

    /**
     * Sets the start angle to 0 instead of 270; animateOpen resets the start angle as it runs.
     */
    public void hideChart(ImageView businessIcon, ImageView personalIcon) {
        setStartAngle(0f);
        setSegmentAngle(personalSegment, 0f, false);
        setSegmentAngle(businessSegment, 0f, true);
        businessIcon.setVisibility(INVISIBLE);
        personalIcon.setVisibility(INVISIBLE);
        invalidate();
    }
}
