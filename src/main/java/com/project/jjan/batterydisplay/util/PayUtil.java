/*
 * Wraps a Play Billing client for a single in-app product whose SKU is "unlock". The constructor
 * starts the connection, and once setup succeeds it queries that product's details, keeps them in
 * skuUnlock and then sets isConnected, which the public methods check first. doBillingFlowUnlock
 * opens the purchase screen, and the result arrives in onPurchasesUpdated, which records the
 * unlock flag in PreferenceUtil. isUnlock instead asks the client's own purchase records.
 */
package com.project.jjan.batterydisplay.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class PayUtil implements PurchasesUpdatedListener, ConsumeResponseListener {

	private BillingClient mBillingClient;
	private Activity mActivity;
	private final String SKU_ID_UNLOCK = "unlock";
	private SkuDetails skuUnlock;
	/**
	 * Becomes true once the details query answers, whatever its response code, so skuUnlock can
	 * still be null while this is true; no shown code sets it back to false.
	 */
	private boolean isConnected = false;

	public PayUtil(Activity activity){
		this.mActivity = activity;
		initialize();
	}

	private void initialize(){
		mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode) {
				// On a failed setup no query runs and isConnected stays false, so
				// doBillingFlowUnlock keeps showing its connection toast.
				if (responseCode == BillingClient.BillingResponse.OK) {
					List<String> skuList = new ArrayList<>();
					skuList.add(SKU_ID_UNLOCK);

					SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
					params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
					mBillingClient.querySkuDetailsAsync(params.build(),
							new SkuDetailsResponseListener() {
								@Override
								public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {

									if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
										for (SkuDetails skuDetails : skuDetailsList) {
											String sku = skuDetails.getSku();
											String price = skuDetails.getPrice();
											if (sku.equals(SKU_ID_UNLOCK)) {
												skuUnlock = skuDetails;
											}
										}
									}
									isConnected = true;
								}
							});
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	public void doBillingFlowUnlock(){

		if(!isConnected){
			FunctionUtil.showToast(mActivity, "인터넷 연결 상태가 원활하지 않습니다!");
			return;
		}
		BillingFlowParams flowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(skuUnlock)
				.build();
		int responseCode = mBillingClient.launchBillingFlow(mActivity, flowParams);
		// Only the immediate launch result is handled here; a completed purchase is reported later
		// through onPurchasesUpdated.
		if(responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED){
			FunctionUtil.showToast(mActivity, "이미 구매한 항목입니다!");
		}
	}

	public boolean isUnlock(){

		if(!isConnected){
			return false;
		}

		// Answers true if any in-app purchase the client reports carries the unlock SKU, and false
		// before connection or when the list is null.
		List<Purchase> purchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
		if(purchases == null){
			return false;
		}
		for(Purchase purchase: purchases){
			if(purchase.getSku().equals(SKU_ID_UNLOCK)){
				return true;
			}
		}
		return false;
	}

	public SkuDetails getSkuUnlock(){

		if(!isConnected){
			return null;
		} else {
			return skuUnlock;
		}
	}

	public void purchase(){
		List<Purchase> purchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
		if(purchases != null){
			for(Purchase purchase : mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()){
				handlePurchase(purchase);
			}
		}
	}

	private void handlePurchase(Purchase purchase){
		// Each owned purchase is consumed asynchronously, and the stored unlock flag is cleared at
		// once without waiting for onConsumeResponse.
		String purchaseToken = purchase.getPurchaseToken();
		mBillingClient.consumeAsync(purchaseToken, this);
		PreferenceUtil.setUnlock(mActivity, false);
	}

	public boolean isConnected(){
		return isConnected;
	}
	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		if(responseCode == BillingClient.BillingResponse.OK && purchases != null){
			for(Purchase purchase : purchases){
				// Only the unlock SKU sets the flag; other items in the batch are ignored, and the
				// loop stops at the first match.
				if(purchase != null && SKU_ID_UNLOCK.equals(purchase.getSku())){
					PreferenceUtil.setUnlock(mActivity, true);
					break;
				}
			}
		}
	}

	@Override
	public void onConsumeResponse(int responseCode, String purchaseToken) {

	}
}
