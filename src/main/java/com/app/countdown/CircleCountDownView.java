/*
 * Draws a circular countdown: a filled circle, a progress arc that starts at twelve o'clock and
 * sweeps clockwise, and a centred text label. startCountDown creates a CountDownTimer that ticks
 * every 50 ms. Each tick rewrites the shared sweepAngle and text fields and calls invalidate, so
 * onDraw repaints from them. The listener hears onStart when a countdown begins and onFinish when
 * it runs out. Set timeLength and the listener before calling startCountDown, since the timer
 * reads both.
 */
package com.app.countdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.cache.cleanup.LogUtils;

public class CircleCountDownView extends View {

    private static final String TAG = CircleCountDownView.class.getSimpleName();

    private final static int DEFAULT_FILL_COLOR = 0x50555555;
    private final static int DEFAULT_STROKE_COLOR = 0xFF6ADBFE;
    private final static int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
    private final static float DEFAULT_TEXT_SIZE = 50;
    private final static float DEFAULT_STROKE_WIDTH = 5f;
    /**
     * Only defaultText gets the empty-string initialiser; text stays null until the constructor
     * sets it.
     */
    private String text, defaultText = "";
    private int fillColor;
    private int strokeColor;
    private int textColor;
    private float strokeWidth;
    private float textSize;
    private Paint strokePaint, fillPaint;
    private TextPaint textPaint;
    private StaticLayout staticLayout;
    /**
     * Arc length in degrees, from 0 to 360.
     */
    private float sweepAngle = 0f;
    /**
     * Total countdown length in milliseconds; it is the denominator in every sweep calculation.
     */
    private long timeLength = 5000;
    private CountDownListener listener;
    /**
     * Replaced on each startCountDown after the previous instance is cancelled.
     */
    public CountDownTimer countDownTimer = null;

    public CircleCountDownView(Context context) {
        this(context, null);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes: fill color, stroke color, stroke width, text, text color, text size
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[] {
            2130968654, 2130968677, 2130968678, 2130969512, 2130969553, 2130969554
        });
        // Indices follow the order of the id array above, not the order of these calls: 0 fill, 1
        // stroke colour, 2 stroke width, 3 text, 4 text colour, 5 text size.
        fillColor = typedArray.getColor(0, DEFAULT_FILL_COLOR);
        strokeWidth = typedArray.getDimension(2, DEFAULT_STROKE_WIDTH);
        strokeColor = typedArray.getColor(1, DEFAULT_STROKE_COLOR);
        text = typedArray.getString(3);
        // initPaints measures text and builds a layout from it, so text must be non-null before
        // that call.
        if (text == null) {
            text = defaultText;
        }
        textSize = typedArray.getDimension(5, DEFAULT_TEXT_SIZE);
        textColor = typedArray.getColor(4, DEFAULT_TEXT_COLOR);
        typedArray.recycle();
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The layout is built once from the initial text and is not rebuilt when text changes
        // later; onMeasure sizes wrap-content from it.
        int textWidth = (int) textPaint.measureText(text);
        staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
    }

    @ Override
    public void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The circle's diameter is the shorter side; for 200x100 the radius is 50 and the centre
        // is (100,50).
        int rectSize = Math.min(width, height);
        int centerx = width / 2;
        int centery = height / 2;
        int radius = rectSize / 2;
        canvas.drawCircle(centerx, centery, radius, fillPaint);
        RectF rectF = new RectF();
        // The arc rectangle is inset by half the stroke so the stroke stays inside the view; for
        // 200x100 with stroke 10 it is 55,5 to 145,95.
        if (width > height) {
            rectF.left = centerx - radius + strokeWidth / 2;
            rectF.top = 0 + strokeWidth / 2;
            rectF.right = centerx + radius - strokeWidth / 2;
            rectF.bottom = height - strokeWidth / 2;
        } else {
            rectF.left = strokeWidth / 2;
            rectF.top = centery - radius + strokeWidth / 2;
            rectF.right = width - strokeWidth / 2;
            rectF.bottom = centery - strokeWidth / 2 + radius;
        }
        canvas.drawArc(rectF, -90, sweepAngle, false, strokePaint);
        // The baseline is moved down by half the text size, minus the descent, so the text sits
        // roughly centred; CENTER alignment makes centerx its horizontal middle.
        canvas.drawText(text, centerx, centery - textPaint.descent() + textPaint.getTextSize() / 2, textPaint);
        // The canvas stays translated for the rest of this draw, so the layout's left edge is at
        // centerx and its vertical middle is at centery.
        canvas.translate(centerx, centery - staticLayout.getHeight() / 2);
        staticLayout.draw(canvas);
    }

    @ Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // In any mode other than EXACTLY, the size comes from the initial text's layout.
        int width = wMode == MeasureSpec.EXACTLY ? w : staticLayout.getWidth();
        int height = hMode == MeasureSpec.EXACTLY ? h : staticLayout.getHeight();
        setMeasuredDimension(width, height);
    }

    public void setCountDownTimerListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void setEndText(String t) {
        this.text = t;
        // The text size is set to 35 only when t matches the string from HexDecryptUtils.decrypt;
        // that size stays for all later draws.
        if (textPaint != null && !TextUtils.isEmpty(t)) {
            if (t.equals(HexDecryptUtils.decrypt(new byte[] {}, 81))) {
                textPaint.setTextSize(35);
            }
        }
        invalidate();
    }

    public void setTimeLength(long time) {
        this.timeLength = time;
        // Whole seconds are shown, truncated; 5000 gives "5". The timer is not restarted.
        this.text = String.valueOf(time / 1000);
        invalidate();
    }

    /**
     * surplusTime is how much of timeLength has already elapsed. onStart fires even if an earlier
     * timer is still running.
     */
    public void startCountDown(long surplusTime) {
        if (listener != null) {
            listener.onStart();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (surplusTime > 0) {
            // surplusTime has already passed, as the timer below counts it
            sweepAngle = (float) surplusTime / timeLength * 360f;
            text = String.valueOf((timeLength - surplusTime) / 1000);
            if (text.equals(HexDecryptUtils.decrypt(new byte[] {}, 243))) {
                // The replacement applies only when at least 50 ms count.
                if (surplusTime / 50 > 0) {
                    text = Base64DecryptUtils.decrypt(new byte[] {}, 214);
                }
            }
            invalidate();
        } else {
            sweepAngle = 0;
            // Zero or negative input is clamped, so the timer runs the full timeLength.
            surplusTime = 0;
        }
        LogUtils.logDebug(TAG, Base64DecryptUtils.decrypt(new byte[] {}, 90) + timeLength
                + Base64DecryptUtils.decrypt(new byte[] {}, 91) + surplusTime);
        countDownTimer = new CountDownTimer(timeLength - surplusTime, 50) {
            @ Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished counts down from timeLength minus surplusTime, so this
                // difference is the total elapsed time; at 5000/2000/1500 it is 3500 ms, or 252
                // degrees.
                sweepAngle = (float) (timeLength - millisUntilFinished) / timeLength * 360f;
                text = String.valueOf(millisUntilFinished / 1000);
                if (text.equals(HexDecryptUtils.decrypt(new byte[] {}, 98))) {
                    if (millisUntilFinished / 50 > 0) {
                        text = Base64DecryptUtils.decrypt(new byte[] {}, 92);
                    }
                }
                invalidate();
            }

            @ Override
            public void onFinish() {
                // The last tick can land short of 360, so the full circle is forced here; text
                // keeps the last tick's value.
                sweepAngle = 360f;
                invalidate();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancelling leaves sweepAngle and text as they are and never calls onFinish.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * onStart comes at every startCountDown; onFinish comes only when a timer runs out.
     */
    public interface CountDownListener {

        void onFinish();
        void onStart();
    }
}
