/*
 * Holds one ad's display data (texts, bitmaps, keywords, media address) together with the AdInfo
 * controller that reports its events. The two layout methods share one pattern: first the
 * registered callback places the views, then, if a controller with an id other than -1 is present,
 * an event pair picked by whether the ad is video is reported and the ad is marked shown. The
 * callbacks must be set before layout is called, because without one no view is placed but the
 * event is still reported. dismiss resets the controller, drops or recycles the held data and then
 * releases the controller.
 */
package ad.core.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.ArrayList;
import java.util.List;

import ads.agent.base.AdInfo;
import app.cache.cleanup.LogUtils;

public class AdListener {
    public String title;
    public String description;
    public String subtitle;
    public String label;
    public String buttonText;
    public String actionText;
    public Bitmap image;
    public Bitmap thumbnail;
    public Object tag;
    /**
     * Both constructors create this as an empty list, but dismiss sets it to null, so getKeywords
     * returns null afterwards and adding to it then throws NullPointerException.
     */
    public List<String> keywords;
    public AdLayer layer;
    public LayoutCallback layoutCallback;
    public AdSource impl;
    public View contentView;
    public GroupLayoutCallback groupCallback;
    /**
     * Only the two-argument constructor sets this; with the no-argument constructor it stays null
     * and both layout methods return before reporting anything.
     */
    public AdInfo controller;
    public VideoAdListener listener;
    public String mediaUrl;
    public Bitmap logo;

    public void setImpl(AdSource impl) {
        this.impl = impl;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * 构造方法
     *
     * @param adCallback ad callback
     */
    public AdListener(Context context, final AdInfo adCallback) {
        // The list is created up front so keywords can be added before any other ad data arrives;
        // the Context argument is not kept.
        keywords = new ArrayList<>();
        this.controller = adCallback;
    }

    /**
     * Leaves controller null, so instances built this way never report or mark shown until the
     * public field is assigned.
     */
    public AdListener() {
        keywords = new ArrayList<>();
    }

    /**
     * Gets controller.
     *
     * @return the controller
     */
    public AdInfo getController() {
        return controller;
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Gets action text.
     *
     * @return the action text
     */
    public String getActionText() {
        return actionText;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * 图片
     *
     * @return image image
     */
    public Bitmap getImage() {
        return image;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    /** Address of the ad's cover image, for when the image list has none. */
    public String getMediaUrl() {
        return mediaUrl;
    }

    /** The ad network's logo. */
    public Bitmap getLogo() {
        return logo;
    }

    /**
     * 关键词
     *
     * @return keywords keywords
     */
    public List<String> getKeywords() {
        return keywords;
    }

    /**
     * The cast means any LayoutParams that is not a FrameLayout.LayoutParams throws
     * ClassCastException here; a null value passes the cast and reaches the callback as null.
     */
    public void layout(ViewGroup viewGroup, List<View> views, ViewGroup.LayoutParams layoutParams) {
        layoutGroup(viewGroup, views, (FrameLayout.LayoutParams) layoutParams);
    }

    /**
     * 组视图展示
     *
     * @param parent        要显示的父ViewGroup
     * @param clickViews    可点击视图集合
     * @param layoutParams  布局参数
     */
    public void layoutGroup(ViewGroup parent, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        // The callback runs before the controller checks, so views are laid out even for an ad
        // with no controller or with id -1.
        if (this.groupCallback != null) {
            groupCallback.onLayout(parent, clickViews, layoutParams);
        }
        // An id of -1 is treated as having no ad to report, so neither the event nor markShown
        // happens.
        if (controller == null || controller.getId() == -1) {
            return;
        }
        // The two branches differ only in the event pair passed to reportEvent; video and
        // non-video ads are counted under separate events.
        if (controller.isVideo()) {
            controller.reportEvent(HexDecryptUtils.decrypt(new byte[]{}, 110), Base64DecryptUtils.decrypt(new byte[]{}, 85));
        } else {
            controller.reportEvent(HexDecryptUtils.decrypt(new byte[]{}, 181), Base64DecryptUtils.decrypt(new byte[]{}, 23));
        }
        // Runs after either reportEvent call, so each successful layout both reports and marks the
        // ad shown; calling layout twice does both twice.
        controller.markShown();
    }

    /**
     * LayoutHolder 布局
     *
     * @param adView        the ad view
     * @param clickableView the clickable view
     * @param layoutParams  the layout params
     */
    public void layoutHolder(AdViewHolder adView,
                      List<View> clickableView,
                      FrameLayout.LayoutParams layoutParams) {

        // Same flow as layoutGroup but for a single AdViewHolder; it uses layoutCallback only and
        // ignores groupCallback.
        if (this.layoutCallback != null) {
            layoutCallback.onLayout(adView, clickableView, layoutParams);
        }

        if (controller == null || controller.getId() == -1) {
            return;
        }
        if (controller.isVideo()) {
            controller.reportEvent(Base64DecryptUtils.decrypt(new byte[]{}, 137), HexDecryptUtils.decrypt(new byte[]{}, 71));
        } else {
            controller.reportEvent(Base64DecryptUtils.decrypt(new byte[]{}, 84), HexDecryptUtils.decrypt(new byte[]{}, 167));
        }
        controller.markShown();


    }

    /**
     * reset is called first while every field is still set, and release last, after the local
     * references are dropped; the controller field itself is kept, so getController still returns
     * it after dismiss.
     */
    public void dismiss() {
        if (controller != null) {
            controller.reset();
        }
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 37),
                HexDecryptUtils.decrypt(new byte[]{}, 139));
        // The image is recycled, not just dropped, so any view still drawing it must be detached
        // before dismiss, since drawing a recycled Bitmap throws.
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
        image = null;
        thumbnail = null;
        if (tag != null) {
            tag = null;
        }
        if (keywords != null) {
            keywords.clear();
            keywords = null;
        }
        if (layer != null) {
            layer = null;

        }
        if (groupCallback != null) {
            groupCallback = null;
        }
        if (impl != null) {
            impl = null;
        }

        if (listener != null) {
            listener = null;
        }
        if (controller != null) {
            controller.release();
        }
        if (contentView != null) {
            contentView = null;
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 视频广告监听器
     */
    public interface VideoAdListener {
        /**
         * 广告加载
         */
        void onVideoLoad();

        /**
         * 开始播放
         */
        void onVideoAdStartPlay();


        /**
         * 暂停
         */
        void onVideoAdPaused();

        /**
         * 继续播放
         */
        void onVideoAdContinuePlay();

        /**
         * 播放完毕
         */
        void onVideoAdComplete();

        /**
         * 播放错误
         *
         * @param what  类型
         * @param extra Code
         */
        void onAdError(int what, String extra);
    }

    /**
     * Marker interface with no methods; the impl field only stores an instance of it for dismiss
     * to clear.
     */
    public interface AdSource {

    }

    public interface AdLayer {
    }

    /**
     * 组视图
     */
    public interface GroupLayoutCallback {
        /**
         * LayoutHolder 布局
         *
         * @param adView        the ad view
         * @param clickableView the clickable view
         * @param layoutParams  the layout params
         */
        void onLayout(ViewGroup adView,
                      List<View> clickableView,
                      FrameLayout.LayoutParams layoutParams);
    }

    /**
     * 单一容器
     */
    public interface LayoutCallback {
        /**
         * LayoutHolder 布局
         *
         * @param adView        the ad view
         * @param clickableView the clickable view
         * @param layoutParams  the layout params
         */
        void onLayout(AdViewHolder adView,
                      List<View> clickableView,
                      FrameLayout.LayoutParams layoutParams);
    }

}
