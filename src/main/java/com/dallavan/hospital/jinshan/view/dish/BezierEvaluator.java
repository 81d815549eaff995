/*
 * Computes points on a quadratic Bézier curve for a PointF animation, bending the path from start
 * to end toward the single control point given at construction.
 */
package com.dallavan.hospital.jinshan.view.dish;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二阶贝塞尔曲线
 */
public  class BezierEvaluator implements TypeEvaluator<PointF> {

    PointF controlPoint;
    PointF tempPoint;

    public BezierEvaluator(PointF controlPoint) {
        this.tempPoint = new PointF();
        this.controlPoint = controlPoint;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        return bezierPoint(startValue, endValue, controlPoint, fraction);
    }

    private PointF bezierPoint(PointF p0, PointF p1, PointF controlPoint, float t) {
        // Returns the same PointF instance on every call, so each result must be read before the
        // next evaluate call. For example, t=0.5 gives 0.25·p0 + 0.5·control + 0.25·p1.
        PointF point = tempPoint;
        point.x = (1 - t) * (1 - t) * p0.x + 2 * t * (1 - t) * controlPoint.x + t * t * p1.x;
        point.y = (1 - t) * (1 - t) * p0.y + 2 * t * (1 - t) * controlPoint.y + t * t * p1.y;
        return point;
    }
}
