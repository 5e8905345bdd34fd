/*
 * Shows the user-agreement and privacy prompt and turns the user's choice into a change of
 * PermissionHelper's agreed flag plus a call on its callback, then finishes. onCreate requests an
 * orientation, initializes AdSdkHolder, fills the layout with channel labels, an age badge and a
 * text whose spans open the agreement pages, and tags the three buttons 1, 2 and 3 so one onClick
 * can route them. The agreement level from ConsentSettings, with -1 read as 6, decides whether the
 * negative button is shown. It also decides whether refusing ends at once or first goes through a
 * confirmation dialog that hides rootView while it is open. The back key is consumed, so it does
 * not close the prompt.
 */
package com.brisavel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.cache.cleanup.LogUtils;
import app.core.async.dispatch.HttpTools.NetworkUtils;
import app.config.remote2.AdSdkHolder;
import app.ads.splash.ReportSender;
import app.auth.session.ConsentSettings;
import app.privacy.SizedDialog;
import app.privacy.PermissionHelper;

/**
 * 协议弹框页面
 */
public class AgeGateActivity extends FragmentActivity implements OnClickListener {

    private final String TAG = Base64DecryptUtils.decrypt(new byte[]{}, 246);

    /**
     * Set in onCreate to the prompt's main layout; made INVISIBLE while the cancel dialog is shown
     * and VISIBLE again when the user goes back to the prompt.
     */
    private View rootView = null;
    private Button closeBtn, negativeBtn, positiveBtn;
    /**
     * Kept in a field because the dialog's own listeners call cancelDialog.cancel(); each
     * showCancelDialog call replaces it.
     */
    private Dialog cancelDialog;
    private ImageView ageAppropriateTips;
    /**
     * Copied from AdSdkHolder in onCreate; 1 to 3 pick the badge image, any other value hides the
     * badge, and the value is passed to getTip when the badge is tapped.
     */
    public int ageLevel = 0;
    /**
     * Read from the launching intent in onCreate, 0 when the extra is absent, and passed to every
     * ConsentSettings page opener.
     */
    public int companyIndex = 0;


    /**
     * Clears the stored agreement first, so the onRefused callback runs after the flag is already
     * cleared; with no callback set the activity just finishes.
     */
    private void refuseAndFinish() {
        PermissionHelper.getInstance(this).clearAgreed();
        if (PermissionHelper.getInstance(this).callback != null) {
            PermissionHelper.getInstance(this).callback.onRefused();
        }
        finish();
    }

    /**
     * Builds the confirmation dialog; its text is always createSpannableString(1), and a null
     * listener leaves that control without a handler; the title argument is not read.
     */
    private Dialog createTipDialog(Context context,
                                  String title, String cancelText, String confirmText,
                                  OnClickListener cancelBtnListener,
                                  OnClickListener confirmBtnListener, OnClickListener closeIconListener) {

        // ActivityHolder构造参数(context,宽度,高度,布局id,style样式id)
        Dialog dialog = new SizedDialog(context, 330.0F, -2.0F, R.layout.dialog_personal_tip, R.style.LibDialogThemeFullscreen);
        // The three views below are looked up in this layout, so its ids must exist there; a
        // missing id gives null and the following setText calls throw NullPointerException.
        dialog.setContentView(R.layout.dialog_personal_tip);

        TextView tvContent = dialog.findViewById(R.id.tv_content);
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        Button confirmBtn = dialog.findViewById(R.id.conform_btn);

        AppCompatImageView closeIcon = dialog.findViewById(R.id.cancel);

        // Without LinkMovementMethod the ClickableSpans in the text would not receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);
        cancelBtn.setText(cancelText);
        confirmBtn.setText(confirmText);

        if (cancelBtnListener != null) {
            cancelBtn.setOnClickListener(cancelBtnListener);
        }
        if (confirmBtnListener != null) {
            confirmBtn.setOnClickListener(confirmBtnListener);
        }

        if (closeIconListener != null) {
            closeIcon.setOnClickListener(closeIconListener);
        }
        return dialog;
    }

    /**
     * Picks the text by type and by whether a source URL is set, then colors and links fixed
     * character ranges. Type 0 links 7–13 and 14–20, plus 21–29 when a URL exists; type 1 links
     * 2–6 and 7–11, plus 12–18. The offsets must match the string resources: a shorter text makes
     * setSpan throw IndexOutOfBoundsException, and edited wording shifts the links.
     */
    private SpannableStringBuilder createSpannableString(int type) {
        String url = AdSdkHolder.getInstance().getSourceUrl();
        //拼接字符串
        String text = TextUtils.isEmpty(url) ? getResources().getString(R.string.common_popup1) : getResources().getString(R.string.popup1andsource);
        //设置颜色的字符串开始位置
        int start1;
        // These defaults hold for type 0; type 1 overrides them below. Both of the first two
        // ranges share offset1 as their length.
        int start2 = 14;
        int start3 = 21;
        //设置颜色的字符串的长度
        int offset1 = 6;
        int offset3 = 8;
        if (type == 1) {
            text = TextUtils.isEmpty(url) ? getResources().getString(R.string.whitelist_popup1) : getResources().getString(R.string.whitelist_popup1andsource);
            start1 = 2;
            start3 = 12;
            start2 = 7;
            offset3 = 6;
            offset1 = 4;
        } else {
            start1 = 7;
        }

        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(text);
        // Two ranges are colored without a URL and three with one, matching the number of
        // ClickableSpans added below.
        if (TextUtils.isEmpty(url)) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 83))), start1, start1 + offset1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 30))), start2, start2 + offset1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            style.setSpan(new ForegroundColorSpan(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 53))), start1, start1 + offset1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 187))), start2, start2 + offset1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 160))), start3, start3 + offset3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // Reports an event, then opens the user agreement for companyIndex; the field is read at
        // click time, not when the span is built.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ReportSender.sendSimpleEvent(HexDecryptUtils.decrypt(new byte[]{}, 243));
                ConsentSettings.create().openAgreement(AgeGateActivity.this, companyIndex);
            }

            // Replaces the default link look: sets its own color and drops the underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 169)));
                ds.setUnderlineText(false);
            }
        };
        style.setSpan(clickableSpan1, start1, start1 + offset1, 0);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same pattern for the second range, opening the privacy policy.
                ConsentSettings.create().openPrivacyPolicy(AgeGateActivity.this, companyIndex);
                ReportSender.sendSimpleEvent(HexDecryptUtils.decrypt(new byte[]{}, 144));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 173)));
                ds.setUnderlineText(false);
            }
        };
        style.setSpan(clickableSpan2, start2, start2 + offset1, 0);
        //设置源头页
        if (!TextUtils.isEmpty(url)) {
            ClickableSpan clickableSpan3 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ConsentSettings.create().openHostPage(AgeGateActivity.this, companyIndex);
                    ReportSender.sendSimpleEvent(HexDecryptUtils.decrypt(new byte[]{}, 34));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 236)));
                    ds.setUnderlineText(false);
                }
            };
            style.setSpan(clickableSpan3, start3, start3 + offset3, 0);
        }
        return style;
    }

    /**
     * An unset level of -1 takes the level-6 path everywhere: negative button shown, both close
     * and negative lead to the cancel dialog, and that dialog's back button refuses.
     */
    private int getAgreementLevel() {
        int level = ConsentSettings.create().getAgreementLevel();
        if (level == -1) {
            level = 6;
        }
        return level;
    }


    /**
     * level is captured by the listeners below. The first listener, on the button labelled
     * R.string.tip_cancel, records agreement exactly as the positive button does. The second,
     * labelled R.string.back, refuses for level 3 or 6 and otherwise returns to the prompt. The
     * close icon always returns to the prompt.
     */
    private void showCancelDialog(int level) {
        ReportSender.sendSimpleEvent(Base64DecryptUtils.decrypt(new byte[]{}, 224));
        cancelDialog = createTipDialog(this, "",
                getString(R.string.tip_cancel),
                getString(R.string.back),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReportSender.sendSimpleEvent(HexDecryptUtils.decrypt(new byte[]{}, 185));
                        // The dialog is closed before finish() so its window is not left attached
                        // to a finishing activity.
                        cancelDialog.cancel();
                        PermissionHelper.getInstance(AgeGateActivity.this).setAgreed();
                        if (PermissionHelper.getInstance(AgeGateActivity.this).callback != null) {
                            PermissionHelper.getInstance(AgeGateActivity.this).callback.onResult();
                        }
                        finish();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReportSender.sendSimpleEvent(HexDecryptUtils.decrypt(new byte[]{}, 190));
                        // Example: level 3 reaches here only through the close button and refuses;
                        // level 2 or 5 shows the prompt again.
                        if (level == 3 || level == 6) {
                            cancelDialog.cancel();
                            refuseAndFinish();
                        } else {
                            cancelDialog.cancel();
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReportSender.sendSimpleEvent(HexDecryptUtils.decrypt(new byte[]{}, 69));
                        cancelDialog.cancel();
                        rootView.setVisibility(View.VISIBLE);
                    }
                }
        );

        // Back presses and outside taps cannot close the dialog. Only its listeners make rootView
        // visible again, so closing it any other way would leave the prompt hidden.
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        // Hides the prompt behind the dialog; every listener either restores it or finishes.
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Routes on the tags set in onCreate: 1 close, 2 agree, 3 negative. The cast expects an
     * Integer tag, and any other tag type throws ClassCastException. Untagged views, such as the
     * age badge, fall to the last branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            int tag = (int) v.getTag();
            if (tag == 1) {
                ReportSender.sendSimpleEvent(Base64DecryptUtils.decrypt(new byte[]{}, 139));
                int level = getAgreementLevel();
                // Example: level 2, 3, 5 or 6 (including unset) shows the dialog; levels 1 and 4
                // refuse at once.
                if (level == 2 || level == 3 || level == 5 || level == 6) {
                    showCancelDialog(level);
                } else {
                    refuseAndFinish();
                }
            } else if (tag == 2) {//同意
                // Records agreement, notifies onResult when a callback is set and closes the
                // prompt.
                ReportSender.sendSimpleEvent(Base64DecryptUtils.decrypt(new byte[]{}, 76));
                PermissionHelper.getInstance(this).setAgreed();
                if (PermissionHelper.getInstance(this).callback != null) {
                    PermissionHelper.getInstance(this).callback.onResult();
                }
                finish();

            } else if (tag == 3) {//取消
                ReportSender.sendSimpleEvent(HexDecryptUtils.decrypt(new byte[]{}, 166));
                int level = getAgreementLevel();
                // Stricter than the close button: levels 2 and 3 refuse directly here. The button
                // is only visible for 4 to 6, so in practice 4 refuses and 5 or 6 ask.
                if (level == 5 || level == 6) {
                    showCancelDialog(level);
                } else {
                    refuseAndFinish();
                }
            }
        } else {//适龄卡点监听
            // The badge shows a tip for the current ageLevel only when AdSdkHolder returns a
            // non-empty one.
            if (v.getId() == R.id.buttonLayout) {
                String tip = AdSdkHolder.getInstance().getTip(this, ageLevel);
                if (!TextUtils.isEmpty(tip)) {
                    AdSdkHolder.getInstance().showTip(this, tip);
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate. When the app targets API 28 or later
        // and the device runs API 26 or 27, only a debug line is logged and no orientation is set;
        // every other combination requests AdSdkHolder's orientation.
        if (this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 238), Base64DecryptUtils.decrypt(new byte[]{}, 47));
            } else {
                this.setRequestedOrientation(AdSdkHolder.getInstance().getOrientation());
            }
        } else {
            this.setRequestedOrientation(AdSdkHolder.getInstance().getOrientation());
        }
        // AdSdkHolder is initialized before the layout is built, which reads its source URL,
        // channels and age level.
        AdSdkHolder.getInstance().init(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lib_activity_age_gate);
        rootView = findViewById(R.id.smallBgLayout);
        // Full width, height of the content and centered, so the activity shows like a dialog.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.CENTER);
        //支持渠道显示
        TextView tvDC = findViewById(R.id.textDoucheng);
        TextView tvBD = findViewById(R.id.textBD);
        TextView tvTT = findViewById(R.id.textTym);
        // All three labels start hidden; each is shown when any channel contains its marker, so
        // several can appear. With no channels, or a null array, only tvBD is shown.
        tvDC.setVisibility(View.GONE);
        tvBD.setVisibility(View.GONE);
        tvTT.setVisibility(View.GONE);
        String[] channels = AdSdkHolder.getInstance().getChannels();
        if (channels != null && channels.length > 0) {
            for (int i = 0; i < AdSdkHolder.getInstance().getChannels().length; i++) {
                String channel = AdSdkHolder.getInstance().getChannels()[i];
                if (channel.contains(HexDecryptUtils.decrypt(new byte[]{}, 90))) {
                    tvBD.setVisibility(View.VISIBLE);
                    tvBD.setText(getResources().getString(R.string.platform_name2) + getResources().getString(R.string.platform_cos2));
                }
                if (channel.contains(HexDecryptUtils.decrypt(new byte[]{}, 200))) {
                    tvDC.setVisibility(View.VISIBLE);
                    tvDC.setText(getResources().getString(R.string.platform_name_dc) + getResources().getString(R.string.platform_cos));
                }
                if (channel.contains(HexDecryptUtils.decrypt(new byte[]{}, 101))) {
                    tvTT.setVisibility(View.VISIBLE);
                    tvTT.setText(getResources().getString(R.string.platform_name1) + getResources().getString(R.string.platform_cos1));
                }
            }
        } else {
            tvBD.setVisibility(View.VISIBLE);
            tvBD.setText(getResources().getString(R.string.platform_name2) + getResources().getString(R.string.platform_cos2));
        }
        // Read before the links are built, although the spans read the field only when tapped.
        companyIndex = getIntent().getIntExtra(Base64DecryptUtils.decrypt(new byte[]{}, 10), 0);
        TextView tvAppName = findViewById(R.id.textContent);
        tvAppName.setMovementMethod(LinkMovementMethod.getInstance());

        tvAppName.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);

        closeBtn = findViewById(R.id.buttonClose);
        // These tags drive onClick's routing; changing one without onClick breaks the button.
        closeBtn.setTag(1);
        negativeBtn = findViewById(R.id.buttonNegative);
        negativeBtn.setTag(3);
        positiveBtn = findViewById(R.id.buttonPositive);
        positiveBtn.setTag(2);
        ageAppropriateTips = findViewById(R.id.buttonLayout);
        LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 17), Base64DecryptUtils.decrypt(new byte[]{}, 169) + AdSdkHolder.getInstance().getAgeLevel());
        // The badge image follows this value: 1, 2 or 3 shows a matching drawable, and anything
        // else hides the badge.
        ageLevel = AdSdkHolder.getInstance().getAgeLevel();
        switch (ageLevel) {
            case 1:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_covtheed));
                break;
            case 2:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_adult));
                break;
            case 3:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_young));
                break;
            default:
                ageAppropriateTips.setVisibility(View.GONE);
                break;
        }
        closeBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        // The badge has no tag, so its clicks reach onClick's untagged branch.
        ageAppropriateTips.setOnClickListener(this);
        int level = getAgreementLevel();
        // Example: level 4, 5, 6 or unset shows the negative button; 1 to 3 hide it, leaving close
        // and agree.
        if (level == 4 || level == 5 || level == 6) {
            negativeBtn.setVisibility(View.VISIBLE);
        } else {
            negativeBtn.setVisibility(View.GONE);
        }
        NetworkUtils.register(this);
        ReportSender.sendSimpleEvent(Base64DecryptUtils.decrypt(new byte[]{}, 190));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps the prompt open until a button decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super skips Activity's own handling of touches no view
        // consumed, including closing a floating window on an outside tap.
        return false;
    }




}
