/*
 * Tests that AdViewCallback forwards ad events to the static AdDispatcher.callback, and that
 * NativeBridge forwards native events to the callback registered with it. Both hooks are static,
 * so tearDown clears them after each test. Events sent while no callback is set are dropped
 * without error.
 */
package app.sdk.ad;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ad.bridge.NativeBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.sdk.lib.common.bridge.AdDispatcher;
import app.sdk.lib.common.bridge.callback.DoneCallback;

@RunWith(RobolectricTestRunner.class)
public class AdViewCallbackTest {
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        AdDispatcher.callback = null;
        NativeBridge.setCallback(null);
    }

    @Test
    public void showAdReachesTheGamesCallback() {
        AdViewCallback.getInstance().showAd(RuntimeEnvironment.getApplication(), "p1");
        // With no callback set, showAd records nothing and does not throw.
        assertEquals(0, calls.size());

        AdDispatcher.callback = new AdDispatcher.Callback() {
            @Override
            public void onState(boolean show, String message) {
                calls.add("state " + show + " " + message);
            }

            @Override
            public void onShow(Context context, String position) {
                calls.add("show " + position);
            }

            @Override
            public void onDone(int code, DoneCallback done) {
                calls.add("done " + code);
            }
        };
        AdViewCallback.getInstance().showAd(RuntimeEnvironment.getApplication(), "p1");
        AdViewCallback.getInstance().notifyState(false, "closed");
        // showAd leads to onShow with the position and then onDone with code 100, and notifyState
        // passes its flag and message straight through.
        assertEquals("[show p1, done 100, state false closed]", calls.toString());
    }

    @Test
    public void nativeEventsReachTheRegisteredCallback() {
        // This event is sent before any callback exists, so it is dropped and only the second
        // event is recorded.
        NativeBridge.notifyCallback(1, "a", "lost");
        NativeBridge.setCallback((type, id, message) -> calls.add(type + id + message));
        NativeBridge.notifyCallback(2, "b", "ok");
        assertEquals("[2bok]", calls.toString());
    }
}
