/*
 * One-method listener; implementations must handle a null argument.
 */
package app.core.callback;

/** Called by a social/login plugin when a request ends; the listener carries the result (null: no plugin). */
public interface AgentCallback {
    void onCallback(AdListener result);
}
