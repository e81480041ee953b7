/*
 * Draws a battery level as a clockwise arc around a fixed-size ring. The view measures itself as
 * diameter plus stroke width. onDraw passes to drawOutlineArc, which either splits the arc into
 * colored segments when mColorType is 2 or draws one arc of mSweepAngle, kept current by
 * setProgress. Colors come from the shared mPaint, which setSingleColor, setSegmentColor and
 * setGradationColor each reconfigure.
 */
package com.project.jjan.batterydisplay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.View;

import com.project.jjan.batterydisplay.data.ColorData;

import java.util.List;

public class Note10BatteryCircle extends View {

    private Paint mPaint;

    /**
     * Ring diameter in pixels; with a stroke of 10 the view is 102 pixels square.
     */
    private int mDiameter = 92;
    private int mStrokeWidth = 10;
    private float mRotationStart = 0.0f;
    private float mSweepAngle = 0.0f;
    private int mBatteryLevel = 0;

    private List<ColorData> mSegmentColorDatas;

    private int mColorType = 0;

    private int mChargingAnim = 0;
    private boolean mIsCharging = false;

    private final int MAX_PROGRESS = 100;
    private final float MAX_SWEEP_ANGLE = 360.0f;

    public Note10BatteryCircle(Context context) {
        super(context);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs, so the size is always diameter plus stroke width.
        setMeasuredDimension(mDiameter + mStrokeWidth, mDiameter + mStrokeWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawOutlineArc(canvas);
    }

    private void initView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setAntiAlias(true);
    }

    private void drawOutlineArc(Canvas canvas) {

        // Insets the oval by half the stroke so the stroke fits inside the view: 92 and 10 give an
        // oval from 5 to 97.
        RectF oval = new RectF(mStrokeWidth / 2.0f, mStrokeWidth / 2.0f, mDiameter + mStrokeWidth / 2.0f, mDiameter + mStrokeWidth / 2.0f);

        if (mColorType == 2) {

            float prevAngle = 0;
            float angle = 0;
            int color = 0;

            // Each segment ends at its percent's angle, or at the level's angle for the first
            // segment above the level, which ends the loop. With thresholds 30, 60 and 100 and a
            // level of 45, it draws 0–108 degrees, then 108–162.
            for (ColorData segment : mSegmentColorDatas) {

                angle = calcSweepAngleFromProgress(segment.getPercent());
                color = segment.getColor();

                if (segment.getPercent() > mBatteryLevel) {
                    angle = calcSweepAngleFromProgress(mBatteryLevel);
                    mPaint.setColor(color);
                    canvas.drawArc(oval, prevAngle, angle - prevAngle, false, mPaint);
                    break;
                }

                mPaint.setColor(color);
                canvas.drawArc(oval, prevAngle, angle - prevAngle, false, mPaint);

                prevAngle = angle;

            }
        } else {
            // Angle 0 is the three o'clock position on an Android canvas, and sweeps run clockwise
            // from there.
            canvas.drawArc(oval, mRotationStart, mSweepAngle, false, mPaint);
        }


    }

    public void setProgress(int progress) {
        mBatteryLevel = progress;
        // Cached for the non-segment draw; segment draws recompute their angles from
        // mBatteryLevel.
        mSweepAngle = calcSweepAngleFromProgress(progress);
        invalidate();
    }

    public void setSingleColor(int color) {
        mPaint.setColor(color);
        mPaint.setShader(null);
        invalidate();
    }

    public void setSegmentColor(List<ColorData> segmentColorData) {

        mPaint.setShader(null);

        mSegmentColorDatas = segmentColorData;

        invalidate();
    }

    public void setGradationColor(List<ColorData> gradationColorData) {

        int[] colorPalette = new int[gradationColorData.size()];

        for (int index = 0; index < colorPalette.length; index++) {
            colorPalette[index] = gradationColorData.get(index).getColor();
        }

        // Centered on the ring (5 + 46 = 51 with the defaults), with the colors spaced evenly
        // around the full turn. The center is fixed at this call, so call again after
        // setCircleWidth.
        SweepGradient sweepGradient = new SweepGradient(mStrokeWidth / 2 + mDiameter / 2, mStrokeWidth / 2 + mDiameter / 2, colorPalette, null);

        mPaint.setShader(sweepGradient);

        invalidate();
    }

    /**
     * Calls requestLayout rather than invalidate, because the measured size depends on the stroke
     * width.
     */
    public void setCircleWidth(int width) {
        mStrokeWidth = width;
        mPaint.setStrokeWidth(mStrokeWidth);
        requestLayout();
    }

    public boolean isCharging() {
        return mIsCharging;
    }

    public void setCharging(boolean charging) {
        mIsCharging = charging;
    }

    public int getChargingAnim() {
        return mChargingAnim;
    }

    public void setChargingAnim(int chargingAnim) {
        mChargingAnim = chargingAnim;
    }

    public int getColorType() {
        return mColorType;
    }

    public void setColorType(int colorType) {
        mColorType = colorType;
    }

    /**
     * Redraws on demand, for example after setColorType, which does not schedule a redraw itself.
     */
    public void refresh() {
        invalidate();
    }

    /**
     * Gives 360 / 100 degrees per percent, so progress 75 gives 270 degrees.
     */
    private float calcSweepAngleFromProgress(int progress) {
        return MAX_SWEEP_ANGLE / MAX_PROGRESS * progress;
    }
}
