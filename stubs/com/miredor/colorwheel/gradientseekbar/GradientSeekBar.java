// Small working replacement for the colour wheel library's gradient bar: a bar drawn from the
// start colour to the end colour with a thumb at an offset (0..1) that a touch moves; getArgb()
// is the colour under the thumb.
package com.miredor.colorwheel.gradientseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GradientSeekBar extends View {
    private static final float THUMB_RADIUS = 16;

    private int startColor = Color.WHITE;
    private int endColor = Color.BLACK;
    private float offset;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GradientSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(4);
        thumbPaint.setColor(Color.GRAY);
    }

    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    public void setOffset(float offset) {
        this.offset = Math.max(0f, Math.min(1f, offset));
        invalidate();
    }

    public int getArgb() {
        return Color.argb(mix(Color.alpha(startColor), Color.alpha(endColor)), mix(Color.red(startColor), Color.red(endColor)),
                mix(Color.green(startColor), Color.green(endColor)), mix(Color.blue(startColor), Color.blue(endColor)));
    }

    private int mix(int from, int to) {
        return Math.round(from + (to - from) * offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = THUMB_RADIUS, right = getWidth() - THUMB_RADIUS, cy = getHeight() / 2f;
        barPaint.setShader(new LinearGradient(left, 0, right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(left, cy - THUMB_RADIUS / 2, right, cy + THUMB_RADIUS / 2, barPaint);
        canvas.drawCircle(left + (right - left) * offset, cy, THUMB_RADIUS, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setOffset((event.getX() - THUMB_RADIUS) / Math.max(getWidth() - 2 * THUMB_RADIUS, 1));
        return true;
    }
}
