/*
 * A single callback, run when an ad view closes.
 */
package ad.callback;

/**
 * Told when an ad view closes.
 */
public interface AdCloseListener {
    void onClose();
}
