/*
 * Immutable value object. The constructor stores all seven arguments in final fields and each
 * getter returns one unchanged, so an entry never changes after it is built. Nothing is validated,
 * so null strings or negative numbers pass straight through to the getters.
 */
package app.core.pay.data;

/** A paid order not yet shipped, as PayManager lists it. */
public class AccountEntry {
    private final String id;
    private final String title;
    private final String path;
    private final String secondaryText;
    private final int retryCount;
    private final double progress;
    private final int count;

    /** id = order number, title = goods id, path = product code, secondaryText = item label, count = pay type. */
    public AccountEntry(String id, String title, String path, String secondaryText, int retryCount,
            double progress, int count) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.secondaryText = secondaryText;
        this.retryCount = retryCount;
        this.progress = progress;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public double getProgress() {
        return progress;
    }

    public int getCount() {
        return count;
    }
}
