/*
 * Declares a broad service contract that callers use without knowing the implementation. It covers
 * device and app identity getters, lifecycle hooks taking a LifecycleOwner, several event and
 * report submission methods, network request and header setters, key-value lookups, and UI
 * controls such as dialogs and loading indicators. Results that come back later are delivered
 * through callback types nested in AdManager, either registered against an integer code or passed
 * with a single request. The interface holds no state and fixes no call order, so any required
 * sequence belongs to the implementation.
 */
package app.ad;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import java.io.BufferedInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.agent.base.AdInfo;

public interface ServiceApi {
    String getAppName();

    String getChannel();

    String getImsi();

    String getOaid();

    /**
     * The six lifecycle methods have the same signatures as the androidx DefaultLifecycleObserver
     * callbacks. An implementation can therefore forward each one from an observer, receiving the
     * owner whose state changed.
     */
    void onCreate(LifecycleOwner owner);

    void onDestroy(LifecycleOwner owner);

    void onPause(LifecycleOwner owner);

    void onResume(LifecycleOwner owner);

    void onStart(LifecycleOwner owner);

    void onStop(LifecycleOwner owner);

    void setBounds(int max, int step);

    /**
     * reportDetail below takes the same eight parameters in the same order plus a trailing label.
     * A caller can move between the two by appending one argument.
     */
    void reportEvent(int type, int code, String name, String value, int count, String extra, String tag, String source);

    void appendLog(String log);

    void clearCookies();

    void sendBroadcast(String action);

    void clearCache();

    boolean isTablet();

    void reportDetail(int type, int code, String name, String value, int count, String extra, String tag, String source, String label);

    void submitRecord(String id, String name, String value, String tag, String extra, int count);

    int getState();

    /**
     * The signature takes a BufferedInputStream and returns its content as a String. It does not
     * say who closes the stream.
     */
    String readStream(BufferedInputStream inputStream);

    /**
     * The params argument is typed as HashMap, not Map, so callers must pass a HashMap instance.
     * postRequest adds an int method to the same pair, and sendData adds method, tag and timeout.
     */
    void postParams(String url, HashMap<String, String> params);

    long getTimestamp();

    boolean isAllowed(String key);

    /**
     * The headers map is also typed as HashMap. Callers holding any other Map must copy it into a
     * HashMap first.
     */
    void applyHeaders(HashMap<String, String> headers);

    void logError(String command, String param, String value, String time);

    void removeItem(String name);

    void markRead(String key);

    void acquireLock();

    void pauseTask(String name);

    boolean isReady();

    String getLabel(int type, int index);

    void clearAll();

    void initSdk();

    void closeRenderer();

    void resetAccount();

    boolean isServiceRunning();

    void setAutoPlay(boolean autoPlay);

    int getVersionCode();

    int getCount();

    void setVolume(int index, float value);

    void setVisible(int visibility);

    /**
     * getDeviceInfo declares the checked reflection exceptions IllegalAccessException and
     * InvocationTargetException, so every caller must catch or rethrow them. checkStorage declares
     * the same pair.
     */
    String getDeviceInfo() throws IllegalAccessException, InvocationTargetException;

    void resetState();

    void setProgress(String key, float value);

    boolean isEnabledFor(String key);

    void clearPreferences();

    void reportAmount(double amount, String name, int count, double price, int type);

    void recordValue(String name, int count, double value);

    void restoreSession();

    String lookupValue(String key, String defaultValue);

    void beginRequest();

    int getInt(String key);

    void logEvent(String category, String name, String id, String args);

    void bindContext(Context context);

    void addHeader(String name);

    void setPolicy(String url);

    String readCookie(String name);

    void setLocale(String locale);

    void scheduleTask(boolean repeat, long time);

    void dispatchAction(int type, String name, int total, int count, int pageSize, HashMap<String, String> headers, String status, String time);

    boolean isInitialized();

    /**
     * A generic entry point keyed by a string name, with arguments as a List of raw Map. The
     * result is a plain Object that callers must cast to whatever type they expect.
     */
    Object invoke(String name, List<Map> args);

    String getPlatform();

    String getHostName();

    void setMode(int mode);

    void setScale(String key, String target, float value);

    boolean isConnected();

    void retryPending();

    void setDirectory(String path);

    void setDelay(long delay);

    void setFlag(String id, String value, boolean enabled);

    void setStatus(String status);

    void setRetryLimit(int limit);

    void setOffset(int x, int y);

    void setPin(String pin);

    void openFile(String path);

    String getLocale();

    void clearLocation();

    void focusInput();

    boolean checkStorage() throws IllegalAccessException, InvocationTargetException;

    boolean hasKey(String key);

    void appendPath(String path, String segment);

    void logout();

    void setEnvironment(String name);

    void setItem(int index, String key, String value, float weight, int count);

    boolean isDebug();

    void requestFocus();

    void sendCommand(int position, int progress, int time, String device);

    void setAmount(double amount, int type);

    /**
     * Callbacks are paired with an integer code here and in addCallback and removeCallback. The
     * removal method therefore takes the same code and callback pair that was registered.
     */
    void registerCallback(int code, AdManager.ServiceCallback callback);

    void setNickname(String nickname);

    void setContent(int resId);

    /**
     * Unlike the code-keyed registration methods, request takes its callback for this one call
     * alongside the URL and a params string.
     */
    void request(String url, String params, AdManager.ServiceCallback callback);

    void loadPlugin(String name);

    String getVersion();

    void setTheme(int theme);

    boolean isLoggedIn();

    String getUserId();

    void recordScore(String name, int level, double value);

    /**
     * Takes an AdManager.ExitCallback, a different nested callback type from the ServiceCallback
     * used for requests.
     */
    void attachDialog(AdManager.ExitCallback callback);

    void pauseSync();

    void setRootDir(String dir);

    void closeDb();

    void removeKey(String key);

    void deleteFile(String fileName);

    void setRatio(String target, int width, float ratio);

    void setAccountName(String name);

    void clearErrors();

    String getValue(String key, String defaultValue);

    void importKeys();

    void scheduleRetry(String tag, int retries, float delay);

    void setSize(int size, int index);

    void putExtra(String key, String value);

    void initRenderer();

    String getOperator();

    void setDebugMode(boolean enabled, String token);

    void trackEvent(String category, String action, String label, String value);

    void setEnabled(boolean enabled, String key);

    void notifyListeners();

    int getLevel();

    void sendEvent(int type, int value, int time, String tag);

    void setLabel(int index, String value);

    String getPackageName();

    String getString(String key);

    void saveRecord(String id, String name, String value, String extra);

    void flushLogs();

    void storePair(String key, String value);

    void flushQueue();

    void recordSession(String name, int count, double value, int type);

    String getSessionId();

    String getText(int index);

    String getModel();

    String encode(String text);

    String getLanguage();

    String getCountry();

    void notifyUser(String message);

    void setPadding(int horizontal, int vertical);

    int getOrientation();

    void pauseAll();

    void setHint(int index, String text);

    void setFallback(String url, String defaultUrl);

    int indexOf(String key);

    void clearHistory();

    /**
     * This is the postParams shape with an extra int method argument. Its values are not defined
     * by this interface.
     */
    void postRequest(String url, HashMap<String, String> params, int method);

    void flushBuffer();

    void setRange(int start, int end);

    void disconnect();

    void setQueryParam(String name, String value);

    void startTimer();

    void reportCrash(String id, String reason, String message);

    void setReferrer(String referrer);

    void runPendingWork();

    void resumeDownload();

    void setEndpoint(String url);

    void installPackage(String path);

    void stopTimer();

    String getName(int index);

    void addCallback(int code, AdManager.ServiceCallback callback);

    void refreshConfig();

    void setLayout(String name, int x, int y, int width, int height, int gravity);

    String getBrand();

    String decode(String text);

    void loadImage(String url);

    void disableFeature(String name);

    void updateItem(int index, String value, int count);

    void applyOptions(int type, HashMap<String, String> params);

    void setHeader(String name, String value);

    void showLoading();

    int getHeight();

    void setServer(String url);

    void hideLoading();

    boolean isVisible();

    String getToken();

    void clearError();

    void showDialog();

    void setTimeout(int timeout);

    void setIcon(int index, String resId);

    boolean contains(String key);

    String getAndroidId();

    void hideDialog();

    void exit();

    void setMargins(String name, int left, int top, int right, int bottom);

    void writeFile(String path, String content);

    String getConfig(String key);

    void sendMessage(String message);

    void setFormat(String format);

    String getUserAgent();

    void parseCode(String response);

    void putString(String key, String value);

    String getSdkVersion();

    void setLogo(String url);

    void setPriority(int priority);

    int getWidth();

    void removeCallback(int code, AdManager.ServiceCallback callback);

    String getOsVersion();

    String getManufacturer();

    void refresh();

    boolean isSupported(int feature);

    void setAlias(String name, String alias);

    String getProperty(String key);

    void reload();

    void pause();

    void setSource(String source);

    boolean isPaused();

    int getRetryCount();

    String getCacheDir();

    void resume();

    boolean isActive();

    void setTitle(String title);

    void setMessage(String message);

    boolean isInstalled(String packageName);

    void updateSettings(HashMap<String, String> settings);

    String getAppVersion();

    void setAttribute(String name, String value);

    String getCurrentUrl();

    void copyText(String text);

    void start();

    int getStatus();

    void stop();

    void setUserId(String userId);

    void setProfile(String id, String name, String avatar);

    void cancel();

    void setChannel(String channel);

    int getVolume();

    void setExtras(HashMap<String, String> extras);

    void setToken(String token);

    void setMuted(boolean muted);

    void openUrl(String url);

    void updateProgress(String name, int index, float progress);

    void share(String title, String content);

    void finish();

    void setPosition(int x, int y);

    void setCount(int count);

    void setFrame(String name, int x, int y, int size);

    void destroy();

    void trackAction(int type, String name, int value, int count, int time, String tag, String extra, String source);

    void setPackageName(String packageName);

    /**
     * submitReportWithParams below shares the first nine parameters. It then swaps this method's
     * trailing message for a HashMap of params placed before tag, source and label.
     */
    void submitReport(int type, String id, String name, String value, String extra, int count, int total, int time,
            int status, String tag, String source, String label, String message);

    void setUserName(String name);

    void setAppKey(String key);

    void show();

    void setDescription(String text);

    void animate(String target, String property, float value);

    String getProcessName();

    void hide();

    void login();

    void register();

    void setLogEnabled(boolean enabled);

    /**
     * Validation takes an AdInfo from ads.agent.base, the only parameter type here from that
     * package.
     */
    boolean isValid(AdInfo info);

    void recordDetailedEvent(String title, int post, String name, int toast, String status, int progress, String episode,
            String params, int index, String toId, String text, int count);

    HashMap<String, String> getParams();

    void setPath(String path);

    void setLocation(double latitude, double longitude, int accuracy);

    void sync();

    void updateBadge(String name, int count, String text);

    boolean exists(String path);

    void setCookie(String name, String value);

    String getDeviceName();

    int getScore();

    void search(String query);

    /**
     * Accepts a single AdManager.ResultCallback with no code, unlike the code-keyed
     * ServiceCallback methods.
     */
    void setResultCallback(AdManager.ResultCallback callback);

    String getTimeZone();

    void setVersion(String version);

    void setLanguage(String language);

    void setProperty(String key, String value);

    void track(String event);

    void setCategory(String category);

    boolean checkPermission(String permission, int code);

    void setConfig(String config);

    void reset();

    String getStoragePath();

    String getCurrentTime();

    void setColor(String name, int red, int green, int blue);

    void setShowNotice(int progress, int size, String status);

    void setScene(String scene);

    void setMapping(String from, String to);

    /**
     * Parameter order differs from postRequest: the params map comes first, then the URL, method,
     * tag and timeout.
     */
    void sendData(HashMap<String, String> params, String url, int method, String tag, int timeout);

    void prepare();

    void setGroup(String group);

    void release();

    String getCache(String key);

    void setAction(String action);

    void submitOrder(String id, String name, int count, String price, String currency, String description, int type, int status, String extra);

    /**
     * Same leading nine parameters as submitReport, with a HashMap of params in place of the
     * message. Callers converting between the two must reorder tag, source and label after the
     * map.
     */
    void submitReportWithParams(int type, String id, String name, String value, String extra, int count, int total, int time,
            int status, HashMap<String, String> params, String tag, String source, String label);

    String getSignature();

    void setLevel(int level);

    void setNotice(String text);

    void setTag(String key, String value);

    /**
     * Matches the signature of SwitchManager.notifyToggle, which forwards the flag to that
     * manager's registered ToggleListener.
     */
    void notifyToggle(boolean enabled);
}
