/*
 * Singleton that routes each AdInfo to one of four format agents by its type string, so loading,
 * opening, closing and timeout clearing all share the one lookup in agentOf. Loading also records
 * the info in Storage before the agent starts. setApplication starts stats collection and the init
 * agent. The splash methods bypass agentOf and use splashAgent directly, and openSplash first
 * hands it the shared initAgent.
 */
package ads.reward.video;

import android.app.Application;

import java.util.List;

import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;
import ads.agent.base.Storage;
import ads.agent.core.agents.BannerAgent;
import ads.agent.core.agents.BaseAgent;
import ads.agent.core.agents.InitAgent;
import ads.agent.core.agents.InterstitialAgent;
import ads.agent.core.agents.RewardVideoAgent;
import ads.agent.core.agents.SplashAgent;
import app.core.ad.stats.internal.AdStatsCollector;

/**
 * The MiMo hub {@code com.ad.splash.SplashAdAdapter} drives: one agent per format, whose work is
 * this package's MiMo classes, chosen by the ad info's type ({@code AdInfo.TYPE_*}).
 */
public class MiMoAdHub {
    private static MiMoAdHub instance;

    public final InitAgent initAgent = new InitAgent();
    public final BannerAgent bannerAgent = new BannerAgent();
    public final InterstitialAgent interstitialAgent = new InterstitialAgent();
    public final RewardVideoAgent rewardVideoAgent = new RewardVideoAgent();
    public final SplashAgent splashAgent = new SplashAgent();

    /**
     * Creates the single instance lazily. The method is synchronized, so concurrent first calls
     * cannot create two instances.
     */
    public static synchronized MiMoAdHub getInstance() {
        if (instance == null) {
            instance = new MiMoAdHub();
        }
        return instance;
    }

    /** The application is known: the ad stats start and the SDK is started. */
    public void setApplication(final Application application) {
        AdStatsCollector.init();
        // The source supplier always returns the given application, and the listener overrides
        // nothing.
        initAgent.loadSource(() -> application, new InitAgent.InitListener() {
        });
    }

    public void loadAd(AdInfo info) {
        BaseAgent agent = agentOf(info);
        if (agent != null) {
            // The info is stored only when its type has an agent, and it is stored before the
            // agent's load begins.
            Storage.getInstance().putAdInfo(info);
            agent.load(info);
        }
    }

    public void openAd(AdInfo info, ActivityProvider provider) {
        BaseAgent agent = agentOf(info);
        if (agent != null) {
            agent.open(info, provider);
        }
    }

    public void closeAd(AdInfo info) {
        BaseAgent agent = agentOf(info);
        if (agent != null) {
            agent.close(info);
        }
    }

    public void clearTimeOut(AdInfo info) {
        BaseAgent agent = agentOf(info);
        if (agent != null) {
            agent.clearTimeOut(info);
        }
    }

    /** The host is gone: the stored ads are closed. */
    public void onDestroyed(List<AdInfo> cache) {
        // Each info goes through closeAd, so an unknown type in the list gets an error report and
        // is skipped. An empty list does nothing.
        for (AdInfo info : cache) {
            closeAd(info);
        }
    }

    public void openSplash(String mode, String tag, String adPosition, String scid) {
        // The hub's own InitAgent is handed to the splash agent before it opens, so both use the
        // same init state.
        splashAgent.initAgent = initAgent;
        splashAgent.open(mode, tag, adPosition, scid);
    }

    /** Shows the ad's splash over the current activity. */
    public void openSplashAd(AdInfo info, String tag) {
        splashAgent.load(info);
    }

    /** The agent of the info's format; null, with an error report, for another type. */
    private BaseAgent agentOf(AdInfo info) {
        String type = info.getType();
        if (AdInfo.TYPE_BANNER.equals(type)) {
            return bannerAgent;
        } else if (AdInfo.TYPE_INTERSTITIAL.equals(type)) {
            return interstitialAgent;
        } else if (AdInfo.TYPE_REWARD_VIDEO.equals(type)) {
            return rewardVideoAgent;
        } else if (AdInfo.TYPE_SPLASH.equals(type)) {
            return splashAgent;
        }
        // Types are compared with equals against the constants, so a null type matches none of
        // them and ends up in this report.
        info.reportError("", "no MiMo format for type " + type);
        return null;
    }
}
