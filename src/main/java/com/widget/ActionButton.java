/*
 * Shows a label on a rounded, coloured background that ripples when pressed. The constructor adds
 * one centred, white-text TextView filling the layout and paints its first background. Each colour
 * setter stores its value and rebuilds the whole background, so the two latest colours always
 * appear together.
 */
package com.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A call-to-action button: its text view on a rounded background of the button colour, with a
 * ripple of the ripple colour when pressed.
 */
public class ActionButton extends FrameLayout {
    private final TextView buttonView;
    private int buttonColor = Color.DKGRAY;
    private int ripplesColor = Color.LTGRAY;

    public ActionButton(Context context) {
        // Delegates so both constructors create the same child and background.
        this(context, null);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextColor(Color.WHITE);
        addView(buttonView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Must come after buttonView exists, because updateBackground sets the background on it;
        // the first paint uses the dark grey and light grey defaults.
        updateBackground();
    }

    public TextView getButtonView() {
        return buttonView;
    }

    public void setButtonColor(int color) {
        buttonColor = color;
        updateBackground();
    }

    public void setRipplesColor(int color) {
        ripplesColor = color;
        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(buttonColor);
        // Converts 8 dp to pixels, so at density 2.0 the radius is 16 px.
        shape.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        // Builds a new drawable on every call; with no mask layer, the ripple is clipped to the
        // rounded shape.
        buttonView.setBackground(new RippleDrawable(ColorStateList.valueOf(ripplesColor), shape, null));
    }
}
