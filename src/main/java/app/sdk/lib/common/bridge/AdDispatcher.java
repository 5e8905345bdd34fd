/*
 * Holds the one static callback through which the bridge reaches the game: whether an ad is
 * showing, a request to show one at a position, and the end code with a DoneCallback.
 */
package app.sdk.lib.common.bridge;

import android.content.Context;

import app.sdk.lib.common.bridge.callback.DoneCallback;

/** The game's side of the show-ad bridge ({@code app.sdk.ad.AdViewCallback}): the game sets {@link #callback}. */
public final class AdDispatcher {
    /**
     * Null until the game assigns it.
     */
    public static Callback callback;

    private AdDispatcher() {
    }

    public interface Callback {
        /** Whether an ad is showing, and why. */
        void onState(boolean show, String message);

        /** Show an ad at the position over the given screen. */
        void onShow(Context context, String position);

        /** The showing is over with the given code; the game answers through {@code done}. */
        void onDone(int code, DoneCallback done);
    }
}
