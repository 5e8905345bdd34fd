package app.core.ad.view.callback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.layout.RatioFrameLayout;

import app.core.impl.util.LayoutUtils;
import ad.core.player.view.AdViewHolder;
import ad.callback.BaseAdView;
import app.ads.splash.ActivityHolder;
import app.config.remote2.AdSdkHolder;
import app.cache.cleanup.DeviceUtils;
import app.cache.cleanup.IntPair;
import app.cache.cleanup.LogUtils;
import app.timing.ui.DensityUtils;
import app.core.async.dispatch.ScreenUtils;

public class AdViewCallback extends BaseAdView {
    public RatioFrameLayout getAdManager;
    public ImageView descriptionView;
    public ViewGroup skipLayout;
    public ImageView getTitleViewRef;
    public ImageView buttonView;
    public ImageView getRootView;
    public ImageView getGgLogoLayout;
    public String adType;
    public RelativeLayout getMediaLayoutRef;
    public String closeIcon = Base64DecryptUtils.decrypt(new byte[]{}, 237);

    public AdViewCallback(@NonNull Context context, ad.core.player.view.NativeAd baseView) {
        super(context, baseView);
    }

    private void setMiColseClick(float togapx) {
        if (togapx <= 10.0f) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(descriptionView.getLayoutParams());
            params.setMargins(22, 22, 0, 0);
            descriptionView.setLayoutParams(params);
        }
        descriptionView.getLayoutParams().width = DensityUtils.dpToPx(ActivityHolder.getInstance().getApplication(), togapx);
        descriptionView.getLayoutParams().height = DensityUtils.dpToPx(ActivityHolder.getInstance().getApplication(), togapx);
        descriptionView.requestLayout();
    }

    public static String tagOf(AdViewCallback callback) {
        return callback.closeIcon;
    }

    @Override
    public void onClick() {
        String str;
        String name = adInfo.getName();
        if (TextUtils.isEmpty(name)) {
            str = "";
        } else {
            str = name.toLowerCase();
        }
        if (TextUtils.equals(str, Base64DecryptUtils.decrypt(new byte[]{}, 215))
                && Base64DecryptUtils.decrypt(new byte[]{}, 221).equals(adType)) {
            String tag = closeIcon;
            LogUtils.logDebugPair(tag, Base64DecryptUtils.decrypt(new byte[]{}, 105));
            setMiColseClick(20.0f);
        }
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = 17;
        this.getAdManager.addView(imageView, layoutParams);
    }

    @Override
    public void setMediaViewParams(View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        this.getAdManager.addView(view, layoutParams);
        LayoutUtils.observeLayout(view);
    }

    @Override
    public String getThumbnail() {
        return adInfo.getType();
    }

    @Override
    public boolean getKeywords() {
        int i2;
        IntPair screenSize = DeviceUtils.getScreenSize(ActivityHolder.getInstance().getApplication());
        FrameLayout.LayoutParams layoutParams = (adInfo.getPlatform().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 233)) || adInfo.getPlatform().equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 76))) ? new FrameLayout.LayoutParams(-2, -2) : new FrameLayout.LayoutParams(-1, -2);
        String str = closeIcon;
        LogUtils.logDebug(str, Base64DecryptUtils.decrypt(new byte[]{}, 143) + adInfo.getId());
        try {
            int width = Integer.parseInt(adInfo.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 212)));
            int height = Integer.parseInt(adInfo.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 159)));
            int leftmarge = Integer.parseInt(adInfo.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 57)));
            int topmarge = Integer.parseInt(adInfo.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 100)));
            String name = !TextUtils.isEmpty(adInfo.getName()) ? adInfo.getName().toLowerCase() : "";
            String str2 = this.adType;
            char c = 65535;
            int hashCode = str2.hashCode();
            if (hashCode != -1396342996) {
                if (hashCode == -985760068 && str2.equals(HexDecryptUtils.decrypt(new byte[]{}, 41))) {
                    c = 0;
                }
            } else if (str2.equals(HexDecryptUtils.decrypt(new byte[]{}, 167))) {
                c = 1;
            }
            if (c != 0) {
                if (c != 1) {
                    this.adType = Base64DecryptUtils.decrypt(new byte[]{}, 10);
                    // Keep the ad within the screen height
                    if (topmarge > screenSize.getSecond()) {
                        adInfo.reportError(HexDecryptUtils.decrypt(new byte[]{}, 252), Base64DecryptUtils.decrypt(new byte[]{}, 41), "", "");
                        return false;
                    } else if (topmarge + height > screenSize.getSecond()) {
                        width = screenSize.getSecond() - topmarge;
                        height = width;
                        leftmarge = (screenSize.getFirst() - width) / 2;
                    }
                    if (TextUtils.equals(name, HexDecryptUtils.decrypt(new byte[]{}, 80)) && width < DensityUtils.dpToPx(ActivityHolder.getInstance().getContext(), 240.0f)) {
                        height = DensityUtils.dpToPx(ActivityHolder.getInstance().getContext(), 240.0f);
                        width = height;
                    }
                    layoutParams.width = width;
                    layoutParams.height = height;
                    layoutParams.topMargin = topmarge;
                    layoutParams.leftMargin = leftmarge;
                    if (TextUtils.equals(name, Base64DecryptUtils.decrypt(new byte[]{}, 74))) {
                        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) this.skipLayout.getLayoutParams();
                        layoutParams.height = containerParams.height = (int) (width * 0.9);
                        this.skipLayout.setLayoutParams(containerParams);
                    }
                    adInfo.setExtra(Base64DecryptUtils.decrypt(new byte[]{}, 167), "" + width);
                    adInfo.setExtra(Base64DecryptUtils.decrypt(new byte[]{}, 113), "" + height);
                    adInfo.setExtra(Base64DecryptUtils.decrypt(new byte[]{}, 125), "" + leftmarge);
                    adInfo.setExtra(HexDecryptUtils.decrypt(new byte[]{}, 162), "" + topmarge);
                    if (TextUtils.equals(name, HexDecryptUtils.decrypt(new byte[]{}, 35)) || TextUtils.equals(name, Base64DecryptUtils.decrypt(new byte[]{}, 188))) {
                        int padding = DensityUtils.dpToPx(getContext(), 5.0f);
                        this.getMediaLayoutRef.setPadding(padding, padding, padding, padding);
                        this.getMediaLayoutRef.setBackgroundResource(2131231238);
                        this.getGgLogoLayout.setVisibility(0);
                    }
                    ViewGroup.LayoutParams adParams = this.getAdManager.getLayoutParams();
                    if (!ScreenUtils.isPortrait(ActivityHolder.getInstance().getContext())) {
                        adParams.width = -1;
                        this.getAdManager.setRatio(1.0f);
                        this.getAdManager.setScreenOrientation(0);
                    } else {
                        adParams.width = -1;
                    }
                    this.getAdManager.setLayoutParams(adParams);
                } else {
                    layoutParams = new FrameLayout.LayoutParams(-1, -2);
                    layoutParams.gravity = 17;
                }
            } else {
                int width2 = DensityUtils.dpToPx(getContext(), 10.0f);
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 134), Base64DecryptUtils.decrypt(new byte[]{}, 67) + adInfo.getPlatform());
                if (adInfo.getPlatform().equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 26)) || adInfo.getPlatform().equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 158))) {
                    layoutParams.height = -2;
                    layoutParams.gravity = 17;
                } else {
                    setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 163)));
                    layoutParams.height = -1;
                }
                if (TextUtils.equals(name, HexDecryptUtils.decrypt(new byte[]{}, 205))) {
                    ViewGroup.LayoutParams mp = this.getMediaLayoutRef.getLayoutParams();
                    mp.height = screenSize.getFirst();
                    mp.width = screenSize.getFirst();
                    this.getMediaLayoutRef.setLayoutParams(mp);
                }
                String position = adInfo.getPosition();
                Resources resources = ActivityHolder.getInstance().getContext().getResources();
                int orientation = resources.getConfiguration().orientation;
                if (TextUtils.equals(name, Base64DecryptUtils.decrypt(new byte[]{}, 254)) && position.contains(Base64DecryptUtils.decrypt(new byte[]{}, 129)) && orientation == 2) {
                    ViewGroup.LayoutParams mp2 = this.getMediaLayoutRef.getLayoutParams();
                    mp2.width = (screenSize.getFirst() * 3) / 4;
                    mp2.height = (mp2.width * 3) / 4;
                    this.getMediaLayoutRef.setLayoutParams(mp2);
                }
                if (TextUtils.equals(name, Base64DecryptUtils.decrypt(new byte[]{}, 148)) || TextUtils.equals(name, HexDecryptUtils.decrypt(new byte[]{}, 98)) || TextUtils.equals(name, Base64DecryptUtils.decrypt(new byte[]{}, 129))) {
                    this.getMediaLayoutRef.setPadding(width2, width2, width2, width2);
                    this.getMediaLayoutRef.setBackgroundResource(2131231238);
                    if (AdSdkHolder.getInstance().getOrientation() == 0) {
                        this.getGgLogoLayout.setVisibility(0);
                    } else {
                        this.skipLayout.findViewById(2131296694).setVisibility(0);
                        this.getRootView.setVisibility(0);
                    }
                }
                if (TextUtils.equals(name, Base64DecryptUtils.decrypt(new byte[]{}, 167))) {
                    int skipTime = adInfo.getIntParam(HexDecryptUtils.decrypt(new byte[]{}, 139));
                    LogUtils.logDebugPair(str, Base64DecryptUtils.decrypt(new byte[]{}, 245) + skipTime);
                    if (skipTime > 0) {
                        this.buttonView.setVisibility(0);
                        this.getTitleViewRef.setVisibility(0);
                        this.descriptionView.setVisibility(0);
                        // Close button size is clamped to 10..20
                        if (skipTime >= 20) {
                            i2 = 20;
                        } else if (skipTime >= 10) {
                            i2 = skipTime;
                        } else {
                            i2 = 10;
                        }
                        setMiColseClick(i2 * 1.0f);
                    }
                }
            }
            setLayoutParams(layoutParams);
            return true;
        } catch (Exception e) {
            adInfo.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 193), Base64DecryptUtils.decrypt(new byte[]{}, 131), "", "");
            LogUtils.logDebugWithThrowable(str, Base64DecryptUtils.decrypt(new byte[]{}, 73) + adInfo.getId() + HexDecryptUtils.decrypt(new byte[]{}, 174), e);
            return false;
        }
    }

    @Override
    public void getActionText() {
        FrameLayout.LayoutParams params;
        String type = adInfo.getType();
        this.adType = type;
        if (TextUtils.equals(type, HexDecryptUtils.decrypt(new byte[]{}, 255))) {
            FrameLayout splashContainer = new FrameLayout(getContext());
            this.skipLayout = splashContainer;
            splashContainer.setBackgroundColor(-1);
            RatioFrameLayout ratioFrameLayout = new RatioFrameLayout(getContext());
            this.getAdManager = ratioFrameLayout;
            this.skipLayout.addView(ratioFrameLayout);
            params = new FrameLayout.LayoutParams(-2, -2);
        } else {
            LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
            this.skipLayout = (ViewGroup) mLayoutInflater.inflate(2131493142, (ViewGroup) null);
            this.getMediaLayoutRef = (RelativeLayout) this.skipLayout.findViewById(2131296551);
            this.getAdManager = (RatioFrameLayout) this.skipLayout.findViewById(2131296634);
            this.getRootView = (ImageView) this.skipLayout.findViewById(2131296443);
            this.getGgLogoLayout = (ImageView) this.skipLayout.findViewById(2131296444);
            this.buttonView = (ImageView) this.skipLayout.findViewById(2131296445);
            this.getTitleViewRef = (ImageView) this.skipLayout.findViewById(2131296446);
            this.descriptionView = (ImageView) this.skipLayout.findViewById(2131296447);
            params = new FrameLayout.LayoutParams(-2, -2);
        }
        AdViewHolder.Builder mBuilder = new AdViewHolder.Builder(this.skipLayout);
        mBuilder.setRatioId(2131296634);
        this.viewHolderBuilder = mBuilder;
        initClickListeners();
        this.clickViews.add(this.getMediaLayoutRef);
        this.clickViews.add(this.getAdManager);
        params.gravity = 17;
        addView(this.skipLayout, params);
    }

    public final void initClickListeners() {
        ImageView imageView = this.getRootView;
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdViewCallback.this.dismiss();
                }
            });
        }
        ImageView imageView2 = this.getGgLogoLayout;
        if (imageView2 != null) {
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdViewCallback.this.dismiss();
                }
            });
        }
        ImageView imageView3 = this.buttonView;
        if (imageView3 != null) {
            imageView3.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtils.logDebugPair(AdViewCallback.tagOf(AdViewCallback.this), HexDecryptUtils.decrypt(new byte[]{}, 190));
                    return true;
                }
            });
        }
        if (this.descriptionView != null) {
            this.descriptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.logDebugPair(AdViewCallback.tagOf(AdViewCallback.this), Base64DecryptUtils.decrypt(new byte[]{}, 94));
                    AdViewCallback.this.dismiss();
                }
            });
        }
        // Consume clicks on the container itself
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
