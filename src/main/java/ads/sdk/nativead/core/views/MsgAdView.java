/*
 * Bottom-anchored variant of the code-built ad card; only its placement and container tag differ
 * from the other templates.
 */
package ads.sdk.nativead.core.views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.core.player.view.ActivityHolder;

/**
 * Native-ad template, message ad: a card across the bottom of the host.
 */
public class MsgAdView extends TemplateAdView {

    public MsgAdView(Context context, ActivityHolder nativeData) {
        super(context, nativeData);
    }

    @Override
    public FrameLayout.LayoutParams placement() {
        // Full host width, the card's own height and BOTTOM gravity make it a strip along the
        // host's lower edge.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    @Override
    public String getContainerTag() {
        return "msg";
    }
}
