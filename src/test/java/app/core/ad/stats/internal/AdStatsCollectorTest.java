/*
 * AdStatsCollector keeps static flags: deviceIdType, timer, dailyDuration and emptyToastTask. init
 * seeds them from the AdSdkHolder config, and later ConfigStore updates change them only when
 * addressed to this device's DEVICE_ID. report sends them through AppHolder.plugin when one is
 * set. putAdInfo copies an AdInfo's unit id and platform into BaseAdInfo.adInfoMap and reports it.
 */
package app.core.ad.stats.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.config.ConfigStore;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ads.agent.base.AdInfo;
import app.ads.splash.DeviceIdentity;
import app.config.remote2.AdSdkHolder;
import app.core.async.dispatch.plugin.AppHolder;
import app.core.base.common.lifecycle.ConfigUpdateType;

@RunWith(RobolectricTestRunner.class)
public class AdStatsCollectorTest {
    /**
     * Collects the parameter maps that the plugin lambdas receive.
     */
    private final List<HashMap<String, String>> reported = new ArrayList<>();

    @After
    public void tearDown() {
        // plugin is static, so clearing it keeps later tests from reporting into this instance's
        // list.
        AppHolder.plugin = null;
    }

    @Test
    public void flagsFollowConfigUpdatesForThisDeviceAndAreReported() throws Exception {
        // With this config, init must leave deviceIdType true and timer false.
        AdSdkHolder.getInstance().update(new JSONObject("{\"b228\":\"h151\",\"h20\":\"off\"}"));
        AdStatsCollector.init();
        assertTrue(AdStatsCollector.deviceIdType);
        assertFalse(AdStatsCollector.timer);

        // A VALUES update for this device: b43 "no" clears deviceIdType and h141 "h177" sets
        // timer.
        ConfigStore.update(ConfigUpdateType.VALUES, DeviceIdentity.DEVICE_ID, new JSONObject("{\"b43\":\"no\",\"h141\":\"h177\"}"));
        assertFalse(AdStatsCollector.deviceIdType);
        assertTrue(AdStatsCollector.timer);
        // An update for a different id is ignored, so timer stays true although the update says
        // "no".
        ConfigStore.update(ConfigUpdateType.VALUES, DeviceIdentity.DEVICE_ID + 1, new JSONObject("{\"h141\":\"no\"}"));
        assertTrue(AdStatsCollector.timer);
        // A FILES update copies assetVersion into dailyDuration and fileVersion into
        // emptyToastTask.
        ConfigStore.update(ConfigUpdateType.FILES, DeviceIdentity.DEVICE_ID, new JSONObject("{\"assetVersion\":3,\"fileVersion\":4}"));
        assertEquals(3, AdStatsCollector.dailyDuration);
        assertEquals(4, AdStatsCollector.emptyToastTask);

        // With no plugin set, report sends nothing, so only the call after the plugin is set is
        // counted.
        AdStatsCollector.report();
        AppHolder.plugin = (context, event, params) -> reported.add(params);
        AdStatsCollector.report();
        assertEquals(1, reported.size());
        assertTrue(reported.get(0).containsValue("3"));
        assertTrue(reported.get(0).containsValue("4"));
    }

    @Test
    public void adInfoGoesIntoTheSdksMapAndIsReported() {
        AppHolder.plugin = (context, event, params) -> reported.add(params);
        AdInfo info = new AdInfo(1, AdInfo.TYPE_BANNER, "", 0);
        info.adUnitId = "unit-9";
        info.platform = "mimo";
        AdStatsCollector.putAdInfo(info);
        // Only values are checked, so the test does not depend on the map's key names.
        assertTrue(BaseAdInfo.adInfoMap.containsValue("unit-9"));
        assertTrue(BaseAdInfo.adInfoMap.containsValue("mimo"));
        assertTrue(reported.get(0).containsValue("unit-9"));
    }
}
