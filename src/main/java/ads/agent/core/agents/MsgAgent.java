/*
 * Handles native ads whose data lives in the store. prepare readies the info and stores it so the
 * dispatcher can find it by id, and open and show hand the ad to the dispatcher with a host.
 * destroy closes the ad and then releases it from the store.
 */
package ads.agent.core.agents;

import ads.agent.base.ActivityProvider;
import ads.agent.base.AdController;
import ads.agent.base.AdInfo;
import ads.agent.base.NativeAdProxy;
import ads.agent.base.Storage;

/**
 * Native (message) ads through the native-ad dispatcher: the game puts each ad's native data in
 * the store ({@code NativeAdProxy.putNativeData}); the agent keeps the ad info there and shows,
 * closes and drops the ad.
 */
public class MsgAgent extends BaseAgent {

    public void prepare(AdInfo info) {
        info.onPrepare();
        Storage.getInstance().putAdInfo(info);
    }

    @Override
    public void load(AdInfo info) {
        prepare(info);
    }

    /** Shows the ad in the store's host. */
    public void show(AdInfo info) {
        open(info, host(info));
    }

    @Override
    public void open(AdInfo info, ActivityProvider provider) {
        NativeAdProxy.getInstance().dispatchAd(info, provider);
    }

    @Override
    public void close(AdInfo info) {
        NativeAdProxy.getInstance().closeNativeAdById(info.getId());
    }

    /** Closes the ad and drops it (info, native data, host) from the store. */
    public void destroy(AdInfo info) {
        close(info);
        // After the close, notifyResult releases the id in the store, dropping its native data,
        // its info and its queue places.
        AdController.getInstance().notifyResult(info.getId());
    }

    @Override
    public void clearTimeOut(AdInfo info) {
        destroy(info);
    }
}
