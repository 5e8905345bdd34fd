/*
 * Mutable holder for a text label and a long timestamp, with plain setters and getters and no
 * validation.
 */
package app.ad;

public class Record {
    public String label;
    public long timestamp;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
