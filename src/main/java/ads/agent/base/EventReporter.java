package ads.agent.base;

import android.text.TextUtils;

import com.analytics.AnalyticsClient;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.device.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.cache.cleanup.LogUtils;

public class EventReporter extends ads.agent.base.ReporterBase {

    public final static EventReporter INSTANCE_EVENT = new EventReporter();

    public int step;
    public int failures;
    public int slotMisses;
    public final int[] slots = new int[16];
    public int sequence;

    private static final int EXTRA_SAFETY_STEP1 = 20;
    private static final int EXTRA_SAFETY_STEP2 = 30;
    private static final int EXTRA_SAFETY_STEP3 = 40;
    private static final int EXTRA_SAFETY_STEP4 = 50;

    private static final int EXTRA_SAFETY_FAIL1 = 10;
    private static final int EXTRA_SAFETY_FAIL2 = 20;
    private static final int EXTRA_SAFETY_FAIL3 = 30;

    private static final int MAX_EVENT_STEP = 9;
    public ArrayList<Long> eventTimes = new ArrayList<>();

    public int count;
    public long startTime;

    public static EventReporter getInstance() {
        return INSTANCE_EVENT;
    }

    public void dispatchStage() {
        switch (step) {
            case EXTRA_SAFETY_STEP1:
                report(Base64DecryptUtils.decrypt(new byte[]{}, 180));
                break;
            case EXTRA_SAFETY_STEP2:
                report(HexDecryptUtils.decrypt(new byte[]{}, 207));
                break;
            case EXTRA_SAFETY_STEP3:
                report(HexDecryptUtils.decrypt(new byte[]{}, 54));
                break;
            case EXTRA_SAFETY_STEP4:
                report(Base64DecryptUtils.decrypt(new byte[]{}, 220));
                break;
        }
        switch (failures) {
            case EXTRA_SAFETY_FAIL1:
                report(Base64DecryptUtils.decrypt(new byte[]{}, 165));
                break;
            case EXTRA_SAFETY_FAIL2:
                report(HexDecryptUtils.decrypt(new byte[]{}, 41));
                break;
            case EXTRA_SAFETY_FAIL3:
                report(Base64DecryptUtils.decrypt(new byte[]{}, 78));
                break;
        }
    }

    public final boolean isAllowed(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }
        String lowerName = eventName.toLowerCase();
        return !lowerName.contains(Base64DecryptUtils.decrypt(new byte[]{}, 17))
               && !lowerName.contains(HexDecryptUtils.decrypt(new byte[]{}, 4))
               && !lowerName.contains(HexDecryptUtils.decrypt(new byte[]{}, 137));
    }

    public final void reportBlocked() {
        report(HexDecryptUtils.decrypt(new byte[]{}, 194));
        LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 135), HexDecryptUtils.decrypt(new byte[]{}, 125));
    }

    public void recordEvent(String event) {
        step++;
        if (event.equals(Base64DecryptUtils.decrypt(new byte[]{}, 110))) {
            failures++;
        }
        if (eventTimes.size() < MAX_EVENT_STEP) {
            eventTimes.add(DeviceInfo.getElapsedRealtime());
        } else if (eventTimes.size() == MAX_EVENT_STEP) {
            long span = DeviceInfo.getElapsedRealtime() - eventTimes.get(0);
            if (span <= 180) {
                eventTimes.clear();
                report(HexDecryptUtils.decrypt(new byte[]{}, 211));
            } else {
                eventTimes.remove(0);
                eventTimes.add(DeviceInfo.getElapsedRealtime());
            }
        }
        dispatchStage();
        if (!isAllowed(event)) {
            return;
        }
        synchronized (slots) {
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 10), HexDecryptUtils.decrypt(new byte[]{}, 104) + sequence + HexDecryptUtils.decrypt(new byte[]{}, 229) + slotMisses);
            // once the ring is full, look at the slot that is about to be overwritten next
            int index = sequence >= 16 ? (sequence + 1) % 16 : 0;
            if (slots[index] != 2) {
                slotMisses++;
            }
            slots[sequence % 16] = 2;
            sequence++;
            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 62), HexDecryptUtils.decrypt(new byte[]{}, 73) + sequence + HexDecryptUtils.decrypt(new byte[]{}, 174) + slotMisses);
            if (slotMisses >= 6) {
                reportBlocked();
                sequence = 0;
                slotMisses = 0;
                System.arraycopy(new int[16], 0, slots, 0, 16);
            }
        }
    }

    public final void sendWindowReport() {
        report(HexDecryptUtils.decrypt(new byte[]{}, 173));
        LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 11), Base64DecryptUtils.decrypt(new byte[]{}, 39));
    }


    public void reportWithParams(Map<String, String> eventMap) {
        send(Base64DecryptUtils.decrypt(new byte[]{}, 248), eventMap);
        LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 249), Base64DecryptUtils.decrypt(new byte[]{}, 71));
    }

    public void countRequest(String event) {
        if (!isAllowed(event)) {
            return;
        }
        String msg = HexDecryptUtils.decrypt(new byte[]{}, 234) + count + HexDecryptUtils.decrypt(new byte[]{}, 172) + startTime;
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 11), msg);
        long elapsedTime = DeviceInfo.getElapsedRealtime() - startTime;
        if (elapsedTime > 60000 || elapsedTime < 0) {
            startTime = DeviceInfo.getElapsedRealtime();
            count = 0;
        }
        count++;
        if (count > 100) {
            startTime = DeviceInfo.getElapsedRealtime();
            count = 0;
            sendWindowReport();
        }
    }

    public void recordSlot(String event) {
        if (!isAllowed(event)) {
            return;
        }
        synchronized (slots) {
            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 179), HexDecryptUtils.decrypt(new byte[]{42,69,43,66,54,89,43,120,16,127,8,40,8,40,75,39,78,45,70,7,105,13,94,54,89,46,109,2,119,25,109,30,62,3,35}, 71) + sequence + Base64DecryptUtils.decrypt(new byte[]{}, 161) + slotMisses);
            int index = sequence >= 16 ? (sequence + 1) % 16 : 0;
            if (slots[index] == 2) {
                slotMisses--;
            }
            slots[sequence % 16] = 1;
            sequence++;
        }
    }

    public void report(String msg) {
        send(msg, null);
    }

    public void send(String msg, Map<String, String> msgParams) {
        if (msgParams != null) {
            app.ads.splash.ReportSender.sendEvent(msg, msgParams);
        } else {
            app.ads.splash.ReportSender.sendSimpleEvent(msg);
        }
        try {
            Map<String, Object> infoMap = new HashMap<>();
            if (msgParams != null) {
                infoMap.putAll(msgParams);
            }
            AnalyticsClient.reportEvent(msg, infoMap);
        } catch (Exception e) {
            // failures of the secondary report are ignored
        }
    }

}
