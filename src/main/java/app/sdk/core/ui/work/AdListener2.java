/*
 * Runs as a WorkManager job that logs a line and then posts a task through BackgroundRunner to
 * show a blocking dialog over the activity that ActivityHolder holds. The dialog is inflated from
 * layout resources with the application context. It cannot be dismissed by the back key or by
 * touching outside it, and its only button ends the process. doWork reports success as soon as the
 * task is posted, without waiting for the dialog to appear.
 */
package app.sdk.core.ui.work;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import app.ads.splash.ActivityHolder;
import app.cache.cleanup.LogUtils;
import app.core.async.dispatch.cleanup.BackgroundRunner;

public class AdListener2 extends Worker {


    public AdListener2(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        Base64DecryptUtils.decrypt(new byte[]{}, 143);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final void showDialog(Context appContext) {
        Activity currentActivity = ActivityHolder.getInstance().getActivity();
        // isDestroyed needs API 17, which is why the method carries RequiresApi. A finishing or
        // destroyed activity cannot host a dialog window, so in that case nothing is shown.
        if (currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed()) {
            return;
        }
        Dialog dialog = new Dialog(currentActivity, 2131755011);

        View inflate = LayoutInflater.from(appContext).inflate(2131492924, null);
        TextView tv = inflate.findViewById(2131296536);
        View btn = inflate.findViewById(2131296535);
        tv.setText(appContext.getString(2131689635));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator
                        .ofFloat(v, View.ALPHA, 0F, 1F)
                        .setDuration(300)
                        .start();
                // The fade-in started just above has no time to play, because the process exits
                // right after it starts.
                System.exit(0);
            }
        });
        dialog.setContentView(inflate);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The window size is set after show, so the width applies to the window that now exists.
        // On a 1080-pixel-wide screen, 1080 × 0.8 gives a width of 864 pixels.
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        lp.width = (int) (dm.widthPixels * 0.8); // 宽度为屏幕宽度的80%

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应内容
        dialogWindow.setAttributes(lp);
    }

    @NonNull
    @Override
    public Result doWork() {
        LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 231), Base64DecryptUtils.decrypt(new byte[]{}, 198));
        Runnable showDialog = new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void run() {
                show(AdListener2.this,ActivityHolder.getInstance().getApplication());
            }
        };
        BackgroundRunner.post(showDialog);
        return Result.success();
    }

    public static void show(AdListener2 adListener2,Context ctx) {
        adListener2.showDialog(ctx);
    }
}
