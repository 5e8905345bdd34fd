// Stand-in for the Xiaomi MiMo mediation SDK's reward notice (Xiaomi's AAR, not served by Maven);
// the project only passes it on.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
    MMAdReward() {
    }
}
