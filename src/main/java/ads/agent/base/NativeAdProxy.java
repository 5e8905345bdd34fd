/*
 * Wraps a NativeAdDispatcher so callers can store, fetch and remove native ad data by id, dispatch
 * and close native or embedded ads, and send events without handling errors themselves. The
 * dispatcher is built once in the constructor and shared through the lazily created singleton.
 * Every forwarding method first checks that the dispatcher exists, then catches any Throwable,
 * returning null or false when the dispatcher is absent or the call fails.
 */
package ads.agent.base;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.cache.cleanup.LogUtils;
import ad.core.player.view.AdListener;

/**
 * 调度器代理
 */
public class NativeAdProxy {

    /**
     * Stays null if the dispatcher constructor throws, and every method below then falls back to
     * its no-op or default result.
     */
    public ads.sdk.nativead.core.dispatch.NativeAdDispatcher manager = null;
    public static String TAG = "NativeDispachProxy";
    public static NativeAdProxy instance;

    /**
     * Catches only Exception, so an Error from the dispatcher constructor still propagates out of
     * getInstance.
     */
    public NativeAdProxy() {
        try {

            manager = new ads.sdk.nativead.core.dispatch.NativeAdDispatcher();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the shared proxy on the first call and returns that same object afterwards, unless
     * instance is reassigned.
     */
    public static NativeAdProxy getInstance() {
        if (instance == null) {
            instance = new NativeAdProxy();
        }
        return instance;
    }

    public void removeNativeData(int adId) {
        // Logs before the null check, so the message is written even when no dispatcher exists.
        LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 128));
        if (manager != null) {
            try {
                manager.removeNativeData(adId);
            } catch (Throwable e) {

            }

        }

    }

    /**
     * A null result can mean no dispatcher, a thrown error, or a null returned by the dispatcher
     * itself.
     */
    public Object getNativeData(int adId) {
        if (manager != null) {
            try {
                return manager.getNativeDataById(adId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 通过 id关闭挂件
     *
     * @param id 挂件ID
     */
    public void closeNativeAdById(int id)  {
        if (manager != null) {
            try {
                manager.closeNativeAdById(id);
            } catch (Throwable e) {
                e.printStackTrace();
            }


        }
    }

    public boolean dispatchAd(AdInfo info, ActivityProvider provider) {
        if (manager != null) {
            try {
                return manager.dispatchNativeAd(info, provider);
            } catch (Throwable e) {
                // Appends the exception message to the logged prefix and prints the stack trace
                // before false is returned.
                LogUtils.logDebugPair(TAG, HexDecryptUtils.decrypt(new byte[]{}, 160) + e.getMessage());
                e.printStackTrace();
            }
        }
        return false;
    }

    public void putNativeData(int adId, Object nativeData) {
        if (manager != null) {
            try {
                manager.putNativeData(adId, nativeData);
            } catch (Throwable e) {

            }

        }
    }


    /**
     * Forwards event code 1 with a null third argument; what those values mean is decided by the
     * dispatcher.
     */
    public void sendEvent(int adId) {
        if (manager != null) {
            try {
                manager.eventCallBack(adId, 1, null);
            } catch (Throwable e) {

            }

        }
    }





    /**
     * A false result covers a missing dispatcher, a thrown error and a false from the dispatcher,
     * so callers cannot tell these apart.
     */
    public boolean openEmbeddedAd(AdListener nativeData, ActivityProvider provider) {
        if (manager != null) {
            try {
                return manager.openEmbeddedAd(nativeData, provider);
            } catch (Throwable e) {

            }

        }
        return false;
    }


    /**
     * Closes by name rather than by id, and any error is ignored without logging.
     */
    public void closeNativeAdByName(String name) {

        if (manager != null) {
            try {
                manager.closeNativeAD(name);
            } catch (Throwable e) {

            }

        }

    }

    /**
     * Unlike closeNativeAdByName, an error here prints a stack trace before false is returned.
     */
    public boolean closeEmbeddedAd(AdInfo info) {
        if (manager != null) {
            try {
                return manager.closeEmbeddedAd(info);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return false;
    }


}
