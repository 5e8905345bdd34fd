package ads.sdk.nativead.core.views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.core.player.view.ActivityHolder;

/**
 * Native-ad template, styled native ad (styles 6 to 8): a card in the middle of the host.
 */
public class NativeStyleAdView extends TemplateAdView {

    public NativeStyleAdView(Context context, ActivityHolder nativeData) {
        super(context, nativeData);
    }

    @Override
    public FrameLayout.LayoutParams placement() {
        return new FrameLayout.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    public String getThumbnail() {
        return "native_style";
    }
}
