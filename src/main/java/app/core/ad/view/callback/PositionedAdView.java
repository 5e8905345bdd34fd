/*
 * Builds, places and fills a positioned ad inside a BaseAdView. createViews builds or inflates the
 * view tree, setupLayout sizes and places it from the ad's extras, and showImage or showMediaView
 * put the content into ratioLayout. createViews must run first, because it sets adType and the
 * layout fields that setupLayout, onClick and the listeners read. setupLayout picks one of three
 * layouts by adType, fits sizes to the screen, writes the final values back into the ad's extras,
 * and returns false when the ad can't be placed.
 */
package app.core.ad.view.callback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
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

public class PositionedAdView extends BaseAdView {
    /**
     * All ad content is added here by showImage and showMediaView; setupLayout may change its
     * width, ratio and orientation.
     */
    public RatioFrameLayout ratioLayout;
    public ImageView closeButton;
    /**
     * Top of this ad's view tree, added to this view in createViews. In the default layout one
     * named ad resizes it.
     */
    public ViewGroup rootLayout;
    public ImageView getTitleViewRef;
    public ImageView buttonView;
    public ImageView getRootView;
    public ImageView getGgLogoLayout;
    /**
     * Copied from adInfo.getType() in createViews. The default branch of setupLayout overwrites it
     * with a fixed value, so reads after that see the replaced value.
     */
    public String adType;
    public RelativeLayout mediaLayout;
    /**
     * Tag for every debug message of this view; the anonymous listeners read it through tagOf.
     */
    public String logTag = Base64DecryptUtils.decrypt(new byte[]{}, 237);

    public PositionedAdView(@NonNull Context context, ad.core.player.view.ActivityHolder nativeAd) {
        super(context, nativeAd);
    }

    /**
     * Sizes the close button in dp, converted with the application's density. At 10 dp or less it
     * first swaps in a RelativeLayout.LayoutParams copy with 22 px left and top margins; larger
     * sizes keep the existing params. closeButton must already come from the inflated layout.
     */
    private void setCloseButtonSize(float sizeDp) {
        if (sizeDp <= 10.0f) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(closeButton.getLayoutParams());
            params.setMargins(22, 22, 0, 0);
            closeButton.setLayoutParams(params);
        }
        closeButton.getLayoutParams().width = DensityUtils.dpToPx(ActivityHolder.getInstance().getApplication(), sizeDp);
        closeButton.getLayoutParams().height = DensityUtils.dpToPx(ActivityHolder.getInstance().getApplication(), sizeDp);
        closeButton.requestLayout();
    }

    /**
     * Lets the anonymous listeners read logTag of their outer view.
     */
    public static String tagOf(PositionedAdView view) {
        return view.logTag;
    }

    @Override
    public void onClick() {
        String lowerName;
        String name = adInfo.getName();
        // The name is lower-cased, and empty when unset, so the match below ignores case.
        if (TextUtils.isEmpty(name)) {
            lowerName = "";
        } else {
            lowerName = name.toLowerCase();
        }
        // Only when both the name and adType equal fixed values does a click log a message and
        // grow the close button to 20 dp. adType is the argument of equals, so a null adType just
        // fails the match.
        if (TextUtils.equals(lowerName, Base64DecryptUtils.decrypt(new byte[]{}, 215))
                && Base64DecryptUtils.decrypt(new byte[]{}, 221).equals(adType)) {
            String tag = logTag;
            LogUtils.logDebugPair(tag, Base64DecryptUtils.decrypt(new byte[]{}, 105));
            setCloseButtonSize(20.0f);
        }
    }

    @Override
    public void showImage(Bitmap bitmap) {
        // A new image view is made on each call, fitted and centered at full width and its own
        // height. A second call adds a second image rather than replacing the first.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.CENTER;
        this.ratioLayout.addView(imageView, layoutParams);
    }

    @Override
    public void showMediaView(View view) {
        // Unlike showImage's full-width image, the media view keeps its own size and is centered.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER;
        this.ratioLayout.addView(view, layoutParams);
        LayoutUtils.observeLayout(view);
    }

    @Override
    public String getContainerTag() {
        // The container tag is the ad's type, the same value createViews copied into adType before
        // setupLayout may rewrite it.
        return adInfo.getType();
    }

    @Override
    public boolean setupLayout() {
        int closeSize;
        IntPair screenSize = DeviceUtils.getScreenSize(ActivityHolder.getInstance().getApplication());
        // Two platforms start with wrap-content width, and all others fill the width. The branches
        // below may adjust or replace these params before they are applied.
        FrameLayout.LayoutParams layoutParams = (adInfo.getPlatform().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 233)) || adInfo.getPlatform().equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 76))) ? new FrameLayout.LayoutParams(-2, -2) : new FrameLayout.LayoutParams(-1, -2);
        String tag = logTag;
        LogUtils.logDebug(tag, Base64DecryptUtils.decrypt(new byte[]{}, 143) + adInfo.getId());
        try {
            // All four placement extras must be numeric. A missing or non-numeric one throws here,
            // and the catch reports an error and returns false before any layout change.
            int width = Integer.parseInt(adInfo.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 212)));
            int height = Integer.parseInt(adInfo.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 159)));
            int leftMargin = Integer.parseInt(adInfo.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 57)));
            int topMargin = Integer.parseInt(adInfo.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 100)));
            String name = !TextUtils.isEmpty(adInfo.getName()) ? adInfo.getName().toLowerCase() : "";
            String type = this.adType;
            // c starts as an out-of-range marker. The hash check followed by equals maps adType to
            // 0 or 1 for two fixed values; every other type takes the default branch.
            char c = 65535;
            int hashCode = type.hashCode();
            if (hashCode != -1396342996) {
                if (hashCode == -985760068 && type.equals(HexDecryptUtils.decrypt(new byte[]{}, 41))) {
                    c = 0;
                }
            } else if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 167))) {
                c = 1;
            }
            if (c != 0) {
                if (c != 1) {
                    // The default branch replaces adType with a fixed value, which onClick later
                    // compares against.
                    this.adType = Base64DecryptUtils.decrypt(new byte[]{}, 10);
                    // Keep the ad within the screen height
                    if (topMargin > screenSize.getSecond()) {
                        // A top margin below the screen's bottom can't be placed, so the ad is
                        // refused before any params are set.
                        adInfo.reportError(HexDecryptUtils.decrypt(new byte[]{}, 252), Base64DecryptUtils.decrypt(new byte[]{}, 41), "", "");
                        return false;
                    } else if (topMargin + height > screenSize.getSecond()) {
                        // An ad that overflows the bottom is shrunk to a square that fits below
                        // topMargin and is centered across. On a 1080 by 1920 screen, topMargin
                        // 1500 with height 600 gives width and height 420 and leftMargin (1080 -
                        // 420) / 2 = 330.
                        width = screenSize.getSecond() - topMargin;
                        height = width;
                        leftMargin = (screenSize.getFirst() - width) / 2;
                    }
                    // One named ad is raised to a square of at least 240 dp. This runs after the
                    // fit above, so its size wins over that clamp.
                    if (TextUtils.equals(name, HexDecryptUtils.decrypt(new byte[]{}, 80)) && width < DensityUtils.dpToPx(ActivityHolder.getInstance().getContext(), 240.0f)) {
                        height = DensityUtils.dpToPx(ActivityHolder.getInstance().getContext(), 240.0f);
                        width = height;
                    }
                    layoutParams.width = width;
                    layoutParams.height = height;
                    layoutParams.topMargin = topMargin;
                    layoutParams.leftMargin = leftMargin;
                    if (TextUtils.equals(name, Base64DecryptUtils.decrypt(new byte[]{}, 74))) {
                        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) this.rootLayout.getLayoutParams();
                        // For another named ad, both the ad and the root container get a height of
                        // 90% of the width, truncated: width 400 gives 360.
                        layoutParams.height = containerParams.height = (int) (width * 0.9);
                        this.rootLayout.setLayoutParams(containerParams);
                    }
                    // The final size and margins are written back to the ad's extras, so later
                    // readers see the fitted values, not the requested ones.
                    adInfo.setExtra(Base64DecryptUtils.decrypt(new byte[]{}, 167), "" + width);
                    adInfo.setExtra(Base64DecryptUtils.decrypt(new byte[]{}, 113), "" + height);
                    adInfo.setExtra(Base64DecryptUtils.decrypt(new byte[]{}, 125), "" + leftMargin);
                    adInfo.setExtra(HexDecryptUtils.decrypt(new byte[]{}, 162), "" + topMargin);
                    // Two named ads get a 5 dp padding, a fixed background resource and a visible
                    // getGgLogoLayout.
                    if (TextUtils.equals(name, HexDecryptUtils.decrypt(new byte[]{}, 35)) || TextUtils.equals(name, Base64DecryptUtils.decrypt(new byte[]{}, 188))) {
                        int padding = DensityUtils.dpToPx(getContext(), 5.0f);
                        this.mediaLayout.setPadding(padding, padding, padding, padding);
                        this.mediaLayout.setBackgroundResource(2131231238);
                        this.getGgLogoLayout.setVisibility(View.VISIBLE);
                    }
                    ViewGroup.LayoutParams adParams = this.ratioLayout.getLayoutParams();
                    // In landscape the ratio layout gets ratio 1.0 and orientation 0; in portrait
                    // only its width is set to fill the parent.
                    if (!ScreenUtils.isPortrait(ActivityHolder.getInstance().getContext())) {
                        adParams.width = -1;
                        this.ratioLayout.setRatio(1.0f);
                        this.ratioLayout.setScreenOrientation(0);
                    } else {
                        adParams.width = -1;
                    }
                    this.ratioLayout.setLayoutParams(adParams);
                } else {
                    // The second fixed type ignores the parsed sizes and margins and uses full
                    // width, wrap height and centering. The extras still had to parse above.
                    layoutParams = new FrameLayout.LayoutParams(-1, -2);
                    layoutParams.gravity = Gravity.CENTER;
                }
            } else {
                // The first fixed type uses a 10 dp padding for the framed styles below.
                int padding = DensityUtils.dpToPx(getContext(), 10.0f);
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 134), Base64DecryptUtils.decrypt(new byte[]{}, 67) + adInfo.getPlatform());
                // Two platforms wrap their height and are centered; any other platform fills the
                // height over a fixed background color.
                if (adInfo.getPlatform().equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 26)) || adInfo.getPlatform().equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 158))) {
                    layoutParams.height = -2;
                    layoutParams.gravity = Gravity.CENTER;
                } else {
                    setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 163)));
                    layoutParams.height = -1;
                }
                // One named ad gets a square media area whose side is the screen's first
                // dimension.
                if (TextUtils.equals(name, HexDecryptUtils.decrypt(new byte[]{}, 205))) {
                    ViewGroup.LayoutParams mediaParams = this.mediaLayout.getLayoutParams();
                    mediaParams.height = screenSize.getFirst();
                    mediaParams.width = screenSize.getFirst();
                    this.mediaLayout.setLayoutParams(mediaParams);
                }
                String position = adInfo.getPosition();
                Resources resources = ActivityHolder.getInstance().getContext().getResources();
                int orientation = resources.getConfiguration().orientation;
                // Another named ad whose position contains a fixed marker is sized, in landscape
                // (orientation 2), to three quarters of the first dimension with a 4:3 ratio. For
                // example, 1920 gives 1440 by 1080.
                if (TextUtils.equals(name, Base64DecryptUtils.decrypt(new byte[]{}, 254)) && position.contains(Base64DecryptUtils.decrypt(new byte[]{}, 129)) && orientation == 2) {
                    ViewGroup.LayoutParams mediaParams = this.mediaLayout.getLayoutParams();
                    mediaParams.width = (screenSize.getFirst() * 3) / 4;
                    mediaParams.height = (mediaParams.width * 3) / 4;
                    this.mediaLayout.setLayoutParams(mediaParams);
                }
                // Three named ads get the padded, framed background. With orientation setting 0
                // they show getGgLogoLayout; otherwise they show a view found in the root layout
                // and getRootView.
                if (TextUtils.equals(name, Base64DecryptUtils.decrypt(new byte[]{}, 148)) || TextUtils.equals(name, HexDecryptUtils.decrypt(new byte[]{}, 98)) || TextUtils.equals(name, Base64DecryptUtils.decrypt(new byte[]{}, 129))) {
                    this.mediaLayout.setPadding(padding, padding, padding, padding);
                    this.mediaLayout.setBackgroundResource(2131231238);
                    if (AdSdkHolder.getInstance().getOrientation() == 0) {
                        this.getGgLogoLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.rootLayout.findViewById(2131296694).setVisibility(View.VISIBLE);
                        this.getRootView.setVisibility(View.VISIBLE);
                    }
                }
                if (TextUtils.equals(name, Base64DecryptUtils.decrypt(new byte[]{}, 167))) {
                    // For one named ad, a positive skip time shows the three controls and sizes
                    // the close button from it. Zero or less leaves them as inflated.
                    int skipTime = adInfo.getIntParam(HexDecryptUtils.decrypt(new byte[]{}, 139));
                    LogUtils.logDebugPair(tag, Base64DecryptUtils.decrypt(new byte[]{}, 245) + skipTime);
                    if (skipTime > 0) {
                        this.buttonView.setVisibility(View.VISIBLE);
                        this.getTitleViewRef.setVisibility(View.VISIBLE);
                        this.closeButton.setVisibility(View.VISIBLE);
                        // Close button size is clamped to 10..20
                        if (skipTime >= 20) {
                            closeSize = 20;
                        } else if (skipTime >= 10) {
                            closeSize = skipTime;
                        } else {
                            closeSize = 10;
                        }
                        // For example, 5 gives 10, 15 stays 15 and 25 gives 20. A size of 10 also
                        // sets the 22 px margins in setCloseButtonSize.
                        setCloseButtonSize(closeSize * 1.0f);
                    }
                }
            }
            // Every successful branch ends here, applying the chosen params to this view.
            setLayoutParams(layoutParams);
            return true;
        } catch (Exception e) {
            // Any exception during placement, not only a bad number, is reported once on the ad
            // and logged with its id, and the ad is refused.
            adInfo.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 193), Base64DecryptUtils.decrypt(new byte[]{}, 131), "", "");
            LogUtils.logDebugWithThrowable(tag, Base64DecryptUtils.decrypt(new byte[]{}, 73) + adInfo.getId() + HexDecryptUtils.decrypt(new byte[]{}, 174), e);
            return false;
        }
    }

    @Override
    public void createViews() {
        FrameLayout.LayoutParams params;
        String type = adInfo.getType();
        // setupLayout and onClick rely on adType being set here before anything else.
        this.adType = type;
        // One fixed type gets a built white container holding only a RatioFrameLayout. mediaLayout
        // and the image controls stay null, which is why initClickListeners checks each one.
        if (TextUtils.equals(type, HexDecryptUtils.decrypt(new byte[]{}, 255))) {
            FrameLayout splashContainer = new FrameLayout(getContext());
            this.rootLayout = splashContainer;
            splashContainer.setBackgroundColor(-1);
            RatioFrameLayout ratioFrameLayout = new RatioFrameLayout(getContext());
            this.ratioLayout = ratioFrameLayout;
            this.rootLayout.addView(ratioFrameLayout);
            params = new FrameLayout.LayoutParams(-2, -2);
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // All other types inflate a layout resource and look up the media, ratio and control
            // views by id.
            this.rootLayout = (ViewGroup) inflater.inflate(2131493142, null);
            this.mediaLayout = this.rootLayout.findViewById(2131296551);
            this.ratioLayout = this.rootLayout.findViewById(2131296634);
            this.getRootView = this.rootLayout.findViewById(2131296443);
            this.getGgLogoLayout = this.rootLayout.findViewById(2131296444);
            this.buttonView = this.rootLayout.findViewById(2131296445);
            this.getTitleViewRef = this.rootLayout.findViewById(2131296446);
            this.closeButton = this.rootLayout.findViewById(2131296447);
            params = new FrameLayout.LayoutParams(-2, -2);
        }
        // The builder gets the root and the ratio view's id and is stored in the inherited
        // viewHolderBuilder field.
        AdViewHolder.Builder builder = new AdViewHolder.Builder(this.rootLayout);
        builder.setRatioId(2131296634);
        this.viewHolderBuilder = builder;
        // Listeners are set only after the views exist; mediaLayout and ratioLayout are then
        // registered as click views.
        initClickListeners();
        this.clickViews.add(this.mediaLayout);
        this.clickViews.add(this.ratioLayout);
        params.gravity = Gravity.CENTER;
        addView(this.rootLayout, params);
    }

    public final void initClickListeners() {
        // Clicks on getRootView and getGgLogoLayout both dismiss the ad.
        if (this.getRootView != null) {
            this.getRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PositionedAdView.this.dismiss();
                }
            });
        }
        if (this.getGgLogoLayout != null) {
            this.getGgLogoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PositionedAdView.this.dismiss();
                }
            });
        }
        if (this.buttonView != null) {
            this.buttonView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtils.logDebugPair(PositionedAdView.tagOf(PositionedAdView.this), HexDecryptUtils.decrypt(new byte[]{}, 190));
                    return true;
                }
            });
        }
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button logs before dismissing.
                    LogUtils.logDebugPair(PositionedAdView.tagOf(PositionedAdView.this), Base64DecryptUtils.decrypt(new byte[]{}, 94));
                    PositionedAdView.this.dismiss();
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
