/*
 * A bottom dialog for picking a color on a wheel and then refining it with two gradient bars. One
 * bar runs from white to the color and the other from the color to black. The preview swatch
 * follows every touch, but the chosen color is stored only when a finger lifts. Callers read it
 * with getColor, usually inside a listener set with setPositiveButton. The constructor finds the
 * views first, because the listener and value setup both use them.
 */
package com.project.jjan.batterydisplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.miredor.colorwheel.ColorWheel;
import com.miredor.colorwheel.gradientseekbar.GradientSeekBar;
import com.project.jjan.batterydisplay.R;
import com.project.jjan.batterydisplay.util.FunctionUtil;

public class ColorWheelDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
    private ColorWheel mColorWheel;
    private GradientSeekBar mSeekVertical, mSeekHorizontal;
    private ImageView mIvColor;
    private Button mBtnNegative, mBtnPositive;

    private Context mContext;
    /**
     * Holds the last committed color, starting with the color passed to the constructor.
     */
    private int mSelectedColor;

    public ColorWheelDialog(Context context, int color) {
        super(context);

        mSelectedColor = color;

        initView();
        initListener();
        setViewValue(context);
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_colorwheel);

        FunctionUtil.setDialogCommonSetting(this, true, true, false, Gravity.BOTTOM);

        mIvColor = findViewById(R.id.ivColor);
        mColorWheel = findViewById(R.id.colorWheel);

        mSeekVertical = findViewById(R.id.seekVertical);
        mSeekHorizontal = findViewById(R.id.seekHorizontal);
        // Both gradient bars start from the initial color.
        setGradientSeekBar(mSelectedColor);

        mBtnNegative = findViewById(R.id.btnNegative);
        mBtnPositive = findViewById(R.id.btnPositive);
    }

    private void initListener() {
        mColorWheel.setOnTouchListener(this);

        mSeekVertical.setOnTouchListener(this);
        mSeekHorizontal.setOnTouchListener(this);

        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
    }

    private void setViewValue(Context context) {
        mContext = context;

        mIvColor.setBackgroundColor(mSelectedColor);

        mColorWheel.setRgb(mSelectedColor);
        mSeekVertical.setOffset(1.0f);
        mSeekHorizontal.setOffset(0.0f);
    }

    // 양성
    public void setPositiveButton(String text, View.OnClickListener listener) {
        mBtnPositive.setText(text);
        // This replaces the dialog's own click listener, so the positive button no longer
        // dismisses by itself and the caller's listener must close the dialog.
        mBtnPositive.setOnClickListener(listener);
    }

    private void setGradientSeekBar(int selectedColor) {
        mSeekVertical.setColors(Color.WHITE, selectedColor);
        mSeekHorizontal.setColors(selectedColor, Color.BLACK);
    }

    /**
     * Returns the committed color, not the one being previewed during a drag.
     */
    public int getColor() {
        return mSelectedColor;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNegative:
            case R.id.btnPositive:
                dismiss();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int color;
        switch (v.getId()) {
            case R.id.colorWheel:
                color = ((ColorWheel) v).getRgb();
                mIvColor.setBackgroundColor(color);

                // Touching the wheel rebuilds both bars around the new color. Touching a bar does
                // not, so the bars keep the color last taken from the wheel.
                setGradientSeekBar(color);

                // The color is committed only on ACTION_UP, so lifting off a bar overrides the
                // wheel's color and the reverse.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mSelectedColor = color;
                }

                break;
            case R.id.seekVertical:
            case R.id.seekHorizontal:
                color = ((GradientSeekBar) v).getArgb();
                mIvColor.setBackgroundColor(color);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mSelectedColor = color;
                }

                break;
        }

        // Returning false leaves the touch unconsumed by this listener.
        return false;
    }
}
