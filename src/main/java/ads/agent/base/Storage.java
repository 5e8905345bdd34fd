/*
 * Keeps ad state in one process-wide instance: infos by id, named queues of infos, native data by
 * id, and named view containers. Releasing an ad goes through entry(id).apply(), which drops its
 * native data, its info and its place in every queue; removeByName and removeReleased release many
 * ads this way. The host it hands to every ad attaches views to the content of whichever activity
 * is current at that moment.
 */
package ads.agent.base;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ad.core.player.view.AdListener;
import app.ads.splash.ActivityHolder;
import app.cache.cleanup.LogUtils;
import app.timing.ui.ViewRemover;

/**
 * The ad store: ad infos, their queues and their native data by id, and the host the ads are
 * shown in, which attaches views to the current activity's content.
 */
public class Storage {
    private static final Storage instance = new Storage();

    /** Native ad data by ad id; the native-ad dispatcher keeps its data here. */
    public final SparseArray<AdListener> nativeData = new SparseArray<>();
    /**
     * A second put with the same id replaces the first info.
     */
    private final SparseArray<AdInfo> adInfos = new SparseArray<>();
    /**
     * An info stays in its queues until its id is released; emptied queues are kept.
     */
    private final Map<String, List<AdInfo>> queues = new HashMap<>();
    /**
     * Containers made by findView, by name; clear() leaves them in place.
     */
    private final Map<String, ViewGroup> views = new HashMap<>();

    public static Storage getInstance() {
        return instance;
    }

    public void putAdInfo(AdInfo info) {
        adInfos.put(info.getId(), info);
    }

    public AdInfo getAdInfo(int id) {
        return adInfos.get(id);
    }

    /** The stored ad infos. */
    public List<AdInfo> getCache() {
        // Returns a new list in the array's ascending id order, so the caller can change it
        // without touching the store.
        List<AdInfo> infos = new ArrayList<>();
        for (int i = 0; i < adInfos.size(); i++) {
            infos.add(adInfos.valueAt(i));
        }
        return infos;
    }

    /** Adds the info to the queue of that id (and to the store). */
    public void addQueueInfo(String queueId, AdInfo info) {
        List<AdInfo> queue = queues.get(queueId);
        if (queue == null) {
            queue = new ArrayList<>();
            queues.put(queueId, queue);
        }
        queue.add(info);
        putAdInfo(info);
    }

    /** The infos queued under the id, or null when there is no such queue. */
    public List<AdInfo> getQueueInfos(String queueId) {
        return queues.get(queueId);
    }

    /** The native data of the ad, or null. */
    public AdListener findNativeData(AdInfo info) {
        // The lookup is by the info's id, so native data stored for an id is found by any info
        // carrying that id.
        return nativeData.get(info.getId());
    }

    /** The host every ad is shown in: it attaches views to the content of the activity that is current then. */
    private final ActivityProvider host = new ActivityProvider() {
        @Override
        public Activity getActivity() {
            return ActivityHolder.getInstance().getActivity();
        }

        @Override
        public void containers(View adView, String tag) {
            Activity activity = getActivity();
            if (activity == null) {
                LogUtils.logDebug("Storage", "no activity to show the ad in: " + tag);
                return;
            }
            // The view is first taken out of any earlier parent, since a view can have only one
            // parent and addView would throw otherwise.
            ViewRemover.removeFromParent(adView);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView);
        }
    };

    /** The host of the ad (the same for every ad). */
    public ActivityProvider getContainer(AdInfo info) {
        return host;
    }

    /**
     * The container of that name in the current activity: made at the bottom of its content the
     * first time it is asked for there; null without an activity.
     */
    public ViewGroup findView(String name) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            return null;
        }
        ViewGroup view = views.get(name);
        // A container made for an earlier activity is not reused. A new one is added at the bottom
        // of the current activity's content, and the old one stays where it was.
        if (view == null || view.getContext() != activity) {
            view = new FrameLayout(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            views.put(name, view);
        }
        return view;
    }

    /** The stored entry of the ad id; {@code apply()} releases it. */
    public Entry entry(int id) {
        return new Entry(id);
    }

    public void removeAdInfo(int id) {
        adInfos.remove(id);
        // Removal goes through the iterator so each queue can change during the loop. The id
        // leaves every queue it appears in, as often as it appears.
        for (List<AdInfo> queue : queues.values()) {
            Iterator<AdInfo> it = queue.iterator();
            while (it.hasNext()) {
                if (it.next().getId() == id) {
                    it.remove();
                }
            }
        }
    }

    /** Releases every stored ad of that name. */
    public void removeByName(String name) {
        // The loop runs from the end because each release removes from adInfos and shifts the
        // later entries. A null name releases nothing.
        for (int i = adInfos.size() - 1; i >= 0; i--) {
            AdInfo info = adInfos.valueAt(i);
            if (name != null && name.equals(info.getName())) {
                entry(info.getId()).apply();
            }
        }
    }

    /** Drops the ads that were released. */
    public void removeReleased() {
        for (int i = adInfos.size() - 1; i >= 0; i--) {
            AdInfo info = adInfos.valueAt(i);
            // Uses the same backward walk; only infos in STATE_RELEASED are dropped.
            if (info.getState() == AdInfo.STATE_RELEASED) {
                entry(info.getId()).apply();
            }
        }
    }

    public void clear() {
        // Empties native data, infos and queues at once, without going through Entry.
        nativeData.clear();
        adInfos.clear();
        queues.clear();
    }

    /**
     * Holds nothing but the id, so apply() acts on whatever is stored under that id when it is
     * called; for an id that is not stored, it changes nothing.
     */
    public final class Entry {
        private final int id;

        Entry(int id) {
            this.id = id;
        }

        /** Drops the ad's native data and info. */
        public void apply() {
            nativeData.remove(id);
            removeAdInfo(id);
        }
    }
}
