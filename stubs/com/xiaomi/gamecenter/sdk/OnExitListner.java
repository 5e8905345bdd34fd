// Stand-in for the Xiaomi game-centre SDK's exit-dialog listener (outside SDK, not on Maven; the
// SDK spells it "Listner").
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
