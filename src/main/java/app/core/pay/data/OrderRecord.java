/*
 * Immutable value object of five final fields, set once by the constructor and read back by the
 * getters. Nothing is checked, so whatever the creator passes, including null strings, is returned
 * as is. enabled is decided by the creator, not computed here.
 */
package app.core.pay.data;

/** An order as it is consumed: enabled when it was still unshipped. */
public class OrderRecord {
    private final String id;
    private final String path;
    private final int xPos;
    private final boolean enabled;
    private final int retryCount;

    /** id = order number, path = product code, xPos = price, enabled = paid and not shipped before. */
    public OrderRecord(String id, String path, int xPos, boolean enabled, int retryCount) {
        this.id = id;
        this.path = path;
        this.xPos = xPos;
        this.enabled = enabled;
        this.retryCount = retryCount;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getXPos() {
        return xPos;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
