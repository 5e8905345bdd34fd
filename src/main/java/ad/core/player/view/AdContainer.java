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

public abstract class AdContainer extends FrameLayout implements AdViewListener {

    public List<ActivityHolder> adViewList;
    public Animator animator;
    public Bitmap bitmap;
    public AdCloseListener enabled;
    public ActivityHolder description;
    public AdInfo thumbnail;
    public List<AdInfo> adInfoList;
    public AdViewHolder.Builder buttonText;
    public boolean groupCallback;
    public List<View> layer = new ArrayList<>();

    public AdContainer(@NonNull Context context, ActivityHolder adViewImpl) {
        this(context, null, adViewImpl);
    }

    public AdContainer(@NonNull Context context, @Nullable AttributeSet attrs, ActivityHolder adImplementation) {
        this(context, attrs, 0, adImplementation);
    }

    public AdContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, ActivityHolder adViewImpl) {
        super(context, attrs, defStyleAttr);
        description = adViewImpl;
        if (adViewImpl != null) {
            if (adViewImpl.getController() != null) {
                this.description = adViewImpl;
                this.thumbnail = adViewImpl.getController();
                getActionText();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public abstract void setAdResources(ActivityProvider activityWrapper);

    public abstract void setImageViewParams(Bitmap bitmap);

    public abstract void setMediaViewParams(View mediaView);

    public abstract void adWidth(ActivityProvider activityWrapper, String str);

    public abstract String getThumbnail();

    public abstract void adInfos(ActivityProvider activityWrapper);

    public abstract boolean getKeywords();

    public abstract void getActionText();

    public abstract void mode(AdViewHolder adViewHolder);

    @Override
    public void setOnCloseListener(AdCloseListener adCloseListener) {
        this.enabled = adCloseListener;
    }

    /**
     * Stops the animation and clears the views; with mode 1 it also notifies the close
     * listener, reports the ad and releases the held references.
     */
    public void enabled(int i) {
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
            this.layer.clear();
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 181), Base64DecryptUtils.decrypt(new byte[]{}, 183), e);
        }
        if (!(bitmap == null || bitmap.isRecycled())) {
            bitmap = null;
        }
        if (i == 1) {
            try {
                if (enabled != null) {
                    this.enabled.onClose();
                }
                if (this.thumbnail != null) {
                    if (this.thumbnail.getId() != -1) {
                        this.thumbnail.reportClick();
                    } else {
                        AdInfo.track(this.thumbnail.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 91)), AdInfo.CloseEvent.adInfos, this.thumbnail.getExtra());
                        AdInfo.track(this.thumbnail.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 187)), AdInfo.CloseEvent.enabled, this.thumbnail.getExtra());
                        AdInfo.track(this.thumbnail.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 195)), AdInfo.CloseEvent.mode, this.thumbnail.getExtra());
                    }
                    this.thumbnail.flush();
                }
            } catch (Exception e2) {
                LogUtils.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 151), HexDecryptUtils.decrypt(new byte[]{}, 223), e2);
            }
            try {
                if (description != null) {
                    this.description.dismiss();
                    this.description = null;
                }
                this.enabled = null;
                this.buttonText = null;
                this.thumbnail = null;
            } catch (Exception e3) {
                LogUtils.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 5), HexDecryptUtils.decrypt(new byte[]{}, 188), e3);
            }
        }
    }

    @Override
    public void setAdView(ActivityProvider activityWrapper) {
        if (this.thumbnail == null) {
            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 176), HexDecryptUtils.decrypt(new byte[]{}, 215));
        } else if (getParent() != null) {
            LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 68), HexDecryptUtils.decrypt(new byte[]{}, 75) + this);
            this.thumbnail.reportError(HexDecryptUtils.decrypt(new byte[]{}, 89), Base64DecryptUtils.decrypt(new byte[]{}, 180), "", "");
        } else {
            adInfos(activityWrapper);
        }
    }

    @Override
    public void dismiss() {
        enabled(1);
    }

    @Override
    public void onClick() {
    }

}
