/*
 * Three empty nested interfaces; none declares a method to implement.
 */
package app.ad;

/** Callback types that ServiceApi's methods take. */
public class AdManager {
    public interface ServiceCallback {
    }

    public interface ExitCallback {
    }

    public interface ResultCallback {
    }
}
