/*
 * Builds a native banner ad view whose upper frame holds the ad picture or media and whose
 * separate bottom layout holds title, description and action text. createViews must run first: it
 * inflates both layouts, stores the frame, icon and background image views in fields, registers
 * their ids with an AdViewHolder builder and adds the upper layout to this view. showImage or
 * showMediaView then fill the frame, with fillContainer layering a background image and a mask
 * under the content. cachedBitmap is shared by showImage, the image-load callback and dismiss,
 * which recycles it.
 */
package ad.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bumptech.glide.Glide;
import com.layout.RatioFrameLayout;

import ad.core.player.view.AdViewHolder;
import ad.core.player.view.ActivityHolder;
import ad.callback.BaseAdView;
import app.image.cache.ImageCache;
import app.cache.cleanup.LogUtils;

/* 原生广告视图：中间为广告图片或视频，底部为文本信息 */
public class NativeBannerAdView extends BaseAdView {

    private static final String TAG = NativeBannerAdView.class.getSimpleName();

    private RelativeLayout bottomView;
    private RatioFrameLayout skipLayout;
    private ImageView iconView, mainImageView;
    private Bitmap cachedBitmap;

    private View closeIcon;
    private View.OnClickListener clickListener;

    public NativeBannerAdView(@NonNull Context context, ActivityHolder nativeAd) {
        super(context, nativeAd);
    }

    /**
     * Adds the background layers to the given frame. With a bitmap, a centre-cropped image and a
     * stretched mask go in at once. Without one, it falls back to the ad's image URL: no URL gives
     * a plain background colour, otherwise an empty image view and the mask are added now and
     * filled when the load returns.
     */
    private void fillContainer(RatioFrameLayout container, Bitmap cached) {
        if (cached != null) {
            int cachedWidth = cached.getWidth();
            int cachedHeight = cached.getHeight();
            // A local view, separate from the mainImageView field.
            ImageView mainImageView = createImageView(getContext(), cached);
            mainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(mainImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Added after the image so the mask is drawn on top of it.
            ImageView mask = new ImageView(getContext());
            mask.setScaleType(ImageView.ScaleType.FIT_XY);
            mask.setImageResource(2131230854);
            container.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            String imgUrl = getImageUrl();
            if (TextUtils.isEmpty(imgUrl)) {
                container.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 15)));
            } else {
                ImageView mainImageView = createImageView(getContext(), null);
                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp1.gravity = Gravity.CENTER;
                container.addView(mainImageView, lp1);
                ImageView mask = new ImageView(getContext());
                mask.setScaleType(ImageView.ScaleType.FIT_XY);
                mask.setImageResource(2131230854);
                container.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // The callback keeps the container and local image view; both branches do nothing
                // once adInfo is null.
                loadImage(imgUrl, new ImageCache.LoadCallback() {
                    @Override
                    public void onLoaded(String url, Bitmap bitmap) {
                        if (adInfo == null) {
                            LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 122), Base64DecryptUtils.decrypt(new byte[]{}, 85));
                            return;
                        }
                        if (bitmap == null) {
                            LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 72));
                            container.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 238)));
                        } else {
                            LogUtils.logDebug(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 153));
                            // Stored so dismiss can recycle the loaded bitmap later.
                            cachedBitmap = bitmap;
                            mainImageView.setImageBitmap(cachedBitmap);
                        }
                    }

                    @Override
                    public void onError(String url, String errorMsg) {
                        if (adInfo == null) {
                            LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 168), Base64DecryptUtils.decrypt(new byte[]{}, 104));
                            return;
                        }
                        // A failed load leaves the image view empty and shows a background colour
                        // instead.
                        LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 253) + errorMsg);
                        container.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 31)));
                    }
                });
            }
        }
        LogUtils.logDebug(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 46));
    }

    /**
     * The bottom layout is not added to this view by this class, so callers place it themselves.
     */
    public RelativeLayout getBottomView() {
        return bottomView;
    }

    /**
     * Shows a static ad picture: the frame gets a cropped background copy and mask first, then the
     * picture itself on top. The bitmap must be non-null, since its size is read.
     */
    @Override
    public void showImage(Bitmap bitmap) {
        ImageView coverImage = new ImageView(getContext()); // 封面
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coverImage.setImageBitmap(bitmap);
        coverImage.setId(2131296688);
        // Uses the mainImageView field from the bottom layout, so createViews must have run.
        mainImageView.setImageBitmap(bitmap); // 底部的背景图片

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp1.gravity = Gravity.CENTER;
        // Either side under 150 px keeps the bitmap's own size; e.g. 120x300 is laid out as
        // 120x300 centred, while 800x400 fills the frame.
        if (bitmapWidth < 150 || bitmapHeight < 150) { // 小图按原尺寸居中显示
            lp1.width = bitmapWidth;
            lp1.height = bitmapHeight;
        }
        // A mutable RGB_565 copy, so recycling cachedBitmap in dismiss does not touch the caller's
        // bitmap.
        cachedBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        fillContainer(skipLayout, cachedBitmap);
        // Added last so the fit-centred cover sits above the background and mask.
        skipLayout.addView(coverImage, lp1);
    }

    @Override
    public void showMediaView(View coverView) {
        skipLayout.addView(coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(getImageUrl())) {
            Glide.with((coverView.getContext())).load(getImageUrl()).into(mainImageView);
        }
    }

    @Override
    public String getContainerTag() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 8);
    }

    @Override
    public boolean setupLayout() {
        return true;
    }

    /**
     * Inflates the upper layout and keeps its ratio frame and icon, then inflates the bottom
     * layout and keeps its background image. It registers title, subtitle, button and ratio ids on
     * the builder kept in viewHolderBuilder and fills the texts from nativeAd.
     */
    @Override
    public void createViews() {
        closeIcon = View.inflate(getContext(), 2131493139, null);
        AdViewHolder.Builder builder = new AdViewHolder.Builder(closeIcon);
        builder.setRatioId(2131296791);
        viewHolderBuilder = builder;

        skipLayout = closeIcon.findViewById(2131296791);
        iconView = closeIcon.findViewById(2131296329);

        bottomView = (RelativeLayout) View.inflate(getContext(), 2131493112, null);
        TextView title = bottomView.findViewById(2131297806);
        mainImageView = bottomView.findViewById(2131296693);
        viewHolderBuilder.setTitleId(2131297806);

        TextView desc = bottomView.findViewById(2131297778);
        viewHolderBuilder.setSubtitleId(2131297778);

        TextView action = bottomView.findViewById(2131297774);
        viewHolderBuilder.setButtonId(2131297774);
        viewHolderBuilder.setRatioId(2131296791);

        title.setText(nativeAd.getTitle());
        desc.setText(nativeAd.getDescription());
        action.setText(nativeAd.getButtonText());

        // The texts go into the inherited clickViews list so taps on them count as ad clicks.
        clickViews.add(title);
        clickViews.add(desc);
        clickViews.add(action);

        // 有图标时显示广告图标
        if (nativeAd.getThumbnail() != null) {
            iconView.setImageBitmap(nativeAd.getThumbnail());
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        this.addView(closeIcon, lp);
    }

    /**
     * Logs the ad id, so adInfo must be non-null here, then lets the parent dismiss before freeing
     * the cached bitmap.
     */
    @Override
    public void dismiss() {
        LogUtils.logDebugLine(TAG, HexDecryptUtils.decrypt(new byte[]{}, 247) + adInfo.getId());
        super.dismiss();
        if (cachedBitmap != null) {
            // The field is cleared only when recycled here, so a second dismiss skips the bitmap.
            if (!cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
        }
    }
}
