/*
 * Builds a full-screen splash ad view. createViews inflates an image or video layout chosen from
 * the ad style, fills the text views from the native ad and registers the clickable views.
 * showImage or showMediaView then stack the creative, a background image and a logo row inside the
 * ratio container through fillContainer, which loads from the image URL when it is given no
 * bitmap. addToContainer shows the close icon after the expiry delay and starts a pulsing
 * animation. dismiss recycles the bitmap the view kept.
 */
package ad.banner.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.layout.RatioFrameLayout;

import app.image.cache.ImageCache;
import app.cache.cleanup.LogUtils;
import ads.agent.base.ActivityProvider;
import ad.core.player.view.ActivityHolder;
import ad.core.player.view.AdListener;
import ad.core.player.view.AdViewHolder;
import ad.callback.BaseAdView;

public class SplashAdView extends BaseAdView {

    /**
     * Root view of the inflated layout, found by R.id.full_video_layout; it seeds the view holder
     * builder, is clickable, and its btn_layout child is resized to match it.
     */
    public View skipLayout;

    /**
     * Created in code rather than inflated; it gets R.id.adview so the builder's logo id matches
     * it once it is added to ratioLayout.
     */
    public LinearLayout ggLogoLayout;

    public TextView labelView;

    public RatioFrameLayout ratioLayout;

    public TextView buttonView;

    public TextView titleView;

    public ImageView closeIcon;

    public int layoutRes;

    /**
     * 16 selects the image layout and 17 the video layout; any other style is forced to 16 in
     * inflateLayout.
     */
    public int adType;

    /**
     * Either the RGB_565 copy made in showImage or the bitmap loaded from the URL; dismiss
     * recycles it.
     */
    public Bitmap loadedBitmap;

    public SplashAdView(@NonNull Context context, @NonNull ActivityHolder nativeAd) {
        super(context, nativeAd);
    }

    @Override
    public void createViews() {
        // Must run first, because skipLayout and every findViewById below come from the inflated
        // layout.
        inflateLayout();
        AdViewHolder.Builder builder = new AdViewHolder.Builder(skipLayout);
        builder.setLabelId(R.id.text_adinfo);
        builder.setRatioId(R.id.media_container);
        builder.setGgLogoId(R.id.adview);
        builder.setTitleId(R.id.text_bottom);
        builder.setButtonId(R.id.button_install);
        viewHolderBuilder = builder;
        closeIcon = findViewById(R.id.ad_skip_gg);
        // The logo row is not part of the layout; showImage or showMediaView adds it to
        // ratioLayout later.
        ggLogoLayout = new LinearLayout(getContext());
        labelView = findViewById(R.id.text_bottom);
        ratioLayout = findViewById(R.id.media_container);
        buttonView = findViewById(R.id.button_install);
        titleView = findViewById(R.id.text_adinfo);

        ggLogoLayout.setOrientation(LinearLayout.HORIZONTAL);
        ggLogoLayout.setId(R.id.adview);
        clickViews.add(skipLayout);
        clickViews.add(ratioLayout);
        clickViews.add(titleView);
        String title = "";
        if (!TextUtils.isEmpty(nativeAd.getTitle())) {
            title = nativeAd.getTitle();
        }
        // With no title the button becomes INVISIBLE, not GONE, so it keeps its space in the
        // layout.
        if (!TextUtils.isEmpty(title)) {
            buttonView.setText(title);
        } else {
            buttonView.setVisibility(View.INVISIBLE);
        }
        // The subtitle, or a decoded fallback when it is empty, always goes through
        // formatButtonText before display.
        String subtitle = nativeAd.getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            subtitle = formatButtonText(subtitle);
        } else {
            subtitle = formatButtonText(HexDecryptUtils.decrypt(new byte[]{}, 248));
        }
        titleView.setText(subtitle);
        // labelView is filled and made clickable only when the layout provides it.
        if (labelView != null) {
            String buttonText = !TextUtils.isEmpty(nativeAd.getButtonText()) ?
                    nativeAd.getButtonText()
                    : HexDecryptUtils.decrypt(new byte[]{}, 248);
            labelView.setText(buttonText);
            clickViews.add(labelView);
        }
        setViewListener(titleView);
        // Hidden until addToContainer reveals it, after a delay when one is set.
        closeIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Changes only text of exactly four characters in the image style (16), inserting a decoded
     * separator after the second character, so "ABCD" becomes "AB", separator, "CD"; null, empty,
     * other lengths and the video style are returned unchanged.
     */
    public final String formatButtonText(String buttonText) {
        if (!TextUtils.isEmpty(buttonText) && buttonText.length() == 4 && adType == 16) {
            return buttonText.substring(0, 2) + HexDecryptUtils.decrypt(new byte[]{}, 29) + buttonText.substring(2);
        }
        return buttonText;
    }

    public final void inflateLayout() {
        adType = adInfo.getStyle();
        switch (adType) {
            case 16:
                layoutRes = R.layout.splash_ad_image_layout;
                break;
            case 17:
                layoutRes = R.layout.splash_ad_video_layout;
                break;
            default:
                adType = 16;
                // An unknown style is reported through adInfo and then falls back to the image
                // layout.
                adInfo.reportError(HexDecryptUtils.decrypt(new byte[]{}, 141), HexDecryptUtils.decrypt(new byte[]{}, 227));
                layoutRes = R.layout.splash_ad_image_layout;
                break;
        }
        //加载布局
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Inflated with a null root, so the layout root's own params are ignored and layoutParams
        // above apply.
        addView(LayoutInflater.from(getContext()).inflate(layoutRes, null), layoutParams);
        this.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 237)));
        // Looked up only after addView, because findViewById searches this view's children.
        skipLayout = findViewById(R.id.full_video_layout);
    }

    @Override
    public void showImage(Bitmap bitmap) {
        ImageView mediaView = new ImageView(getContext());
        mediaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mediaView.setImageBitmap(bitmap);
        mediaView.setId(R.id.text_resource);
        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mediaParams.gravity = Gravity.CENTER;
        // The mutable RGB_565 copy, at two bytes per pixel, goes to fillContainer and is what
        // dismiss later recycles; mediaView keeps showing the bitmap passed in.
        loadedBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        fillContainer(ratioLayout, loadedBitmap);
        // FrameLayout draws later children on top, so the stack runs creative, background, this
        // image, then the logo row, which is added last.
        ratioLayout.addView(mediaView, mediaParams);
        FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adLogoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        ratioLayout.addView(ggLogoLayout, adLogoParams);
        setGGLogo(ggLogoLayout);
    }

    @Override
    public void showMediaView(View mediaView) {
        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mediaParams.gravity = Gravity.CENTER;
        // The video container uses a fixed ratio of 1.6, while the image path keeps the layout's
        // ratio.
        ratioLayout.setRatio(1.6F);
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 203),
                Base64DecryptUtils.decrypt(new byte[]{}, 125) + 1.6F);
        // getImage may be null, which sends fillContainer down the URL branch.
        fillContainer(ratioLayout, nativeAd.getImage());
        // A ConstraintLayout is added without new params, so it keeps any layout params it already
        // carries.
        if (mediaView instanceof ConstraintLayout) {
            ratioLayout.addView(mediaView);
        } else {
            ratioLayout.addView(mediaView, mediaParams);
        }
        FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adLogoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        ratioLayout.addView(ggLogoLayout, adLogoParams);
        setGGLogo(ggLogoLayout);
    }


    /**
     * Adds an image view and then the launcher_bg image to the container when there is a bitmap,
     * otherwise loads the image URL; with neither it only sets a background colour.
     */
    public final void fillContainer(RatioFrameLayout container, Bitmap bitmap) {
        //有图片时直接显示，否则按图片地址加载
        if (bitmap != null) {
            container.addView(createImageView(getContext(), bitmap), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView bg = new ImageView(getContext());
            bg.setScaleType(ImageView.ScaleType.FIT_XY);
            bg.setImageResource(R.drawable.launcher_bg);
            container.addView(bg, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            String url = getImageUrl();
            // With no URL no image views are added at all, only a background colour.
            if (TextUtils.isEmpty(url)) {
                container.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 23)));
            } else {
                // The empty image view is added now so its stacking place is fixed before the
                // asynchronous load calls setImageBitmap.
                ImageView image = createImageView(getContext(), null);
                container.addView(image, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView bg = new ImageView(getContext());
                bg.setScaleType(ImageView.ScaleType.FIT_XY);
                bg.setImageResource(R.drawable.launcher_bg);
                container.addView(bg, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                loadImage(url, new ImageCache.LoadCallback() {
                    @Override
                    public void onLoaded(String url, Bitmap bitmap) {
                        // A null adInfo means the ad is gone, so the result is ignored.
                        if (adInfo == null) {
                            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 92),
                                    HexDecryptUtils.decrypt(new byte[]{}, 242));
                            return;
                        }
                        // A null bitmap is treated as a failure and gets the same kind of colour
                        // fallback as onError.
                        if (bitmap == null) {
                            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 234),
                                    HexDecryptUtils.decrypt(new byte[]{}, 121));
                            container.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 175)));
                            return;
                        }
                        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 236),
                                HexDecryptUtils.decrypt(new byte[]{}, 112));
                        // Stored so that dismiss recycles the loaded bitmap as well.
                        loadedBitmap = bitmap;
                        image.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(String url, String message) {
                        if (adInfo == null) {
                            LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 178),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 244));
                            return;
                        }
                        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 169),
                                Base64DecryptUtils.decrypt(new byte[]{}, 9) + message);
                        container.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 84)));
                    }
                });
            }
        }
        // Runs right after the branches, so with a URL it logs before the load has finished.
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 84),
                HexDecryptUtils.decrypt(new byte[]{}, 243));
    }

    @Override
    public String getContainerTag() {
        return HexDecryptUtils.decrypt(new byte[]{}, 152);
    }

    @Override
    public boolean setupLayout() {
        // Makes the view fill its parent, centred, and reports success.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        return true;
    }

    private void setViewListener(TextView titleView) {
        //设置广告点击事件
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        nativeAd.setImpl(new AdListener.AdSource() {
        });

        //子视图尺寸小于布局尺寸时，按布局尺寸重设子视图
        skipLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int skipWidth = skipLayout.getWidth();
                int skipHeight = skipLayout.getHeight();
                View btnLayout = skipLayout.findViewById(R.id.btn_layout);
                ViewGroup.LayoutParams params = btnLayout.getLayoutParams();
                int btnWidth = btnLayout.getWidth();
                int btnHeight = btnLayout.getHeight();
                if (btnWidth < skipWidth || btnHeight < skipHeight) {
                    params.width = skipWidth;
                    params.height = skipHeight;
                    btnLayout.setLayoutParams(params);
                } else {
                    skipLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // The close icon is the dismiss path for this view.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void addToContainer(ActivityProvider provider, String tag) {
        super.addToContainer(provider, tag);
        // postDelayed takes milliseconds; a value of zero or less shows the icon at once, and the
        // no-argument Handler posts to the calling thread's looper.
        int delay = getExpireTime(adInfo);
        if (delay > 0) {
            //关闭按钮延时显示
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeIcon.setVisibility(View.VISIBLE);
                }
            }, delay);
        } else {
            closeIcon.setVisibility(View.VISIBLE);
        }

        // Pulses the R.id.adfs child of skipLayout with two properties, each going 1.0 to 0.8 to
        // 1.0 and repeating forever.
        View animatedView = skipLayout.findViewById(R.id.adfs);
        AnimatorSet animator = new AnimatorSet();
        ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(animatedView, HexDecryptUtils.decrypt(new byte[]{}, 64),
                1.0F, 0.8F, 1.0F);
        ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(animatedView, HexDecryptUtils.decrypt(new byte[]{}, 224),
                1.0F, 0.8F, 1.0F);
        firstAnimator.setRepeatCount(ValueAnimator.INFINITE);
        secondAnimator.setRepeatCount(ValueAnimator.INFINITE);
        //动画时长
        animator.setDuration(1000);
        animator.play(firstAnimator).with(secondAnimator);
        // Kept in the inherited animator field so the running infinite animation stays reachable
        // after this method returns.
        this.animator = animator;
        animator.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        //释放资源
        if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
            loadedBitmap.recycle();
            loadedBitmap = null;
        }
    }
}
