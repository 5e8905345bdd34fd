/*
 * Loads a list of notices from a JSON config string once, sorts their priorities from high to low,
 * and shows them one at a time in a modal dialog over the current activity. Each showNext call
 * dismisses any open dialog and takes the highest remaining priority. It then removes the matching
 * notice and, on a background runner, checks stored SharedPrefs state to decide whether that
 * notice may appear again; if not, it moves straight to the next one. The notice type picks the
 * repeat rule (once, once per day of year, or up to a count), and the button mode either advances
 * to the next notice or closes the app. All state lives in the singleton's fields and is used up
 * as notices are taken.
 */
package app.notice.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.remote2.AdSdkHolder;
import app.ads.splash.ActivityHolder;
import app.core.sdk.support.plugin.AnalyticsHolder;
import app.analytics.usage.AnalyticsDelegate;
import app.core.async.dispatch.cleanup.BackgroundRunner;
import app.cache.cleanup.LogUtils;
import app.cache.cleanup.SharedPrefsUtils;

public class NoticeDialog {
    /**
     * Used as the log tag and also passed as the first argument to every SharedPrefsUtils call
     * below.
     */
    public static String TAG = HexDecryptUtils.decrypt(new byte[]{}, 159);
    /**
     * Lazily created by getInstance; all notice state below lives on this one object.
     */
    public static NoticeDialog instance;
    /**
     * Set by the latest showNext call; the delayed runnables read this field when they fire, not a
     * value captured earlier.
     */
    public Notice currentNotice;
    /**
     * Notices not yet taken by showNext, keyed by a field read from each JSON entry; showNext
     * removes entries by getId, and isValid turns false once this map is empty.
     */
    public HashMap<String, Notice> notices = new HashMap<>();
    public Object[] priorityArray;
    /**
     * One priority per parsed entry, in JSON order; showNext replaces it with the remaining sorted
     * priorities.
     */
    public List<Integer> priorities = new ArrayList<>();
    /**
     * Priorities sorted high to low; each showNext drops the first element, so its length counts
     * the notices still to try.
     */
    public Integer[] sortedPriorities;
    /**
     * Set after the first parseNotices call whatever its outcome, so any config passed later is
     * ignored.
     */
    public boolean parsed;
    public Dialog dialog;
    public TextView contentView;
    public TextView titleView;
    public Button button;

    /**
     * Sends an analytics event only when AnalyticsHolder has a delegate; otherwise the call does
     * nothing.
     */
    public static void reportEvent(Context context, HashMap<String, String> params) {
        AnalyticsDelegate analytics = AnalyticsHolder.analytics;
        if (analytics != null) {
            analytics.onEvent(context, Base64DecryptUtils.decrypt(new byte[]{}, 6), params);
        }
    }

    /**
     * Creates the single instance on the first call and returns that same object afterward.
     */
    public static NoticeDialog getInstance() {
        if (instance == null) {
            instance = new NoticeDialog();
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }

    public static Notice getCurrentNotice(NoticeDialog noticeDialog) {
        return noticeDialog.currentNotice;
    }

    /**
     * Closes the app in three steps: on API 21 and up it finishes and removes every task from
     * getAppTasks, then finishes the top activity if it is still running, and finally ends the
     * process with System.exit(0), so nothing after a call here runs.
     */
    public final void exitApp() {
        Activity topActivity = ActivityHolder.getInstance().getActivity();
        ActivityManager activityManager = (ActivityManager) ActivityHolder.getInstance().getContext()
                .getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 242));

        // getAppTasks and finishAndRemoveTask exist only from Lollipop, so older devices go
        // straight to finishing the top activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
            if (tasks != null) {
                for (ActivityManager.AppTask task : tasks) {
                    LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 108) + task.getTaskInfo());
                    //结束每个任务
                    task.finishAndRemoveTask();
                }
            }
        }

        if (topActivity != null && !topActivity.isFinishing()) {
            topActivity.finish();
        }
        System.exit(0);
    }

    /**
     * Builds the notices map and the priority arrays from the config; runs once per instance
     * because parsed is set at the end even for an empty config or a JSONException.
     */
    public final void parseNotices(String config) {
        if (parsed) {
            return;
        }
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                // The object's text must contain a marker string; otherwise nothing is parsed and
                // the map and list stay empty.
                if (jsonObject.toString().contains(HexDecryptUtils.decrypt(new byte[]{8, 103, 0, 105, 7, 73, 38, 82, 59, 88, 61}, 100))) {

                    // The notices come from an array held inside a nested object.
                    JSONArray noticeArray = jsonObject.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 46))
                            .optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 204));
                    LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 161) + noticeArray.length());
                    for (int i = 0; i < noticeArray.length(); i++) {
                        Notice notice = new Notice();
                        JSONObject noticeJson = noticeArray.optJSONObject(i);
                        // Each field is read with optString and a default, and the numeric ones
                        // are then parsed with Integer.parseInt, so numbers may appear in the JSON
                        // as strings.
                        notice.setContent(noticeJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 89), HexDecryptUtils.decrypt(new byte[]{}, 102)));
                        notice.setTitle(noticeJson.optString(Base64DecryptUtils.decrypt(new byte[]{}, 88), ""));
                        notice.setId(noticeJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 241), Base64DecryptUtils.decrypt(new byte[]{}, 163)));
                        notice.setPriority(Integer.parseInt(noticeJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 185), HexDecryptUtils.decrypt(new byte[]{}, 208))));
                        int type = Integer.parseInt(noticeJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 59), Base64DecryptUtils.decrypt(new byte[]{}, 98)));
                        notice.setType(type);
                        // 1003 类型额外读取次数上限
                        if (type == 1003) {
                            int limit = Integer.parseInt(noticeJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 30), HexDecryptUtils.decrypt(new byte[]{}, 214)));
                            notice.setLimit(limit);
                        }
                        notice.setMode(Integer.parseInt(noticeJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 245), HexDecryptUtils.decrypt(new byte[]{}, 204))));
                        // The map key and the priority come from separate lookups, so the list
                        // keeps one priority per array element even when two entries share a key
                        // and the later put replaces the earlier notice.
                        notices.put(noticeJson.optString(Base64DecryptUtils.decrypt(new byte[]{}, 187), HexDecryptUtils.decrypt(new byte[]{}, 147)), notice);
                        priorities.add(Integer.valueOf(Integer.parseInt(noticeJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 82), Base64DecryptUtils.decrypt(new byte[]{}, 214)))));
                    }
                    priorityArray = priorities.toArray();
                    // sortedPriorities is a separate array, so sorting it leaves priorities in
                    // JSON order.
                    sortedPriorities = toIntegerArray(priorityArray);
                    LogUtils.logDebug(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 9) + priorityArray.length + Base64DecryptUtils.decrypt(new byte[]{}, 129) + sortedPriorities.length);
                    // 降序排列
                    for (int i = 0; i < sortedPriorities.length; i++) {
                        for (int j = i + 1; j < sortedPriorities.length; j++) {
                            if (sortedPriorities[i] < sortedPriorities[j]) {
                                int temp = sortedPriorities[i];
                                sortedPriorities[i] = sortedPriorities[j];
                                sortedPriorities[j] = temp;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        parsed = true;
    }

    /**
     * True only when config is non-empty, parses as JSON, contains the marker text, and at least
     * one notice is still unshown; a JSONException gives false.
     */
    public boolean isValid(String config) {
        if (TextUtils.isEmpty(config)) {
            LogUtils.logDebugPair(TAG, HexDecryptUtils.decrypt(new byte[]{}, 26));
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(config);
            if (!jsonObject.toString().contains(Base64DecryptUtils.decrypt(new byte[]{}, 241))) {
                return false;
            }
            return !notices.isEmpty();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void showNext(String config) {
        // Dismissing first takes the previous notice off screen before the next is chosen, or when
        // none remain.
        if (dialog != null) {
            dialog.dismiss();
        }
        parseNotices(config);
        if (!isValid(config)) {
            return;
        }
        // Stops once every priority has been used up.
        if (sortedPriorities.length <= 0) {
            return;
        }
        // Rebuilds a mutable list from the sorted array so that its top entry can be removed.
        priorities = new ArrayList<>(Arrays.asList(sortedPriorities));
        currentNotice = null;
        // Finds a notice whose priority equals the top value; if several share it, the last one
        // met in HashMap iteration order wins, and HashMap does not define that order.
        for (Map.Entry<String, Notice> entry : notices.entrySet()) {
            if (entry.getValue().getPriority() == priorities.get(0).intValue()) {
                currentNotice = entry.getValue();
            }
        }
        LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 246) + priorities);
        // The top priority is dropped even when no notice matched, so the next call moves on
        // instead of retrying it.
        priorities.remove(0);
        sortedPriorities = toIntegerArray(priorities.toArray());
        LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 199) + sortedPriorities);
        if (currentNotice == null) {
            return;
        }
        // Removing the chosen notice is what lets isValid eventually fail, which ends the chain.
        notices.remove(currentNotice.getId());
        LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 40) + currentNotice.getId() + HexDecryptUtils.decrypt(new byte[]{}, 67) + currentNotice.getType());
        // The repeat check and its SharedPrefs reads run on the background runner; each branch
        // either schedules the dialog one second later or calls showNext again to try the next
        // priority. A type other than 1001 to 1003 does neither, so the chain stops there.
        BackgroundRunner.post(new Runnable() {
            @Override
            public void run() {
                switch (currentNotice.getType()) {
                    case 1001:
                        // Type 1001 is shown once ever per id; the flag is written before the
                        // dialog appears, so the notice counts as shown even if showDialog later
                        // returns early.
                        if (!SharedPrefsUtils.getBoolean(TAG, HexDecryptUtils.decrypt(new byte[]{}, 163) + currentNotice.getId(), false)) {
                            SharedPrefsUtils.putBoolean2(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 117) + currentNotice.getId(), true);
                            BackgroundRunner.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog(currentNotice, config);
                                }
                            }, 1000L);
                        } else {
                            showNext(config);
                        }
                        break;
                    case 1002:
                        // Type 1002 stores the day of year it was last shown, with -1 meaning
                        // never. Example: stored 45 and today 45 skips; today 46 shows and stores
                        // 46. The same day number a year later also matches, so it is skipped then
                        // too.
                        int oldTime = SharedPrefsUtils.getInt(TAG, HexDecryptUtils.decrypt(new byte[]{}, 17) + currentNotice.getId(), -1);
                        Calendar calendar = Calendar.getInstance();
                        int currentTime = calendar.get(Calendar.DAY_OF_YEAR);
                        if (oldTime == -1 || oldTime != currentTime) {
                            SharedPrefsUtils.putInt2(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 149) + currentNotice.getId(), currentTime);
                            LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 190) + SharedPrefsUtils.getInt(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 3), 0));
                            BackgroundRunner.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog(currentNotice, config);
                                }
                            }, 1000L);
                        } else {
                            showNext(config);
                        }
                        break;
                    case 1003:
                        // Type 1003 starts its count at 0 and raises it before each show; with
                        // limit 3 the notice appears on the first three calls, and the fourth
                        // finds count 3 and moves on.
                        int count = SharedPrefsUtils.getInt(TAG, HexDecryptUtils.decrypt(new byte[]{}, 61) + currentNotice.getId(), 0);
                        if (count < currentNotice.getLimit()) {
                            SharedPrefsUtils.putInt2(TAG, HexDecryptUtils.decrypt(new byte[]{}, 219) + currentNotice.getId(), count + 1);
                            LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 195) + SharedPrefsUtils.getInt(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 26) + currentNotice.getId(), 0));
                            BackgroundRunner.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog(currentNotice, config);
                                }
                            }, 1000L);
                        } else {
                            showNext(config);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Casts each element to Integer; both callers pass arrays built from Integer lists.
     */
    public Integer[] toIntegerArray(Object[] array) {
        Integer[] intArray = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            intArray[i] = (Integer) array[i];
        }
        return intArray;
    }

    /**
     * Shows one notice as a non-cancelable dialog. Returns without showing when there is no
     * activity, below API 17 (where isDestroyed is missing), or when the activity is finishing or
     * destroyed.
     */
    public void showDialog(final Notice notice, final String config) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The show is reported to analytics and to the ad SDK holder before the dialog is built.
        HashMap<String, String> map = new HashMap<>();
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 253), notice.getId());
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 212), HexDecryptUtils.decrypt(new byte[]{}, 128));
        NoticeDialog.reportEvent(activity, map);
        AdSdkHolder.getInstance().onDialogShow(activity);
        dialog = new Dialog(activity, R.style.CustomDialog);
        // The back key and outside taps cannot close the dialog; only the button can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RelativeLayout layout;
        // Dialog style 0 picks the first layout and any other value the second; both must provide
        // the view ids looked up below.
        if (AdSdkHolder.getInstance().getDialogStyle() == 0) {
            layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.casement_prompt_message_box, null);
        } else {
            layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.casement_prompt_message_box2, null);
        }

        contentView = layout.findViewById(R.id.at6);
        titleView = layout.findViewById(R.id.at7);
        button = layout.findViewById(R.id.at5);
        contentView.setText(notice.getContent());
        titleView.setText(notice.getTitle());
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Modes 1 and 2 set different button labels that match their click actions below; any
        // other mode keeps the layout's own text.
        if (notice.getMode() == 1) {
            button.setText(R.string.dtp);
        } else if (notice.getMode() == 2) {
            button.setText(R.string.dto);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 closes the app. Mode 2 starts the next notice, whose dialog, if any, is
                // built at least a second later, so the cancel below still acts on this one. For
                // any other mode the button only closes the dialog.
                if (notice.getMode() == 1) {
                    dismissAndExit(NoticeDialog.this);
                } else if (notice.getMode() == 2) {
                    showNext(config);
                }
                getDialog(NoticeDialog.this).cancel();
            }
        });

        dialog.setContentView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The message container is laid out full width with wrapped height and centered in the
        // root layout.
        LinearLayout linearLayout = layout.findViewById(R.id.at0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(params);
        dialog.show();
    }

    /**
     * Static accessors let the anonymous click listener reach the instance's dialog and its exit
     * method.
     */
    public static Dialog getDialog(NoticeDialog noticeDialog) {
        return noticeDialog.dialog;
    }

    public static void dismissAndExit(NoticeDialog noticeDialog) {
        noticeDialog.exitApp();
    }
}
