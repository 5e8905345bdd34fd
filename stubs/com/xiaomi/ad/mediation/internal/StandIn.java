// Stand-in internals for the Xiaomi MiMo mediation SDK (Xiaomi's AAR, not served by Maven):
// callbacks on the main thread, the load check every format makes (SDK initialised, tag id
// given; no network), and the view an ad shows: a tap on it is a click, a tap on its close
// view closes it.
package com.xiaomi.ad.mediation.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public final class StandIn {
    public static final int ERROR_NOT_INITIALIZED = -100;
    public static final int ERROR_NO_TAG_ID = -200;
    public static final int ERROR_RENDER = -300;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** The error a load of this tag id ends in, or null when the ad can be served. */
    public static MMAdError checkLoad(String tagId) {
        if (!MiMoNewSdk.isInitialized()) {
            return new MMAdError(ERROR_NOT_INITIALIZED, "sdk not initialized");
        }
        if (TextUtils.isEmpty(tagId)) {
            return new MMAdError(ERROR_NO_TAG_ID, "no tag id");
        }
        return null;
    }

    /** The view of a shown ad; its close view takes it off the screen before telling onClose. */
    public static final class AdView extends FrameLayout {
        private final View closeView;
        public final String tagId;

        public AdView(Context context, String tagId, final Runnable onClick, final Runnable onClose) {
            super(context);
            this.tagId = tagId;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.run();
                }
            });
            closeView = new View(context);
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    detach();
                    onClose.run();
                }
            });
            addView(closeView, new LayoutParams(48, 48));
        }

        public View getCloseView() {
            return closeView;
        }

        /** Covers the activity's content. */
        public void showOver(Activity activity) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public void detach() {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
    }
}
