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
import ad.core.player.model.ActivityHolder;
import ads.agent.base.ActivityProvider;
import ad.core.player.model.AdInfo;
import ad.core.player.view.AdViewHolder;
import ad.core.player.view.AdViewImpl;
import ad.core.player.view.NativeAdData;

public abstract class BaseAdView extends AdContainer {

    public BaseAdView(@NonNull Context context, AdViewImpl viewImpl) {
        this(context, null, viewImpl);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, AdViewImpl viewImpl) {
        this(context, attrs, 0, viewImpl);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, AdViewImpl viewImpl) {
        super(context, attrs, defStyleAttr, viewImpl);

        if (getKeywords()) {
            setAdResources(null);
        }

    }

    @Override
    public void loadAd(ActivityProvider viewImpl, String timeout) {
        if (adInfos != null) {
            adInfos.onPrepare();
            adInfos.onReady();
            if (adInfos.getController() != -1) {
                if (!Base64DecryptUtils.decrypt(new byte[]{}, 22).equalsIgnoreCase(adInfos.getAdId(Base64DecryptUtils.decrypt(new byte[]{}, 225)))) {
                    adInfos.reload();
                }
            } else {
                AdInfo.dispatchError(adInfos.getAdId(HexDecryptUtils.decrypt(new byte[]{}, 49)), AdInfo.ReportType.SUCCESS, adInfos.getAdUnitId());
            }
        }
        try {
            if (viewImpl != null) {
                viewImpl.onLoad(this, timeout);
            } else {
                ActivityHolder.getInstance().onLoad(this, timeout);
            }
        } catch (Exception e1) {
            LogUtils.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 3), HexDecryptUtils.decrypt(new byte[]{}, 127), e1);
        }
    }

    @Override
    public void onAdShown(ActivityProvider viewImpl) {
        if (updateLayoutParams) {
            if (bindViews != null) {
                applyLayout(bindViews.getAdInfo());
            }
            loadAd(viewImpl, getTimeout());
        }
    }

    public int getExpireTime(AdInfo adInfo) {
        int expire = adInfo.getSize(Base64DecryptUtils.decrypt(new byte[]{}, 167));
        if (expire < 0) {
            expire = 1000;
        }
        return expire;
    }

    public String getImageUrl() {
        if (containers == null) {
            return null;
        }
        String thumbnail = null;
        List<String> lists = containers.getKeywords();
        if (lists != null && lists.size() > 0) {
            for (String list : lists) {
                if (!TextUtils.isEmpty(list)) {
                    thumbnail = list;
                    break;
                }
            }
        }
        // Falls back to the thumbnail when no usable image url was found in the list
        if (thumbnail == null) {
            thumbnail = containers.getThumbnail();
        }

        return thumbnail;
    }

    @Override
    public void applyLayout(final AdViewHolder viewHolder) {
        try {
            containers.updateLayoutParams(viewHolder, mode, (FrameLayout.LayoutParams) viewHolder.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 4), Base64DecryptUtils.decrypt(new byte[]{}, 144), e);
        }

        try {
            containers.layout((ViewGroup) viewHolder.getView(), mode, viewHolder.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 134), Base64DecryptUtils.decrypt(new byte[]{}, 121), e);
        }

    }

    @Override
    public void setAdResources(final ActivityProvider viewImpl) {
        final View adContentView = containers.getContentView();
        if (adContentView != null) {
            if (adContentView.getParent() != null) {
                ViewGroup parent = (ViewGroup) adContentView.getParent();
                parent.removeView(adContentView);
            }
            updateLayoutParams = true;
            setMediaViewParams(adContentView);
        } else {
            final String imageUrl = getImageUrl();
            if (containers.getImage() != null) {
                updateLayoutParams = true;
                setImageViewParams(containers.getImage());
            } else {
                if (TextUtils.isEmpty(imageUrl)) {
                    if (adInfos.getController() != -1) {
                        adInfos.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 192), HexDecryptUtils.decrypt(new byte[]{}, 149), "", "");
                    } else {
                        AdInfo.dispatchError(adInfos.getAdId(Base64DecryptUtils.decrypt(new byte[]{}, 146)), AdInfo.ReportType.FAILED, adInfos.getAdUnitId());
                    }
                    return;
                }
                loadImage(imageUrl, new ImageCache.LoadCallback() {
                    @Override
                    public void onLoaded(String s, Bitmap image) {

                        if (adInfos == null) {
                            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 44), HexDecryptUtils.decrypt(new byte[]{}, 129));
                            return;
                        }

                        if (image == null) {
                            adInfos.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 194), HexDecryptUtils.decrypt(new byte[]{}, 82), "", "");
                            return;
                        }

                        if (image.isRecycled()) {
                            adInfos.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 159), Base64DecryptUtils.decrypt(new byte[]{}, 117), "", "");
                            return;
                        }

                        containers.setImage(image);
                        updateLayoutParams = true;
                        setImageViewParams(image);

                        if(BaseAdView.this.bindViews!=null) {
                            applyLayout(bindViews.getAdInfo());
                        }

                        BaseAdView.this.loadAd(viewImpl, getTimeout());
                    }


                    @Override
                    public void onError(String imageUrl, String message) {
                        if (adInfos == null) {
                            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 206), Base64DecryptUtils.decrypt(new byte[]{}, 5));
                            return;
                        }

                        if (adInfos.getController() != -1) {
                            adInfos.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 205), message, "", "");
                        } else {
                            AdInfo.dispatchError(adInfos.getAdId(HexDecryptUtils.decrypt(new byte[]{}, 86)), AdInfo.ReportType.FAILED, adInfos.getAdUnitId());
                        }
                    }
                });

            }
        }
    }

    // Adds the description label and the logo image to the given container
    public void setGGLogo(LinearLayout container) {
        if (containers == null) {
            return;
        }
        if (!TextUtils.isEmpty(containers.getDescription())) {
            TextView descLabel = new TextView(getContext());
            descLabel.setId(2131297803);

            descLabel.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 164)));

            descLabel.setText(containers.getDescription());
            descLabel.setPadding(DensityUtils.dp(getContext(), 5.0F), 0, DensityUtils.dp(getContext(), 5.0F), 0);
            descLabel.setGravity(Gravity.CENTER);
            descLabel.setTextColor(Color.WHITE);
            descLabel.setTextSize(10);
            descLabel.setText(containers.getDescription());
            container.addView(descLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        int logoHeight = DensityUtils.dp(getContext(), 15.0F);
        int logoWidth = 0;
        ImageView ggLogo = new ImageView(getContext());
        if (containers.getLogo() != null) {
            logoWidth = containers.getLogo().getWidth() * logoHeight / containers.getLogo().getHeight();
            ggLogo.setImageBitmap(containers.getLogo());
        } else {
            logoWidth = DensityUtils.dp(getContext(), 30.0F);
            ggLogo.setImageResource(2131230848);
        }

        ggLogo.setId(2131296697);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(logoWidth, DensityUtils.dp(getContext(), 15.0F));
        logoParams.leftMargin = DensityUtils.dp(getContext(), 10.0F);
        container.addView(ggLogo, logoParams);
    }

    public ImageView createImageView(Context context, Bitmap image) {
        //建立ImageView对象
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(Base64DecryptUtils.decrypt(new byte[]{}, 229));
        if (image != null) {
            imageView.setImageBitmap(image);
        } else {
            imageView.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 152)));
        }

        return imageView;
    }

    public void setDownloadListener(TextView ctaBtm) {
        containers.setListener(new NativeAdData.AdSource() {
        });
    }

    public void loadImage(final String imageUrl, final ImageCache.LoadCallback callback) {
        ImageCache.getInstance().load(getContext(), imageUrl, callback);
    }
}
