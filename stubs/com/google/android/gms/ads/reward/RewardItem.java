// Stand-in for the reward that a watched Google Mobile Ads video gives.
package com.google.android.gms.ads.reward;

/**
 * This has neither getType nor getAmount, unlike the real interface.
 */
public interface RewardItem {
}
