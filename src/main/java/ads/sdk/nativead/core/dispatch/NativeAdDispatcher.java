/*
 * Chooses, builds and shows native ad views from stored native data, and tracks the shown views so
 * they can be closed by id or by name. dispatchNativeAd finds the AdInfo's data in Storage and
 * picks a view class from the style key. For message-style ads it also uses the type and numeric
 * style in getMsgViewByOpentype, then shows the view 200 ms later. show registers the view in
 * nativeViewArray and attaches a close listener that removes both the view and the native data for
 * that id. nativeDataArray is the same SparseArray that Storage holds, so a change made through
 * either one is visible through the other.
 */
package ads.sdk.nativead.core.dispatch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ixletro.CountdownActivity;

import java.util.List;

import app.core.async.dispatch.cleanup.BackgroundRunner;
import app.cache.cleanup.LogUtils;
import ad.core.player.view.AdListener;
import ad.callback.AdCloseListener;
import ad.core.player.view.AdContainer;
import ads.sdk.nativead.core.views.AdDialogView;
import ads.sdk.nativead.core.views.AdEntry;
import ad.banner.view.BannerAdView;
import ads.sdk.nativead.core.views.EmbeddedAdView;
import ad.banner.view.GifAdView;
import ads.sdk.nativead.core.views.MsgAdView;
import ad.banner.view.NativeBannerView;
import ad.banner.view.CloseableAdView;
import ad.banner.view.SplashAdView;
import ad.banner.view.core.launch.AppLaunchAdView;
import ads.sdk.nativead.core.views.TextAdView;
import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;
import ads.agent.base.Storage;

public class NativeAdDispatcher {
    public String TAG = Base64DecryptUtils.decrypt(new byte[]{}, 205);
    /**
     * Same object as Storage's nativeData, not a copy, so removals here also drop the data from
     * Storage.
     */
    private SparseArray<AdListener> nativeDataArray = Storage.getInstance().nativeData;//保存原生广告数据
    /**
     * Views currently shown, keyed by AdInfo id. Entries are added by show and removed by each
     * view's close listener; negative ids are never stored.
     */
    private SparseArray<AdContainer> nativeViewArray = new SparseArray<>();
    /**
     * The single native splash view. showNatSplash dismisses any earlier one before replacing it,
     * and a close with id -1 clears it.
     */
    private AppLaunchAdView nativeSplashView;

    /**
     * 分发原生广告
     * 根据广告类型采用不同的展示方法
     */
    public boolean dispatchNativeAd(final AdInfo info, final ActivityProvider listener) {
        LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 229) + info.getId());
        final String style = info.getStyleKey();
        AdListener data = Storage.getInstance().findNativeData(info);
        final Application context = app.ads.splash.ActivityHolder.getInstance().getApplication();
        // Casting a null value succeeds, so the null check that follows still applies.
        ad.core.player.view.ActivityHolder nativeData = (ad.core.player.view.ActivityHolder) data;
        String slot = info.getAdUnitId();
        if (data == null) {
            LogUtils.logDebug(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 86));
            return false;
        }
        AdContainer baseView = null;
        // The style key selects one of three paths: message views chosen by type, a splash path,
        // or the app-launch view. Any other key is an error that also drops the stored data.
        if (style.equals(HexDecryptUtils.decrypt(new byte[]{}, 19))) {
            baseView = getMsgViewByOpentype(context, info, nativeData);
            // For one ad type a null view still returns true, which skips the error report and the
            // data removal below.
            if (baseView == null && Base64DecryptUtils.decrypt(new byte[]{}, 129).equals(info.getType())) {
                return true;
            }
        } else if (style.equals(Base64DecryptUtils.decrypt(new byte[]{}, 40))) {
            if (!info.getType().equals(Base64DecryptUtils.decrypt(new byte[]{}, 104))) {
                info.setExtra(HexDecryptUtils.decrypt(new byte[]{}, 3),
                        info.getExtra(
                                Base64DecryptUtils.decrypt(new byte[]{},
                                        36)));
                baseView = new SplashAdView(context, nativeData);
                info.setExtra(HexDecryptUtils.decrypt(new byte[]{}, 95),
                        Base64DecryptUtils.decrypt(new byte[]{},
                                33));
            } else {
                baseView = getMsgViewByOpentype(context, info, nativeData);
            }
        } else if (style.equals(HexDecryptUtils.decrypt(new byte[]{}, 14))) {
            baseView = new AppLaunchAdView(context, nativeData);
        } else {
            info.reportError(Base64DecryptUtils.decrypt(new byte[]{},
                    171),
                    HexDecryptUtils.decrypt(new byte[]{},
                            191) + slot);
            LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 249) + slot);
            removeNativeData(info.getId());
            return false;
        }
        // No path produced a view, so the error is reported and the stored data removed. A retry
        // needs the data to be stored again.
        if (baseView == null) {
            info.reportError(Base64DecryptUtils.decrypt(new byte[]{},
                    133),
                    Base64DecryptUtils.decrypt(new byte[]{},
                            145));
            LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 102));
            removeNativeData(info.getId());
            return false;
        }
        final AdContainer view = baseView;
        // The view is shown 200 ms later through BackgroundRunner, so this method returns true
        // before the view is registered.
        BackgroundRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(info, listener, view);
            }
        }, 200L);
        return true;
    }

    /**
     * 根据广告类型和样式创建原生广告view
     *
     * @param appContext 应用上下文
     * @param info       广告信息
     * @param nativeData 广告数据
     */
    private AdContainer getMsgViewByOpentype(Context appContext, AdInfo info, ad.core.player.view.ActivityHolder nativeData) {
        // Builds a view from the type and the numeric style. Returns null for unknown types and
        // for the branch that starts an activity.
        String type = info.getType();
        int style = info.getStyle();
        AdContainer view = null;
        if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 11))) {
            view = new MsgAdView(appContext, nativeData);
        } else if (type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 34))) {
            view = new AdEntry(appContext, nativeData);
        } else if (type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 185))) {
            // Example for this type: style 5 gives GifAdView, styles 6 to 8 give CloseableAdView,
            // and anything else, such as 4 or 9, gives NativeBannerView.
            if (style == 5) {
                view = new GifAdView(appContext, nativeData);
            } else if (style > 5 && style < 9) {
                view = new CloseableAdView(appContext, nativeData);
            } else {
                view = new NativeBannerView(appContext, nativeData);
            }
        } else if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 234))) {
            switch (style) {
                // Style 27 depends on a queue. Exactly two queued infos with a non-empty queue id
                // give TextAdView, and fewer than two give AdDialogView. A null list, more than
                // two infos, or two with an empty id give null.
                case 27:
                    int loopCount = 2;
                    String queueId = info.getExtra(HexDecryptUtils.decrypt(new byte[]{},
                            100));
                    List<AdInfo> infos = Storage.getInstance().getQueueInfos(queueId);
                    if (infos != null && !TextUtils.isEmpty(queueId) && infos.size() == loopCount) {
                        view = new TextAdView(appContext, queueId);
                    } else if (infos != null && infos.size() < loopCount) {
                        view = new AdDialogView(appContext, nativeData);
                    }
                    break;
                // Styles 16 to 18 share BannerAdView, and any other style falls through to
                // AdDialogView.
                case 16:
                case 17:
                case 18:
                    view = new BannerAdView(appContext, nativeData);
                    break;
                default:
                    view = new AdDialogView(appContext, nativeData);
                    break;
            }
        } else if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 45))) {
            view = new AppLaunchAdView(appContext, nativeData);
        } else if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 4))) {
            // This type opens CountdownActivity with the ad id as an extra instead of building a
            // view, so the method returns null for it.
            Intent intent = new Intent(appContext, CountdownActivity.class);
            intent.putExtra(HexDecryptUtils.decrypt(new byte[]{}, 112), info.getId());
            // 从应用上下文启动Activity，需要新任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
        return view;
    }

    /** 逐个检查广告类型，始终返回null **/
    private AdContainer getMsgViewByOpentype(Context context, List<AdInfo> infos,
                                                 List<ad.core.player.view.ActivityHolder> data) {
        for (int i = 0; i < infos.size(); i++) {
            if (!infos.get(i).getType().equals(Base64DecryptUtils.decrypt(new byte[]{}, 232))) {
                return null;
            }
        }
        return null;
    }

    /**
     * Registers the view under the info id and hands it a host: the given provider, or Storage's
     * container for the info when the provider is null.
     */
    private void show(final AdInfo info, final ActivityProvider listener, AdContainer view) {
        view.setOnCloseListener(new AdCloseListener() {
            @Override
            public void onClose() {
                // A real id frees both the view entry and the native data. Id -1 is treated as the
                // splash view and only clears nativeSplashView; putBaseNativeView never stores
                // such an id anyway.
                if (info.getId() != -1) {
                    removeBaseNativeView(info.getId());
                    removeNativeData(info.getId());
                } else {
                    nativeSplashView = null;
                }
            }
        });
        putBaseNativeView(info.getId(), view);
        if (listener != null) {
            view.setAdView(listener);
        } else {
            view.setAdView(Storage.getInstance().getContainer(info));
        }
    }

    /**
     * 弹出广告
     */
    public boolean openEmbeddedAd(AdListener nativeData, ActivityProvider provider) {
        // Builds an EmbeddedAdView from the data and shows it on the provider. Any Throwable,
        // including a failed cast of the data, returns false.
        try {
            AdInfo info = nativeData.getController();
            show(info, provider, new EmbeddedAdView(app.ads.splash.ActivityHolder
                    .getInstance().getApplication(), (ad.core.player.view.ActivityHolder) nativeData));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 关闭弹出或者内嵌广告
     */
    public boolean closeEmbeddedAd(AdInfo info) {
        // Only an info that Storage knows is detached and has its view dismissed. The method
        // returns false on every path.
        AdInfo storedInfo = Storage.getInstance().getAdInfo(info.getId());
        if (null != storedInfo) {
            storedInfo.removeAd(info);
            AdContainer nativeBannerView = nativeViewArray.get(info.getId());
            if (null != nativeBannerView) nativeBannerView.dismiss();
        }
        return false;
    }

    /**
     * 根据key关闭原生广告
     *
     * @param apiKey 广告key
     */
    public void closeNativeAD(String apiKey) {
        try {
            // Walks the stored data and closes only the first entry whose name matches and that
            // also has a shown view. An exception anywhere stops the walk and is only logged.
            for (int i = 0; i < nativeDataArray.size(); i++) {
                final AdListener nativeData = nativeDataArray.valueAt(i);
                final AdInfo info = nativeData.getController();
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 109),
                        Base64DecryptUtils.decrypt(new byte[]{}, 197) + info.getName());
                if (TextUtils.equals(info.getName(), apiKey) && nativeViewArray.get(info.getId()) != null) {
                    LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 140), HexDecryptUtils.decrypt(new byte[]{}, 137) + info.getId());
                    closeNativeAdById(info.getId());
                    break;
                }
            }
        } catch (final Exception ex) {
            LogUtils.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{},
                    102),
                    HexDecryptUtils.decrypt(new byte[]{}, 239), ex);
        }
    }

    /**
     * 根据对应id关闭原生广告
     *
     * @param containerId 数据id
     */
    public void closeNativeAdById(int containerId) {
        // Dismisses the view if one is registered, and negative ids find nothing. This method does
        // not remove the view from nativeViewArray itself.
        final AdContainer nativeBannerView = getBaseNativeViewById(containerId);
        if (nativeBannerView != null) nativeBannerView.dismiss();
    }

    /**
     * 显示原生开屏广告，先关闭已有的开屏view
     */
    public void showNatSplash(AdListener nativeData) {
        if (nativeSplashView != null) nativeSplashView.dismiss();
        AdInfo info = nativeData.getController();
        nativeSplashView = new AppLaunchAdView(app.ads.splash.ActivityHolder.getInstance().getApplication
                (), (ad.core.player.view.ActivityHolder) nativeData);
        // The new splash is shown on Storage's container for its info, never on a caller-supplied
        // provider.
        show(info, Storage.getInstance().getContainer(info), nativeSplashView);
    }

    /**
     * 根据ID获取原生广告view
     *
     * @param id 数据ID
     * @return AdContainer
     */
    public AdContainer getBaseNativeViewById(int id) {
        // A negative id returns null without a lookup.
        return id >= 0 ? nativeViewArray.get(id) : null;
    }

    /**
     * 添加原生广告view
     *
     * @param id   数据ID
     * @param view 广告view
     */
    public void putBaseNativeView(int id, AdContainer view) {
        if (id < 0) return;
        nativeViewArray.put(id, view);
    }

    /**
     * 移除原生广告view
     */
    public void removeBaseNativeView(int id) {
        if (id < 0) return;
        nativeViewArray.remove(id);
    }

    /**
     * 根据ID获取保存的原生广告数据
     *
     * @param id 数据ID
     */
    public Object getNativeDataById(int id) {
        return id >= 0 ? nativeDataArray.get(id) : null;
    }

    /**
     * 添加原生广告数据
     *
     * @param id   数据ID
     * @param data 数据类
     */
    public void putNativeData(int id, Object data) {
        // Negative ids and ids that already hold data are ignored, so the first data stored for an
        // id wins. A value that is not an AdListener throws ClassCastException.
        if (id < 0 || nativeDataArray.get(id) != null) return;
        nativeDataArray.put(id, (AdListener) data);
    }

    /**
     * 移除原生广告数据
     */
    public void removeNativeData(int id) {
        LogUtils.logDebugPair(TAG, HexDecryptUtils.decrypt(new byte[]{}, 155));
        // Removing an absent id only logs. For a present id, the size is logged before and after
        // the removal.
        if (nativeDataArray.get(id) != null) {
            LogUtils.logDebugPair(TAG, HexDecryptUtils.decrypt(new byte[]{}, 9) + id + HexDecryptUtils.decrypt(new byte[]{},
                    168) + nativeDataArray.size());
            nativeDataArray.remove(id);
            LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[]{},
                    14) + nativeDataArray.size());
        } else {
            LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 139) + id);
        }
    }

    /**
     * 原生广告事件
     */
    public void eventCallBack(int id, int event, Object data) {
        // Only event 1, a click, is handled, and all other events are ignored. The view for the id
        // must be registered before a click arrives.
        AdContainer adView = nativeViewArray.get(id);
        if (event == 1) {//点击事件回调
            adView.onClick();
        }
    }
}
