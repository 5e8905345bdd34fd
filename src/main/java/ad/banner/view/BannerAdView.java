/*
 * Builds a banner ad view that sits at the bottom of a fixed-height strip. createViews inflates
 * the layout, fills in the text, registers the click targets and the close button, and sizes the
 * media area to a 16:9 width. Content arrives through showImage or showMediaView. Each first has
 * setupContainer lay a background image and a shadow into ratioLayout, then stacks the content
 * above them and adds the logo row. createViews sets ratioLayout, titleView and ggLogoLayout, so
 * it must run before the show methods and addToContainer.
 */
package ad.banner.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ad.R;
import app.image.cache.ImageCache;
import app.cache.cleanup.LogUtils;
import app.timing.ui.DensityUtils;
import ads.agent.base.ActivityProvider;
import ad.core.player.view.AdListener;
import ad.core.player.view.AdViewHolder;
import ad.core.player.view.ActivityHolder;
import ad.callback.BaseAdView;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.layout.RatioFrameLayout;

public class BannerAdView extends BaseAdView {

    /**
     * Bitmap shown as ad art, either the copy made in showImage or the one delivered by the async
     * load; dismiss recycles it and clears the field.
     */
    public Bitmap imageBitmap;
    public ViewGroup closeIcon;
    public RelativeLayout skipLayout;
    public RatioFrameLayout ratioLayout;
    public TextView titleView;
    public LinearLayout ggLogoLayout;
    /**
     * Banner height in dp, and the base from which ratioLayout's 16:9 width is derived; being
     * static, a change affects later setupLayout and createViews calls on every instance.
     */
    public static int baseWidth = 100;

    static {
        Base64DecryptUtils.decrypt(new byte[]{}, 15);
    }

    public BannerAdView(@NonNull Context context, ActivityHolder nativeAd) {
        super(context, nativeAd);
    }



    @Override
    public void setDownloadListener(TextView textView) {
        nativeAd.setImpl(new AdListener.AdSource() {
        });
    }

    @Override
    public void showImage(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);

        imageView.setId(R.id.view_image);

        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Small square images keep their own pixel size, centred, instead of being stretched: a
        // 120x120 icon gets 120x120 params, while a 150x150 or any non-square bitmap fills the
        // frame. Since both sides are equal here, the or-test amounts to both being under 150.
        if(bitmapWidth == bitmapHeight && (bitmapWidth < 150 || bitmapHeight < 150)) {
            layoutParams.width = bitmapWidth;
            layoutParams.height = bitmapHeight;
        }
        // A mutable RGB_565 copy is kept, so dismiss recycles the copy and not the caller's
        // bitmap; the copy also feeds the background.
        imageBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        // Background and shadow are added before the image view because FrameLayout draws children
        // in insertion order, which puts the image on top.
        setupContainer(ratioLayout, imageBitmap);
        ratioLayout.addView(imageView, layoutParams);
        setGGLogo(ggLogoLayout);
    }

    @Override
    public  void showMediaView(View mediaView) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The native ad's image becomes the backdrop; a null image takes the URL or plain-color
        // path in setupContainer.
        setupContainer(ratioLayout, nativeAd.getImage());
        ratioLayout.addView(mediaView, layoutParams);
        setGGLogo(ggLogoLayout);
    }

    @Override
    public void addToContainer(ActivityProvider provider, String tag) {
        super.addToContainer(provider, tag);
        AnimatorSet animatorSet = new AnimatorSet();
        animator = animatorSet;
        // Animates a float property of titleView through 13 keyframes, swinging 0, 15, 0, -15
        // three times and ending at 0, so each loop restarts without a jump.
        ObjectAnimator textViewAnimator = ObjectAnimator.ofFloat(titleView,Base64DecryptUtils.decrypt(new byte[]{},157), 0, 15, 0,-15,0,15,0,-15,0,15,0,-15,0);
        // -1 is ObjectAnimator.INFINITE, so the wobble never ends on its own; the 1000 ms set on
        // the AnimatorSet overrides the child's duration, making each full pass last one second.
        textViewAnimator.setRepeatCount(-1);
        animatorSet.setDuration(1000);
        animatorSet.play(textViewAnimator);
        animatorSet.start();
    }

    /**
     * Fills the container's lower layers. A given bitmap is shown at once; without one, the image
     * URL is loaded asynchronously into an empty image view. With no URL, only a solid color is
     * set.
     */
    public final void setupContainer(FrameLayout container,Bitmap bitmap) {

        if(bitmap != null) {
            ImageView imageView = createImageView(getContext(),bitmap);
            container.addView(imageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // Shadow drawable stretched over the whole frame with FIT_XY, drawn above the
            // background image.
            ImageView bottomImageView = new ImageView(getContext());
            bottomImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            bottomImageView.setImageResource(R.drawable.view_ad_shadow);
            container.addView(bottomImageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }else {
            String url = getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                ImageView imageView = createImageView(getContext(), null);
                container.addView(imageView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                ImageView bottomImageView = new ImageView(getContext());
                bottomImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                bottomImageView.setImageResource(R.drawable.view_ad_shadow);
                container.addView(bottomImageView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                // The image view and shadow are already in place, so the callback only has to set
                // the bitmap or a fallback color.
                loadImage(url, new ImageCache.LoadCallback() {
                    @Override
                    public void onLoaded(String key, Bitmap bitmap) {
                        // When adInfo is null at callback time, the result is only logged and no
                        // view is touched.
                        if (adInfo != null) {

                            if (bitmap != null) {
                                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{},249), Base64DecryptUtils.decrypt(new byte[]{},56));
                                // The loaded bitmap replaces imageBitmap, so dismiss will recycle
                                // it later.
                                imageBitmap = bitmap;
                                imageView.setImageBitmap(imageBitmap);
                            } else {
                                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{},117), Base64DecryptUtils.decrypt(new byte[]{},92));
                                // A null bitmap falls back to a solid background color, the same
                                // as onError.
                                container.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{},183)));
                            }
                        } else {
                            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{},18), HexDecryptUtils.decrypt(new byte[]{},58));
                        }
                    }

                    @Override
                    public void onError(String key, String error) {
                        if (adInfo != null) {
                            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{},239), Base64DecryptUtils.decrypt(new byte[]{},244) + error);
                            container.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{},75)));
                        } else {
                            LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{},225), Base64DecryptUtils.decrypt(new byte[]{},100));
                        }
                    }
                });
            } else {
                // Neither bitmap nor URL: a solid color fills the container and no image views are
                // added.
                container.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{},146)));
            }
        }
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{},240), Base64DecryptUtils.decrypt(new byte[]{},55));
    }

    @Override
    public String getContainerTag() {
        return HexDecryptUtils.decrypt(new byte[]{},201);
    }

    @Override
    public boolean setupLayout() {
        // Full width, with a height of baseWidth dp in pixels; at density 2.0 the default 100 dp
        // gives 200 px.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(),baseWidth)));
        return true;
    }

    @Override
    public void createViews() {

        // Inflated without a parent so the layout params below apply. It must be added before the
        // findViewById calls, which search this view's children.
        closeIcon = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_ad_remove, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(closeIcon, layoutParams);

        skipLayout = findViewById(R.id.skip_layout);
        titleView = findViewById(R.id.title_view);
        TextView labelView = findViewById(R.id.label_view);
        TextView desView = findViewById(R.id.description_view);

        ratioLayout = findViewById(R.id.ratio_layout);
        ImageView closeView = findViewById(R.id.view_ad_close);

        ggLogoLayout = new LinearLayout(getContext());
        ggLogoLayout.setOrientation(LinearLayout.HORIZONTAL);
        ggLogoLayout.setId(R.id.app_ad_ggl_img);
        // RelativeLayout params because skipLayout is a RelativeLayout; the logo row goes in its
        // bottom-right corner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        skipLayout.addView(ggLogoLayout,params);

        // The builder records the child view ids for the holder and is kept in viewHolderBuilder.
        AdViewHolder.Builder builder = new AdViewHolder.Builder(closeIcon);
        builder.setTitleId(R.id.title_view);
        builder.setRatioId(R.id.ratio_layout);
        builder.setGgLogoId(R.id.app_ad_ggl_img);
        builder.setLabelId(R.id.label_view);
        builder.setSubtitleId(R.id.description_view);
        viewHolderBuilder = builder;

        ViewGroup.LayoutParams ratioLayoutParams = ratioLayout.getLayoutParams();
        // Width is the strip height times 16/9, multiplying first so integer division loses less:
        // 200 px gives 3200/9 = 355 px.
        ratioLayoutParams.width = DensityUtils.dpToPx( getContext(),baseWidth)*16/9;
        ratioLayout.setLayoutParams(ratioLayoutParams);
        // These four views become click targets; desView and the close button are not among them.
        clickViews.add(skipLayout);
        clickViews.add(ratioLayout);
        clickViews.add(titleView);
        clickViews.add(labelView);

        // The description row shows the action text; INVISIBLE rather than GONE keeps its space,
        // so the layout does not shift.
        final String description;
        if (!TextUtils.isEmpty(this.nativeAd.getActionText())) {
            description = this.nativeAd.getActionText();
        } else {
            description = "";
        }
        if (!TextUtils.isEmpty(description)) {
            desView.setText(description);
        } else {
            desView.setVisibility(View.INVISIBLE);
        }
        String title = this.nativeAd.getButtonText();
        if(!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            // Without button text the title falls back to a fixed string.
            titleView.setText(HexDecryptUtils.decrypt(new byte[]{},163));
        }
        // The label shows the ad's description, or a fixed fallback when that is empty.
        labelView.setText(!TextUtils.isEmpty(this.nativeAd.getDescription()) ? this.nativeAd.getDescription()
                : Base64DecryptUtils.decrypt(new byte[]{},107));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes the banner clickable so touches do not pass through it.
            }
        });

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button dismisses the banner, which also releases the retained bitmap.
                dismiss();
            }
        });
        // Called last, once titleView is bound and its text set.
        setDownloadListener(titleView);
    }

    @Override
    public void dismiss() {
        // The base dismiss runs first, then the retained bitmap is recycled; the isRecycled check
        // prevents a second recycle, and nulling the field stops later use.
        super.dismiss();
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
    }

}
