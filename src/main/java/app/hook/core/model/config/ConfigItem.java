/*
 * Holds a key and its value, with no validation on either.
 */
package app.hook.core.model.config;

/** A key and its value, e.g. a signed-in account's id and nickname. */
public class ConfigItem {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Renders as "key=value"; a field that was never set prints as "null".
        return key + "=" + value;
    }
}
