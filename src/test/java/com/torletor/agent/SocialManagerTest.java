/*
 * Tests SocialManager through the static SdkBridge entry points, both with and without a plugin.
 * Before each test, reflection clears the singleton field so that plugins and callbacks do not
 * carry over between tests. loadPlugin inserts a RecordingPlugin straight into the manager's
 * agents list. RecordingPlugin reports channel id 7 and answers queries with AdListeners that fill
 * the given map. It logs each lifecycle and action call into the calls list that the tests compare
 * against.
 */
package com.torletor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sdk.plugin.SdkPlugin;
import com.torletor.bridge.SdkBridge;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.callback.AdListener;
import app.core.callback.AgentCallback;

@RunWith(RobolectricTestRunner.class)
public class SocialManagerTest {
    private final List<String> calls = new ArrayList<>();

    @Before
    public void freshManager() throws Exception {
        // Nulling the static instance makes the next getInstance build a new manager, so plugins
        // added by one test are not seen by the next.
        Field instance = SocialManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Callbacks posted to the main looper run only when it is idled, so the tests idle before
     * asserting on calls.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plugin loading stops at hidden names (folder, tag); a plugin is put where loadAgent puts it. */
    @SuppressWarnings("unchecked")
    private void loadPlugin() throws Exception {
        // The list is taken from the instance that getInstance returns, which freshManager has
        // just reset, so the plugin is the only one in it.
        Field agents = SocialManager.class.getDeclaredField("agents");
        agents.setAccessible(true);
        ((List<SdkPlugin>) agents.get(SocialManager.getInstance())).add(new RecordingPlugin());
    }

    @Test
    public void bridgeCallsWithoutAPluginGiveTheirAnswers() {
        // With no plugin, every query answers false or null and every action returns quietly. The
        // three manager calls below still answer their callbacks, each with null.
        assertFalse(SdkBridge.isSocialAgentSupported(1));
        assertFalse(SdkBridge.isLogined2(1));
        assertFalse(SdkBridge.isInited2(1));
        assertFalse(SdkBridge.isInviteEnabled(new HashMap<>()));
        assertNull(SdkBridge.getLoginResult2(1));
        assertNull(SdkBridge.getUserInfo2(1));
        HashMap<String, String> params = new HashMap<>();
        SdkBridge.login2(1);
        SdkBridge.loginWithType(1, 2);
        SdkBridge.logout2(1);
        SdkBridge.updateUserInfo2(1, 0);
        SdkBridge.openApplication2(1);
        SdkBridge.share2(params);
        SdkBridge.invite2(params);
        SdkBridge.setUserInfo2(1, params);
        SdkBridge.launchMiniProgram2(1, "origin", "path");
        SdkBridge.askPeopleForSomething2(1, new String[]{"p"}, "t", "m", 1);
        AgentCallback noPlugin = listener -> calls.add("callback " + listener);
        SocialManager.getInstance().login(1, noPlugin);
        SocialManager.getInstance().updateUserInfo(1, noPlugin);
        SocialManager.getInstance().openWxCustomer("c", "u", noPlugin);
        idle();
        assertEquals(Arrays.asList("callback null", "callback null", "callback null"), calls);
    }

    @Test
    public void activityCallbacksReachTheLoadedPlugins() throws Exception {
        loadPlugin();
        // A full lifecycle on an unrelated activity reaches the plugin in this order, with saved
        // state between pause and stop. So the manager forwards activity callbacks without being
        // handed the activity.
        Robolectric.buildActivity(Activity.class).setup().pause().saveInstanceState(new Bundle()).stop().destroy();
        assertEquals(Arrays.asList("create", "start", "resume", "pause", "save", "stop", "destroyed"), calls);
    }

    @Test
    public void pluginResultsReachTheCaller() throws Exception {
        loadPlugin();
        // Channel 7 matches getChannelId, so these calls find RecordingPlugin, and the queries
        // return the maps that its AdListeners filled.
        assertTrue(SdkBridge.isSocialAgentSupported(7));
        assertEquals("u7", SdkBridge.getLoginResult2(7).get("user"));
        assertEquals("Ann", SdkBridge.getUserInfo2(7).get("name"));
        SdkBridge.login2(7);
        SdkBridge.updateUserInfo2(7, 2);
        HashMap<String, String> share = new HashMap<>();
        // Routed by these entries, the share reaches the plugin. Only the share ends with
        // "complete", so onComplete is called for the share's listener but not for the login or
        // update listeners.
        share.put("h24", "7");
        share.put("b111", "7");
        SdkBridge.share2(share);
        idle();
        assertEquals(Arrays.asList("login", "update 2", "share", "complete"), calls);
    }

    @Test
    public void launchPageStartsFromTheApplicationInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // The page is started from the application context, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK, and its data ends with the page argument.
        SdkBridge.launchPage2(3, "com.example.target", "page");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(started.getDataString().endsWith("page"));
    }

    @Test
    public void appIdWaitsForSetWxAppid() {
        SocialManager manager = SocialManager.getInstance();
        // A callback registered before setWxAppid is held and called once the id is set; one
        // registered afterwards is called at once with the stored id.
        manager.registerWxConfigCallback(appid -> calls.add("early " + appid));
        assertTrue(calls.isEmpty());
        manager.setWxAppid("wx1");
        manager.registerWxConfigCallback(appid -> calls.add("late " + appid));
        assertEquals(Arrays.asList("early wx1", "late wx1"), calls);
    }

    /**
     * A minimal plugin: boolean queries answer true, and result methods return AdListeners that
     * put one key and value into the map they get. Action methods log a word and pass such a
     * listener to the caller's callback, and the remaining hooks do nothing.
     */
    private class RecordingPlugin extends SdkPlugin {
        private AdListener result(final String key, final String value) {
            return new AdListener() {
                public void onData(HashMap<String, String> data) { data.put(key, value); }
                public void onComplete() { calls.add("complete"); }
            };
        }

        public boolean isLogined() { return true; }
        public AdListener getUserInfo() { return result("name", "Ann"); }
        public AdListener getLoginResult() { return result("user", "u7"); }
        public boolean isInited() { return true; }
        public int getChannelId() { return 7; }
        public void initSdk(Context context, Runnable callback) { callback.run(); }
        public void onCreate(Activity activity, Bundle bundle) { calls.add("create"); }
        public void onStart(Activity activity) { calls.add("start"); }
        public void onResume(Activity activity) { calls.add("resume"); }
        public void onPause(Activity activity) { calls.add("pause"); }
        public void onSaveInstanceState(Activity activity, Bundle outState) { calls.add("save"); }
        public void onStop(Activity activity) { calls.add("stop"); }
        public void onDestroyed(Activity activity) { calls.add("destroyed"); }
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) { }
        public void onExit() { }
        public boolean isSupportSocialAgent() { return true; }
        public void updateUserInfo(AgentCallback callback, int mode) { calls.add("update " + mode); callback.onCallback(result("k", "v")); }
        public void updateUserInfo(AgentCallback callback) { callback.onCallback(result("k", "v")); }
        public void login(AgentCallback callback) { calls.add("login"); callback.onCallback(result("user", "u7")); }
        public void logout() { }
        public void openApplication() { }
        public void requestPermission(int i, String[] strArr, String str, String str2, AgentCallback callback) { }
        public void share(HashMap<String, String> map, AgentCallback callback) { calls.add("share"); callback.onCallback(result("k", "v")); }
        public void showSplashAd(AgentCallback callback) { }
    }
}
