/*
 * One shared instance owns the pay channels: the constructor creates them all, init asks each
 * whether it can run, and the ones that can are kept in a map by pay type. Lifecycle calls from
 * the application and activity reach only the ready channels, in the order they became ready.
 * Order results go first to the local store in SyncManager, then to the game through GameSdk. Exit
 * handling chooses between two callbacks, one set by a channel and one by the game.
 */
package app.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.gamesdk.GameSdk;
import com.mileren.gamepay.XiaomiGameSdk;
import com.nrf.ads.PayChannel;
import com.ralsarix.OrderPopupTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The pay channels: creates them, keeps the ready ones by pay type, passes the lifecycle on to
 * them, and hands each order's result to the local store and the game.
 */
public class SdkFacade {

    public interface CertificationListener {
    }

    /** The game's listener for pay results. */
    public interface ResultListener {
        void onResult(SettingsSnapshot result);
    }

    /** The game's trade-id listener: an order got its number, or could not be started. */
    public interface FailListener {
        void onFail();

        void onResult(SettingsSnapshot orderInfo);
    }

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final SdkFacade instance = new SdkFacade();

    /**
     * Every channel created, whether or not it turns out to be usable.
     */
    private final List<PayChannel> channels = new ArrayList<>();
    /**
     * Insertion order matters here, because getDefaultChannel takes the last entry.
     */
    private final LinkedHashMap<Integer, PayChannel> ready = new LinkedHashMap<>();
    private Runnable openExitGameCallback;
    private Runnable gameExitCallback;

    private SdkFacade() {
        channels.add(new OrderPopupTask());
        channels.add(new XiaomiGameSdk());
    }

    public static SdkFacade getInstance() {
        return instance;
    }

    /** Asks each channel whether it can run; the ready ones register themselves. */
    public void init(Context context) {
        for (PayChannel channel : channels) {
            // The return value is ignored. A channel joins the ready map only through
            // registerChannel.
            channel.isSupported(context);
        }
    }

    public synchronized void registerChannel(PayChannel channel) {
        // LinkedHashMap keeps a key's old position on put, so removing first moves a re-registered
        // channel to the end. Registering type 1, then type 2, then type 1 again leaves the order
        // 2, 1, which makes type 1 the default.
        ready.remove(channel.getPayType());
        ready.put(channel.getPayType(), channel);
    }

    public synchronized PayChannel getChannel(int payType) {
        // Null when no channel of that pay type has registered.
        return ready.get(payType);
    }

    /** The channel that became ready last, null when none is. */
    public synchronized PayChannel getDefaultChannel() {
        PayChannel last = null;
        // Walks to the final entry, which is the most recently registered channel.
        for (PayChannel ad : ready.values()) {
            last = ad;
        }
        return last;
    }

    private synchronized List<PayChannel> readyChannels() {
        // A copy taken under the lock, so the lifecycle loops run outside it and a channel
        // registering during a callback does not change the list being walked.
        return new ArrayList<>(ready.values());
    }

    /** An order's result: kept in the local order store and handed to the game. */
    public void saveAndDeliverResult(SettingsSnapshot result) {
        // The result is stored before the game hears of it.
        SyncManager.getInstance().putItem(result);
        GameSdk.deliverResult(result);
    }

    public boolean isMoreGame() {
        return false;
    }

    public void openMoreGame() {
    }

    /** True when a channel offers its own exit dialog. */
    public boolean isExitGame() {
        return openExitGameCallback != null;
    }

    public void setOpenExitGameCallback(Runnable run) {
        openExitGameCallback = run;
    }

    public void setGameExitCallback(Runnable run) {
        gameExitCallback = run;
    }

    /** The channel's exit dialog when there is one, else the game's exit. */
    public void openExitGame() {
        // The channel's callback wins over the game's; with neither set, nothing happens.
        Runnable run = openExitGameCallback != null ? openExitGameCallback : gameExitCallback;
        if (run != null) {
            run.run();
        }
    }

    /** No channel here offers rating, a market page, real-name certification or more games. */
    public boolean openAppraise() {
        return false;
    }

    public boolean openMarket(String pkg) {
        return false;
    }

    public boolean isCertificationed() {
        return false;
    }

    public void openCertification(CertificationListener l) {
    }

    public void setCCertificationListener(CertificationListener l) {
    }

    /** A vivo channel's privilege hook; no vivo channel is here. */
    public void setvivoPrivilegeGame(Runnable run) {
    }

    public void applicationAttachBaseContext(Application application, Context base) {
    }

    public void applicationOnCreate(Application application) {
        // init runs with the Application as its context.
        init(application);
    }

    public void activityOnCreate(Activity activity) {
        // Channels that are not ready at this point do not receive this call.
        for (PayChannel ad : readyChannels()) {
            ad.onCreate(activity);
        }
    }

    public void activityOnStart(Activity activity) {
        for (PayChannel ad : readyChannels()) {
            ad.onStart(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (PayChannel ad : readyChannels()) {
            ad.onResume(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        for (PayChannel ad : readyChannels()) {
            ad.onPause(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (PayChannel ad : readyChannels()) {
            ad.onDestroy(activity);
        }
    }

    public void activityOnNewIntent(Intent intent) {
        for (PayChannel ad : readyChannels()) {
            ad.onNewIntent(intent);
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (PayChannel ad : readyChannels()) {
            ad.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
