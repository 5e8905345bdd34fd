/*
 * Shows a banner ad that has a close button, built from an inflated layout. createViews fills the
 * view fields, registers the click views and stores a view-holder builder. setupLayout then sizes
 * this view, the close button and the logo from the ad style, and widens an outer container found
 * through Storage, saving its old width in contentWidth. dismiss puts that width back before the
 * base class dismisses. showImage and showMediaView add content to adView, so createViews must run
 * before any of them.
 */
package ad.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bumptech.glide.Glide;
import com.layout.RatioFrameLayout;

import ad.core.player.view.ActivityHolder;
import ad.callback.BaseAdView;
import ad.core.player.view.AdViewHolder;
import ads.agent.base.Storage;
import app.timing.ui.DensityUtils;

/**
 * 带按钮的可以关闭的广告
 */
public class CloseableAdView extends BaseAdView
{
    public View contentView;
    public RatioFrameLayout adView;
    public ImageView closeButton;
    public ImageView logoImage;
    /**
     * Width the outer container had before setupLayout widened it; it stays null when no widening
     * happened, and dismiss then leaves the container untouched.
     */
    public Integer contentWidth;

    public CloseableAdView(@NonNull Context context, ActivityHolder nativeAd) {
        super(context,nativeAd);
    }


    @Override
    public void showImage(Bitmap bitmap) {
        // The image wraps its width and fills the ad area's height, keeping its aspect ratio
        // inside those bounds.
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        adView.addView(image,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showMediaView(View videoView) { 
        adView.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public String getContainerTag() {
        return HexDecryptUtils.decrypt(new byte[]{},140);
    }

    @Override
    public boolean setupLayout() {
        int type = adInfo.getStyle();
        // Base length is 50dp in pixels; styles 7 and 8 replace it with 80dp and 100dp and set the
        // close button to 20dp high (80/4, 100/5); other styles keep the button's layout height.
        int length = DensityUtils.dpToPx(getContext(), 50);
        ViewGroup.LayoutParams params = closeButton.getLayoutParams();
        switch (type) {
            case 7:
                length = DensityUtils.dpToPx(getContext(), 80);
                params.height = length / 4;
                closeButton.setLayoutParams(params);
                break;
            case 8:
                length = DensityUtils.dpToPx(getContext(), 100);
                params.height = length / 5;
                closeButton.setLayoutParams(params);
                break;

            default:
                break;
        }
        // The view is six base lengths wide and one base length tall; for style 7 that is 480dp by
        // 80dp.
        length = length * 6;
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(length, length / 6);
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params2);
        ViewGroup.LayoutParams logoParams = logoImage.getLayoutParams();
        logoParams.width = length;
        logoParams.height = length / 6;
        logoImage.setLayoutParams(logoParams);

        // Widen the parent container to fit this view; its old width is restored in dismiss()
        ViewGroup bannerLay = Storage.getInstance().findView(Base64DecryptUtils.decrypt(new byte[]{},40));
        if (null != bannerLay) {
            ViewGroup.LayoutParams bnParams = bannerLay.getLayoutParams();
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are below any positive length, so such
            // containers also get the fixed width, and their constant is what gets saved.
            if (length > bnParams.width) {
                contentWidth = bnParams.width;
                bnParams.width = length;
                bannerLay.setLayoutParams(bnParams);
            }
        }
        return true;
    }

    @Override
    public void createViews() {
        // With a null root, the layout's own root layout params are dropped, and addView gives
        // contentView default params.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.gg_banner, null);
        addView(contentView);
        adView = contentView.findViewById(R.id.gm_ad_view);
        closeButton = contentView.findViewById(R.id.closeBtn);
        LinearLayout logoLayout = contentView.findViewById(R.id.getGgLogo);
        logoImage = contentView.findViewById(R.id.iv_logo);

        // The builder gets the IDs of the ad area and logo row and is kept in viewHolderBuilder
        // for the base class.
        AdViewHolder.Builder holder = new AdViewHolder.Builder(contentView);
        holder.setRatioId(R.id.gm_ad_view);
        holder.setGgLogoId(R.id.getGgLogo);
        viewHolderBuilder = holder;
        adView.setRatio(1.6f);
        adView.setScreenOrientation(0);
        // Glide loads the logo asynchronously, so logoImage may stay empty briefly.
        Glide.with(getContext()).load(R.mipmap.d_logo_icon).into(logoImage);
        setGGLogo(logoLayout);
        // Taps on the whole banner and on the ad area both count as ad clicks.
        clickViews.add(contentView);
        clickViews.add(adView);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls this class's dismiss so the container width is restored too.
                CloseableAdView.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Restore the parent container's original width
        ViewGroup bannerLay = Storage.getInstance().findView(Base64DecryptUtils.decrypt(new byte[]{},196));
        // Skips the restore when setupLayout never widened the container.
        if (null != bannerLay && contentWidth != null) {
            ViewGroup.LayoutParams bnParams = bannerLay.getLayoutParams();
            bnParams.width = contentWidth;
            bannerLay.setLayoutParams(bnParams);
        }
        // The width is restored before the base class tears the view down.
        super.dismiss();
    }
}
