/*
 * Shows a centred, full-width dialog-style screen. Its only exit is a click on one view, which
 * finishes the activity. Back presses are ignored. Before super.onCreate it registers itself with
 * the AdSdkHolder singleton and, except on API 26, applies that holder's orientation.
 */
package com.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.config.remote2.AdSdkHolder;

public class DialogActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(AdSdkHolder.getInstance().getOrientation());
        }
        AdSdkHolder.getInstance().register(this);
        super.onCreate(savedInstanceState);
        // The layout and click target are raw resource ids; onClick compares the same click-target
        // id, so both must change together.
        setContentView(2131492893);
        findViewById(2131296677).setOnClickListener(this);
        // Sizing runs after setContentView: full width, height wrapped to the content, centred.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131296677) {
            finish();
        }
    }

    /**
     * The empty body drops back presses, leaving the click target as the only way to close.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
