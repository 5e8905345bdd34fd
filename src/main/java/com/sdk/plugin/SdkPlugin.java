package com.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import app.core.agent.AgentCallback;
import app.core.agent.AdListener;

public abstract class SdkPlugin {

    public abstract boolean isInitialized();

    public abstract AdListener getSdkInfo();

    public abstract AdListener getUserInfo();

    public abstract boolean isPaySupported();

    public abstract int getChannelId();

    public abstract void initSdk(AgentCallback callback);

    public void onCreate(Activity activity, Bundle bundle) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    public void onResume(Activity activity) {
    }

    public  void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onBackground(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onDestroyed(Activity activity) {
    }

    public void onBackPressed() {
    }

    public abstract void onExit();

    public Boolean isAgreementRequired() {
        return Boolean.FALSE;
    }

    public void setUserProperty(String key, String value) {
    }

    public void reportEvent(HashMap<String, String> map) {
    }

    public void onResult(int resultCode, AgentCallback agentCallback) {

    }

    public void trackEvent(HashMap<String, String> map, AgentCallback agentCallback) {
    }

    public abstract boolean isReady();

    public abstract void requestAd(AgentCallback agentCallback, int i);

    public void preloadAd(Context context, Runnable runnable) {
    }

    public abstract void requestPermission(int i, String[] strArr, String str, String str2, AgentCallback agentCallback);

    public abstract void pay(HashMap<String, String> map, AgentCallback agentCallback);

    public void purchase(String orderId, String goodsId, AgentCallback agentCallback) {

    }

    public abstract void showSplashAd(AgentCallback agentCallback);

}
