/*
 * Draws a straight battery-level bar along one edge of an area, its length the level's share of
 * mScreenSize. Callers set the screen size, bar location and color mode, then push the level
 * through setProgress. onDraw passes to drawLine, which picks a horizontal or vertical line from
 * mBarLocation and, when mColorType is 2, splits it into colored segments. The single color and
 * the gradient shader both live in the shared mPaint, so whichever of setSingleColor,
 * setSegmentColor or setGradationColor ran last decides what a non-segment draw uses.
 */
package com.project.jjan.batterydisplay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.view.View;

import com.project.jjan.batterydisplay.Constant;
import com.project.jjan.batterydisplay.data.ColorData;

import java.util.List;

public class CommonBatteryBar extends View {

    /**
     * Shared by every draw mode; segment drawing rewrites its color, so it still holds the last
     * segment's color afterwards.
     */
    private Paint mPaint;

    /**
     * Thickness in pixels; half of it, by integer division, offsets the line from the edge so the
     * whole stroke stays inside the area (10 gives 5).
     */
    private int mStrokeWidth = 10;

    /**
     * Full bar length at 100 percent; it must be set before drawing or setGradationColor, since
     * both dereference it.
     */
    private Point mScreenSize;

    private int mBatteryLevel = 0;

    /**
     * Segment thresholds in ascending percent order, each carrying the color used up to that
     * percent.
     */
    private List<ColorData> mSegmentColorDatas;

    private int mColorType = 0;

    private int mChargingAnim = 0;
    private boolean mIsCharging = false;
    private int mBarLocation = 0;

    private final int MAX_PROGRESS = 100;

    public CommonBatteryBar(Context context) {
        super(context);
        initView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawLine(canvas);
    }

    private void initView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setAntiAlias(true);
    }

    private void drawLine(Canvas canvas) {

        float positionX;
        float positionY;

        // Locations 0, 1 and 4 draw horizontally along the width; any other value draws vertically
        // along the height.
        if (mBarLocation == 0 || mBarLocation == 1 || mBarLocation == 4) {

            if (mBarLocation == 0) {
                positionY = mStrokeWidth / 2;
            } else {
                // Places the bar against the bottom of a MAX_BAR_HEIGHT-pixel-high area.
                positionY = Constant.MAX_BAR_HEIGHT - mStrokeWidth / 2;
            }

            if (mColorType == 2) {

                float prevPosition = 0;
                float position = 0;
                int color = 0;

                // Each segment spans from the previous end to the smaller of its percent and the
                // level. With thresholds 20, 50 and 100 and a level of 35, it draws 0–20% in the
                // first color and 20–35% in the second, then stops.
                for (ColorData segment : mSegmentColorDatas) {

                    if (segment.getPercent() > mBatteryLevel) {
                        position = calcWidthFromProgress(mBatteryLevel);
                    } else {
                        position = calcWidthFromProgress(segment.getPercent());
                    }

                    color = segment.getColor();

                    mPaint.setColor(color);
                    canvas.drawLine(prevPosition, positionY, position, positionY, mPaint);

                    prevPosition = position;

                    // The first threshold above the level ends the loop; a threshold equal to the
                    // level does not, so the next segment draws a zero-length line before
                    // breaking.
                    if (segment.getPercent() > mBatteryLevel) {
                        break;
                    }
                }

            } else {

                // Uses whatever color or gradient shader mPaint currently holds.
                canvas.drawLine(0, positionY, calcWidthFromProgress(mBatteryLevel), positionY, mPaint);
            }

        } else {

            // Location 2 hugs the right side; the other vertical locations hug the left.
            if (mBarLocation == 2) {
                // Places the bar against the right side of a MAX_BAR_WIDTH-pixel-wide area.
                positionX = Constant.MAX_BAR_WIDTH - mStrokeWidth / 2;
            } else {
                positionX = mStrokeWidth / 2;
            }

            if (mColorType == 2) {

                float prevPosition = 0;
                float position = 0;
                int color = 0;

                for (ColorData segment : mSegmentColorDatas) {

                    if (segment.getPercent() > mBatteryLevel) {
                        position = calcHeightFromProgress(mBatteryLevel);
                    } else {
                        position = calcHeightFromProgress(segment.getPercent());
                    }

                    color = segment.getColor();

                    mPaint.setColor(color);

                    canvas.drawLine(positionX, prevPosition, positionX, position, mPaint);

                    prevPosition = position;

                    if (segment.getPercent() > mBatteryLevel) {
                        break;
                    }
                }

            } else {
                canvas.drawLine(positionX, 0, positionX, calcHeightFromProgress(mBatteryLevel), mPaint);
            }
        }
    }

    /**
     * Converts percent to pixels along x: with a width of 1080, progress 50 gives 540. Progress is
     * not clamped, so 120 gives 1296, past the edge.
     */
    private float calcWidthFromProgress(int progress) {
        return (mScreenSize.x / 100.0f) * progress;
    }

    private float calcHeightFromProgress(int progress) {
        return (mScreenSize.y / 100.0f) * progress;
    }

    /**
     * Stores the level and schedules a redraw; the length is computed later, in onDraw.
     */
    public void setProgress(int progress) {
        mBatteryLevel = progress;
        invalidate();
    }

    public void setSingleColor(int color) {
        mPaint.setColor(color);
        mPaint.setShader(null);
        invalidate();
    }

    /**
     * Clears any gradient so each segment shows its own color; the list is kept by reference and
     * read at every draw.
     */
    public void setSegmentColor(List<ColorData> segmentColorData) {

        mPaint.setShader(null);

        mSegmentColorDatas = segmentColorData;

        invalidate();
    }

    /**
     * Spreads the colors evenly along the full bar axis, from 0 to the screen width or height, so
     * a partial bar shows only the start of the gradient. Location and screen size are read now,
     * so set them first; Android's LinearGradient needs at least two colors.
     */
    public void setGradationColor(List<ColorData> gradationColorData) {

        int[] colorPalette = new int[gradationColorData.size()];

        for (int index = 0; index < colorPalette.length; index++) {
            colorPalette[index] = gradationColorData.get(index).getColor();
        }

        LinearGradient linearGradient = null;
        if (mBarLocation == 0 || mBarLocation == 1 || mBarLocation == 4) {
            linearGradient = new LinearGradient(0, mStrokeWidth / 2, mScreenSize.x, mStrokeWidth / 2, colorPalette, null, Shader.TileMode.CLAMP);

        } else {
            linearGradient = new LinearGradient(mStrokeWidth / 2, 0, mStrokeWidth / 2, mScreenSize.y, colorPalette, null, Shader.TileMode.CLAMP);
        }

        mPaint.setShader(linearGradient);

        invalidate();
    }

    public void setBarWidth(int width) {
        mStrokeWidth = width;
        mPaint.setStrokeWidth(mStrokeWidth);
        invalidate();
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

    /**
     * Takes effect on the next redraw; it does not request one.
     */
    public void setColorType(int colorType) {
        mColorType = colorType;
    }

    public Point getScreenSize() {
        return mScreenSize;
    }

    public void setScreenSize(Point screenSize) {
        this.mScreenSize = screenSize;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * Changes only the offset field: the paint keeps its old width and no redraw is scheduled,
     * unlike setBarWidth.
     */
    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    public int getBarLocation() {
        return mBarLocation;
    }

    public void setBarLocation(int barLocation) {
        mBarLocation = barLocation;
        invalidate();
    }
}
