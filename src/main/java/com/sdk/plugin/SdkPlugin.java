/*
 * Defines the contract each platform SDK integration fills in. Login state and results, user info,
 * initialisation with a completion callback, channel ID, exit, sharing, permissions and splash ads
 * are abstract and must be implemented. Activity lifecycle hooks and optional features such as
 * invites, mini programs, preloading and customer service default to doing nothing, so a subclass
 * overrides only what its platform supports.
 */
package com.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import app.core.callback.AgentCallback;
import app.core.callback.AdListener;

public abstract class SdkPlugin {

    public abstract boolean isLogined();

    public abstract AdListener getUserInfo();

    public abstract AdListener getLoginResult();

    public abstract boolean isInited();

    public abstract int getChannelId();

    /**
     * Implementations are handed a Runnable to run when their SDK setup completes.
     */
    public abstract void initSdk(Context context, Runnable callback);

    public void onCreate(Activity activity, Bundle bundle) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Unlike the other lifecycle hooks, activity results have no default, so every plugin must
     * handle them.
     */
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

    /**
     * Returns FALSE unless overridden, so invites are reported as off by default, and invite
     * itself silently does nothing.
     */
    public Boolean inviteEnable() {
        return Boolean.FALSE;
    }

    public void launchMiniProgram(String originId, String url) {
    }

    public void setUserInfo(HashMap<String, String> map) {
    }

    /**
     * This code-taking login overload does nothing by default, unlike the abstract single-argument
     * login, so a plugin need not support it.
     */
    public void login(int code, AgentCallback agentCallback) {

    }

    public void invite(HashMap<String, String> map, AgentCallback agentCallback) {
    }

    public abstract boolean isSupportSocialAgent();

    public abstract void updateUserInfo(AgentCallback agentCallback, int mode);

    public abstract void updateUserInfo(AgentCallback agentCallback);

    public abstract void login(AgentCallback agentCallback);

    public abstract void logout();

    public abstract void openApplication();

    public void preloadAd(Context context, Runnable runnable) {
    }

    public abstract void requestPermission(int requestCode, String[] permissions, String title, String message, AgentCallback agentCallback);

    public abstract void share(HashMap<String, String> map, AgentCallback agentCallback);

    public void openWxCustomer(String customerId, String url, AgentCallback agentCallback) {

    }

    public abstract void showSplashAd(AgentCallback agentCallback);

}
