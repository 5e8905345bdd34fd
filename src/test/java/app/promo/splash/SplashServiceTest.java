/*
 * Tests SplashServiceImpl through its Validator interface after remote config has been loaded into
 * AdSdkHolder. The first test sets a daily limit of 2 with "vip" exempt. It records impressions
 * with enabled, reads the counts with containers and asks application whether a splash may show.
 * Moving the stored day back resets the counts. The second test turns stats off, so nothing is
 * counted and application returns the caller's own choice.
 */
package app.promo.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.cleanup.MmkvStore;
import app.config.remote2.AdSdkHolder;
import app.core.ui.version.listener.callback.Validator;

@RunWith(RobolectricTestRunner.class)
public class SplashServiceTest {

    @Test
    public void dailyImpressionCountsLimitTheSplashAndStartAfreshEachDay() throws Exception {
        AdSdkHolder.getInstance().update(new JSONObject(
                "{\"splashDailyLimit\":2,\"splashExemptKeys\":[\"vip\"],"
                        + "\"splashAdConfig\":{\"h115\":[{\"b88\":\"coins\",\"h10\":3,\"b198\":5}]}}"));
        SplashServiceImpl service = new SplashServiceImpl();
        Validator validator = service;
        // adInfos reads the loaded config; after that call adWidth is true here, and item "coins"
        // has weight 5 taken from b198.
        validator.adInfos();
        assertTrue(validator.adWidth());
        assertEquals(5, service.adManager.config.itemsByName.get("coins").weight);

        // nanoTime gives a key that no earlier test has counted, since the counts are kept in
        // MmkvStore.
        String key = "home" + System.nanoTime();
        validator.enabled(1, key, "splash");
        // One impression is under the limit of 2, so a splash may show.
        assertTrue(validator.application(true, key, "start"));
        validator.enabled(1, key, "splash");
        assertEquals(2, validator.containers(key));
        // Two impressions reach the limit. "vip" is refused while the caller passes false, but is
        // allowed with true even after five impressions, because it is exempt.
        assertFalse(validator.application(true, key, "start"));
        assertFalse(validator.application(false, "vip", "start"));
        validator.enabled(5, "vip", "splash");
        assertTrue(validator.application(true, "vip", "start"));

        // An old date in StatsTracker.DAY makes today count as a new day, so this key's count
        // drops back to 0.
        MmkvStore.putString(StatsTracker.DAY, "20000101");
        assertEquals(0, validator.containers(key));
        assertTrue(validator.application(true, key, "start"));

        FrameLayout window = new FrameLayout(RuntimeEnvironment.getApplication());
        // getLabel gives the window full-height layout params.
        validator.getLabel(window);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, window.getLayoutParams().height);
    }

    @Test
    public void statsOffLeaveTheChoiceToTheCaller() throws Exception {
        AdSdkHolder.getInstance().update(new JSONObject("{\"splashStats\":0,\"splashDailyLimit\":1}"));
        Validator validator = new SplashServiceImpl();
        validator.adInfos();
        String key = "off" + System.nanoTime();
        validator.enabled(3, key, "splash");
        // With splashStats at 0, three impressions still leave the count at 0.
        assertEquals(0, validator.containers(key));
        assertTrue(validator.application(true, key, ""));
        assertFalse(validator.adWidth());
    }
}
