/*
 * Robolectric tests for the agents of an AdPlugin that drives a mediation SDK whose StandIn views
 * stand for the ads. setUp gives the remote config an app id, builds a plugin with fresh agents,
 * loads its ad source and idles the main looper until init is done. It then clears the event log,
 * so each test sees only its own reports. Loads, shows and closes move each AdInfo through idle,
 * ready, shown and released states. The tests check those states, the views added to the
 * activity's content frame and the event names reported, idling or advancing the looper clock
 * wherever the code posts delayed work.
 */
package ads.agent.core.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ad.splash.SplashAdAdapter;
import com.event.EventReporter;
import com.xiaomi.ad.mediation.internal.StandIn;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;
import ads.agent.core.agents.BannerAgent;
import ads.agent.core.agents.InitAgent;
import ads.agent.core.agents.InterstitialAgent;
import ads.agent.core.agents.MsgAgent;
import ads.agent.core.agents.RewardVideoAgent;
import ads.agent.core.agents.SplashAgent;
import ads.reward.video.MiMoAdInitializer;
import ads.reward.video.SplashAdLoader;
import app.config.remote2.AdSdkHolder;

@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {
    /**
     * Assigned a method reference, so AdDialogView here has one abstract method; this one hands
     * back the application.
     */
    private final AdDialogView host = RuntimeEnvironment::getApplication;
    /**
     * Every view the provider received, in order, so the splash test can fetch the container it
     * was given.
     */
    private final List<View> attached = new ArrayList<>();
    private Activity activity;
    private AdPlugin plugin;

    /** A host that puts the ad's view into the activity's content and keeps it for the test. */
    private final ActivityProvider provider = new ActivityProvider() {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void containers(View adView, String tag) {
            attached.add(adView);
            content().addView(adView);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The config gets an app id before loading, so init has an id to use.
        AdSdkHolder.getInstance().update(new JSONObject("{\"mimoAppId\":\"app-1\"}"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = newPlugin();
        // loadAdSource finishes init only after the looper runs; setUp fails early if init did not
        // complete.
        plugin.loadAdSource(host);
        idle();
        assertTrue(plugin.baseInitAgent.initialized);
        EventReporter.clear();
    }

    private static AdPlugin newPlugin() {
        // Anonymous subclass with a no-op checkAD, wired with fresh agents but never loaded, so a
        // test can start from an uninitialized plugin.
        AdPlugin plugin = new AdPlugin() {
            @Override
            public String getName() {
                return "test";
            }

            @Override
            public void checkAD(AdInfo containers) {
            }
        };
        plugin.baseInitAgent = new InitAgent();
        plugin.baseBannerAgent = new BannerAgent();
        plugin.baseIntersitialAgent = new InterstitialAgent();
        plugin.baseRewardVideoAgent = new RewardVideoAgent();
        plugin.baseSplashAgent = new SplashAgent();
        plugin.baseMsgAgent = new MsgAgent();
        return plugin;
    }

    private static AdInfo ad(int id, String type, String unitId) {
        // Empty style key and style 0; the name "ad" plus id gives name lookups something to
        // match.
        AdInfo info = new AdInfo(id, type, "", 0);
        info.adUnitId = unitId;
        info.name = "ad" + id;
        return info;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * The last child added to content, cast to the SDK view; it throws ClassCastException if
     * something else was added last.
     */
    private StandIn.AdView lastAdView() {
        return (StandIn.AdView) content().getChildAt(content().getChildCount() - 1);
    }

    @Test
    public void mimoInitAnswersEveryCallerOnceAndRetriesAfterAFailure() {
        // Nulling the singleton yields a fresh initializer, since setUp has already initialized
        // the old one.
        MiMoAdInitializer.instance = null;
        MiMoAdInitializer init = MiMoAdInitializer.getInstance();
        List<String> calls = new ArrayList<>();
        // An empty id fails but still runs its callback; the next call with a real id retries and
        // succeeds, and a call after success still gets its callback, so all three run in order.
        init.init("", () -> calls.add("failed"));
        idle();
        assertFalse(init.isInitialized());
        init.init("app-1", () -> calls.add("second"));
        idle();
        assertTrue(init.isInitialized());
        init.init("app-1", () -> calls.add("third"));
        idle();
        assertEquals("[failed, second, third]", calls.toString());
    }

    @Test
    public void bannerLoadsShowsIsClickedAndCloses() {
        AdInfo info = ad(1, AdInfo.TYPE_BANNER, "banner-unit");
        plugin.baseBannerAgent.show(info);
        idle();
        // The banner sits in a frame added last to content, and the SDK view is that frame's first
        // child.
        ViewGroup frame = (ViewGroup) content().getChildAt(content().getChildCount() - 1);
        StandIn.AdView view = (StandIn.AdView) frame.getChildAt(0);
        assertEquals("banner-unit", view.tagId);
        assertEquals(AdInfo.STATE_SHOWN, info.getState());
        view.performClick();
        assertEquals(1, info.clicks);
        // The SDK close releases the info, but the frame stays attached until the agent's close
        // removes it.
        view.getCloseView().performClick();
        assertEquals(AdInfo.STATE_RELEASED, info.getState());
        plugin.baseBannerAgent.close(info);
        assertNull(frame.getParent());
        assertEquals("[ad_loaded, ad_exposure, ad_click]", EventReporter.getNames().toString());
    }

    @Test
    public void clearingBannersTakesEveryBannerOffTheScreen() {
        List<ViewGroup> frames = new ArrayList<>();
        for (int id = 20; id < 23; id++) {
            plugin.baseBannerAgent.show(ad(id, AdInfo.TYPE_BANNER, "banner-unit"));
            idle();
            frames.add((ViewGroup) content().getChildAt(content().getChildCount() - 1));
        }
        // clearBanners empties the list and detaches every frame, not just the last one shown.
        plugin.baseBannerAgent.banner.clearBanners();
        assertEquals(0, plugin.baseBannerAgent.banner.banners.size());
        for (ViewGroup frame : frames) {
            assertNull(frame.getParent());
        }
    }

    @Test
    public void interstitialShowsHalfASecondAfterOpenAndCloses() {
        AdInfo info = ad(2, AdInfo.TYPE_INTERSTITIAL, "inter-unit");
        plugin.baseIntersitialAgent.load(info);
        idle();
        assertEquals(AdInfo.STATE_READY, info.getState());
        int children = content().getChildCount();
        // open posts the show with a delay: a plain idle adds nothing, and only 500 ms of clock
        // brings the view.
        plugin.baseIntersitialAgent.open(info);
        idle();
        assertEquals(children, content().getChildCount());
        idleFor(500);
        StandIn.AdView view = lastAdView();
        assertEquals(AdInfo.STATE_SHOWN, info.getState());
        view.getCloseView().performClick();
        assertNull(view.getParent());
        assertEquals(AdInfo.STATE_RELEASED, info.getState());
        // Closing also drops the ad from loadedAds.
        assertEquals(0, plugin.baseIntersitialAgent.interstitial.loadedAds.size());
        assertEquals("[ad_loaded, ad_close]", EventReporter.getNames().toString());
    }

    @Test
    public void rewardVideoFinishesWhenWatchedAndFailsWhenClosedEarly() {
        AdInfo watched = ad(3, AdInfo.TYPE_REWARD_VIDEO, "video-unit");
        plugin.baseRewardVideoAgent.show(watched);
        idle();
        plugin.baseRewardVideoAgent.open(watched);
        StandIn.AdView view = lastAdView();
        // Advancing by PLAY_MILLIS plays the video through, so closing after that counts as
        // watched: no error and an ad_reward event.
        idleFor(MMRewardVideoAd.PLAY_MILLIS);
        view.getCloseView().performClick();
        assertNull(watched.errorCode);
        assertEquals(AdInfo.STATE_RELEASED, watched.getState());
        assertTrue(EventReporter.getNames().contains("ad_reward"));

        EventReporter.clear();
        AdInfo skipped = ad(4, AdInfo.TYPE_REWARD_VIDEO, "video-unit");
        plugin.baseRewardVideoAgent.show(skipped);
        idle();
        plugin.baseRewardVideoAgent.open(skipped);
        // Closing before any clock advance leaves the reward unearned: errorCode is set and no
        // ad_reward is sent.
        lastAdView().getCloseView().performClick();
        assertNotNull(skipped.errorCode);
        assertFalse(EventReporter.getNames().contains("ad_reward"));
    }

    @Test
    public void splashShowsInTheListenersContainerAndEndsByItself() {
        AdInfo info = ad(5, AdInfo.TYPE_SPLASH, "splash-unit");
        // With a provider, the splash container goes to the provider first, with the SDK view
        // inside it.
        plugin.baseSplashAgent.show(info, provider);
        idle();
        ViewGroup container = (ViewGroup) attached.get(0);
        assertTrue(container.getChildAt(0) instanceof StandIn.AdView);
        assertEquals(AdInfo.STATE_SHOWN, info.getState());
        // After SHOW_MILLIS the splash ends on its own and detaches its container.
        idleFor(MMAdSplash.SHOW_MILLIS);
        assertNull(container.getParent());
        assertEquals(AdInfo.STATE_RELEASED, info.getState());
        assertEquals("[ad_exposure, ad_close]", EventReporter.getNames().toString());
    }

    @Test
    public void splashWithoutListenerShowsOverAPlaceholderInTheStoresContainer() {
        AdInfo info = ad(6, AdInfo.TYPE_SPLASH, "splash-unit");
        // Without a provider, the loader makes its own container two levels below content: a
        // placeholder first, then the SDK view at index 1.
        plugin.baseSplashAgent.load(info);
        idle();
        ViewGroup container = SplashAdLoader.getInstance().container;
        assertSame(content(), container.getParent().getParent());
        assertEquals(2, container.getChildCount());
        ((StandIn.AdView) container.getChildAt(1)).getCloseView().performClick();
        assertNull(container.getParent());
        assertEquals(AdInfo.STATE_RELEASED, info.getState());
    }

    @Test
    public void splashWithoutAnActivityReportsTheRequestedPosition() {
        SplashAdLoader loader = SplashAdLoader.getInstance();
        // With no source ad and a provider whose activity is null, loadAd fails at once, reporting
        // ERROR then CLOSE, both with the unit id as extra.
        loader.sourceAd = null;
        activity = null;
        loader.loadAd("splash-unit-2", provider);
        assertEquals("[ERROR, CLOSE]", EventReporter.getNames().toString());
        assertEquals("splash-unit-2", EventReporter.getParams(0).get("extra"));
        assertEquals("splash-unit-2", EventReporter.getParams(1).get("extra"));
    }

    @Test
    public void loadErrorsOfTheSdkReachTheAdsErrorReport() {
        // Null or empty unit ids make each SDK load fail; each error lands in errorCode, and the
        // interstitial falls back to idle.
        AdInfo banner = ad(7, AdInfo.TYPE_BANNER, null);
        AdInfo inter = ad(8, AdInfo.TYPE_INTERSTITIAL, "");
        AdInfo video = ad(9, AdInfo.TYPE_REWARD_VIDEO, null);
        plugin.baseBannerAgent.show(banner);
        plugin.baseIntersitialAgent.load(inter);
        plugin.baseRewardVideoAgent.show(video);
        idle();
        assertNotNull(banner.errorCode);
        assertNotNull(inter.errorCode);
        assertNotNull(video.errorCode);
        assertEquals(AdInfo.STATE_IDLE, inter.getState());
    }

    @Test
    public void loadBeforeInitRetriesUntilInitAndADelayIsWaitedOnce() {
        AdPlugin fresh = newPlugin();
        AdInfo info = ad(10, AdInfo.TYPE_BANNER, "u");
        info.platform = "no-such-code";
        // Before init, loadAD keeps retrying, and 4 s of clock give no result.
        fresh.loadAD(info);
        idleFor(4000);
        assertNull(info.errorCode);
        // Once the source is loaded, the pending load runs within 2 s and fails on the unknown
        // platform code, leaving no task scheduled.
        fresh.loadAdSource(host);
        idle();
        idleFor(2000);
        assertNotNull(info.errorCode);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        AdInfo delayed = ad(11, AdInfo.TYPE_BANNER, "u");
        delayed.platform = "no-such-code";
        // With a delay set, the load waits, runs within 1000 ms of clock and is not scheduled
        // again.
        fresh.setDelayLoadAdTime(1);
        fresh.loadAD(delayed);
        idleFor(1000);
        assertNotNull(delayed.errorCode);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void splashAdapterDrivesTheMimoHubByAdType() {
        SplashAdAdapter adapter = new SplashAdAdapter();
        adapter.loadAdSource(host);
        idle();
        AdInfo info = ad(12, AdInfo.TYPE_INTERSTITIAL, "inter-unit");
        // The adapter loads an interstitial to ready, shows it 500 ms after open and releases it
        // on close, like the agents do.
        adapter.loadAD(info);
        idle();
        assertEquals(AdInfo.STATE_READY, info.getState());
        adapter.openAD(info, provider);
        idleFor(500);
        assertEquals(AdInfo.STATE_SHOWN, info.getState());
        adapter.closeAD(info);
        assertEquals(AdInfo.STATE_RELEASED, info.getState());

        AdInfo other = ad(13, "no-such-type", "u");
        // An unknown type is refused at once, with no looper idling, by setting errorCode.
        adapter.loadAD(other);
        assertNotNull(other.errorCode);

        // openSplash ends with the SDK view at index 1 of the loader's container.
        adapter.openSplash("m", "t", "splash-unit", "s");
        idle();
        assertTrue(SplashAdLoader.getInstance().container.getChildAt(1) instanceof StandIn.AdView);
    }
}
