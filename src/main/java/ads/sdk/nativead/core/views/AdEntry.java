package ads.sdk.nativead.core.views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.core.player.view.ActivityHolder;

/**
 * Native-ad template, ad entry: a small card at the top right of the host.
 */
public class AdEntry extends TemplateAdView {

    public AdEntry(Context context, ActivityHolder nativeData) {
        super(context, nativeData);
    }

    @Override
    public FrameLayout.LayoutParams placement() {
        return new FrameLayout.LayoutParams(dp(120), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
    }

    @Override
    public String getContainerTag() {
        return "entry";
    }
}
