/*
 * Holds a flat set of settings values (counters, priority, level, status, progress, scale, error
 * code and several text fields) and converts them to and from a string map. The map constructor
 * sends each recognised key to its setter, parsing numeric values, and keeps unknown keys in
 * extras. toMap writes every field back under its own key and then adds the extras. copyFrom
 * instead fills count and index from a PayChannel. Setting an error code can replace the message,
 * so the order in which those two are applied matters.
 */
package app.pay;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.nrf.ads.PayChannel;

import java.util.HashMap;
import java.util.Map;

public class SettingsSnapshot {
    /**
     * index has no setter; it changes only through the map constructor, copyFrom or a direct field
     * write.
     */
    public int count, index = -1, priority = -1, status, retryCount;
    /**
     * The -4 default is assigned directly and leaves message empty; only setErrorCode with -1, -2
     * or -3 rewrites message.
     */
    public int level = 1, errorCode = -4;
    public float progress, scale = 1.0f;
    public String name = "", title = "", label = "", summary = "", hint = "";
    public String tag = "";
    /**
     * Holds entries whose keys matched no known field; toMap copies them back out.
     */
    public HashMap<String, String> extras = new HashMap<>();

    public String message = "";

    public SettingsSnapshot() {
    }

    /**
     * Each entry with a null key or null value is skipped. Numeric values go through
     * Integer.parseInt or Float.parseFloat, so a malformed number throws NumberFormatException out
     * of the constructor. HashMap iteration order is unspecified, so if the map carries both a
     * message and an error code of -1, -2 or -3, the final message depends on which entry is
     * visited last.
     */
    public SettingsSnapshot(HashMap<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey(), value = entry.getValue();
            if (key == null || value == null) {
                continue;
            }
            // Known keys go to their setters, anything else is kept as an extra.
            if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 218))) {
                setScale(Float.parseFloat(value));

            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 250))) {
                setRetryCount(Integer.parseInt(value));

            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 39))) {
                setPriority(Integer.parseInt(value));

            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 64))) {
                setLevel(Integer.parseInt(value));

            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 81))) {
                setTitle(value);

            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 50))) {
                setMessage(value);

            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 11))) {
                setErrorCode(Integer.parseInt(value));

            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 91))) {
                setCount(Integer.parseInt(value));

            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 151))) {
                setTag(value);

            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 222))) {
                setStatus(Integer.parseInt(value));

            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 135))) {
                setName(value);

            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 153))) {
                setProgress(Float.parseFloat(value));

            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 232))) {
                setSummary(value);

            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 146))) {
                setHint(value);

            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 145))) {
                setLabel(value);

            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 96))) {
                // With no setter for index, the field is assigned directly.
                index = Integer.parseInt(value);

            } else {
                // An empty key is kept here, but toMap later drops it.
                putExtra(key, value);
            }
        }
    }

    /**
     * Overwrites count with the channel's pay type and index with its type, leaving every other
     * field unchanged; a null ad throws NullPointerException on the first line.
     */
    public void copyFrom(PayChannel ad) {
        this.count = ad.getPayType();
        this.index = ad.getType();
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        // A null argument becomes an empty string, so this setter never leaves message null.
        this.message = message == null ? "" : message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Stores the code, then for -1, -2 and -3 replaces message with a fixed decoded text; any
     * other code leaves message unchanged. To keep a custom message, call setMessage after this.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;

        switch (errorCode) {
            case -1:
                message = Base64DecryptUtils.decrypt(new byte[]{}, 227);
                break;

            case -2:
                message = Base64DecryptUtils.decrypt(new byte[]{}, 41);
                break;

            case -3:
                message = Base64DecryptUtils.decrypt(new byte[]{}, 87);
                break;
        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void putExtra(String key, String value) {
        this.extras.put(key, value);
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    /**
     * Builds the map through an anonymous HashMap subclass whose initializer reads snapshot, which
     * is why the parameter is final. Numbers become text via String.valueOf, e.g. scale 1.0f gives
     * "1.0" and the default index -1 gives "-1". Title and message also pass through
     * String.valueOf, so a null there becomes the text "null", while tag, label, summary, hint and
     * name are put as they are.
     */
    public static HashMap<String, String> toMap(final SettingsSnapshot snapshot) {
        HashMap<String, String> map = new HashMap<String, String>() {{
            put(Base64DecryptUtils.decrypt(new byte[]{}, 4), String.valueOf(snapshot.getLevel()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 229), String.valueOf(snapshot.getPriority()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 154), String.valueOf(snapshot.getCount()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 59), String.valueOf(snapshot.getStatus()));
            put(HexDecryptUtils.decrypt(new byte[]{}, 149), String.valueOf(snapshot.getRetryCount()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 220), String.valueOf(snapshot.getTitle()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 111), String.valueOf(snapshot.getMessage()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 121), snapshot.getTag());
            put(HexDecryptUtils.decrypt(new byte[]{}, 109), snapshot.getLabel());
            put(Base64DecryptUtils.decrypt(new byte[]{}, 73), snapshot.getSummary());
            put(HexDecryptUtils.decrypt(new byte[]{}, 209), snapshot.getHint());
            put(Base64DecryptUtils.decrypt(new byte[]{}, 114), snapshot.getName());
            put(HexDecryptUtils.decrypt(new byte[]{}, 202), String.valueOf(snapshot.getProgress()));
            put(HexDecryptUtils.decrypt(new byte[]{}, 166), String.valueOf(snapshot.getScale()));
            put(Base64DecryptUtils.decrypt(new byte[]{}, 96), String.valueOf(snapshot.getIndex()));
            put(HexDecryptUtils.decrypt(new byte[]{}, 11), String.valueOf(snapshot.getErrorCode()));
        }};

        // Extras are copied after the fixed keys, so an extra whose key equals a fixed key
        // replaces that field's value in the result.
        for (Map.Entry<String, String> entry : snapshot.getExtras().entrySet()) {
            String key = entry.getKey(), value = entry.getValue();

            // Extras with a null or empty key or a null value never reach the output map.
            if (key == null || key.equals("") || value == null) {
                continue;
            }

            map.put(key, value);
        }

        return map;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        // As in setMessage and setTag, null is stored as an empty string; setLabel, setName,
        // setHint and setTitle keep null as given.
        this.summary = summary == null ? "" : summary;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
    }
}
