/*
 * Shows a GIF-style ad whose views are built in code. createViews creates a container, a ratio
 * frame for the ad and a horizontal logo row, gives them IDs and registers the container for
 * clicks and view-holder lookup. setupLayout reads numbers from the ad's extras, stacks the ad
 * frame, logo row, a full-size background frame and a close icon inside the container, and then
 * positions this view. Because setupLayout is what puts adView and buttonLayout into the
 * container, it must follow createViews and run once. A second call would re-add children that
 * already have a parent, which Android rejects with IllegalStateException.
 */
package ad.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.layout.RatioFrameLayout;

import pl.droidsonroids.gif.GifImageView;

import ad.core.player.view.ActivityHolder;
import ad.callback.BaseAdView;
import ad.core.player.view.AdViewHolder;
import app.timing.ui.DensityUtils;

/**
 * gif图片的广告
 */
public class GifAdView extends BaseAdView
{
    public RatioFrameLayout adView;
    public FrameLayout container;
    public LinearLayout buttonLayout;

    public GifAdView(@NonNull Context context, @NonNull ActivityHolder nativeAd) {
        super(context, nativeAd);
    }

    @Override
    public void showImage(Bitmap bitmap) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        adView.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showMediaView(View videoView) { 
        adView.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public String getContainerTag() {
        return HexDecryptUtils.decrypt(new byte[]{},167);
    }

    @Override
    public boolean setupLayout() {
        // Integer.parseInt throws NumberFormatException when an extra is missing (null) or not a
        // number, so all four values must be present.
        int width = Integer.parseInt(adInfo.getExtra(Base64DecryptUtils.decrypt(new byte[]{},59)));
        int height = Integer.parseInt(adInfo.getExtra(Base64DecryptUtils.decrypt(new byte[]{},118)));
        int screenWidth = Integer.parseInt(adInfo.getExtra(Base64DecryptUtils.decrypt(new byte[]{},209)));
        int screenHeight = Integer.parseInt(adInfo.getExtra(Base64DecryptUtils.decrypt(new byte[]{},89)));
        int dp2 = DensityUtils.dpToPx(getContext(), 2);
        int dp15 = DensityUtils.dpToPx(getContext(), 15);

        // The ad frame is screenWidth wide and 6/5 as tall, using integer division: 500 gives 600.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(screenWidth, screenWidth * 6 / 5);
        containerParams.gravity = Gravity.CENTER;
        containerParams.setMargins(dp2, dp2, dp2, dp2);
        container.addView(adView, containerParams);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        container.addView(buttonLayout, buttonParams);
        setGGLogo(buttonLayout);
        // FrameLayout draws later children on top, so this frame covers the ad and logo row, and
        // the close icon added next is topmost.
        GifImageView border = new GifImageView(getContext());
        border.setScaleType(ImageView.ScaleType.FIT_XY);
        border.setBackgroundResource(R.mipmap.d_ad_promot_bg);
        container.addView(border, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(getContext());
        close.setImageResource(R.mipmap.d_close_icon);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(dp15, dp15);
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeParams.setMargins(dp2, dp2, dp2, dp2);
        container.addView(close, closeParams);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GifAdView.this.dismiss();
            }
        });
        // The extras named width and height serve as the left and top margins; for example, width
        // 40 and height 100 shift the view 40px right and 100px down.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        params.topMargin = height;
        params.leftMargin = width;
        setLayoutParams(params);
        // The white background shows through wherever the container's children leave gaps.
        setBackgroundColor(Color.WHITE);
        return true;
    }

    @Override
    public void createViews() {

        container = new FrameLayout(getContext());
        adView = new RatioFrameLayout(getContext());
        buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The IDs let the holder builder find the ad frame and logo row inside the container,
        // which only works after setupLayout attaches them.
        container.setId(R.id.id_gif_dialog_layout);
        adView.setId(R.id.gm_ad_view);
        buttonLayout.setId(R.id.getGgLogo);

        addView(container);

        // Only the container is registered, so taps anywhere inside it count as ad clicks.
        clickViews.add(container);
        AdViewHolder.Builder holder = new AdViewHolder.Builder(container);
        holder.setRatioId(R.id.gm_ad_view);
        holder.setGgLogoId(R.id.getGgLogo);
        viewHolderBuilder = holder;
    }
}
