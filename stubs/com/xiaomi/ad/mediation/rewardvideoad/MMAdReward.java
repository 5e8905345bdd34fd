// Stand-in for the Xiaomi MiMo mediation SDK's reward notice (Xiaomi's AAR, not served by Maven):
// the reward the request named.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
    public final String rewardName;
    public final int rewardCount;

    MMAdReward(String rewardName, int rewardCount) {
        this.rewardName = rewardName;
        this.rewardCount = rewardCount;
    }
}
