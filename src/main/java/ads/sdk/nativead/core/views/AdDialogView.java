package ads.sdk.nativead.core.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.core.player.view.ActivityHolder;

/**
 * Native-ad template, dialog ad: the card in the middle of a dimmed screen that takes the touches.
 */
public class AdDialogView extends TemplateAdView {

    public AdDialogView(Context context, ActivityHolder nativeData) {
        super(context, nativeData);
        setBackgroundColor(0x99000000);
        setClickable(true);
    }

    @Override
    public FrameLayout.LayoutParams placement() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int cardWidth() {
        return dp(300);
    }

    @Override
    public String getContainerTag() {
        return "dialog";
    }
}
