/*
 * Receives ad requests as AdInfo objects and forwards each one to one of six agent fields, chosen
 * by the code string that getPlatform() returns. loadAD, clearTimeOutAd, openAD and closeAD each
 * map that string to a small index through a hash switch confirmed by equals, then call the
 * matching agent. An unrecognised code is reported back through info.reportError. Loading waits on
 * the init agent: while that agent exists and is not initialized, the request is retried on the
 * background runner, and a nonzero delayLoadAdTime postpones routing.
 */
package ads.agent.core.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.core.async.dispatch.cleanup.BackgroundRunner;
import app.cache.cleanup.LogUtils;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import ads.agent.core.agents.BaseAgent;
import ads.agent.core.agents.BannerAgent;
import ads.agent.core.agents.InitAgent;
import ads.agent.core.agents.InterstitialAgent;
import ads.agent.core.agents.MsgAgent;
import ads.agent.core.agents.RewardVideoAgent;
import ads.agent.core.agents.SplashAgent;
import ad.core.player.view.ActivityHolder;
import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;

/**
 * 广告插件基类，按广告码把请求分发给各广告代理
 */
public abstract class AdPlugin {
    /**
     * This is assigned while the base part of the object is being built, so an overriding
     * getLogTag runs before the subclass's own field initializers and sees those fields unset.
     */
    public String TAG = getLogTag();
	/**
	 * Any of these agent fields may stay null. Each dispatch below checks for null and then does
	 * nothing for that code, without reporting an error.
	 */
	public InitAgent baseInitAgent;
	public BannerAgent baseBannerAgent;
	public InterstitialAgent baseIntersitialAgent;
	public RewardVideoAgent baseRewardVideoAgent;
	public SplashAgent baseSplashAgent;
	public MsgAgent baseMsgAgent;
	/**
	 * Seconds; loadAD multiplies this by 1000 to get milliseconds. Zero means route immediately
	 * once initialization is done.
	 */
	private int delayLoadAdTime = 0;
	public abstract String getName();

	public void loadAndShowAD(AdInfo info){}

	/** 加载广告 */
	public void loadAD(final AdInfo info) {
		LogUtils.logDebug(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 101) + info.getPlatform());
		final String adCode = info.getPlatform();
		// Parsed as (init agent present and not initialized) || delay != 0. A missing init agent
		// therefore never blocks loading, and only the delay can postpone it.
		if (baseInitAgent != null && !baseInitAgent.initialized || delayLoadAdTime != 0) {
			LogUtils.logDebug(TAG, info.getName() + Base64DecryptUtils.decrypt(new byte[]{}, 101)
					+ info.getPlatform());
			// 未初始化时稍后重试，否则按设定的延迟时间加载（延迟只等一次）
			if (baseInitAgent != null && !baseInitAgent.initialized) {
				// Re-enters loadAD rather than routeAd, so the initialization check repeats every
				// 2000 ms until the agent reports initialized, with no retry limit. The delay is
				// then applied on the later pass.
				BackgroundRunner.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadAD(info);
					}
				}, 2000);
			} else {
				// With delayLoadAdTime = 3, the call routes after 3 * 1000 = 3000 ms. The product
				// is an int, so values above 2,147,483 seconds overflow.
				BackgroundRunner.postDelayed(new Runnable() {
					@Override
					public void run() {
						// adCode was read before posting, so routing uses the platform value as it
						// was when loadAD ran.
						routeAd(adCode, info);
					}
				}, delayLoadAdTime * 1000);
			}
		} else {
			routeAd(adCode, info);
		}
	}
	
	/**
	 * Starts loading the init agent's source with the given dialog view only while init is still
	 * pending. The listener passed has an empty body, so completion is not observed here.
	 */
	public void loadAdSource(AdDialogView host) {
		if (baseInitAgent != null && !baseInitAgent.initialized) {
			baseInitAgent.loadSource(host, new InitAgent.InitListener() {});
		}
	}
	
	private void routeAd(String adCode,  AdInfo info) {
		// 先按哈希值匹配广告码，再比较字符串确认
		int index;
		// The hash picks a candidate and equals confirms it. A different string with the same hash
		// gets index -1 and is reported as an error instead of reaching an agent.
		switch (adCode.hashCode()) {
			case -1643404568:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 17)) ? 0 : -1;
				break;
			case -1396342996:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 97)) ? 1 : -1;
				break;
			case -985760068:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 37)) ? 2 : -1;
				break;
			case -895866265:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 82)) ? 3 : -1;
				break;
			case 108417:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 237)) ? 4 : -1;
				break;
			case 3091780:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 168)) ? 5 : -1;
				break;
			case 3226745:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 121)) ? 6 : -1;
				break;
			case 112202875:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 132)) ? 7 : -1;
				break;
			case 115328330:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 230)) ? 8 : -1;
				break;
			case 433879839:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 52)) ? 9 : -1;
				break;
			case 797318756:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 54)) ? 10 : -1;
				break;
			default:
				index = -1;
				break;
		}
		// Each matched code triggers exactly one agent call. Codes routed to the message agent
		// cover prepare, load, close, show and destroy, while the banner and reward-video codes
		// call show directly at load time.
		switch (index) {
			case 0: {
				if (baseMsgAgent != null) {
					baseMsgAgent.prepare(info);
				}
			}
			break;
			case 1: {
				if (baseBannerAgent != null) {
					baseBannerAgent.show(info);
				}
			}
			break;
			case 2: {
				if (baseIntersitialAgent != null) {
					baseIntersitialAgent.prepare(info);
				}
			}
			break;
			case 3: {
				if (baseSplashAgent != null) {
					baseSplashAgent.load(info);
				}
			}
			break;
			case 4: {
				if (baseMsgAgent != null) {
					baseMsgAgent.load(info);
				}
			}
			break;
			case 5:
				if (baseMsgAgent != null) {
					baseMsgAgent.close(info);
				}
				break;
			// Two distinct codes, indices 6 and 10, share the same show call on the message agent.
			case 6:
			case 10: {
				if (baseMsgAgent != null) {
					baseMsgAgent.show(info);
				}
			}
				break;
			case 7: {
				if (baseRewardVideoAgent != null) {
					baseRewardVideoAgent.show(info);
				}
			}
			break;
			case 8:
				if (baseMsgAgent != null) {
					baseMsgAgent.destroy(info);
				}
				break;
			case 9: {
				if (baseIntersitialAgent != null) {
					baseIntersitialAgent.load(info);
				}
			}
			break;
			// Only unmatched codes reach here. A matched code whose agent is null falls silently
			// through its null check.
			default: {
				info.reportError("", HexDecryptUtils.decrypt(new byte[]{}, 249));
			}
			break;
		}
	}
	/**
	 * Uses the same code-to-index scheme as routeAd but with thirteen entries. It resolves an
	 * agent first and calls clearTimeOut once at the end, so adding a code means choosing its
	 * agent in the second switch.
	 */
	public void clearTimeOutAd(AdInfo info) {
		LogUtils.logDebug(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 51) + info.getPlatform());
		String adCode = info.getPlatform();
		int index;
		switch (adCode.hashCode()) {
			case -2143881299:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 225)) ? 0 : -1;
				break;
			case -1733298371:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 169)) ? 1 : -1;
				break;
			case -1396342996:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 19)) ? 2 : -1;
				break;
			case -985760068:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 103)) ? 3 : -1;
				break;
			case -895866265:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 27)) ? 4 : -1;
				break;
			case 108417:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 217)) ? 5 : -1;
				break;
			case 3091780:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 12)) ? 6 : -1;
				break;
			case 3226745:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 136)) ? 7 : -1;
				break;
			case 112202875:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 81)) ? 8 : -1;
				break;
			case 115328330:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 100)) ? 9 : -1;
				break;
			case 433879839:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 92)) ? 10 : -1;
				break;
			case 797318756:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 212)) ? 11 : -1;
				break;
			case 2027751386:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 45)) ? 12 : -1;
				break;
			default:
				index = -1;
				break;
		}
		// Held as BaseAgent so that every agent type is handled by the single clearTimeOut call
		// below.
		BaseAgent agent;
		switch (index) {
			case 0:
			case 1:
			case 5:
			case 6:
			case 7:
			case 9:
			case 11:
			case 12:
				agent = baseMsgAgent;
				break;
			case 2:
				agent = baseBannerAgent;
				break;
			case 3:
			case 10:
				agent = baseIntersitialAgent;
				break;
			case 4:
				agent = baseSplashAgent;
				break;
			case 8:
				agent = baseRewardVideoAgent;
				break;
			// Returns after reporting, so the null check and clearTimeOut are skipped for unknown
			// codes.
			default:
				info.reportError("", HexDecryptUtils.decrypt(new byte[]{}, 123));
				return;
		}
		if (agent != null) {
			agent.clearTimeOut(info);
		}
	}
	
	/**
	 * Shows or opens an ad that was loaded earlier. Banner and splash receive the
	 * ActivityProvider, while the others receive only the AdInfo.
	 */
	public void openAD(AdInfo info, ActivityProvider listener) {
		LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 2) + info.getPlatform());
		String adCode = info.getPlatform();
		int index;
		switch (adCode.hashCode()) {
			case -1643404568:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 229)) ? 0 : -1;
				break;
			case -1396342996:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 227)) ? 1 : -1;
				break;
			case -985760068:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 140)) ? 2 : -1;
				break;
			case -895866265:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 251)) ? 3 : -1;
				break;
			case 112202875:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 51)) ? 4 : -1;
				break;
			case 433879839:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 171)) ? 5 : -1;
				break;
			default:
				index = -1;
				break;
		}
		switch (index) {
			case 1: {
				if (baseBannerAgent != null) {
					baseBannerAgent.open(info, listener);
				}
			}
			break;
			case 2: {
				if (baseIntersitialAgent != null) {
					// The interstitial code at index 2 calls show here, while the code at index 5
					// calls open on the same agent.
					baseIntersitialAgent.show(info);
				}
			}
			break;
			case 4: {
				if (baseRewardVideoAgent != null) {
					baseRewardVideoAgent.open(info);
				}
			}
			break;
			case 3: {
				if (baseSplashAgent != null) {
					baseSplashAgent.show(info, listener);
				}
			}
			break;
			case 5: {
				if (baseIntersitialAgent != null) {
					baseIntersitialAgent.open(info);
				}
			}
			break;
			// Index 0 is a recognised code that ends without calling an agent and without
			// reporting an error.
			case 0:
				break;
			default :
				info.reportError("", HexDecryptUtils.decrypt(new byte[]{}, 64));
				break;
		}
	}
	
	/**
	 * Closes a shown ad. The two interstitial codes differ: index 4 calls close and index 1 calls
	 * dismiss.
	 */
	public void closeAD(AdInfo info) {
		LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 105) + info.getPlatform());
		String adCode = info.getPlatform();
		int index;
		switch (adCode.hashCode()) {
			case -1396342996:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 244)) ? 0 : -1;
				break;
			case -985760068:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 96)) ? 1 : -1;
				break;
			case -895866265:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 211)) ? 2 : -1;
				break;
			case 112202875:
				index = adCode.equals(HexDecryptUtils.decrypt(new byte[]{}, 125)) ? 3 : -1;
				break;
			case 433879839:
				index = adCode.equals(Base64DecryptUtils.decrypt(new byte[]{}, 70)) ? 4 : -1;
				break;
			default:
				index = -1;
				break;
		}
		switch (index) {
			case 0: {
				if (baseBannerAgent != null) {
					baseBannerAgent.close(info);
				}
			}
			break;
			case 4: {
				if (baseIntersitialAgent != null) {
					baseIntersitialAgent.close(info);
				}
			}
			break;
			case 1: {
				if (baseIntersitialAgent != null) {
					baseIntersitialAgent.dismiss(info);
				}
			}
			break;
			case 3: {
				if (baseRewardVideoAgent != null) {
					baseRewardVideoAgent.close(info);
				}
			}
			break;
			case 2: {
				if (baseSplashAgent != null) {
					// Unlike the other agents, the splash agent's close is called without the
					// AdInfo.
					baseSplashAgent.close();
				}
			}
			break;
			default :
				info.reportError("", HexDecryptUtils.decrypt(new byte[]{}, 68));
				break;
		}
	}

	public abstract void checkAD(AdInfo info);

	/**
	 * Passes the init agent to the splash agent just before opening, so the splash agent holds the
	 * current reference. With no splash agent, this only logs.
	 */
	public void openSplash(String mode, String tag, String adPosition, String scid) {
		if (baseSplashAgent != null) {
			baseSplashAgent.initAgent = baseInitAgent;
			baseSplashAgent.open(mode, tag, adPosition, scid);
		} else {
			LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 144));
		}
	}


	/**
	 * Returns null by default, so callers must treat null as no native ad unless a subclass
	 * overrides this.
	 */
	public ActivityHolder getNativeAd(AdInfo info) {
		return null;
	}

	/**
	 * 获取日志标签，子类可覆盖
	 */
	public String getLogTag() {
		return AdPlugin.class.getSimpleName();
	}

	/**
	 * Reports success by default without touching the activity.
	 */
	public boolean init(Activity activity) {
		return true;
	}

	public void applicationOnCreate(Application application) { }

	public void applicationAttachBaseContext(Application base, Context mContext) {}

    public void onResume() {

	}

	public void onPause() {

	}

	public void onDestroy() {

	}

	/**
	 * Returns false by default; subclasses may override it to return true.
	 */
	public boolean onBackPressed() {
		return false;
	}

	public int getDelayLoadAdTime() {
		return delayLoadAdTime;
	}

	/**
	 * No range check is made. Any nonzero value, including a negative one, sends loadAD down the
	 * delayed branch.
	 */
	public void setDelayLoadAdTime(int delayLoadAdTime) {
		this.delayLoadAdTime = delayLoadAdTime;
	}
}
