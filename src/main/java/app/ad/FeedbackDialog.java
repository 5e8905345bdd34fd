/*
 * A feedback dialog that inflates its own layout, sizes its window to a fraction of the screen
 * width, and hands non-empty text to a registered SubmitListener. onCreate builds the views first,
 * then adjusts the window, so the width is applied after setContentView. Clicks on the submit and
 * cancel buttons both go to the shared onClick. The submit path never dismisses the dialog.
 * Dismissal comes from the cancel button or from the outside touch that onCreate allows.
 */
package app.ad;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

/**
 * The dialog is its own click listener, so both buttons are routed through one onClick that
 * branches on the view id.
 */
public class FeedbackDialog extends Dialog implements View.OnClickListener {

    public LayoutInflater inflater;
    public ImageView cancelBtn, submitBtn;
    public EditText etContent;
    /**
     * This may be null. Submit then still checks for empty text but delivers the content nowhere.
     */
    public SubmitListener listener;

    public interface SubmitListener {
        void onSubmit(String content);
    }

    public FeedbackDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The width comes from the display, not the layout. For example, a 1080 px wide screen
        // gives 1080 * 0.9 = 972 px.
        setWidthRatio(0.9f);
        setCanceledOnTouchOutside(true);
    }

    public void setWidthRatio(float ratio) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The product is computed in double and truncated toward zero by the int cast, so
        // fractional pixels are dropped.
        params.width = (int) ((double) dm.widthPixels * ratio);
        // WRAP_CONTENT lets the height follow the inflated content, while the width stays fixed.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Every click fades the tapped view from fully transparent back to opaque over 300 ms,
        // whichever button it is.
        ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f).setDuration(300).start();
        if (v.getId() == R.id.dialog_submit) {
            String content = etContent.getText().toString();
            // TextUtils.isEmpty rejects only null or zero-length text. Whitespace-only input
            // counts as non-empty and is submitted.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getContext(), HexDecryptUtils.decrypt(new byte[]{}, 172), Toast.LENGTH_SHORT).show();
                // On empty input, a short toast is shown and the method returns before any
                // listener call.
                return;
            }
            if (listener != null) {
                listener.onSubmit(content);
            }
        } else if (v.getId() == R.id.dialog_cancel) {
            dismiss();
        }
    }


    /**
     * A later call replaces any earlier listener. Passing null turns off delivery without
     * affecting the empty-text toast.
     */
    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    public void initViews() {
        Context context = getContext();
        context.getPackageName();
        inflater = (LayoutInflater) context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 46));
        // The layout is inflated with no parent, and the result is set as the content view below.
        // The window size is therefore governed by setWidthRatio rather than by the root's layout
        // params.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_feedback, null);
        cancelBtn = view.findViewById(R.id.dialog_cancel);
        etContent = view.findViewById(R.id.dialog_content);
        submitBtn = view.findViewById(R.id.dialog_submit);
        // Both buttons are wired here. Views found by id are assumed present in dialog_feedback,
        // or these calls would fail on null.
        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        setContentView(view);
        // A transparent window background lets the inflated layout's own shape and edges show
        // instead of the theme's default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
