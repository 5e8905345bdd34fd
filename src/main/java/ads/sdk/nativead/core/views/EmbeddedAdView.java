/*
 * Top-anchored variant of the code-built ad card; all view building and media handling are
 * inherited from TemplateAdView.
 */
package ads.sdk.nativead.core.views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.core.player.view.ActivityHolder;

/**
 * Native-ad template, embedded ad: a card across the top of the host.
 */
public class EmbeddedAdView extends TemplateAdView {

    public EmbeddedAdView(Context context, ActivityHolder nativeData) {
        super(context, nativeData);
    }

    @Override
    public FrameLayout.LayoutParams placement() {
        // Full host width, the card's own height and TOP gravity make it a strip along the host's
        // upper edge.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
    }

    @Override
    public String getContainerTag() {
        return "embedded";
    }
}
