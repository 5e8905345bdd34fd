/*
 * Exposes static entry points that each forward straight to the SocialManager singleton, fetched
 * anew on every call, alongside native methods whose bodies come from a native library through
 * JNI. The class keeps no state of its own, so call order and login status are governed entirely
 * by SocialManager.
 */
package com.torletor.bridge;

import com.torletor.agent.SocialManager;

import java.util.HashMap;

public final class SdkBridge {

    public SdkBridge() {
    }

    /**
     * The int type selects which social agent the manager acts on, and the other type-taking
     * methods here pass the same selector through unchanged.
     */
    public static boolean isSocialAgentSupported(int type) {
        return SocialManager.getInstance().isSupportSocialAgent(type);
    }

    public static void doNothing() {
    }

    public static void launchPage2(int type, String packageName, String uri) {
        SocialManager.getInstance().launchPage(type, packageName, uri);
    }

    /**
     * Declared native, so calling it before the native library that holds its symbol is loaded
     * throws UnsatisfiedLinkError.
     */
    public static native void LdUCvg(HashMap<String, String> params);

    public static boolean isInviteEnabled(HashMap<String, String> params) {
        return SocialManager.getInstance().inviteEnable(params);
    }

    public static native void lBSCMQ(HashMap<String, String> params);

    public static void invite2(HashMap<String, String> params) {
        SocialManager.getInstance().invite(params);
    }

    /**
     * Returns whatever map the manager produces for that agent; nothing here copies or checks it.
     */
    public static HashMap<String, String> getLoginResult2(int type) {
        return SocialManager.getInstance().getLoginResult(type);
    }

    public static void setUserInfo2(int type, HashMap<String, String> params) {
        SocialManager.getInstance().setUserInfo(type, params);
    }

    public static native void FHdtPB(int type, HashMap<String, String> params);

    public static native void mEDLzAr(int type, HashMap<String, String> params);

    public static void updateUserInfo2(int type, int mode) {
        SocialManager.getInstance().updateUserInfo(type, mode);
    }

    public static native void wDmHmowXYpjGUnJhRcp(int type, HashMap<String, String> params);

    public static native void whzh(int type, HashMap<String, String> params);

    public static void share2(HashMap<String, String> params) {
        SocialManager.getInstance().share(params);
    }

    public static native void wmZHMm(HashMap<String, String> params);

    /**
     * Forwards both type and code to the two-argument login overload; login2 below uses the
     * one-argument form instead.
     */
    public static void loginWithType(int type, int code) {
        SocialManager.getInstance().login(type, code);
    }

    public static void login2(int type) {
        SocialManager.getInstance().login(type);
    }

    public static native void VJFbBz(int type, int option);

    public static void logout2(int type) {
        SocialManager.getInstance().logout(type);
    }

    public static boolean isLogined2(int type) {
        return SocialManager.getInstance().isLogined(type);
    }

    public static HashMap<String, String> getUserInfo2(int type) {
        return SocialManager.getInstance().getUserInfo(type);
    }

    public static boolean isInited2(int type) {
        return SocialManager.getInstance().isInited(type);
    }

    /**
     * All five arguments are forwarded unchanged, with agentType placed last to match the
     * manager's parameter order.
     */
    public static void askPeopleForSomething2(int requestCode, String[] permissions, String title, String message, int agentType) {
        SocialManager.getInstance().askPeopleForSomething(requestCode, permissions, title, message, agentType);
    }

    public static void openApplication2(int type) {
        SocialManager.getInstance().openApplication(type);
    }

    public static void launchMiniProgram2(int type, String originId, String url) {
        SocialManager.getInstance().launchMiniProgram(type, originId, url);
    }
}
