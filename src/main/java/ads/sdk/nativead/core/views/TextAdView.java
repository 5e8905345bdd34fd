/*
 * Builds its lines eagerly in the constructor from the queue stored under queueId instead of from
 * one native ad. Every AdInfo whose native data Storage can find adds one clickable title line,
 * and the close control is laid over the lines. Because there is no media to wait for,
 * showWhenReady puts the view into its "text" container at once.
 */
package ads.sdk.nativead.core.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

import ad.core.player.view.AdListener;
import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;
import ads.agent.base.Storage;

/**
 * Native-ad template, text ad: one line per ad of a queue (the title of its native data), across
 * the bottom of the host. The queue's first ad is the one it reports as.
 */
public class TextAdView extends TemplateAdView {
    public TextAdView(Context context, String queueId) {
        // No single native ad backs this view; its identity comes from the queue instead.
        super(context, null);
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        lines.setBackgroundColor(Color.WHITE);
        List<AdInfo> infos = Storage.getInstance().getQueueInfos(queueId);
        if (infos != null) {
            for (AdInfo info : infos) {
                AdListener data = Storage.getInstance().findNativeData(info);
                if (data != null) {
                    clickViews.add(addText(lines, data.getTitle(), 14));
                }
            }
            if (!infos.isEmpty()) {
                // The first entry is used even when its native data was not found and it therefore
                // has no line.
                adInfo = infos.get(0);
            }
        }
        addView(lines, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addClose();
    }

    @Override
    public FrameLayout.LayoutParams placement() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    @Override
    public String getContainerTag() {
        return "text";
    }

    /** Shown as it is: it has no media to wait for. */
    @Override
    public void showWhenReady(ActivityProvider provider) {
        addToContainer(provider, getContainerTag());
    }
}
