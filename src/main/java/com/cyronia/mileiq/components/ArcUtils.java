/*
 * Turns an angle into a point on a circle and appends circular arcs to a Path for chart drawing.
 * The arc method uses the point helper to start a new contour at the arc's first point when
 * needed. The drawing of the arc itself is done by Path.arcTo on the circle's bounding square.
 */
package com.cyronia.mileiq.components;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Circle-arc helpers for the chart paths. Angles are in degrees, measured clockwise from the
 * positive x axis, as Android's canvas does.
 */
public final class ArcUtils {

    /**
     * Only static helpers; no instances.
     */
    private ArcUtils() {
    }

    /**
     * The point on the circle around center with the given radius at the given angle.
     */
    public static PointF pointFromAngleDegrees(PointF center, float radius, float angleDegrees) {
        // Because screen y grows downward, 90 degrees lands below the center. For example, center
        // (0,0) with radius 10 at 90 degrees gives about (0,10).
        double radians = Math.toRadians(angleDegrees);
        return new PointF(center.x + radius * (float) Math.cos(radians),
                center.y + radius * (float) Math.sin(radians));
    }

    /**
     * Adds to path (or to a new path when it is null) the arc around center from startDegrees over
     * sweepDegrees (negative sweeps run counter-clockwise). With addMoveTo, or on a new path, the
     * arc starts a new contour; otherwise a line joins the path's last point to the arc's start.
     * pointsOnArc is the number of Bezier segments asked for; Path.arcTo already splits the arc
     * into segments of at most 90 degrees itself.
     */
    public static Path createBezierArcDegrees(PointF center, float radius, float startDegrees,
            float sweepDegrees, int pointsOnArc, boolean addMoveTo, Path path) {
        Path result = path != null ? path : new Path();
        // The square that bounds the circle, side 2 * radius, which arcTo needs in order to draw a
        // circular arc.
        RectF oval = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        // A new path has no current point, so it always gets a moveTo. An existing path gets one
        // only when asked.
        if (path == null || addMoveTo) {
            PointF start = pointFromAngleDegrees(center, radius, startDegrees);
            result.moveTo(start.x, start.y);
        }
        // forceMoveTo is false, so on an existing path without addMoveTo, arcTo draws a line from
        // the last point to the arc's start.
        result.arcTo(oval, startDegrees, sweepDegrees, false);
        return result;
    }
}
