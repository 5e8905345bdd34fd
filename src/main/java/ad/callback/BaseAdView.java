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

    public BaseAdView(@NonNull Context context, ActivityHolder viewImpl) {
        this(context, null, viewImpl);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, ActivityHolder viewImpl) {
        this(context, attrs, 0, viewImpl);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, ActivityHolder viewImpl) {
        super(context, attrs, defStyleAttr, viewImpl);

        if (getKeywords()) {
            setAdResources(null);
        }

    }

    @Override
    public void adWidth(ActivityProvider viewImpl, String timeout) {
        if (thumbnail != null) {
            thumbnail.onPrepare();
            thumbnail.onReady();
            if (thumbnail.getId() != -1) {
                if (!Base64DecryptUtils.decrypt(new byte[]{}, 22).equalsIgnoreCase(thumbnail.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 225)))) {
                    thumbnail.reload();
                }
            } else {
                AdInfo.track(thumbnail.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 49)), AdInfo.ReportType.SUCCESS, thumbnail.getAdUnitId());
            }
        }
        try {
            if (viewImpl != null) {
                viewImpl.containers(this, timeout);
            } else {
                Storage.getInstance().getContainer(thumbnail).containers(this, timeout);
            }
        } catch (Exception e1) {
            LogUtils.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 3), HexDecryptUtils.decrypt(new byte[]{}, 127), e1);
        }
    }

    @Override
    public void adInfos(ActivityProvider viewImpl) {
        provider = viewImpl;
        if (groupCallback) {
            if (buttonText != null) {
                mode(buttonText.build());
            }
            adWidth(viewImpl, getThumbnail());
        }
    }

    public int getExpireTime(AdInfo adInfo) {
        int expire = adInfo.getIntParam(Base64DecryptUtils.decrypt(new byte[]{}, 167));
        if (expire < 0) {
            expire = 1000;
        }
        return expire;
    }

    public String getImageUrl() {
        if (description == null) {
            return null;
        }
        String thumbnail = null;
        List<String> lists = description.getKeywords();
        if (lists != null && lists.size() > 0) {
            for (String list : lists) {
                if (!TextUtils.isEmpty(list)) {
                    thumbnail = list;
                    break;
                }
            }
        }
        // Falls back to the cover image address when no usable image url was found in the list
        if (thumbnail == null) {
            thumbnail = description.getMediaUrl();
        }

        return thumbnail;
    }

    @Override
    public void mode(final AdViewHolder viewHolder) {
        try {
            description.layoutHolder(viewHolder, layer, (FrameLayout.LayoutParams) viewHolder.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 4), Base64DecryptUtils.decrypt(new byte[]{}, 144), e);
        }

        try {
            description.layout((ViewGroup) viewHolder.getView(), layer, viewHolder.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 134), Base64DecryptUtils.decrypt(new byte[]{}, 121), e);
        }

    }

    @Override
    public void setAdResources(final ActivityProvider viewImpl) {
        final View adContentView = description.getContentView();
        if (adContentView != null) {
            if (adContentView.getParent() != null) {
                ViewGroup parent = (ViewGroup) adContentView.getParent();
                parent.removeView(adContentView);
            }
            groupCallback = true;
            setMediaViewParams(adContentView);
        } else {
            final String imageUrl = getImageUrl();
            if (description.getImage() != null) {
                groupCallback = true;
                setImageViewParams(description.getImage());
            } else {
                if (TextUtils.isEmpty(imageUrl)) {
                    if (thumbnail.getId() != -1) {
                        thumbnail.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 192), HexDecryptUtils.decrypt(new byte[]{}, 149), "", "");
                    } else {
                        AdInfo.track(thumbnail.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 146)), AdInfo.ReportType.FAILED, thumbnail.getAdUnitId());
                    }
                    return;
                }
                loadImage(imageUrl, new ImageCache.LoadCallback() {
                    @Override
                    public void onLoaded(String s, Bitmap image) {

                        if (thumbnail == null) {
                            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 44), HexDecryptUtils.decrypt(new byte[]{}, 129));
                            return;
                        }

                        if (image == null) {
                            thumbnail.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 194), HexDecryptUtils.decrypt(new byte[]{}, 82), "", "");
                            return;
                        }

                        if (image.isRecycled()) {
                            thumbnail.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 159), Base64DecryptUtils.decrypt(new byte[]{}, 117), "", "");
                            return;
                        }

                        description.setImage(image);
                        groupCallback = true;
                        setImageViewParams(image);

                        // shown once setAdView has given the host; until then setAdView shows it
                        if (provider != null) {
                            if(BaseAdView.this.buttonText!=null) {
                                mode(buttonText.build());
                            }

                            BaseAdView.this.adWidth(provider, getThumbnail());
                        }
                    }


                    @Override
                    public void onError(String imageUrl, String message) {
                        if (thumbnail == null) {
                            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 206), Base64DecryptUtils.decrypt(new byte[]{}, 5));
                            return;
                        }

                        if (thumbnail.getId() != -1) {
                            thumbnail.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 205), message, "", "");
                        } else {
                            AdInfo.track(thumbnail.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 86)), AdInfo.ReportType.FAILED, thumbnail.getAdUnitId());
                        }
                    }
                });

            }
        }
    }

    // Adds the description label and the logo image to the given container
    public void setGGLogo(LinearLayout container) {
        if (description == null) {
            return;
        }
        if (!TextUtils.isEmpty(description.getDescription())) {
            TextView descLabel = new TextView(getContext());
            descLabel.setId(2131297803);

            descLabel.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 164)));

            descLabel.setText(description.getDescription());
            descLabel.setPadding(DensityUtils.dpToPx(getContext(), 5.0F), 0, DensityUtils.dpToPx(getContext(), 5.0F), 0);
            descLabel.setGravity(Gravity.CENTER);
            descLabel.setTextColor(Color.WHITE);
            descLabel.setTextSize(10);
            descLabel.setText(description.getDescription());
            container.addView(descLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        int logoHeight = DensityUtils.dpToPx(getContext(), 15.0F);
        int logoWidth = 0;
        ImageView ggLogo = new ImageView(getContext());
        if (description.getLogo() != null) {
            logoWidth = description.getLogo().getWidth() * logoHeight / description.getLogo().getHeight();
            ggLogo.setImageBitmap(description.getLogo());
        } else {
            logoWidth = DensityUtils.dpToPx(getContext(), 30.0F);
            ggLogo.setImageResource(2131230848);
        }

        ggLogo.setId(2131296697);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(logoWidth, DensityUtils.dpToPx(getContext(), 15.0F));
        logoParams.leftMargin = DensityUtils.dpToPx(getContext(), 10.0F);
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
        description.setImpl(new AdListener.AdSource() {
        });
    }

    public void loadImage(final String imageUrl, final ImageCache.LoadCallback callback) {
        ImageCache.getDefaultInstance().load(getContext(), imageUrl, callback);
    }
}
