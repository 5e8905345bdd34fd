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
import app.core.sdk.support.plugin.PluginRegistry;
import app.analytics.usage.AnalyticsDelegate;
import app.core.async.dispatch.cleanup.BackgroundRunner;
import app.cache.cleanup.LogUtils;
import app.cache.cleanup.SharedPrefsUtils;

public class NoticeDialog {
    public static String closeIcon = HexDecryptUtils.decrypt(new byte[]{}, 159);
    public static NoticeDialog instance;
    public AdListener volumeLayoutParams;
    public HashMap<String, AdListener> application = new HashMap<>();
    public Object[] adInfos;
    public List<Integer> getLabel = new ArrayList<>();
    public Integer[] adWidth;
    public boolean updateLayoutParams;
    public Dialog containers;
    public TextView enabled;
    public TextView bindViews;
    public Button mode;

    public static void pluginClassNames(Context context, HashMap<String, String> adData) {
        AnalyticsDelegate pluginManager = PluginRegistry.pluginClassNames;
        if (pluginManager != null) {
            pluginManager.onEvent(context, Base64DecryptUtils.decrypt(new byte[]{}, 6), adData);
        }
    }

    public static NoticeDialog getInstance() {
        if (instance == null) {
            instance = new NoticeDialog();
        }
        return instance;
    }

    public static String getTag() {
        return closeIcon;
    }

    public static AdListener getVolumeLayoutParams(NoticeDialog noticeDialog) {
        return noticeDialog.volumeLayoutParams;
    }

    public final void exitApp() {
        Activity topActivity = ActivityHolder.getInstance().getActivity();
        ActivityManager activityManager = (ActivityManager) ActivityHolder.getInstance().getContext()
                .getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 242));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
            if (tasks != null) {
                for (ActivityManager.AppTask task : tasks) {
                    LogUtils.logDebug(closeIcon, HexDecryptUtils.decrypt(new byte[]{}, 108) + task.getTaskInfo());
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

    public final void updateLayoutParams(String phaseInfo) {
        if (updateLayoutParams) {
            return;
        }
        if (!TextUtils.isEmpty(phaseInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(phaseInfo);
                if (jsonObject.toString().contains(HexDecryptUtils.decrypt(new byte[]{8, 103, 0, 105, 7, 73, 38, 82, 59, 88, 61}, 100))) {

                    JSONArray ad_infos = jsonObject.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 46))
                            .optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 204));
                    LogUtils.logDebug(closeIcon, HexDecryptUtils.decrypt(new byte[]{}, 161) + ad_infos.length());
                    for (int i = 0; i < ad_infos.length(); i++) {
                        AdListener pluginBean = new AdListener();
                        JSONObject adInfo = ad_infos.optJSONObject(i);
                        pluginBean.closeIcon(adInfo.optString(HexDecryptUtils.decrypt(new byte[]{}, 89), HexDecryptUtils.decrypt(new byte[]{}, 102)));
                        pluginBean.updateLayoutParams(adInfo.optString(Base64DecryptUtils.decrypt(new byte[]{}, 88), ""));
                        pluginBean.setLabel(adInfo.optString(HexDecryptUtils.decrypt(new byte[]{}, 241), Base64DecryptUtils.decrypt(new byte[]{}, 163)));
                        pluginBean.pluginClassNames(Integer.parseInt(adInfo.optString(HexDecryptUtils.decrypt(new byte[]{}, 185), HexDecryptUtils.decrypt(new byte[]{}, 208))));
                        int type = Integer.parseInt(adInfo.optString(HexDecryptUtils.decrypt(new byte[]{}, 59), Base64DecryptUtils.decrypt(new byte[]{}, 98)));
                        pluginBean.setType(type);
                        // 1003 类型额外读取次数上限
                        if (type == 1003) {
                            int skipCount = Integer.parseInt(adInfo.optString(HexDecryptUtils.decrypt(new byte[]{}, 30), HexDecryptUtils.decrypt(new byte[]{}, 214)));
                            pluginBean.skipLayout(skipCount);
                        }
                        pluginBean.mode(Integer.parseInt(adInfo.optString(HexDecryptUtils.decrypt(new byte[]{}, 245), HexDecryptUtils.decrypt(new byte[]{}, 204))));
                        application.put(adInfo.optString(Base64DecryptUtils.decrypt(new byte[]{}, 187), HexDecryptUtils.decrypt(new byte[]{}, 147)), pluginBean);
                        getLabel.add(Integer.valueOf(Integer.parseInt(adInfo.optString(HexDecryptUtils.decrypt(new byte[]{}, 82), Base64DecryptUtils.decrypt(new byte[]{}, 214)))));
                    }
                    adInfos = getLabel.toArray();
                    adWidth = toIntegerArray(adInfos);
                    LogUtils.logDebug(closeIcon, Base64DecryptUtils.decrypt(new byte[]{}, 9) + adInfos.length + Base64DecryptUtils.decrypt(new byte[]{}, 129) + adWidth.length);
                    // 降序排列
                    for (int i = 0; i < adWidth.length; i++) {
                        for (int j = i + 1; j < adWidth.length; j++) {
                            if (adWidth[i] < adWidth[j]) {
                                int temp = adWidth[i];
                                adWidth[i] = adWidth[j];
                                adWidth[j] = temp;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        updateLayoutParams = true;
    }

    public boolean isValid(String closeIcon) {
        if (TextUtils.isEmpty(closeIcon)) {
            LogUtils.logDebugPair(NoticeDialog.closeIcon, HexDecryptUtils.decrypt(new byte[]{}, 26));
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(closeIcon);
            if (!jsonObject.toString().contains(Base64DecryptUtils.decrypt(new byte[]{}, 241))) {
                return false;
            }
            return !application.isEmpty();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void skipLayout(String closeIcon) {
        if (containers != null) {
            containers.dismiss();
        }
        updateLayoutParams(closeIcon);
        if (!isValid(closeIcon)) {
            return;
        }
        if (adWidth.length <= 0) {
            return;
        }
        getLabel = new ArrayList<>(Arrays.asList(adWidth));
        volumeLayoutParams = null;
        for (Map.Entry<String, AdListener> entry : application.entrySet()) {
            if (entry.getValue().getLabel() == getLabel.get(0).intValue()) {
                volumeLayoutParams = entry.getValue();
            }
        }
        LogUtils.logDebug(NoticeDialog.closeIcon, HexDecryptUtils.decrypt(new byte[]{}, 246) + getLabel);
        getLabel.remove(0);
        adWidth = toIntegerArray(getLabel.toArray());
        LogUtils.logDebug(NoticeDialog.closeIcon, HexDecryptUtils.decrypt(new byte[]{}, 199) + adWidth);
        if (volumeLayoutParams == null) {
            return;
        }
        application.remove(volumeLayoutParams.getAdId());
        LogUtils.logDebug(NoticeDialog.closeIcon, HexDecryptUtils.decrypt(new byte[]{}, 40) + volumeLayoutParams.getAdId() + HexDecryptUtils.decrypt(new byte[]{}, 67) + volumeLayoutParams.getEnabled());
        BackgroundRunner.post2(new Runnable() {
            @Override
            public void run() {
                switch (volumeLayoutParams.getEnabled()) {
                    case 1001:
                        if (!SharedPrefsUtils.getBoolean(NoticeDialog.closeIcon, HexDecryptUtils.decrypt(new byte[]{}, 163) + volumeLayoutParams.getAdId(), false)) {
                            SharedPrefsUtils.putBoolean2(NoticeDialog.closeIcon, Base64DecryptUtils.decrypt(new byte[]{}, 117) + volumeLayoutParams.getAdId(), true);
                            BackgroundRunner.postDelayed2(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog(volumeLayoutParams, closeIcon);
                                }
                            }, 1000L);
                        } else {
                            skipLayout(closeIcon);
                        }
                        break;
                    case 1002:
                        int oldTime = SharedPrefsUtils.getInt(NoticeDialog.closeIcon, HexDecryptUtils.decrypt(new byte[]{}, 17) + volumeLayoutParams.getAdId(), -1);
                        Calendar calendar = Calendar.getInstance();
                        int currentTime = calendar.get(Calendar.DAY_OF_YEAR);
                        if (oldTime == -1 || oldTime != currentTime) {
                            SharedPrefsUtils.putInt2(NoticeDialog.closeIcon, Base64DecryptUtils.decrypt(new byte[]{}, 149) + volumeLayoutParams.getAdId(), currentTime);
                            LogUtils.logDebug(NoticeDialog.closeIcon, HexDecryptUtils.decrypt(new byte[]{}, 190) + SharedPrefsUtils.getInt(NoticeDialog.closeIcon, Base64DecryptUtils.decrypt(new byte[]{}, 3), 0));
                            BackgroundRunner.postDelayed2(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog(volumeLayoutParams, closeIcon);
                                }
                            }, 1000L);
                        } else {
                            skipLayout(closeIcon);
                        }
                        break;
                    case 1003:
                        int count = SharedPrefsUtils.getInt(NoticeDialog.closeIcon, HexDecryptUtils.decrypt(new byte[]{}, 61) + volumeLayoutParams.getAdId(), 0);
                        if (count < volumeLayoutParams.getAdWidth()) {
                            SharedPrefsUtils.putInt2(NoticeDialog.closeIcon, HexDecryptUtils.decrypt(new byte[]{}, 219) + volumeLayoutParams.getAdId(), count + 1);
                            LogUtils.logDebug(NoticeDialog.closeIcon, HexDecryptUtils.decrypt(new byte[]{}, 195) + SharedPrefsUtils.getInt(NoticeDialog.closeIcon, Base64DecryptUtils.decrypt(new byte[]{}, 26) + volumeLayoutParams.getAdId(), 0));
                            BackgroundRunner.postDelayed2(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog(volumeLayoutParams, closeIcon);
                                }
                            }, 1000L);
                        } else {
                            skipLayout(closeIcon);
                        }
                        break;
                }
            }
        });
    }

    public Integer[] toIntegerArray(Object[] array) {
        Integer[] intArray = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            intArray[i] = (Integer) array[i];
        }
        return intArray;
    }

    public void showDialog(final AdListener pluginBean, final String str) {
        Activity context = ActivityHolder.getInstance().getActivity();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 253), pluginBean.getAdId());
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 212), HexDecryptUtils.decrypt(new byte[]{}, 128));
        NoticeDialog.pluginClassNames(context, map);
        AdSdkHolder.getInstance().onDialogShow(context);
        containers = new Dialog(context, R.style.CustomDialog);
        containers.setCancelable(false);
        containers.setCanceledOnTouchOutside(false);

        RelativeLayout layout;
        if (AdSdkHolder.getInstance().getDialogStyle() == 0) {
            layout = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.casement_prompt_message_box, null);
        } else {
            layout = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.casement_prompt_message_box2, null);
        }

        enabled = layout.findViewById(R.id.at6);
        bindViews = layout.findViewById(R.id.at7);
        mode = layout.findViewById(R.id.at5);
        enabled.setText(pluginBean.getCloseIcon());
        bindViews.setText(pluginBean.getUpdateLayoutParams());
        enabled.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (pluginBean.getMode() == 1) {
            mode.setText(R.string.dtp);
        } else if (pluginBean.getMode() == 2) {
            mode.setText(R.string.dto);
        }

        mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pluginBean.getMode() == 1) {
                    dismissAndExit(NoticeDialog.this);
                } else if (pluginBean.getMode() == 2) {
                    skipLayout(str);
                }
                getContainers(NoticeDialog.this).cancel();
            }
        });

        containers.setContentView(layout, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.at0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(params);
        containers.show();
    }

    public static Dialog getContainers(NoticeDialog noticeDialog) {
        return noticeDialog.containers;
    }

    public static void dismissAndExit(NoticeDialog noticeDialog) {
        noticeDialog.exitApp();
    }
}
