/*
 * Loads and shows rewarded video ads through the mediation SDK's MMAdRewardVideo, and keeps each
 * loaded ad in a HashMap under its AdInfo id. loadAd needs a current activity. It sets the reward
 * count, reward name, user id and orientation-dependent sizes, and on success stores the ad and
 * calls reset and reportLoaded. showAd clears the shared rewarded flag, attaches interaction
 * callbacks and shows the ad at once. Video completion or a reward callback sets the flag. The
 * close callback calls closeAd, which reports a reward or an error according to the flag and then
 * drops the ad's entry.
 */
package ads.reward.video;

import android.app.Activity;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;
import ad.stats.internal.AdCacheCleaner;
import app.ads.splash.ActivityHolder;
import app.config.remote2.AdSdkHolder;
import app.cache.cleanup.LogUtils;

public class RewardVideoAdLoader {
	
	// prefix for every log message
	public String logPrefix = Base64DecryptUtils.decrypt(new byte[]{}, 123);
    // loaded ads, keyed by ad id
    public HashMap<Integer, MMRewardVideoAd> loadedAds = new HashMap<Integer, MMRewardVideoAd>();
    // set once the video was completed or the reward was granted
    public boolean rewarded;


	/**
	 * Asynchronous: the outcome reaches adInfo only through the listener's reportLoaded or
	 * reportError.
	 */
	public void loadAd(final AdInfo adInfo) {
	
		Activity activity = ActivityHolder.getInstance().getActivity();
		// Without an activity nothing is loaded: the error is reported and the SDK object is never
		// built.
		if (activity == null) {
			String info = logPrefix + HexDecryptUtils.decrypt(new byte[]{}, 101);
            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 118), info);
			adInfo.reportError(HexDecryptUtils.decrypt(new byte[]{}, 216), HexDecryptUtils.decrypt(new byte[]{}, 116), "", "");
			return;
		}
		// The SDK object uses the activity's application. The activity itself is passed in later
		// through setRewardVideoActivity.
		MMAdRewardVideo rewardVideoAd = new MMAdRewardVideo(activity.getApplication(), adInfo.getAdUnitId());
		
		 String info = logPrefix + HexDecryptUtils.decrypt(new byte[]{}, 90);
         LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 174), info);
         MMAdConfig adConfig = new MMAdConfig();
         adConfig.imageWidth = 1080;
         adConfig.imageHeight = 1920;
         adConfig.rewardCount = 5;
         adConfig.rewardName = Base64DecryptUtils.decrypt(new byte[]{}, 205);
         adConfig.userId = Base64DecryptUtils.decrypt(new byte[]{}, 48);
         // Orientation 0 means horizontal, giving 1920 wide by 1080 high for both image and view.
         // Any other value gives 1080 by 1920 vertical.
         boolean videoHorizontal = AdSdkHolder.getInstance().getOrientation() == 0;
         
		 if (videoHorizontal) {
             adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
             adConfig.imageHeight = 1080;
             adConfig.imageWidth = 1920;
             adConfig.viewWidth = 1920;
             adConfig.viewHeight = 1080;
		 } else {
             adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
             adConfig.imageHeight = 1920;
             adConfig.imageWidth = 1080;
             adConfig.viewWidth = 1080;
             adConfig.viewHeight = 1920;
		 }
        adConfig.setRewardVideoActivity(activity);
        
        rewardVideoAd.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener () {
            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
            	String info = logPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 152) + error.errorCode +
                        HexDecryptUtils.decrypt(new byte[]{}, 119) + error.externalErrorCode + Base64DecryptUtils.decrypt(new byte[]{}, 127) + error.errorMessage;
                LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 168), info);
                adInfo.reportError(HexDecryptUtils.decrypt(new byte[]{}, 169), "", error.errorCode+ "",
                		HexDecryptUtils.decrypt(new byte[]{}, 51) + error.externalErrorCode + HexDecryptUtils.decrypt(new byte[]{}, 61) + error.errorMessage);
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmAdRewardVideo) {
            	String info = logPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 93);
                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 45), info);
                // The ad is stored under the AdInfo id before reset and reportLoaded, so a show
                // started from those calls finds it.
                loadedAds.put(adInfo.getId(), mmAdRewardVideo);
                adInfo.reset();
                adInfo.reportLoaded();
            }
        });
		
	}
	
	
	/**
	 * The activity comes from ActivityHolder at call time and is checked before the stored ad.
	 */
	public void showAd(final AdInfo adInfo, final ActivityProvider provider) {

        MMRewardVideoAd rewardVideoAd = loadedAds.get(adInfo.getId());
		Activity activity = ActivityHolder.getInstance().getActivity();
		
		// Because the activity is checked first, a missing activity is reported even when nothing
		// was loaded.
		if (activity == null) {
            String info = logPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 41);
            LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 52), info);
            adInfo.reportError(HexDecryptUtils.decrypt(new byte[]{}, 212), HexDecryptUtils.decrypt(new byte[]{}, 5), "", "");
			return;
		}
		
		 if (rewardVideoAd != null) {
			// Cleared on each show, so a reward earned in an earlier show cannot be reported for
			// this one.
			rewarded = false;
	        rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
	             @Override
	             public void onAdError(MMRewardVideoAd rewardVideoAd,MMAdError error) {
	            	 String info = logPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 135) + error.errorCode +
                         Base64DecryptUtils.decrypt(new byte[]{}, 239) + error.externalErrorCode + Base64DecryptUtils.decrypt(new byte[]{}, 138) + error.errorMessage;
	            	 LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 56), info);
                     adInfo.reportError(HexDecryptUtils.decrypt(new byte[]{}, 239), "", error.errorCode+ "",
                     		Base64DecryptUtils.decrypt(new byte[]{}, 114) + error.externalErrorCode + Base64DecryptUtils.decrypt(new byte[]{}, 166) + error.errorMessage);
	             }

	             @Override
	             public void onAdClicked(MMRewardVideoAd rewardVideoAd)   {
	            	 String info = logPrefix + HexDecryptUtils.decrypt(new byte[]{}, 194);
	            	 LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 88), info);
                     adInfo.reportClick();
	             }

	             @Override
	             public void onAdShown(MMRewardVideoAd rewardVideoAd) {
	            	 String info = logPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 63);
	            	 LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 67), info);
                     adInfo.markShown();
                    AdCacheCleaner.clean(adInfo);
	             }

	             @Override
	             public void onAdVideoSkipped(MMRewardVideoAd rewardVideoAd)  {
	            	 String info = logPrefix + HexDecryptUtils.decrypt(new byte[]{}, 255);
	            	 LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 10), info);
				 }

	             @Override
	             public void onAdVideoComplete(MMRewardVideoAd rewardVideoAd) {
	            	 String info = logPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 200);
	            	 LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 48), info);
	            	 // Completing the video counts as earning the reward, the same as onAdReward.
	            	 rewarded = true;
				 }

	             @Override
	             public void onAdClosed(MMRewardVideoAd rewardVideoAd)   {
	            	 String info = logPrefix + HexDecryptUtils.decrypt(new byte[]{}, 238);
	            	 LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 66), info);
	            	 // Closing hands off to closeAd, where the rewarded flag decides between
	            	 // reportReward and an error.
	            	 closeAd(adInfo);
	             }

	             @Override
	             public void onAdReward(MMRewardVideoAd rewardVideoAd, MMAdReward reward){
	            	 String info = logPrefix + HexDecryptUtils.decrypt(new byte[]{}, 7);
	            	 LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 167), info);
	            	 rewarded  = true;
	             }
		    });  
		    // The ad is shown at once, on the activity checked above.
		    rewardVideoAd.showAd(activity);
		 	}else {
				 String info =logPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 254);
				 LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 29), info);
				 adInfo.reportError(HexDecryptUtils.decrypt(new byte[]{}, 149), Base64DecryptUtils.decrypt(new byte[]{}, 159), "", "");
			}
	}


	/**
	 * Reports the outcome, releases the info and removes its entry; a null info does nothing.
	 * Example: a video skipped before completion, with no reward callback, leaves rewarded false,
	 * so an error is reported instead of reportReward.
	 */
	public void closeAd(AdInfo adInfo) {
		
		if (adInfo != null) {
			if(rewarded){
                adInfo.reportReward();
			}else {
                adInfo.reportError(HexDecryptUtils.decrypt(new byte[]{}, 235), Base64DecryptUtils.decrypt(new byte[]{}, 240), "", "");
			}
			
			String info =logPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 63) + rewarded;
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 47), info);
            adInfo.release();
	        
	        if(loadedAds != null && loadedAds.size() > 0){
	        	// Entries are removed through the iterator, so the map can change while it is
	        	// being walked. The ad object itself is not destroyed here.
	        	Iterator<Map.Entry<Integer, MMRewardVideoAd>> iterator = loadedAds.entrySet().iterator();
	        	while (iterator.hasNext()) {
	        		Map.Entry <Integer, MMRewardVideoAd> entry = iterator.next();
	        		int adId = entry.getKey();
			          if(adId == adInfo.getId()){
			        	   iterator.remove();
			           }
	        	}
	        }
		}
	}


	/**
	 * Destroys the stored ad but keeps its key with a null value. A later showAd for this id
	 * therefore takes the not-loaded error path. Any exception, such as one from a null adInfo, is
	 * swallowed.
	 */
	public void destroyAd(AdInfo adInfo) {
        try {
            int id = adInfo.getId();
            MMRewardVideoAd ad = loadedAds.get(id);
            if (ad != null) {
                loadedAds.put(id, null);
                ad.destroy();
            }
        } catch (Exception e) {
        }
    }
	
	public static HashMap getAdMap(RewardVideoAdLoader rewardVideoAdLoader) {
        return rewardVideoAdLoader.loadedAds;
    }
	
	/**
	 * Assigns the new value and returns it.
	 */
	public static boolean setRewarded(RewardVideoAdLoader rewardVideoAdLoader ,boolean rewarded) {
        return  rewardVideoAdLoader.rewarded = rewarded;
    }
	
	public static String getLogPrefix(RewardVideoAdLoader rewardVideoAdLoader) {
        return rewardVideoAdLoader.logPrefix;
    }
	
	/**
	 * Returns true for any arguments.
	 */
	public boolean check(String... args) {
		return true;
	}

}
