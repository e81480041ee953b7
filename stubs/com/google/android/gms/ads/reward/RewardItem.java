// Stand-in for the ads SDK's reward: a type and an amount.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
