/*
 * Screen for buying or restoring the one-time unlock. onCreate builds a PayUtil and shows the
 * banner ad only when the app is not unlocked. It then starts a worker thread that polls the
 * billing connection and reports success or timeout to a Handler. On success the Handler fills the
 * unlock button's text from the SKU price and the stored unlock flag. onClick routes the two
 * buttons either to the purchase flow or to restoring a past purchase into preferences.
 */
package com.project.jjan.batterydisplay.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.project.jjan.batterydisplay.R;
import com.project.jjan.batterydisplay.util.FunctionUtil;
import com.project.jjan.batterydisplay.util.PayUtil;
import com.project.jjan.batterydisplay.util.PreferenceUtil;

public class PayActivity extends AppCompatActivity {

    /**
     * Field initializers run inside the constructor, so "this" is already the activity here. It
     * serves as the Context for toasts and preferences.
     */
    private Context mContext = this;

    private PayUtil mPayUtil;

    private Button mBtnUnlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);

        // setup payUtil
        mPayUtil = new PayUtil(this);

        if (!FunctionUtil.isUnlock(mContext)) {
            initAdmob();
        } else {
            hideAdmob();
        }

        initActionBar();

        // Must run before the worker thread starts, because the Handler's success path writes to
        // mBtnUnlock.
        initView();

        // check connected
        new Thread(() -> {
            // Checks at most 10 times with 300 ms between checks, so the timeout comes after about
            // 3 seconds. A connection found on the first check posts message 0 at once.
            int count = 0;
            while (count < 10) {
                try {
                    if (mPayUtil.isConnected()) {
                        handler.sendEmptyMessage(0);
                        // Returning here skips the timeout message below, so exactly one message
                        // is sent per run.
                        return;
                    }
                    Thread.sleep(300);
                    count++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handler.sendEmptyMessage(1);
        }).start();

    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the activity, which is
     * the main thread. setViewValue therefore touches views on the UI thread even though the
     * worker sends the messages. What 0 means connected; any other value means a timeout.
     */
    Handler handler = new Handler(message -> {
        if (message.what == 0) {
            setViewValue();
        } else {
            FunctionUtil.showToast(mContext, "인터넷 연결 상태가 원활하지 않습니다!");
        }
        // Returning false lets the Handler's own handleMessage run too, and the base version does
        // nothing.
        return false;
    });

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the screen and then still passes the item to super, returning its result.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initAdmob() {
        // The completion callback is empty, and the ad request below is issued without waiting for
        // initialization to finish.
        MobileAds.initialize(mContext, initializationStatus -> {
        });
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void hideAdmob() {
        AdView adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        mBtnUnlock = findViewById(R.id.btnUnlock);
    }

    private void setViewValue() {
        SkuDetails skuUnlock = mPayUtil.getSkuUnlock();
        // A null SKU means the product details were not loaded, so the button shows error text in
        // place of a price.
        if (skuUnlock == null) {
            mBtnUnlock.setText("인터넷 연결 오류!");
        } else {
            boolean isUnlock = PreferenceUtil.isUnlock(mContext);
            // The price is the store's formatted string. The locally stored flag, not the billing
            // state, picks the "purchased" label.
            mBtnUnlock.setText(isUnlock ? "구매 완료" : ("모든 기능 사용 구매 " + skuUnlock.getPrice()));
        }
    }

    /**
     * Dispatches on the clicked view's id; ids other than the two buttons are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnUnlock:
                mPayUtil.doBillingFlowUnlock();
                break;
            case R.id.btnRestore:
                // Restoring asks PayUtil for the purchase state. Only a true result persists the
                // unlock flag and refreshes the button text.
                if (!mPayUtil.isUnlock()) {
                    FunctionUtil.showToast(mContext, "구매 기록이 없습니다!");
                } else {
                    PreferenceUtil.setUnlock(mContext, true);
                    setViewValue();
                    FunctionUtil.showToast(mContext, "구매 기록이 복구되었습니다!");
                }
                break;
            default:
                break;
        }
    }

}
