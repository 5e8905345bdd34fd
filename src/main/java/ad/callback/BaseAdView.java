/*
 * Shows a native ad's content (a content view, a bitmap, or an image fetched by url) inside an
 * AdContainer, and hands the view to a container once that content is ready. The constructor calls
 * loadContent with no host. showWhenReady records the host and attaches at once if content is
 * already ready. Otherwise the image callback in loadContent attaches after the bitmap arrives, as
 * long as a host has been recorded by then. The two paths meet through the shared contentReady
 * flag and provider field. Failures are reported through adInfo: reportError when its id is not
 * -1, and the static track call with FAILED when it is.
 */
package ad.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.List;

import app.timing.ui.DensityUtils;
import app.image.cache.ImageCache;
import app.cache.cleanup.LogUtils;
import ads.agent.base.ActivityProvider;
import ads.agent.base.Storage;
import ads.agent.base.AdInfo;
import ad.core.player.view.AdViewHolder;
import ad.core.player.view.ActivityHolder;
import ad.core.player.view.AdContainer;
import ad.core.player.view.AdListener;

public abstract class BaseAdView extends AdContainer {

    /** The host given to setAdView; an image that arrives later is shown through it. */
    public ActivityProvider provider;

    /**
     * Delegates with null attributes.
     */
    public BaseAdView(@NonNull Context context, ActivityHolder nativeAd) {
        this(context, null, nativeAd);
    }

    /**
     * Delegates with a default style attribute of 0.
     */
    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, ActivityHolder nativeAd) {
        this(context, attrs, 0, nativeAd);
    }

    /**
     * Content loads only when setupLayout returns true. It is loaded with a null host, so provider
     * is still unset here and attaching waits for showWhenReady.
     */
    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, ActivityHolder nativeAd) {
        super(context, attrs, defStyleAttr, nativeAd);

        if (setupLayout()) {
            loadContent(null);
        }

    }

    /**
     * adInfo gets onPrepare and then onReady. With a real id (not -1), it reloads when a stored
     * extra differs, ignoring case, from a fixed string. With id -1, a success is tracked instead.
     * The view then goes to the given host, or with a null host to the container that Storage
     * returns for adInfo. Exceptions from either are only logged.
     */
    @Override
    public void addToContainer(ActivityProvider activityProvider, String tag) {
        if (adInfo != null) {
            adInfo.onPrepare();
            adInfo.onReady();
            if (adInfo.getId() != -1) {
                if (!Base64DecryptUtils.decrypt(new byte[]{}, 22).equalsIgnoreCase(adInfo.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 225)))) {
                    adInfo.reload();
                }
            } else {
                AdInfo.track(adInfo.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 49)), AdInfo.ReportType.SUCCESS, adInfo.getAdUnitId());
            }
        }
        try {
            if (activityProvider != null) {
                activityProvider.containers(this, tag);
            } else {
                Storage.getInstance().getContainer(adInfo).containers(this, tag);
            }
        } catch (Exception e1) {
            LogUtils.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 3), HexDecryptUtils.decrypt(new byte[]{}, 127), e1);
        }
    }

    @Override
    public void showWhenReady(ActivityProvider activityProvider) {
        // Stored before the ready check, so an image that finishes loading later can still find
        // the host.
        provider = activityProvider;
        // When content is not ready yet, nothing more happens here and onLoaded in loadContent
        // finishes the attach.
        if (contentReady) {
            if (viewHolderBuilder != null) {
                bindViewHolder(viewHolderBuilder.build());
            }
            addToContainer(activityProvider, getContainerTag());
        }
    }

    /**
     * Only negative values are replaced: -1 becomes 1000, while 0 is returned unchanged.
     */
    public int getExpireTime(AdInfo adInfo) {
        int expire = adInfo.getIntParam(Base64DecryptUtils.decrypt(new byte[]{}, 167));
        if (expire < 0) {
            expire = 1000;
        }
        return expire;
    }

    /**
     * Returns the first non-empty keyword entry, so ["", "u"] yields "u". The result may still be
     * null if getMediaUrl is null.
     */
    public String getImageUrl() {
        if (nativeAd == null) {
            return null;
        }
        String imageUrl = null;
        List<String> urls = nativeAd.getKeywords();
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    imageUrl = url;
                    break;
                }
            }
        }
        // Falls back to the cover image address when no usable image url was found in the list
        if (imageUrl == null) {
            imageUrl = nativeAd.getMediaUrl();
        }

        return imageUrl;
    }

    /**
     * Each layout call has its own try block, so a failure in the first one still lets the second
     * run. For example, a ClassCastException when the view's params are not FrameLayout params.
     * Errors are logged, never thrown.
     */
    @Override
    public void bindViewHolder(final AdViewHolder viewHolder) {
        try {
            nativeAd.layoutHolder(viewHolder, clickViews, (FrameLayout.LayoutParams) viewHolder.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 4), Base64DecryptUtils.decrypt(new byte[]{}, 144), e);
        }

        try {
            nativeAd.layout((ViewGroup) viewHolder.getView(), clickViews, viewHolder.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 134), Base64DecryptUtils.decrypt(new byte[]{}, 121), e);
        }

    }

    /**
     * Content is chosen in priority order: the ad's content view first, then a bitmap already set
     * on nativeAd, then an image fetched by url.
     */
    @Override
    public void loadContent(final ActivityProvider activityProvider) {
        final View adContentView = nativeAd.getContentView();
        if (adContentView != null) {
            // A view can have only one parent, and adding it while attached elsewhere throws
            // IllegalStateException, so it is detached first.
            if (adContentView.getParent() != null) {
                ViewGroup parent = (ViewGroup) adContentView.getParent();
                parent.removeView(adContentView);
            }
            // Marks content ready so a later showWhenReady attaches this view.
            contentReady = true;
            showMediaView(adContentView);
        } else {
            final String imageUrl = getImageUrl();
            if (nativeAd.getImage() != null) {
                contentReady = true;
                showImage(nativeAd.getImage());
            } else {
                // With no bitmap and no url, contentReady stays false, so showWhenReady never
                // attaches this view.
                if (TextUtils.isEmpty(imageUrl)) {
                    if (adInfo.getId() != -1) {
                        adInfo.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 192), HexDecryptUtils.decrypt(new byte[]{}, 149), "", "");
                    } else {
                        AdInfo.track(adInfo.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 146)), AdInfo.ReportType.FAILED, adInfo.getAdUnitId());
                    }
                    return;
                }
                // The load finishes later through onLoaded or onError, not before this method
                // returns.
                loadImage(imageUrl, new ImageCache.LoadCallback() {
                    @Override
                    public void onLoaded(String s, Bitmap image) {

                        // Guards against the view's ad info being cleared before the callback
                        // runs.
                        if (adInfo == null) {
                            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 44), HexDecryptUtils.decrypt(new byte[]{}, 129));
                            return;
                        }

                        // A null bitmap is reported and leaves contentReady false.
                        if (image == null) {
                            adInfo.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 194), HexDecryptUtils.decrypt(new byte[]{}, 82), "", "");
                            return;
                        }

                        // A recycled bitmap cannot be drawn, so it is rejected the same way.
                        if (image.isRecycled()) {
                            adInfo.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 159), Base64DecryptUtils.decrypt(new byte[]{}, 117), "", "");
                            return;
                        }

                        // Caching the bitmap on nativeAd lets a later loadContent take the
                        // getImage branch without fetching again.
                        nativeAd.setImage(image);
                        contentReady = true;
                        showImage(image);

                        // shown once setAdView has given the host; until then setAdView shows it
                        if (provider != null) {
                            // Binding happens before attaching, in the same order as in
                            // showWhenReady.
                            if(BaseAdView.this.viewHolderBuilder!=null) {
                                bindViewHolder(viewHolderBuilder.build());
                            }

                            BaseAdView.this.addToContainer(provider, getContainerTag());
                        }
                    }


                    @Override
                    public void onError(String imageUrl, String message) {
                        if (adInfo == null) {
                            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 206), Base64DecryptUtils.decrypt(new byte[]{}, 5));
                            return;
                        }

                        // Same reporting split as the missing-url case, except that here the
                        // loader's message is passed on.
                        if (adInfo.getId() != -1) {
                            adInfo.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 205), message, "", "");
                        } else {
                            AdInfo.track(adInfo.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 86)), AdInfo.ReportType.FAILED, adInfo.getAdUnitId());
                        }
                    }
                });

            }
        }
    }

    // Adds the description label and the logo image to the given container
    public void setGGLogo(LinearLayout container) {
        // Without an ad, neither the label nor the logo is added.
        if (nativeAd == null) {
            return;
        }
        // The label is added only for a non-empty description and placed before the logo.
        if (!TextUtils.isEmpty(nativeAd.getDescription())) {
            TextView descLabel = new TextView(getContext());
            descLabel.setId(2131297803);

            descLabel.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 164)));

            descLabel.setText(nativeAd.getDescription());
            // Gives 5dp of horizontal padding on each side, with no vertical padding.
            descLabel.setPadding(DensityUtils.dpToPx(getContext(), 5.0F), 0, DensityUtils.dpToPx(getContext(), 5.0F), 0);
            descLabel.setGravity(Gravity.CENTER);
            descLabel.setTextColor(Color.WHITE);
            descLabel.setTextSize(10);
            descLabel.setText(nativeAd.getDescription());
            container.addView(descLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The logo height is fixed at 15dp, and the width is scaled to keep the bitmap's aspect
        // ratio. Multiplying before dividing keeps precision: a 60x20 bitmap with a 45px height
        // gives 60*45/20 = 135px.
        int logoHeight = DensityUtils.dpToPx(getContext(), 15.0F);
        int logoWidth = 0;
        ImageView ggLogo = new ImageView(getContext());
        if (nativeAd.getLogo() != null) {
            logoWidth = nativeAd.getLogo().getWidth() * logoHeight / nativeAd.getLogo().getHeight();
            ggLogo.setImageBitmap(nativeAd.getLogo());
        } else {
            // Without a logo bitmap, a bundled drawable is used at a fixed 30dp width.
            logoWidth = DensityUtils.dpToPx(getContext(), 30.0F);
            ggLogo.setImageResource(2131230848);
        }

        ggLogo.setId(2131296697);
        // The height is the same 15dp used for scaling. The 10dp left margin separates the logo
        // from the label.
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(logoWidth, DensityUtils.dpToPx(getContext(), 15.0F));
        logoParams.leftMargin = DensityUtils.dpToPx(getContext(), 10.0F);
        container.addView(ggLogo, logoParams);
    }

    public ImageView createImageView(Context context, Bitmap image) {
        //建立ImageView对象
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the view and keeps the aspect ratio, cropping any overflow.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The fixed tag lets callers find this image view by tag.
        imageView.setTag(Base64DecryptUtils.decrypt(new byte[]{}, 229));
        if (image != null) {
            imageView.setImageBitmap(image);
        } else {
            // A null bitmap gives a plain colored placeholder instead of an empty view.
            imageView.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 152)));
        }

        return imageView;
    }

    public void setDownloadListener(TextView ctaBtm) {
        // Installs an AdSource on nativeAd that overrides no members.
        nativeAd.setImpl(new AdListener.AdSource() {
        });
    }

    public void loadImage(final String imageUrl, final ImageCache.LoadCallback callback) {
        // Uses the shared default cache with this view's context, and the outcome is delivered
        // through the callback.
        ImageCache.getDefaultInstance().load(getContext(), imageUrl, callback);
    }
}
