/*
 * Checks the pay screen's unlock purchase against the billing client in two cases: a store with
 * nothing bought, where the price is shown and nothing unlocks, and a recorded purchase that is
 * refused on buying, restored into preferences and revoked by consuming it.
 */
package com.project.jjan.batterydisplay.activity;

import static org.junit.Assert.*;

import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.project.jjan.batterydisplay.R;
import com.project.jjan.batterydisplay.util.PayUtil;
import com.project.jjan.batterydisplay.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /** Opens the pay screen and waits, as the user does, until its store check has answered. */
    private static PayActivity open() throws InterruptedException {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        Button unlock = activity.findViewById(R.id.btnUnlock);
        // The store check answers asynchronously, so the main looper is idled every 20 ms until
        // the label changes, giving up after 100 tries, about two seconds.
        for (int i = 0; i < 100 && unlock.getText().toString().equals("모든 기능 사용 구매"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void showsThePriceAndStaysUnpaid() throws Exception {
        PayActivity activity = open();
        Button unlock = activity.findViewById(R.id.btnUnlock);
        // Once the store answers, the button label has the price appended.
        assertEquals("모든 기능 사용 구매 ₩1,200", unlock.getText().toString());

        // With nothing bought, buying does not set the unlock flag, and restore shows its failure
        // toast.
        unlock.performClick();
        assertFalse(PreferenceUtil.isUnlock(activity));
        activity.findViewById(R.id.btnRestore).performClick();
        assertEquals("구매 기록이 없습니다!", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtil.isUnlock(activity));
    }

    @Test
    public void restoresABoughtUnlock() throws Exception {
        // A purchase of "unlock" is recorded before the screen opens, so the store check finds it.
        BillingClient.recordPurchase(new Purchase("unlock", "token-1"));
        PayActivity activity = open();
        // Buying an item already owned is refused with a toast, while restore sets the unlock flag
        // and changes the button label.
        activity.findViewById(R.id.btnUnlock).performClick();
        assertEquals("이미 구매한 항목입니다!", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnRestore).performClick();
        assertEquals("구매 기록이 복구되었습니다!", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceUtil.isUnlock(activity));
        assertEquals("구매 완료", ((Button) activity.findViewById(R.id.btnUnlock)).getText().toString());

        // consuming the purchase takes the unlock back
        PayUtil payUtil = new PayUtil(activity);
        payUtil.purchase();
        assertFalse(payUtil.isUnlock());
        assertFalse(PreferenceUtil.isUnlock(activity));
    }
}
