// Stand-in for the Xiaomi MiMo mediation SDK's init callback (Xiaomi's AAR, not served by Maven).
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int error);
}
