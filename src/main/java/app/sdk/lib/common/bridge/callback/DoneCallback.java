package app.sdk.lib.common.bridge.callback;

/** Handed to the game with {@code AdDispatcher.Callback.onDone}; it marks the bridge's side of a finished showing. */
public interface DoneCallback {
}
