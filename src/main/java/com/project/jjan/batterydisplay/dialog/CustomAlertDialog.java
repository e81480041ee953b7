/*
 * A bottom message dialog with a text and up to two buttons. It starts with only the positive
 * button visible and the divider hidden. Each button setter updates its button and then works out
 * again whether the divider should show. Both buttons dismiss the dialog until a caller's listener
 * replaces that behavior.
 */
package com.project.jjan.batterydisplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.project.jjan.batterydisplay.R;
import com.project.jjan.batterydisplay.util.FunctionUtil;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {
    private TextView mTvContent;
    private View mViewLine;
    private Button mBtnNegative, mBtnPositive;

    private Context mContext;

    public CustomAlertDialog(Context context, String content) {
        super(context);

        initView();
        initListener();
        setViewValue(context, content);
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_okcancel);

        FunctionUtil.setDialogCommonSetting(this, true, true, false, Gravity.BOTTOM);
        mViewLine = findViewById(R.id.line);
        mTvContent = findViewById(R.id.tvContent);

        mBtnNegative = findViewById(R.id.btnNegative);
        mBtnPositive = findViewById(R.id.btnPositive);
    }

    private void initListener() {
        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
    }

    private void setViewValue(Context context, String content) {
        mContext = context;

        mViewLine.setVisibility(View.GONE);

        mTvContent.setText(content);

        // The negative button starts hidden until setNegativeButton shows it.
        mBtnNegative.setVisibility(View.GONE);
    }

    // 부정
    public void setNegativeButton(boolean isShow, String text, View.OnClickListener listener) {
        mBtnNegative.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mBtnNegative.setText(text);
        // A null listener keeps the default behavior of dismissing the dialog.
        if (listener != null) {
            mBtnNegative.setOnClickListener(listener);
        }

        setVisibleViewLine();
    }

    // 양성
    public void setPositiveButton(String text, View.OnClickListener listener) {
        mBtnPositive.setText(text);
        // The listener is set without a null check and replaces the default dismiss, so a passed
        // listener must close the dialog itself.
        mBtnPositive.setOnClickListener(listener);

        setVisibleViewLine();
    }

    /**
     * The divider shows only when both buttons are visible. A single button gets no divider.
     */
    private void setVisibleViewLine() {
        boolean isShowBtnCancel = mBtnNegative.getVisibility() == View.VISIBLE;
        boolean isShowBtnOk = mBtnPositive.getVisibility() == View.VISIBLE;
        mViewLine.setVisibility(isShowBtnCancel && isShowBtnOk ? View.VISIBLE : View.GONE);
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
}
