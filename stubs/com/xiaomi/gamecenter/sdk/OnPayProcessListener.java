// Stand-in for the Xiaomi game-centre SDK's pay listener (outside SDK, not on Maven).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
