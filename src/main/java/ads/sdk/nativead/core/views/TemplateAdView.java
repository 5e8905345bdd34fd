/*
 * Builds a white vertical card in code and hands its parts to the ad framework inherited from
 * BaseAdView. createViews fills a media slot and three text lines from nativeAd, registers the
 * click targets and records each part's generated id in an AdViewHolder.Builder. setupLayout
 * applies the subclass's placement and reports false when there is no native data. Media loaded
 * later arrive through showImage or showMediaView and go into the media slot.
 */
package ads.sdk.nativead.core.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.callback.BaseAdView;
import ad.core.player.view.ActivityHolder;
import ad.core.player.view.AdViewHolder;
import app.timing.ui.DensityUtils;

/**
 * A native-ad card built in code: the media on top, then the title, the description and the
 * action text, with a close control at the top right. Subclasses say where it goes.
 */
public abstract class TemplateAdView extends BaseAdView {
    /**
     * Holds the ad's image or media view; its generated id is what the view holder's ratio slot
     * points at.
     */
    public FrameLayout mediaView;
    public TextView titleView;
    public TextView descView;
    public TextView actionView;
    public ImageView closeView;

    public TemplateAdView(Context context, ActivityHolder nativeData) {
        super(context, nativeData);
    }

    /** Where this view goes in its host. */
    public abstract FrameLayout.LayoutParams placement();

    /** Width of the card inside this view. */
    public int cardWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public final int dp(float value) {
        return DensityUtils.dpToPx(getContext(), value);
    }

    @Override
    public void createViews() {
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        mediaView = new FrameLayout(getContext());
        // Ids are generated so that the holder built at the end can find each part by id.
        mediaView.setId(View.generateViewId());
        card.addView(mediaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // nativeAd is read here without a null check.
        titleView = addText(card, nativeAd.getTitle(), 16);
        descView = addText(card, nativeAd.getDescription(), 13);
        actionView = addText(card, nativeAd.getButtonText(), 14);
        // The card is centred, so a subclass that returns a narrower cardWidth gets equal side
        // margins.
        addView(card, new FrameLayout.LayoutParams(cardWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Added after the card, the close control is the last child of this FrameLayout and draws
        // on top of the card.
        addClose();
        clickViews.add(card);
        clickViews.add(actionView);
        viewHolderBuilder = new AdViewHolder.Builder(card).setRatioId(mediaView.getId())
                .setTitleId(titleView.getId()).setSubtitleId(descView.getId()).setButtonId(actionView.getId());
    }

    public final TextView addText(ViewGroup parent, String text, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setId(View.generateViewId());
        view.setTextSize(sizeSp);
        view.setTextColor(Color.BLACK);
        view.setText(text);
        // An empty or null text hides the line entirely (GONE), so it takes no space in the card.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        parent.addView(view);
        return view;
    }

    public final void addClose() {
        closeView = new ImageView(getContext());
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(closeView, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.RIGHT));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean setupLayout() {
        // The view positions itself with the subclass's placement even when it then reports false
        // for missing native data.
        setLayoutParams(placement());
        return nativeAd != null;
    }

    @Override
    public void showImage(Bitmap bitmap) {
        // A still image fills the width at a fixed 120 dp height; each call adds another child, so
        // two calls stack two images.
        mediaView.addView(createImageView(getContext(), bitmap), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(120)));
    }

    @Override
    public void showMediaView(View media) {
        mediaView.addView(media, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
