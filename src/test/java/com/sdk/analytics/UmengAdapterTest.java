/*
 * Checks what AnalyticsAgent and AnalyticsHolder send to the Umeng SDK by reading
 * MobclickAgent.recorded. Each record there holds the called method's name first and its arguments
 * after it.
 */
package com.sdk.analytics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.device.DeviceInfo;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.core.sdk.support.plugin.AnalyticsHolder;

@RunWith(RobolectricTestRunner.class)
public class UmengAdapterTest {
    private static Object[] lastRecord() {
        return MobclickAgent.recorded.get(MobclickAgent.recorded.size() - 1);
    }

    @Test
    public void anEventReachesUmengWithShapedParams() {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsAgent agent = new AnalyticsAgent();
        assertTrue(agent.init(context));
        assertTrue(UMConfigure.initialized);

        HashMap<String, String> args = new HashMap<>();
        args.put("level", "5");
        // Entries with null values are dropped, so only "level" reaches onEventObject.
        args.put("empty", null);
        agent.event(context, "level_up", args);
        Object[] record = lastRecord();
        assertEquals("onEventObject", record[0]);
        assertEquals("level_up", record[1]);
        Map<String, Object> expected = new HashMap<>();
        expected.put("level", "5");
        assertEquals(expected, record[2]);

        HashMap<String, String> counted = new HashMap<>();
        counted.put("h118", "x");
        counted.put("h18", "42");
        // For this event id the string "42" under h18 arrives as the integer 42 under h86, so the
        // value is both renamed and converted.
        agent.event(context, "b179", counted);
        assertEquals(42, ((Map<?, ?>) lastRecord()[2]).get("h86"));

        // The fifth argument, 5, arrives as 25, while the other arguments pass unchanged.
        agent.pay(6.0, "gem", 1, 600.0, 5);
        assertEquals(Arrays.asList(6.0, "gem", 1, 600.0, 25), lastRecord()[2]);
    }

    @Test
    public void theStartJoinsTheAdaptersToTheActivitiesAndTheRegistry() {
        // Only building an activity already yields an onResume record, so the start wires the
        // adapter into activity callbacks without any call from this test.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("onResume", lastRecord()[0]);

        HashMap<String, String> props = new HashMap<>();
        // The b106_score value arrives as the integer 12, h40 is dropped, plain strings pass
        // unchanged, and DeviceInfo's user parameter is added under h205.
        props.put("b106_score", "12");
        props.put("h40", "left out");
        props.put("mode", "hard");
        AnalyticsHolder.analytics.onEvent(RuntimeEnvironment.getApplication(), "level_end", props);
        Object[] record = lastRecord();
        assertEquals("level_end", record[1]);
        Map<?, ?> params = (Map<?, ?>) record[2];
        assertEquals(12, params.get("b106_score"));
        assertEquals("hard", params.get("mode"));
        assertFalse(params.containsKey("h40"));
        assertEquals(DeviceInfo.getUserParam(), params.get("h205"));

        // The first two arguments arrive swapped, so 116.4, 39.9 reaches setLocation as {39.9,
        // 116.4}.
        AnalyticsHolder.analytics.onLocation(116.4, 39.9, 10);
        assertEquals("setLocation", lastRecord()[0]);
        assertArrayEquals(new double[]{39.9, 116.4}, (double[]) lastRecord()[2], 0);
    }
}
