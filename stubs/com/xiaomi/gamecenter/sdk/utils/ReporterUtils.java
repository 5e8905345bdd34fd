// Stand-in for the Xiaomi game-centre SDK's error reporter (outside SDK, not on Maven): sends
// nothing; it keeps the codes it was given, in order.
package com.xiaomi.gamecenter.sdk.utils;

import java.util.ArrayList;
import java.util.List;

public final class ReporterUtils {
    private static final ReporterUtils instance = new ReporterUtils();
    private final List<Integer> reported = new ArrayList<>();

    public static ReporterUtils getInstance() {
        return instance;
    }

    public synchronized void report(int code) {
        reported.add(code);
    }

    public synchronized List<Integer> getReported() {
        return new ArrayList<>(reported);
    }
}
