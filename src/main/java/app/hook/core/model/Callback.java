/*
 * Declares the single notice a poller sends when its wait is over.
 */
package app.hook.core.model;

/** Told once a polled condition has been met. */
public interface Callback {
    void onFinished();
}
