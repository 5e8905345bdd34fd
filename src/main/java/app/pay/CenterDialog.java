package app.pay;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.cache.cleanup.LogUtils;
import app.cache.cleanup.SharedPrefsUtils;
import app.timing.ui.DensityUtils;

public class CenterDialog extends Dialog {
    public LinearLayout contentLayout;
    public View confirmButton;
    public View cancelButton;
    public ImageView closeButton;
    public ImageView iconView;
    public LinearLayout topBar;
    public LinearLayout bottomBar;
    public int contentId;
    public int topBarId;
    public int themeId;
    public View.OnClickListener closeListener = null;
    public View.OnClickListener cancelListener = null;
    public View.OnClickListener confirmListener = null;

    public CenterDialog(Context context) {
        super(context);
        setupViews(context);
    }

    public void setConfirmListener(View.OnClickListener onClickListener) {
        this.confirmListener = onClickListener;
    }

    public void setCloseListener(View.OnClickListener onClickListener) {
        this.confirmButton.setVisibility(onClickListener == null ? View.GONE : View.VISIBLE);
        this.closeListener = onClickListener;
    }

    public void setCancelListener(View.OnClickListener onClickListener) {
        this.cancelButton.setVisibility(onClickListener == null ? View.GONE : View.VISIBLE);
        this.cancelListener = onClickListener;
    }

    public void setupViews(Context context) {
        int resourceId = context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[0], 115), HexDecryptUtils.decrypt(new byte[0], 76), context.getPackageName());
        this.themeId = SharedPrefsUtils.getInt(Base64DecryptUtils.decrypt(new byte[0], 109), HexDecryptUtils.decrypt(new byte[0], 172), 0);
        if (resourceId > 0) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(resourceId, null);
            int identifier = context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[0], 61), HexDecryptUtils.decrypt(new byte[0], 255), context.getPackageName());
            int identifier2 = context.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[0], 3), Base64DecryptUtils.decrypt(new byte[0], 162), context.getPackageName());
            this.contentLayout = (LinearLayout) relativeLayout.findViewById(identifier);
            this.iconView = (ImageView) relativeLayout.findViewById(identifier2);
            this.confirmButton = relativeLayout.findViewById(context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[0], 235), HexDecryptUtils.decrypt(new byte[0], 115), context.getPackageName()));
            this.cancelButton = relativeLayout.findViewById(context.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[0], 29), HexDecryptUtils.decrypt(new byte[0], 60), context.getPackageName()));
            this.closeButton = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[0], 68), HexDecryptUtils.decrypt(new byte[0], 49), context.getPackageName()));
            this.contentId = getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[0], 213), Base64DecryptUtils.decrypt(new byte[0], 183), getContext().getPackageName());
            this.topBarId = getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[0], 82), Base64DecryptUtils.decrypt(new byte[0], 85), getContext().getPackageName());
            this.bottomBar = (LinearLayout) relativeLayout.findViewById(this.contentId);
            this.topBar = (LinearLayout) relativeLayout.findViewById(this.topBarId);
            // The stored theme decides which of the two bars is placed below the other
            if (this.themeId == 0) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                layoutParams.addRule(3, this.contentId);
                layoutParams.topMargin = DensityUtils.dpToPx(context, 20.0f);
                this.topBar.setLayoutParams(layoutParams);
            } else if (this.themeId == 1) {
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
                layoutParams2.addRule(3, this.topBarId);
                layoutParams2.topMargin = DensityUtils.dpToPx(context, 20.0f);
                this.bottomBar.setLayoutParams(layoutParams2);
            }

            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f).setDuration(300L).start();
                    if (CenterDialog.this.confirmListener != null) {
                        CenterDialog.this.confirmListener.onClick(view);
                    }
                    CenterDialog.this.dismiss();
                }
            });
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CenterDialog.this.closeListener != null) {
                        CenterDialog.this.closeListener.onClick(view);
                    }
                }
            });
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CenterDialog.this.cancelListener != null) {
                        CenterDialog.this.cancelListener.onClick(view);
                    }
                }
            });
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int i = displayMetrics.widthPixels;
            int i2 = displayMetrics.heightPixels;
            int dpToPx = DensityUtils.dpToPx(context, 60.0f);
            int dpToPx2 = DensityUtils.dpToPx(context, 340.0f);
            LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[0], 242), HexDecryptUtils.decrypt(new byte[0], 157) + dpToPx2 + HexDecryptUtils.decrypt(new byte[0], 31) + i + HexDecryptUtils.decrypt(new byte[0], 29) + i2);
            if (i > i2) {
                // Landscape: size the content to fit within the screen height
                if (dpToPx2 > i2) {
                    dpToPx2 = i2;
                }
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(dpToPx2 - dpToPx, dpToPx2 - dpToPx - DensityUtils.dpToPx(context, 10.0f));
                layoutParams3.bottomMargin = (dpToPx * -1);
                layoutParams3.addRule(13);
                this.contentLayout.setLayoutParams(layoutParams3);
                LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[0], 52), HexDecryptUtils.decrypt(new byte[0], 56) + dpToPx2);
                LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[0], 223), Base64DecryptUtils.decrypt(new byte[0], 69) + dpToPx);
                int dpToPx3 = DensityUtils.dpToPx(context, 70.0f);
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(dpToPx2 - (dpToPx3 * 2), dpToPx);
                layoutParams4.bottomMargin = DensityUtils.dpToPx(context, -34.0f);
                layoutParams4.topMargin = DensityUtils.dpToPx(context, 10.0f);
                layoutParams4.addRule(2, identifier);
                layoutParams4.addRule(14);
                this.iconView.setLayoutParams(layoutParams4);
                int dpToPx4 = DensityUtils.dpToPx(context, 40.0f);
                RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(dpToPx4, dpToPx4);
                layoutParams5.addRule(1, identifier2);
                layoutParams5.leftMargin = DensityUtils.dpToPx(context, 10.0f);
                layoutParams5.topMargin = DensityUtils.dpToPx(context, 18.0f);
                this.closeButton.setLayoutParams(layoutParams5);
            } else {
                int dpToPx5 = DensityUtils.dpToPx(context, 30.0f);
                RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(-1, dpToPx2);
                layoutParams6.rightMargin = dpToPx5;
                layoutParams6.leftMargin = dpToPx5;
                layoutParams6.addRule(13);
                this.contentLayout.setLayoutParams(layoutParams6);
                int dpToPx6 = DensityUtils.dpToPx(context, 70.0f);
                RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(-1, dpToPx);
                layoutParams7.rightMargin = dpToPx6;
                layoutParams7.leftMargin = dpToPx6;
                layoutParams7.bottomMargin = DensityUtils.dpToPx(context, -22.0f);
                layoutParams7.addRule(2, identifier);
                layoutParams7.addRule(14);
                this.iconView.setLayoutParams(layoutParams7);
            }
            requestWindowFeature(1);
            setContentView(relativeLayout, new FrameLayout.LayoutParams(-1, -1));
            Window window = getWindow();
            if (window != null) {
                window.clearFlags(2);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(-1, -1);
                window.setDimAmount(0.0f);
            }
        }
    }
}
