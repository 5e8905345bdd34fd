/*
 * Finds plugin class names in XML entries from an asset folder, then creates each named class that
 * implements SdkPlugin. A plugin is registered in agents only when its initSdk completion runnable
 * runs. Activity lifecycle calls go to every registered agent in order. Social operations find one
 * agent by channel id and hand the work to it, and several of them post that work through
 * BackgroundRunner. init does its work once per instance; besides loading agents, it reads a
 * default agent type from an asset XML file. A separate path holds ActivityTracker callbacks until
 * setWxAppid supplies an appid.
 */
package com.torletor.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.sdk.plugin.SdkPlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import app.core.callback.ActivityTracker;
import app.core.callback.AdListener;
import app.core.callback.AgentCallback;
import app.cache.cleanup.EncryptedAssetReader;
import app.cache.cleanup.LogUtils;
import app.ads.splash.ActivityHolder;
import app.core.async.dispatch.cleanup.BackgroundRunner;
import app.util.crypto.StringCrypto;

/**
 * Used as a process-wide singleton through getInstance, and the delegating methods look agents up
 * through that singleton rather than through this.
 */
public class SocialManager {
    /**
     * Created lazily by getInstance without locking, so two threads making the very first call at
     * the same moment could each construct an instance.
     */
    private static SocialManager instance = null;
    /**
     * Trackers waiting for an appid. The list stays null until the first registerWxConfigCallback
     * call, and the flush treats null the same as empty.
     */
    private CopyOnWriteArrayList<ActivityTracker> wxConfigCallbacks;
    /**
     * Volatile so that a value written by setWxAppid on one thread is seen by
     * registerWxConfigCallback on another.
     */
    private volatile String wxAppid;
    /**
     * A static list shared by all instances. loadAgents clears and refills it, and init reads it
     * right afterwards to decide which classes to load.
     */
    private static final List<String> pluginClassNames = new ArrayList<String>() {
    };
    /**
     * Filled in the order that plugins finish initSdk, not in config order. It is a plain list
     * with no locking, and getAgent returns the first entry with a matching channel id, so for
     * duplicate ids the earliest finisher wins.
     */
    private List<SdkPlugin> agents = new ArrayList<>();
    /**
     * init sets this before it loads anything, so later calls return at once even if the first
     * load threw or found nothing.
     */
    private boolean initialized = false;
    /**
     * Holds 0 until init runs, which makes getDefaultAgent look up channel 0 before then. After
     * init it is between 1 and 4.
     */
    private int defaultAgentType=0;


    /**
     * Gives each queued tracker the current wxAppid, then removes it. It does not check the value,
     * so setWxAppid(null) still drains the queue and delivers null.
     */
    private void flushWxConfigCallbacks() {
        synchronized (SocialManager.class) {
            // With nothing queued, it only logs and returns.
            if (wxConfigCallbacks == null || wxConfigCallbacks.size() == 0) {
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 23), Base64DecryptUtils.decrypt(new byte[]{}, 248));
                return;
            }

            // CopyOnWriteArrayList iterates over a snapshot, so removing each tracker during the
            // loop is allowed and no element is skipped.
            for (ActivityTracker wxConfigCallback : wxConfigCallbacks) {
                wxConfigCallback.onAppid(wxAppid);
                wxConfigCallbacks.remove(wxConfigCallback);
            }
        }
    }


    /**
     * 从配置条目中收集插件类名
     */
    private void loadAgents(Context context) {
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 50), Base64DecryptUtils.decrypt(new byte[]{}, 178));
        if (context == null) {
            return;
        }
        // Clearing first means a repeated call replaces the names instead of adding duplicates.
        pluginClassNames.clear();
        try {
            // The folder name is resolved through StringCrypto before the listing.
            String folder = StringCrypto.sharedInstance().decryptDefault(HexDecryptUtils.decrypt(new byte[]{}, 190));

            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 182), Base64DecryptUtils.decrypt(new byte[]{}, 106) + folder);
            // Each string in this list is treated as XML text and parsed directly below; it is not
            // treated as a path.
            List<String> files = EncryptedAssetReader.listEntries(context, folder);

            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 63), Base64DecryptUtils.decrypt(new byte[]{}, 174) + files);

            // When there are no entries, pluginClassNames stays empty and init goes on to load no
            // agents.
            if (files == null || files.size() == 0) {
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 254), HexDecryptUtils.decrypt(new byte[]{}, 165));
                return;
            }
            for (String file : files) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // file.getBytes() uses the platform default charset, so non-ASCII content relies
                // on that charset matching the XML encoding.
                Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(file.getBytes()));
                Element root = document.getDocumentElement();
                if (root != null) {
                    LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 115), Base64DecryptUtils.decrypt(new byte[]{}, 158));

                    // Only the first element with the looked-up tag counts. An entry without that
                    // element adds no name.
                    Element nameElement = (Element) root.getElementsByTagName(HexDecryptUtils.decrypt(new byte[]{}, 133)).item(0);
                    if (nameElement != null) {
                        pluginClassNames.add(nameElement.getTextContent());
                        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 13), Base64DecryptUtils.decrypt(new byte[]{}, 141) + nameElement.getTextContent());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // Any other Throwable is logged and rethrown, so it leaves init with initialized
            // already true, and init will not retry.
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 19), Base64DecryptUtils.decrypt(new byte[]{}, 149));
            throw t;
        }
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 171), Base64DecryptUtils.decrypt(new byte[]{}, 170));
    }

    /**
     * 加载单个agent
     */
    private void loadAgent(final String className) {
        // The class is loaded with this class's loader, and it is built with its no-arg
        // constructor only if it is assignable to SdkPlugin. The plugin joins agents only when it
        // runs the completion runnable, on whichever thread it chooses, so a plugin that never
        // calls it stays unregistered. Any Exception, such as a missing class or a failed
        // constructor, is swallowed without logging.
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 231), HexDecryptUtils.decrypt(new byte[]{}, 125) + className);
        if (className == null) {
            return;
        }
        Class<?> pluginType = SdkPlugin.class;
        ClassLoader classLoader = getClass().getClassLoader();
        try {
            Class<?> loadedClass = classLoader.loadClass(className);
            if (pluginType.isAssignableFrom(loadedClass)) {
                final SdkPlugin plugin = (SdkPlugin) loadedClass.newInstance();
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 3), HexDecryptUtils.decrypt(new byte[]{}, 53));
                plugin.initSdk(ActivityHolder.getInstance().getContext(), new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 227), Base64DecryptUtils.decrypt(new byte[]{}, 141) + className);
                        agents.add(plugin);
                    }
                });
            }
        } catch (Exception e) {
        }

    }


    /**
     * Lazy creation on first call. Callers must not rely on this for thread-safe construction.
     */
    public static SocialManager getInstance() {
        if (instance == null) {
            instance = new SocialManager();
        }

        return instance;
    }

    /**
     * Each lifecycle method forwards to every registered agent in agents order and does nothing
     * while agents is empty.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (SdkPlugin agent : agents) {
            agent.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnConfigurationChanged(Activity activity, Configuration newConfig) {
        for (SdkPlugin agent : agents) {
            agent.onConfigurationChanged(activity, newConfig);
        }
    }

    public void activityOnCreate(Activity activity) {
        // init runs before the dispatch so that agents get loaded on the first onCreate. A plugin
        // that finishes initSdk later misses this call. The saved-state Bundle is always passed as
        // null.
        init();
        for (SdkPlugin agent : agents) {
            agent.onCreate(activity, null);
        }

    }

    public void activityOnDestroy(Activity activity) {
        for (SdkPlugin agent : agents) {
            agent.onDestroyed(activity);
        }
    }

    public void activityOnNewIntent(Activity activity, Intent intent) {
        for (SdkPlugin agent : agents) {
            agent.onNewIntent(activity, intent);
        }
    }

    public void activityOnPause(Activity activity) {
        for (SdkPlugin agent : agents) {
            agent.onPause(activity);
        }
    }

    public void activityOnRestart(Activity activity) {
        for (SdkPlugin agent : agents) {
            agent.onRestart(activity);
        }
    }

    public void activityOnResume(final Activity activity) {
        for (SdkPlugin agent : agents) {
            agent.onResume(activity);
        }
    }

    public void activityOnSaveInstanceState(Activity activity, Bundle outState) {
        for (SdkPlugin agent : agents) {
            agent.onSaveInstanceState(activity, outState);
        }
    }

    public void activityOnStop(Activity activity) {
        for (SdkPlugin agent : agents) {
            agent.onStop(activity);
        }
    }

    public void activityonStart(Activity activity) {
        for (SdkPlugin agent : agents) {
            agent.onStart(activity);
        }
    }

    /**
     * Runs on the calling thread and does nothing when no agent has the given channel id. The
     * callback answers the plugin's listener with an empty map.
     */
    public void askPeopleForSomething(int requestCode, String[] permissions, String title, String message, int fromAgentType) {
        SdkPlugin agent = SocialManager.getInstance().getAgent(fromAgentType);
        if (agent != null) {
            agent.requestPermission(requestCode, permissions, title, message, new AgentCallback() {
                @Override
                public void onCallback(AdListener listener) {
                    listener.onData(new HashMap<>());
                }
            });
        }
    }


    /**
     * A linear scan that returns the first agent whose getChannelId matches, or null. It always
     * returns null before init has registered anything.
     */
    public SdkPlugin getAgent(int channelId) {
        for (SdkPlugin agent : agents) {
            if (agent.getChannelId() == channelId) {
                return agent;
            }
        }
        return null;
    }


    //获取默认的Agent
    public SdkPlugin getDefaultAgent() {
        // For example, if the config text matched the second comparison in init, this returns the
        // agent with channel id 2, or null if no agent has that id.
        return getAgent(defaultAgentType);
    }



    /**
     * The plugin's listener fills a new map through onData. The result is null when there is no
     * agent or no listener, which is different from an empty map that the listener chose not to
     * fill.
     */
    public HashMap<String, String> getLoginResult(int fromAgentType) {
        SdkPlugin agent = SocialManager.getInstance().getAgent(fromAgentType);
        if (agent != null) {
            AdListener listener = agent.getLoginResult();
            if (listener != null) {
                HashMap<String, String> result = new HashMap<>();
                listener.onData(result);
                return result;
            }
        }
        return null;
    }

    /**
     * Works the same way as getLoginResult, using the plugin's getUserInfo listener.
     */
    public HashMap<String, String> getUserInfo(int fromAgentType) {
        SdkPlugin agent =  SocialManager.getInstance().getAgent(fromAgentType);
        if (agent != null) {
            AdListener listener = agent.getUserInfo();
            if (listener != null) {
                HashMap<String, String> result = new HashMap<>();
                listener.onData(result);
                return result;
            }
        }
        return null;
    }


    public void init() {
        // The lock on this, together with the flag, makes concurrent first calls wait, and only
        // one of them does the loading.
        synchronized (this){
        if (initialized) return;
        initialized = true;
        loadAgents(ActivityHolder.getInstance().getContext());
        // Names are loaded in config order, but an agent appears only after its own completion
        // runnable runs.
        for (String name : pluginClassNames) {
            loadAgent(name);
        }

        //获取xml中的默认配置
        defaultAgentType=1;
        // defaultAgentType was set to 1 just before this, so a missing asset, a parse failure, an
        // absent element or unmatched text all leave it at 1. try-with-resources closes the
        // stream.
        try (InputStream inputStream = ActivityHolder.getInstance().getContext().getAssets().open(Base64DecryptUtils.decrypt(new byte[]{}, 246))) {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document document = factory.newDocumentBuilder().parse(inputStream);

            Element root = document.getDocumentElement();
            if (root != null) {
                // Only the first matching element is read, and the four comparisons ignore case.
                // For example, text equal to the third compared value sets the type to 3.
                Element nameElement = (Element) root.getElementsByTagName(HexDecryptUtils.decrypt(new byte[]{}, 48)).item(0);
                if (nameElement != null) {
                    String name = nameElement.getTextContent();
                    if (name.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 187))){
                        defaultAgentType=1;
                    }else if (name.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 61))) {
                        defaultAgentType=2;
                    }else if (name.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 241))) {
                        defaultAgentType=3;
                    }else if (name.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 31))) {
                        defaultAgentType=4;
                    }
                }
            }
        } catch (Exception e) {
        }

        }
    }

    public void invite(final HashMap<String, String> params) {
        // The lookup happens on BackgroundRunner. params must map the first key to a non-null
        // value, and the value under the second key is parsed as the channel id. A non-numeric or
        // missing value there throws NumberFormatException inside the posted task.
        BackgroundRunner.post(new Runnable() {
            @Override
            public void run() {
                if (params != null && params.get(Base64DecryptUtils.decrypt(new byte[]{}, 63)) != null) {
                    SdkPlugin agent = SocialManager.getInstance().getAgent(Integer.parseInt(params.get(HexDecryptUtils.decrypt(new byte[]{}, 10))));
                    if (agent != null) {
                        // The plugin's callback result is ignored.
                        agent.invite(params, new AgentCallback() {
                            @Override
                            public void onCallback(AdListener listener) {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Runs synchronously with the same key checks and parsing as invite. The result is false when
     * params, the key or the agent is missing.
     */
    public Boolean inviteEnable(HashMap<String, String> params) {
        Boolean result = false;
        if (params != null && params.get(Base64DecryptUtils.decrypt(new byte[]{}, 11)) != null) {
            SdkPlugin agent = SocialManager.getInstance().getAgent(Integer.parseInt(params.get(Base64DecryptUtils.decrypt(new byte[]{}, 13))));
            if (agent != null) {
                result = agent.inviteEnable();
            }
        }
        return result;
    }

    /**
     * isInited, isLogined and isSupportSocialAgent each return false when no agent has the channel
     * id, so "no such agent" looks the same as a negative answer.
     */
    public boolean isInited(int toAgentType) {
        SdkPlugin agent = SocialManager.getInstance().getAgent(toAgentType);
        if (agent != null) {
            return agent.isInited();
        } else {
            return false;
        }
    }

    public boolean isLogined(int toAgentType) {
        SdkPlugin agent = SocialManager.getInstance().getAgent(toAgentType);
        if (agent != null) {
            return agent.isLogined();
        } else {
            return false;
        }
    }

    public boolean isSupportSocialAgent(int fromAgentType) {
        SdkPlugin agent = SocialManager.getInstance().getAgent(fromAgentType);
        if (agent != null) {
            return agent.isSupportSocialAgent();
        } else {
            return false;
        }
    }

    /**
     * Does nothing when no agent has the given type.
     */
    public void launchMiniProgram(int type, String originId, String url) {
        SdkPlugin agent = SocialManager.getInstance().getAgent(type);
        if (agent != null) {
            agent.launchMiniProgram(originId, url);
        }
    }

    public void launchPage(int type, String packageName, String uri) {
        // Any type other than 3 is ignored.
        if (type == 3) {
            Context context;
            try {
                // Checks whether a package is installed. getPackageInfo throws when it is not,
                // which sends control to the fallback intent built from uri.
                ActivityHolder.getInstance().getContext().getPackageManager().getPackageInfo(HexDecryptUtils.decrypt(new byte[]{}, 134), 0);
                context = ActivityHolder.getInstance().getContext();
                // FLAG_ACTIVITY_NEW_TASK is required because the holder's context may not be an
                // Activity. If this startActivity throws, the catch also runs the fallback.
                context.startActivity(new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 5), Uri.parse(HexDecryptUtils.decrypt(new byte[]{}, 200) + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                context = ActivityHolder.getInstance().getContext();
                // An exception thrown by this fallback is not caught and propagates to the caller.
                context.startActivity(new Intent(HexDecryptUtils.decrypt(new byte[]{}, 253), Uri.parse(Base64DecryptUtils.decrypt(new byte[]{}, 68) + uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /**
     * Posted to BackgroundRunner. The callback replies to the plugin's listener with an empty map
     * and keeps nothing from it.
     */
    public void login(final int agentType) {
        BackgroundRunner.post(new Runnable() {
            @Override
            public void run() {
                SdkPlugin agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.login(new AgentCallback() {
                        @Override
                        public void onCallback(AdListener listener) {
                            listener.onData(new HashMap<>());
                        }
                    });
                }
            }
        });
    }

    /**
     * Same as the one-argument login, but code is also passed to the plugin.
     */
    public void login(final int toAgentType, final int code) {
        BackgroundRunner.post(new Runnable() {
            @Override
            public void run() {
                SdkPlugin agent = SocialManager.getInstance().getAgent(toAgentType);
                if (agent != null) {
                    agent.login(code, new AgentCallback() {
                        @Override
                        public void onCallback(AdListener listener) {
                            listener.onData(new HashMap<>());
                        }
                    });
                }
            }
        });
    }


    /**
     * When no agent exists, the caller's callback receives null on the background thread, so it
     * must handle a null listener.
     */
    public void login(final int toAgentType, final AgentCallback callback) {
        BackgroundRunner.post(new Runnable() {
            @Override
            public void run() {
                SdkPlugin agent = SocialManager.getInstance().getAgent(toAgentType);

                if (agent != null) {
                    agent.login(callback);
                } else {
                    callback.onCallback(null);
                }
            }
        });
    }

    /**
     * Posted, and does nothing when no agent has the type.
     */
    public void logout(final int agentType) {
        BackgroundRunner.post(new Runnable() {
            @Override
            public void run() {
                SdkPlugin agent = SocialManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.logout();
                }
            }
        });
    }

    /**
     * Posted. getInstance() here is the same singleton lookup the other methods use.
     */
    public void openApplication(final int toAgentType) {
        BackgroundRunner.post(new Runnable() {
            @Override
            public void run() {
                SdkPlugin agent = getInstance().getAgent(toAgentType);
                if (agent != null) {
                    agent.openApplication();
                }
            }
        });
    }

    public void openWxCustomer(final String customerId, final String url, final AgentCallback callback) {
        BackgroundRunner.post(new Runnable() {
            @Override
            public void run() {
                // Always asks for channel 1, whatever defaultAgentType is.
                SdkPlugin agent = SocialManager.getInstance().getAgent(1);
                if (agent != null) {
                    agent.openWxCustomer(customerId, url, callback);
                } else {
                    callback.onCallback(null);
                }
            }
        });
    }

    /**
     * If an appid is already set, the tracker is called at once on the caller's thread and not
     * queued. Otherwise it waits for setWxAppid. The list is created here outside the class lock
     * that the flush uses.
     */
    public void registerWxConfigCallback(ActivityTracker activityTracker) {
        if (wxConfigCallbacks == null) {
            wxConfigCallbacks = new CopyOnWriteArrayList<>();
        }
        // A null tracker is ignored, though the list is still created.
        if (activityTracker == null) {
            return;
        }
        if (!TextUtils.isEmpty(wxAppid)) {
            activityTracker.onAppid(wxAppid);
        } else {
            wxConfigCallbacks.add(activityTracker);
        }
    }

    /**
     * Runs synchronously and does nothing when no agent matches.
     */
    public void setUserInfo(int type, HashMap<String, String> props) {
        SdkPlugin agent = SocialManager.getInstance().getAgent(type);
        if (agent != null) {
            agent.setUserInfo(props);
        }
    }

    public void setWxAppid(String wxAppid) {
        // The value is stored before the flush, so trackers registered after this point are served
        // directly by registerWxConfigCallback.
        this.wxAppid = wxAppid;
        flushWxConfigCallbacks();
    }

    /**
     * Posted, with the same key handling and parse failure cases as invite.
     */
    public void share(final HashMap<String, String> params) {
        BackgroundRunner.post(new Runnable() {
            @Override
            public void run() {
                if (params != null && params.get(HexDecryptUtils.decrypt(new byte[]{}, 24)) != null) {
                    SdkPlugin agent = SocialManager.getInstance().getAgent(Integer.parseInt(params.get(Base64DecryptUtils.decrypt(new byte[]{}, 111))));
                    if (agent != null) {
                        agent.share(params, new AgentCallback() {
                            @Override
                            public void onCallback(AdListener listener) {
                                // onComplete is called only when the plugin passes a non-null
                                // listener.
                                if (listener != null) {
                                    listener.onComplete();
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    public void updateUserInfo(final int toAgentType, final int mode) {
        BackgroundRunner.post(new Runnable() {
            @Override
            public void run() {
                SdkPlugin agent = SocialManager.getInstance().getAgent(toAgentType);
                if (agent != null) {
                    // Mode 0 chooses the plugin's one-argument overload. Any other mode, including
                    // negative values, is passed to the two-argument overload.
                    if (mode == 0) {
                        agent.updateUserInfo(new AgentCallback() {
                            @Override
                            public void onCallback(AdListener listener) {
                                listener.onData(new HashMap<>());
                            }
                        });
                    } else {
                        agent.updateUserInfo(new AgentCallback() {
                            @Override
                            public void onCallback(AdListener listener) {
                                listener.onData(new HashMap<>());
                            }
                        }, mode);
                    }
                }
            }
        });
    }

    /**
     * As in the callback form of login, a missing agent gives the caller's callback null on the
     * background thread.
     */
    public void updateUserInfo(final int toAgentType, final AgentCallback callback) {
        BackgroundRunner.post(new Runnable() {
            @Override
            public void run() {
                SdkPlugin agent = SocialManager.getInstance().getAgent(toAgentType);
                if (agent != null) {
                    agent.updateUserInfo(callback);
                } else {
                    callback.onCallback(null);
                }
            }
        });
    }
}
