/*
 * Builds a full-screen, transparent dialog with no dim, whose layout and content, icon, confirm,
 * cancel and close views are all looked up by resource name in the app's own package. The
 * constructor runs setupViews once, which does four things: inflates the layout, reorders two bars
 * by a theme value read from shared preferences, wires click handlers that forward to the listener
 * fields, and sizes the content and icon differently for landscape and portrait. Callers set
 * listeners afterwards. The confirm and cancel setters also show or hide their buttons, while
 * close always dismisses after its optional listener runs.
 */
package app.pay;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
    /**
     * Both ids are resolved in setupViews and used as anchors for the BELOW rule: contentId
     * belongs to the view held in bottomBar, and topBarId to topBar.
     */
    public int contentId;
    public int topBarId;
    /**
     * Read from shared preferences with a default of 0. The values 0 and 1 each pick a bar order,
     * and any other value leaves the inflated arrangement unchanged.
     */
    public int themeId;
    /**
     * All three listeners start null, so confirm and cancel clicks do nothing until set, while a
     * close click still dismisses.
     */
    public View.OnClickListener confirmListener = null;
    public View.OnClickListener cancelListener = null;
    public View.OnClickListener closeListener = null;

    public CenterDialog(Context context) {
        super(context);
        setupViews(context);
    }

    /**
     * Only stores the listener, and the close button stays visible whether or not one is set.
     */
    public void setCloseListener(View.OnClickListener onClickListener) {
        this.closeListener = onClickListener;
    }

    public void setConfirmListener(View.OnClickListener onClickListener) {
        // Null hides the button with GONE so it takes no space, and non-null shows it. This relies
        // on setupViews having found the layout, because otherwise confirmButton is still null.
        this.confirmButton.setVisibility(onClickListener == null ? View.GONE : View.VISIBLE);
        this.confirmListener = onClickListener;
    }

    public void setCancelListener(View.OnClickListener onClickListener) {
        this.cancelButton.setVisibility(onClickListener == null ? View.GONE : View.VISIBLE);
        this.cancelListener = onClickListener;
    }

    public void setupViews(Context context) {
        // getIdentifier returns 0 when no resource has that name. The whole body is then skipped,
        // and every view field stays null.
        int resourceId = context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[0], 115), HexDecryptUtils.decrypt(new byte[0], 76), context.getPackageName());
        // Runs before the layout check, so themeId is set even when no layout is inflated.
        this.themeId = SharedPrefsUtils.getInt(Base64DecryptUtils.decrypt(new byte[0], 109), HexDecryptUtils.decrypt(new byte[0], 172), 0);
        if (resourceId > 0) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(resourceId, null);
            int contentLayoutId = context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[0], 61), HexDecryptUtils.decrypt(new byte[0], 255), context.getPackageName());
            int iconId = context.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[0], 3), Base64DecryptUtils.decrypt(new byte[0], 162), context.getPackageName());
            this.contentLayout = (LinearLayout) relativeLayout.findViewById(contentLayoutId);
            this.iconView = (ImageView) relativeLayout.findViewById(iconId);
            this.confirmButton = relativeLayout.findViewById(context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[0], 235), HexDecryptUtils.decrypt(new byte[0], 115), context.getPackageName()));
            this.cancelButton = relativeLayout.findViewById(context.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[0], 29), HexDecryptUtils.decrypt(new byte[0], 60), context.getPackageName()));
            this.closeButton = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[0], 68), HexDecryptUtils.decrypt(new byte[0], 49), context.getPackageName()));
            this.contentId = getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[0], 213), Base64DecryptUtils.decrypt(new byte[0], 183), getContext().getPackageName());
            this.topBarId = getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[0], 82), Base64DecryptUtils.decrypt(new byte[0], 85), getContext().getPackageName());
            // bottomBar is the view found by contentId, and topBar the one found by topBarId.
            this.bottomBar = (LinearLayout) relativeLayout.findViewById(this.contentId);
            this.topBar = (LinearLayout) relativeLayout.findViewById(this.topBarId);
            // The stored theme decides which of the two bars is placed below the other
            if (this.themeId == 0) {
                // For theme 0, topBar is placed below bottomBar with a 20dp gap. Theme 1 does the
                // reverse and places bottomBar below topBar.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, this.contentId);
                layoutParams.topMargin = DensityUtils.dpToPx(context, 20.0f);
                this.topBar.setLayoutParams(layoutParams);
            } else if (this.themeId == 1) {
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.addRule(RelativeLayout.BELOW, this.topBarId);
                layoutParams2.topMargin = DensityUtils.dpToPx(context, 20.0f);
                this.bottomBar.setLayoutParams(layoutParams2);
            }

            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fades the tapped view from transparent to opaque over 300 ms. The listener
                    // then runs before dismiss, so it sees the dialog still showing.
                    ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f).setDuration(300L).start();
                    if (CenterDialog.this.closeListener != null) {
                        CenterDialog.this.closeListener.onClick(view);
                    }
                    CenterDialog.this.dismiss();
                }
            });
            // Unlike close, the confirm and cancel buttons do not dismiss the dialog, so their
            // listeners must call dismiss themselves if needed.
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CenterDialog.this.confirmListener != null) {
                        CenterDialog.this.confirmListener.onClick(view);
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
            // The display size in pixels decides which orientation branch below is taken.
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            // Both sizes are converted from dp to pixels. At density 2.0, for example, the icon
            // height is 120 px and the base dialog size is 680 px.
            int iconHeight = DensityUtils.dpToPx(context, 60.0f);
            int dialogSize = DensityUtils.dpToPx(context, 340.0f);
            LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[0], 242), HexDecryptUtils.decrypt(new byte[0], 157) + dialogSize + HexDecryptUtils.decrypt(new byte[0], 31) + screenWidth + HexDecryptUtils.decrypt(new byte[0], 29) + screenHeight);
            // The test is strictly greater-than, so a square screen takes the portrait branch.
            if (screenWidth > screenHeight) {
                // Landscape: size the content to fit within the screen height
                if (dialogSize > screenHeight) {
                    dialogSize = screenHeight;
                }
                // At density 2.0 on a landscape screen 1080 px tall, dialogSize stays 680 and the
                // content is 680-120=560 by 560-20=540 px. A screen only 600 px tall clamps
                // dialogSize to 600, giving 480 by 460.
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(dialogSize - iconHeight, dialogSize - iconHeight - DensityUtils.dpToPx(context, 10.0f));
                layoutParams3.bottomMargin = (iconHeight * -1);
                layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.contentLayout.setLayoutParams(layoutParams3);
                LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[0], 52), HexDecryptUtils.decrypt(new byte[0], 56) + dialogSize);
                LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[0], 223), Base64DecryptUtils.decrypt(new byte[0], 69) + iconHeight);
                int iconMargin = DensityUtils.dpToPx(context, 70.0f);
                // The icon is dialogSize minus 140dp wide. At density 2.0 and a dialogSize of 680
                // that is 680-280=400 px wide by 120 px tall, anchored above the content layout.
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(dialogSize - (iconMargin * 2), iconHeight);
                layoutParams4.bottomMargin = DensityUtils.dpToPx(context, -34.0f);
                layoutParams4.topMargin = DensityUtils.dpToPx(context, 10.0f);
                layoutParams4.addRule(RelativeLayout.ABOVE, contentLayoutId);
                layoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
                this.iconView.setLayoutParams(layoutParams4);
                int closeButtonSize = DensityUtils.dpToPx(context, 40.0f);
                RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
                // The 40dp close button is positioned relative to the icon, so it moves with the
                // icon's width.
                layoutParams5.addRule(RelativeLayout.RIGHT_OF, iconId);
                layoutParams5.leftMargin = DensityUtils.dpToPx(context, 10.0f);
                layoutParams5.topMargin = DensityUtils.dpToPx(context, 18.0f);
                this.closeButton.setLayoutParams(layoutParams5);
            } else {
                // In portrait the content fills the width less 30dp on each side, at a fixed 340dp
                // height that is not clamped to the screen. The icon spans the width less 70dp on
                // each side.
                int contentMargin = DensityUtils.dpToPx(context, 30.0f);
                RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dialogSize);
                layoutParams6.rightMargin = contentMargin;
                layoutParams6.leftMargin = contentMargin;
                layoutParams6.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.contentLayout.setLayoutParams(layoutParams6);
                int iconMargin = DensityUtils.dpToPx(context, 70.0f);
                RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, iconHeight);
                layoutParams7.rightMargin = iconMargin;
                layoutParams7.leftMargin = iconMargin;
                layoutParams7.bottomMargin = DensityUtils.dpToPx(context, -22.0f);
                layoutParams7.addRule(RelativeLayout.ABOVE, contentLayoutId);
                layoutParams7.addRule(RelativeLayout.CENTER_HORIZONTAL);
                this.iconView.setLayoutParams(layoutParams7);
            }
            // Android requires requestWindowFeature to be called before any content is added, so
            // this call must stay ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(relativeLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            Window window = getWindow();
            if (window != null) {
                // Clearing the dim flag, setting a zero dim amount, a transparent background and
                // no decor padding leave only the inflated layout visible. Stretching the window
                // to full size makes the centering rules above apply to the whole screen.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setDimAmount(0.0f);
            }
        }
    }
}
