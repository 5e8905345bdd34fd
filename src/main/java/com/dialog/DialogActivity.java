package com.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.config.remote2.AdSdkHolder;

public class DialogActivity extends FragmentActivity implements android.view.View.OnClickListener {
    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT != 26) {
            this.setRequestedOrientation(AdSdkHolder.getInstance().getOrientation());
        }
        AdSdkHolder.getInstance().register(this);
        super.onCreate(savedInstanceState);
        setContentView(2131492893);
        findViewById(2131296677).setOnClickListener(this);
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(17);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131296677) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
