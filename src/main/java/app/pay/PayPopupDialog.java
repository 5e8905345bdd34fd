/*
 * Builds a payment popup whose layouts and views are looked up by resource name at runtime, using
 * names returned by Base64DecryptUtils and HexDecryptUtils. initView takes one of two paths. When
 * the new layout cannot be found, it inflates a plain layout and fills one set of fields.
 * Otherwise it inflates the new layout, arranges its blocks by the stored layout mode, and sizes
 * them for landscape or portrait. The price and message are written in at construction. Afterwards
 * setTitle, setProgress and the listener setters change whichever views that path found.
 */
package app.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.text.DecimalFormat;

import app.R;
import app.timing.ui.DensityUtils;
import app.cache.cleanup.LogUtils;
import app.cache.cleanup.SharedPrefsUtils;

/**
 * Every view field starts null and is filled by only one of initView's two paths, so a method that
 * uses a field works only on the path that set it.
 */
public class PayPopupDialog extends Dialog {
    public TextView titleView;
    /**
     * Set by the fallback path from a different resource lookup than the local percentText that
     * shows the price.
     */
    public TextView percentText;
    /**
     * Set only on the new-layout path. The fallback path shows the message through a local
     * variable, so this field stays null there.
     */
    public TextView messageText;
    public TextView valueText;
    public ImageView spinnerView;
    public ImageView progressIcon;
    /**
     * Set only on the new-layout path; the fallback path wires a local ImageButton instead.
     */
    public ImageView closeButton;
    /**
     * The buttons' click handlers read these at click time, so a listener set after construction
     * still takes effect.
     */
    public View.OnClickListener leftListener=null,rightListener=null;
    public View leftButton;
    public View rightButton;
    /**
     * Read from shared preferences with a default of 0. Only 0 and 1 rearrange the new layout; any
     * other value keeps the arrangement from XML.
     */
    public int layoutMode;
    public LinearLayout footerLayout;
    public LinearLayout contentLayout;
    /**
     * footerLayout is the view whose id is titleId and headerLayout the one whose id is contentId;
     * both are found only on the new-layout path.
     */
    public LinearLayout headerLayout;
    /**
     * Resource ids of the two blocks, kept so that layout rules can place one block below the
     * other.
     */
    public int titleId;
    public int contentId;


    /**
     * price is in hundredths (1999 shows as 19.99) and is shown only when above 0. message must
     * not be null, since its length is read, and is shown only when not empty.
     */
    public PayPopupDialog(Context context, int price,String message) {
        super(context);
        initView(context, price,message);
    }

    public static View.OnClickListener getLeftListener(PayPopupDialog dialog) {
        return dialog.leftListener;
    }

    public static View.OnClickListener getRightListener(PayPopupDialog dialog) {
        return dialog.rightListener;
    }

    /**
     * Returns null when the fallback layout was used.
     */
    public static TextView getMessageText(PayPopupDialog dialog) {
        return dialog.messageText;
    }

    /**
     * An empty title is ignored and the old text stays, while a null title throws. Nothing happens
     * on the new-layout path, where titleView stays null.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (title.length() > 0 && titleView != null) {
            titleView.setText(title);
        }
    }

    public void setProgress(float progress) {
        if (progress > 0f && percentText != null && progressIcon != null) {
            // The fraction is scaled to a whole percentage and truncated, so 0.456 shows as 45
            // between the fixed prefix and suffix strings. A progress of 0 or less leaves the
            // views as they are.
            percentText.setText(HexDecryptUtils.decrypt(new byte[]{}, 170) +
                    ((int)(progress*100)) + HexDecryptUtils.decrypt(new byte[]{}, 223));
            percentText.setVisibility(View.VISIBLE);
            progressIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftListener(View.OnClickListener listener) {
        // A null listener hides the button and any other listener shows it. The button must have
        // been found by initView, or this call throws.
        leftButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        leftListener = listener;
    }

    public void setRightListener(View.OnClickListener listener) {
        rightButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        rightListener = listener;
    }

    /**
     * getIdentifier returns 0 for a name it cannot find, so a missing new layout sends initView
     * down the fallback path.
     */
    public void initView(Context context, int price, String message) {
        String pkgName;
        Resources resources = getContext().getResources();
        pkgName = getContext().getPackageName();
        int newUiLayoutId=resources.getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 249),Base64DecryptUtils.decrypt(new byte[]{}, 197),pkgName);

        // Read before either path, so the new-layout path can use it and both paths can log it.
        layoutMode = SharedPrefsUtils.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 31),HexDecryptUtils.decrypt(new byte[]{}, 80), 0);
        // Builds a debug line from the layout mode and the price; it has no effect on the dialog.
        String modeStr = HexDecryptUtils.decrypt(new byte[]{}, 121) + layoutMode
                + Base64DecryptUtils.decrypt(new byte[]{}, 156) + price;
        LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 31), modeStr);
        // The fallback path resolves every resource through the constructor's context, while the
        // new path uses getContext(). The repeated reassignments of resources and pkgName yield
        // the same values each time.
        if (newUiLayoutId<=0) {
            // No layout for the new dialog: fall back to the plain layout
            pkgName = context.getPackageName();
            final Window window = getWindow();
            WindowManager.LayoutParams lp =
                    window.getAttributes();
            // Centres the window and lets it size to its content, unlike the full-screen window of
            // the new path.
            window.setGravity(Gravity.CENTER);
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            resources = context.getResources();
            pkgName = context.getPackageName();
            int alignLayout=resources.getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 134), Base64DecryptUtils.decrypt(new byte[]{}, 248), pkgName);
            // Inflated with a null parent, so the root's own layout_ attributes from XML are not
            // applied.
            ViewGroup root = (ViewGroup)LayoutInflater.from(context).inflate(
                    alignLayout, null);

            // Looked up through the compiled R id rather than by name. The view must exist in this
            // layout, since its text is set without a null check.
            TextView generalMsg=(TextView)root.findViewById(R.id.custommessage_tv);
            generalMsg.setText(Base64DecryptUtils.decrypt(new byte[]{}, 196));
            this.setContentView(root);

            resources = context.getResources();
            pkgName = context.getPackageName();
            int backgroundId=resources.getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 21), HexDecryptUtils.decrypt(new byte[]{}, 165), pkgName);
            getWindow().setBackgroundDrawableResource(backgroundId);

            if (price > 0) {
                // price / 100 uses double division, so 250 becomes 2.5 before the pattern formats
                // it and the fixed suffix is appended.
                DecimalFormat df = new DecimalFormat(HexDecryptUtils.decrypt(new byte[]{}, 131));
                resources = context.getResources();
                pkgName = context.getPackageName();
                // This local hides the percentText field; the field is assigned separately further
                // down.
                TextView percentText = (TextView) findViewById(resources.getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 211), Base64DecryptUtils.decrypt(new byte[]{}, 14), pkgName));
                if (percentText != null) {
                    percentText.setText(df.format((double) price / 100) + HexDecryptUtils.decrypt(new byte[]{}, 20));
                }
            }

            if (message.length() > 0) {
                resources = context.getResources();
                pkgName = context.getPackageName();
                TextView messageText = (TextView) findViewById(resources.getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 69), Base64DecryptUtils.decrypt(new byte[]{}, 153), pkgName));
                if (messageText != null) {
                    // Horizontal scrolling and a repeat limit of -1 keep a long message scrolling
                    // on one line without end. Focus is requested because a TextView marquee runs
                    // only while the view is focused or selected.
                    messageText.setHorizontallyScrolling(true);
                    messageText.setMarqueeRepeatLimit(-1);
                    messageText.setClickable(true);
                    messageText.setFocusableInTouchMode(true);
                    messageText.requestFocus();
                    messageText.setText(message);
                }
            }

            resources = context.getResources();
            pkgName = context.getPackageName();
            percentText= (TextView) findViewById(resources.getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 153), HexDecryptUtils.decrypt(new byte[]{}, 8), pkgName));

            resources = context.getResources();
            pkgName = context.getPackageName();
            progressIcon = (ImageView) findViewById(resources.getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 177), Base64DecryptUtils.decrypt(new byte[]{}, 197), pkgName));

            resources = context.getResources();
            pkgName = context.getPackageName();
            // Closing needs no listener, and a button missing from the layout is simply skipped.
            ImageButton closeButton = (ImageButton) findViewById(resources.getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 173), Base64DecryptUtils.decrypt(new byte[]{}, 10), pkgName));
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }

            resources = context.getResources();
            pkgName = context.getPackageName();
            // Hidden until setLeftListener supplies a listener, and the click handler reads the
            // field at click time.
            leftButton = findViewById(resources.getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 28), Base64DecryptUtils.decrypt(new byte[]{}, 106), pkgName));
            if (leftButton != null) {
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (leftListener != null) {
                            leftListener.onClick(view);
                        }
                    }
                });
                leftButton.setVisibility(View.GONE);
            }

            resources = context.getResources();
            pkgName = context.getPackageName();
            // Works like the left button: hidden until setRightListener is called.
            rightButton = findViewById(resources.getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 14), HexDecryptUtils.decrypt(new byte[]{}, 233), pkgName));
            if (rightButton != null) {
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rightListener != null) {
                            rightListener.onClick(view);
                        }
                    }
                });
                rightButton.setVisibility(View.GONE);
            }

            resources = context.getResources();
            pkgName = context.getPackageName();
            titleView = (TextView) findViewById(resources.getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 163), Base64DecryptUtils.decrypt(new byte[]{}, 46), pkgName));
        } else {
            // The new layout's root must be a RelativeLayout, since it is cast to one and the
            // RelativeLayout rules below depend on that.
            RelativeLayout dialogRoot = (RelativeLayout) LayoutInflater.from(getContext()).inflate(newUiLayoutId, null);
            Resources resources1 = getContext().getResources();
            pkgName = getContext().getPackageName();
            int contentLayoutId=resources1.getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 117),HexDecryptUtils.decrypt(new byte[]{}, 70),pkgName);
            resources1 = getContext().getResources();
            pkgName = getContext().getPackageName();
            int spinnerId=resources1.getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 246),Base64DecryptUtils.decrypt(new byte[]{}, 142),pkgName);
            // These lookups have no null checks. contentLayout, spinnerView, closeButton,
            // leftButton and rightButton must all exist in the new layout, because they are used
            // directly further down.
            contentLayout=(LinearLayout)dialogRoot.findViewById(contentLayoutId);
            spinnerView=(ImageView)dialogRoot.findViewById(spinnerId);
            resources1 = getContext().getResources();
            pkgName = getContext().getPackageName();
            messageText=(TextView)dialogRoot.findViewById(resources1.getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 238),Base64DecryptUtils.decrypt(new byte[]{}, 6),pkgName));
            resources1 = getContext().getResources();
            pkgName = getContext().getPackageName();
            valueText=(TextView)dialogRoot.findViewById(resources1.getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 20),HexDecryptUtils.decrypt(new byte[]{}, 191),pkgName));
            resources1 = getContext().getResources();
            pkgName = getContext().getPackageName();
            leftButton=dialogRoot.findViewById(resources1.getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 117),HexDecryptUtils.decrypt(new byte[]{}, 236),pkgName));
            resources1 = getContext().getResources();
            pkgName = getContext().getPackageName();
            rightButton=dialogRoot.findViewById(resources1.getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 42),HexDecryptUtils.decrypt(new byte[]{}, 92),pkgName));
            resources1 = getContext().getResources();
            pkgName = getContext().getPackageName();
            closeButton=(ImageView)dialogRoot.findViewById(resources1.getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 203),Base64DecryptUtils.decrypt(new byte[]{}, 246),pkgName));
            resources1 = getContext().getResources();
            pkgName = getContext().getPackageName();
            titleId=resources1.getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 100),Base64DecryptUtils.decrypt(new byte[]{}, 7),pkgName);
            Resources resources2 = getContext().getResources();
            pkgName = getContext().getPackageName();
            contentId=resources2.getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 210),HexDecryptUtils.decrypt(new byte[]{}, 182),pkgName);
            footerLayout=(LinearLayout)dialogRoot.findViewById(titleId);
            headerLayout=(LinearLayout)dialogRoot.findViewById(contentId);
            RelativeLayout.LayoutParams layoutParams;
            // The layout mode decides which of the two blocks is placed below the other
            if (layoutMode == 0) {
                // Mode 0 puts headerLayout 10 dp below the titleId block, replacing any params it
                // had from XML.
                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, titleId);
                layoutParams.topMargin = DensityUtils.dpToPx(context, 10);
                headerLayout.setLayoutParams(layoutParams);
            } else if (layoutMode == 1) {
                // Mode 1 does the reverse and puts footerLayout 10 dp below the contentId block.
                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, contentId);
                layoutParams.topMargin = DensityUtils.dpToPx(context, 10);
                footerLayout.setLayoutParams(layoutParams);
            }
            if (price > 0) {
                DecimalFormat df = new DecimalFormat(Base64DecryptUtils.decrypt(new byte[]{}, 23));
                // Uses the same division as the fallback path, so 1999 becomes 19.99 before the
                // pattern and suffix are applied.
                if (valueText != null) {
                    String rateValue=df.format((double) price / 100) + Base64DecryptUtils.decrypt(new byte[]{}, 77);
                    valueText.setText(rateValue);
                }
            }
            if (message.length() > 0 && messageText != null) {
                messageText.setText(message);
                messageText.setHorizontallyScrolling(true);
                messageText.setMarqueeRepeatLimit(-1);
                messageText.setClickable(true);
                messageText.setFocusableInTouchMode(true);
                messageText.requestFocus();
                // Tapping the message requests focus again, so the marquee restarts after the view
                // has lost focus.
                messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageText.setClickable(true);
                        messageText.setFocusableInTouchMode(true);
                        messageText.requestFocus();
                    }
                });
            }

            // Wired without checks. Unlike the fallback path, the buttons keep their visibility
            // from XML until a setter is called with null.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (leftListener != null) {
                        leftListener.onClick(view);
                    }
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightListener != null) {
                        rightListener.onClick(view);
                    }
                }
            });

            int screenWidth,screenHeight;
            DisplayMetrics d = new DisplayMetrics();
            // Reads the default display's size in pixels; a width greater than the height is
            // treated as landscape.
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(d);
            screenWidth = d.widthPixels;
            screenHeight = d.heightPixels;

            // 60 dp serves both as the height of the spinner strip and as the room taken off the
            // content in landscape; 350 dp is the preferred content size.
            final int closeButtonSize = DensityUtils.dpToPx(getContext(), 60);
            final int dialogHeight = DensityUtils.dpToPx(getContext(), 350);
            String sizeInfo = HexDecryptUtils.decrypt(new byte[]{}, 134) + dialogHeight
                    + HexDecryptUtils.decrypt(new byte[]{}, 152) + screenWidth
                    + Base64DecryptUtils.decrypt(new byte[]{}, 219) + screenHeight;
            LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 68), sizeInfo);
            if (screenWidth > screenHeight) {
                // Landscape: the dialog size is capped by the screen height
                int dialogSize = dialogHeight <= screenHeight ? dialogHeight : screenHeight;
                // Example with 2 px per dp on a 1920×1080 screen: dialogHeight is 700 and fits, so
                // dialogSize is 700. contentWidth is then 700 − 120 = 580 and contentHeight is 580
                // − 20 = 560.
                final int contentWidth = dialogSize - closeButtonSize;
                final int contentHeight = contentWidth - DensityUtils.dpToPx(getContext(), 10);

                layoutParams = new RelativeLayout.LayoutParams(
                        contentWidth, contentHeight
                );
                // A bottom margin of minus one closeButtonSize (−120 px in the example), combined
                // with centring, moves the content block off the exact centre.
                layoutParams.bottomMargin = closeButtonSize*-1;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentLayout.setLayoutParams(layoutParams);

                String contentInfo = HexDecryptUtils.decrypt(new byte[]{}, 213) + dialogSize;
                LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 99), contentInfo);
                String sizeValue = Base64DecryptUtils.decrypt(new byte[]{}, 75) + closeButtonSize;
                LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 212), sizeValue);

                int separation=70;
                // The spinner strip is dialogSize less 70 dp on each side: 700 − 2 × 140 = 420 px
                // wide in the example, and 120 px high.
                int spinnerWidth = dialogSize-DensityUtils.dpToPx(getContext(),separation)*2;
                int spinnerHeight = closeButtonSize;
                layoutParams = new RelativeLayout.LayoutParams(spinnerWidth,spinnerHeight);
                int delta=34;
                // The strip sits above the content block with a −34 dp bottom margin (−68 px in
                // the example), so it overlaps the content's top edge.
                layoutParams.bottomMargin = DensityUtils.dpToPx(getContext(),-delta);
                layoutParams.topMargin = DensityUtils.dpToPx(getContext(),10);
                layoutParams.addRule(RelativeLayout.ABOVE, contentLayoutId);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                spinnerView.setLayoutParams(layoutParams);

                int progressWidth = DensityUtils.dpToPx(getContext(), 40);
                int progressHeight = progressWidth;
                layoutParams = new RelativeLayout.LayoutParams(progressWidth, progressHeight);
                // The close button becomes a 40 dp square (80 px in the example) to the right of
                // the spinner, with 10 dp left and 18 dp top margins. This is set only in
                // landscape; portrait keeps the placement from XML.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, spinnerId);
                layoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 10);
                layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 18);
                closeButton.setLayoutParams(layoutParams);
            } else {
                // Portrait: the content fills the width less 30 dp on each side, at a fixed 350 dp
                // height and centred. The spinner strip spans the width less 70 dp per side and
                // overlaps the content's top by 22 dp.
                final int contentWidth,contentHeight;
                int contentMarginHorizontal = DensityUtils.dpToPx(getContext(), 30);
                contentWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
                contentHeight = dialogHeight;
                layoutParams = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
                layoutParams.rightMargin = contentMarginHorizontal;
                layoutParams.leftMargin = contentMarginHorizontal;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentLayout.setLayoutParams(layoutParams);

                int separation=70;
                int spinnerMargin = DensityUtils.dpToPx(getContext(), separation);
                int spinnerWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
                int spinnerHeight = closeButtonSize;
                layoutParams = new RelativeLayout.LayoutParams(spinnerWidth, spinnerHeight);
                int delta=22;
                layoutParams.rightMargin = spinnerMargin;
                layoutParams.leftMargin = spinnerMargin;
                layoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), -delta);
                layoutParams.addRule(RelativeLayout.ABOVE,contentLayoutId);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                spinnerView.setLayoutParams(layoutParams);
            }

            // requestWindowFeature must run before setContentView on the next line, because
            // Android throws once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题栏
            // The root is given the whole window, so the RelativeLayout rules above, not the
            // window size, decide where the dialog's parts sit.
            setContentView(dialogRoot,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            Window window = this.getWindow();
            if (window != null) {
                // Clearing the dim flag, removing the padding, using a fully transparent
                // background and setting a dim amount of 0 leave only the inflated views visible
                // over the screen behind.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setDimAmount(0f);
            }
        }
    }
}
