/*
 * An abstract FrameLayout base for a native ad view that holds one ad holder and the ad info taken
 * from it, leaving layout, content loading and display to subclasses. The constructor takes the
 * holder's controller as the ad info and builds the views at once. setAdView checks that state
 * before handing off to showWhenReady. close cleans up the animation, views and click targets, and
 * with mode 1 (the dismiss path) also notifies the close listener, reports the ad and drops its
 * references.
 */
package ad.core.player.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.ArrayList;
import java.util.List;

import ad.core.player.view.AdViewHolder;
import app.cache.cleanup.LogUtils;
import app.timing.ui.ViewRemover;
import ad.callback.AdCloseListener;
import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;

public abstract class AdContainer extends FrameLayout implements NativeAdView {

    public List<ActivityHolder> adViewList;
    public Animator animator;
    public Bitmap bitmap;
    public AdCloseListener closeListener;
    public ActivityHolder nativeAd;
    public AdInfo adInfo;
    public List<AdInfo> adInfoList;
    public AdViewHolder.Builder viewHolderBuilder;
    public boolean contentReady;
    /**
     * Initialized by the field initializer, which runs before the constructor body, so the list
     * already exists when createViews is called from the constructor.
     */
    public List<View> clickViews = new ArrayList<>();

    public AdContainer(@NonNull Context context, ActivityHolder ad) {
        this(context, null, ad);
    }

    public AdContainer(@NonNull Context context, @Nullable AttributeSet attrs, ActivityHolder ad) {
        this(context, attrs, 0, ad);
    }

    public AdContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, ActivityHolder ad) {
        super(context, attrs, defStyleAttr);
        // The holder is stored even when it is null or has no controller; adInfo then stays null
        // and no views are created, so setAdView only logs.
        nativeAd = ad;
        if (ad != null) {
            if (ad.getController() != null) {
                this.nativeAd = ad;
                this.adInfo = ad.getController();
                // This runs inside the superclass constructor, so a subclass's createViews sees
                // its own fields before their initializers or constructor body have run.
                createViews();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public abstract void loadContent(ActivityProvider provider);

    public abstract void showImage(Bitmap bitmap);

    public abstract void showMediaView(View mediaView);

    public abstract void addToContainer(ActivityProvider provider, String tag);

    public abstract String getContainerTag();

    public abstract void showWhenReady(ActivityProvider provider);

    public abstract boolean setupLayout();

    public abstract void createViews();

    public abstract void bindViewHolder(AdViewHolder adViewHolder);

    @Override
    public void setOnCloseListener(AdCloseListener adCloseListener) {
        this.closeListener = adCloseListener;
    }

    /**
     * Stops the animation and clears the views; with mode 1 it also notifies the close
     * listener, reports the ad and releases the held references.
     */
    public void close(int mode) {
        // Each cleanup step has its own try so a failure in one does not skip the ones after it.
        try {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 88), Base64DecryptUtils.decrypt(new byte[]{}, 197), e);
        }
        try {
            removeAllViews();
            ViewRemover.removeFromParent(this);
            this.clickViews.clear();
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 181), Base64DecryptUtils.decrypt(new byte[]{}, 183), e);
        }
        // Only the reference is dropped; the bitmap itself is not recycled here, so other holders
        // of it still have a usable image.
        if (!(bitmap == null || bitmap.isRecycled())) {
            bitmap = null;
        }
        // Any other mode does only the visual teardown above and keeps the listener, ad info and
        // holder.
        if (mode == 1) {
            try {
                if (closeListener != null) {
                    this.closeListener.onClose();
                }
                if (this.adInfo != null) {
                    // An id of -1 selects the path of three track calls, each with an extra looked
                    // up by key; either path ends with flush.
                    if (this.adInfo.getId() != -1) {
                        this.adInfo.reportClick();
                    } else {
                        AdInfo.track(this.adInfo.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 91)), AdInfo.CloseEvent.adInfos, this.adInfo.getExtra());
                        AdInfo.track(this.adInfo.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 187)), AdInfo.CloseEvent.enabled, this.adInfo.getExtra());
                        AdInfo.track(this.adInfo.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 195)), AdInfo.CloseEvent.mode, this.adInfo.getExtra());
                    }
                    this.adInfo.flush();
                }
            } catch (Exception e2) {
                LogUtils.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 151), HexDecryptUtils.decrypt(new byte[]{}, 223), e2);
            }
            // Kept in a separate try so the references are released even if the listener or
            // reporting threw; the listener is called before the holder is dismissed.
            try {
                if (nativeAd != null) {
                    this.nativeAd.dismiss();
                    this.nativeAd = null;
                }
                this.closeListener = null;
                this.viewHolderBuilder = null;
                this.adInfo = null;
            } catch (Exception e3) {
                LogUtils.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 5), HexDecryptUtils.decrypt(new byte[]{}, 188), e3);
            }
        }
    }

    @Override
    public void setAdView(ActivityProvider activityWrapper) {
        // Three cases: with no ad info it only logs; if the container already has a parent it logs
        // and reports an error without showing; otherwise showWhenReady does the display.
        if (this.adInfo == null) {
            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 176), HexDecryptUtils.decrypt(new byte[]{}, 215));
        } else if (getParent() != null) {
            LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 68), HexDecryptUtils.decrypt(new byte[]{}, 75) + this);
            this.adInfo.reportError(HexDecryptUtils.decrypt(new byte[]{}, 89), Base64DecryptUtils.decrypt(new byte[]{}, 180), "", "");
        } else {
            showWhenReady(activityWrapper);
        }
    }

    @Override
    public void dismiss() {
        // Dismissing is the full close, mode 1.
        close(1);
    }

    @Override
    public void onClick() {
    }

}
