/*
 * A FrameLayout that replaces its measure specs with exact sizes derived from one given side and
 * the ratio, then lets FrameLayout measure its children against them.
 */
package com.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout kept at a width/height ratio. In landscape (0) its height is given and its width
 * follows the ratio; in portrait (1, the default) its width is given and its height follows.
 * Without a ratio it measures as a FrameLayout.
 */
public class RatioFrameLayout extends FrameLayout {
    private float ratio;
    /**
     * Any value other than 0 is treated as portrait.
     */
    private int screenOrientation = 1;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Width divided by height; 0 or less turns the ratio off. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /** 0: landscape, the width follows the height; 1: portrait, the height follows the width. */
    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            if (screenOrientation == 0) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // Height 900 with ratio 16/9 gives width round(1600.0) = 1600. The given size is
                // used whatever its spec mode, so under UNSPECIFIED it may be 0.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(height * ratio), MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                // Width 1080 with ratio 1.5 gives height 720. Both sides become EXACTLY, so the
                // parent's limit on the derived side is ignored.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width / ratio), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
