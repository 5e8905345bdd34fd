/*
 * Builds a full-screen launch ad. createViews inflates a landscape or portrait layout, fills the
 * texts from the native ad, shows the host app's own name, version and icon, and registers the
 * views that take clicks. The base class then supplies the creative through showImage or
 * showMediaView, which put it in the ratio holder with the logo container on top. Adding the view
 * to a container starts a four-second countdown on the close button. The countdown's end, or a tap
 * on close, goes through dismiss, which stops the timer before the base class closes the ad.
 */
package ad.banner.view.core.launch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.banner.common.config.core.AdConfig;
import app.image.cache.ImageCache;
import app.cache.cleanup.LogUtils;
import ad.core.player.view.AdViewHolder;
import ad.core.player.view.ActivityHolder;
import ad.callback.BaseAdView;
import ads.agent.base.AdInfo;
import ads.agent.base.ActivityProvider;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.layout.RatioFrameLayout;
import com.widget.ActionButton;

@SuppressLint({"SetTextI18n", "ViewConstructor"})
public class AppLaunchAdView extends BaseAdView {

    // Inflated in createViews; every child below is looked up inside it, so it must exist before
    // loadAppInfo runs.
    public ViewGroup rootLayout;
    public TextView closeIcon;
    public RatioFrameLayout imageHolder;
    // Created in createViews and started only in addToContainer; it stays null when createViews
    // has not run, which the null checks allow.
    public CountDownTimer closeTimer;
    // Built in code, not inflated. showImage or showMediaView places it bottom-right over the
    // creative, and setGGLogo fills it.
    public LinearLayout logoContainer;

    public AppLaunchAdView(Context context, ActivityHolder nativeAd) {
        super(context, nativeAd);
    }


    private void setListener(ActionButton actionButton) {
        // An empty listener still makes the whole view clickable, so taps on its blank areas are
        // consumed here and do not reach the views behind it.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The action button's inner view gets the download handling, so the button must already
        // have been found in createViews.
        setDownloadListener(actionButton.getButtonView());
    }


    @Override
    public void showImage(Bitmap bitmap) {
        // A missing bitmap stops here. The failure is logged and reported, contentReady is
        // cleared, and no view is added.
        if (bitmap == null) {
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 8), Base64DecryptUtils.decrypt(new byte[]{}, 129));
            // An ad with id -1 is tracked through the static AdInfo.track with IMAGE_FAILED and an
            // extra taken from the info; any other id reports through the info itself.
            if (adInfo.getId() != -1) {
                adInfo.reportClick(HexDecryptUtils.decrypt(new byte[]{}, 243), "");
            } else {
                AdInfo.track(adInfo.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 9)), AdInfo.Event.IMAGE_FAILED, adInfo.getId());
            }
            contentReady = false;
            return;
        }

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.ad_image_container);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // An image under 150 px on either side keeps its own pixel size, centred, rather than
        // filling the holder: 120×80 stays 120×80, while 640×360 fills it.
        if (width < 150 || height < 150) {
            params.width = width;
            params.height = height;
        }
        // Only a bitmap wider than tall sets the holder ratio to width over height; 640×360 gives
        // about 1.78. Portrait and square images keep the layout's ratio.
        if (width > height) {
            imageHolder.setRatio(1.0f * width / height);
        }
        imageHolder.addView(imageView, params);

        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Added after the image so it draws on top of it.
        imageHolder.addView(logoContainer, rootParams);
        setGGLogo(logoContainer);
    }

    @Override
    public void showMediaView(View params) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // A media creative always gets a 4:3 holder, whatever the media's own size.
        imageHolder.setRatio(1.3333334F);
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 202), Base64DecryptUtils.decrypt(new byte[]{}, 22) + 1.3333334F);

        // With no bitmap, this adds the ad's image URL, if it has one, as a masked background
        // layer under the media view.
        addImageLayers(imageHolder, null);

        // Added after the image layers so the media view sits above them; the logo is added last,
        // above everything.
        imageHolder.addView(params, layoutParams);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        imageHolder.addView(logoContainer, rootParams);
        setGGLogo(logoContainer);
    }

    @SuppressLint("NewApi")
    @Override
    public void addToContainer(ActivityProvider provider, String tag) {
        // The countdown starts only after the base class has attached the view, so the four
        // seconds run while the ad is on screen.
        super.addToContainer(provider, tag);
        if (closeTimer != null) {
            closeTimer.start();
        }
    }


    // Puts an image layer with a full-size stretched mask over it into the layout. With a bitmap,
    // the image is shown at once. With a null bitmap, an empty image view is filled later from
    // getImageUrl(), and an empty URL adds nothing.
    public final void addImageLayers(RatioFrameLayout layout, Bitmap bitmap) {

        if (bitmap != null) {
            layout.addView(createImageView(getContext(), bitmap), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ImageView mask = new ImageView(getContext());
            mask.setScaleType(ImageView.ScaleType.FIT_XY);
            mask.setImageResource(R.drawable.msg_btn_text);
            layout.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            String url = getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                // The placeholder goes in now so the image stays under the mask, even though its
                // bitmap arrives later.
                ImageView holder = createImageView(getContext(), null);
                layout.addView(holder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ImageView mask = new ImageView(getContext());
                mask.setScaleType(ImageView.ScaleType.FIT_XY);
                mask.setImageResource(R.drawable.msg_btn_text);
                layout.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                loadImage(url, new ImageCache.LoadCallback() {
                    @Override
                    public void onLoaded(String imagePath, Bitmap bitmap) {
                        // The callback can arrive after the ad info is gone. In that case, or when
                        // the bitmap is null, it only logs and leaves the placeholder empty.
                        if (adInfo == null) {
                            LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 3), Base64DecryptUtils.decrypt(new byte[]{}, 110));
                        } else {
                            if (bitmap == null) {
                                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 82), Base64DecryptUtils.decrypt(new byte[]{}, 94));
                            } else {
                                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 60), Base64DecryptUtils.decrypt(new byte[]{}, 94));
                                holder.setImageBitmap(bitmap);
                            }
                        }
                    }

                    @Override
                    public void onError(String img, String msg) {
                        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 159), Base64DecryptUtils.decrypt(new byte[]{}, 228) + msg);

                    }
                });
            }
        }

        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 57), Base64DecryptUtils.decrypt(new byte[]{}, 172));
    }


    // Shows the host app's label, versionName and launcher icon, read from PackageManager, in
    // views found inside rootLayout. If its own package is not found, only the stack trace is
    // printed and the views keep their layout content.
    public final void loadAppInfo() {
        TextView productView = rootLayout.findViewById(R.id.product_name);
        TextView versionView = rootLayout.findViewById(R.id.product_silence);
        ImageView iconView = rootLayout.findViewById(R.id.product_icon);

        try {
            PackageManager manager = getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 0);
            productView.setText(manager.getApplicationLabel(info.applicationInfo));
            versionView.setText(info.versionName);
            iconView.setImageDrawable(info.applicationInfo.loadIcon(manager));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getContainerTag() {
        return HexDecryptUtils.decrypt(new byte[]{}, 188);
    }

    // Fills the parent, centred; always returns true.
    @Override
    public boolean setupLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        setLayoutParams(params);
        return true;
    }

    @Override
    public void createViews() {
        // Type 0 picks the landscape layout and any other value the portrait one. Both layouts
        // must hold the same ids, since every lookup below is shared.
        int type = AdConfig.getConfig().getLayoutType();

        if (type == 0) {
            rootLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.ad_applaunch_landspace, null);
        } else {
            rootLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.ad_applaunch, null);
        }

        TextView textTitle = rootLayout.findViewById(R.id.ad_main_text);
        closeIcon = rootLayout.findViewById(R.id.close);
        imageHolder = rootLayout.findViewById(R.id.ad_image_holder);
        TextView content = rootLayout.findViewById(R.id.ad_content);
        final ActionButton actionButton = rootLayout.findViewById(R.id.ad_button);
        // The button's inner view gets its own id so the view holder can bind the call-to-action
        // to it.
        actionButton.getButtonView().setId(R.id.ad_button_container);
        logoContainer = new LinearLayout(getContext());
        logoContainer.setOrientation(LinearLayout.HORIZONTAL);

        logoContainer.setId(R.id.ad_logo_container);
        // Maps the ids the ad binding needs to views of rootLayout; the builder is kept in
        // viewHolderBuilder for the base class.
        AdViewHolder.Builder builder = new AdViewHolder.Builder(rootLayout);
        builder.setButtonId(R.id.ad_button_container);
        builder.setTitleId(R.id.ad_main_text);
        builder.setSubtitleId(R.id.ad_content);
        builder.setRatioId(R.id.ad_image_holder);
        builder.setGgLogoId(R.id.ad_logo_container);
        viewHolderBuilder = builder;
        // The holder's orientation follows the same type as the layout: 0 for landscape, 1 for
        // portrait.
        if (type == 0) {
            imageHolder.setScreenOrientation(0);
        } else {
            imageHolder.setScreenOrientation(1);
        }
        // Shows the remaining seconds on the close button and closes the ad when it runs out
        closeTimer = new CountDownTimer(4000, 100) {
            @Override
            public void onTick(long l) {
                // Whole seconds left, rounded down. With l = 2500 ms, time is 2 and the label
                // shows 3, so over the run it reads 4, 3, 2, 1.
                long time = l / 1000;
                // The guard skips a tick at a full 4000 ms, which would show 5; the close button
                // becomes visible on the first tick that passes it.
                if (closeIcon != null && time < 4) {
                    closeIcon.setVisibility(View.VISIBLE);
                    closeIcon.setText(Base64DecryptUtils.decrypt(new byte[]{}, 198) + (time + 1) + HexDecryptUtils.decrypt(new byte[]{}, 237));
                }
            }

            @Override
            public void onFinish() {
                // When the four seconds run out, the ad closes itself.
                dismiss();
            }
        };

        // The label holder gets a white background with no padding or margins. The cast assumes
        // its parent is a FrameLayout in both layouts.
        View textView = rootLayout.findViewById(R.id.ad_label_holder);
        textView.setBackgroundColor(Color.WHITE);
        textView.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        textView.setLayoutParams(layoutParams);

        // The label counts as a click view even when there is no native ad.
        clickViews.add(textView);
        // Without a native ad, the texts, listeners and app info are skipped and rootLayout is
        // never added, so the view stays empty even though the timer exists.
        if (nativeAd == null) {
            return;
        }

        if (actionButton != null) {
            actionButton.setButtonColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 216)));
            actionButton.setRipplesColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 134)));
        }

        // The title starts empty and the subtitle and button text start from fixed defaults. Each
        // is replaced only by a non-empty value from the native ad.
        String title = "";
        if (!TextUtils.isEmpty(nativeAd.getActionText())) {
            title = nativeAd.getActionText();
        }

        String subTitle = HexDecryptUtils.decrypt(new byte[]{}, 29);
        if (!TextUtils.isEmpty(nativeAd.getDescription())) {
            subTitle = nativeAd.getDescription();
        }

        String button = Base64DecryptUtils.decrypt(new byte[]{}, 133);
        if (!TextUtils.isEmpty(nativeAd.getButtonText())) {
            button = nativeAd.getButtonText();
        }

        // The main text shows the subtitle (the description or its default), not the action text.
        if (textTitle != null) {
            if (!TextUtils.isEmpty(subTitle)) {
                textTitle.setText(subTitle);
            }
        }

        // The content line prefers the action text and falls back to the subtitle. With no action
        // text and the description "X", both the main text and the content read "X".
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(subTitle)) {
            String temp = !TextUtils.isEmpty(title) ? title : subTitle;
            content.setVisibility(View.VISIBLE);
            content.setText(temp);
        }

        clickViews.add(imageHolder);
        clickViews.add(actionButton);
        actionButton.getButtonView().setText(button);
        loadAppInfo();
        setListener(actionButton);
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 177), Base64DecryptUtils.decrypt(new byte[]{}, 42));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // rootLayout is added last, so the view appears only once it is filled.
        addView(rootLayout, params);
    }


    @Override
    public void dismiss() {
        // Cancelling first keeps a running countdown from calling dismiss again from onFinish
        // after a manual close.
        if (closeTimer!=null){
            closeTimer.cancel();
        }
        super.dismiss();
    }
}
