/*
 * Keeps one lazily created shared instance that forwards boolean toggle events to a single
 * ToggleListener. setServer replaces any earlier listener, so notifyToggle reaches only the latest
 * one and needs a listener set first.
 */
package app.ad;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public class SwitchManager {
    public ToggleListener listener;

    public static SwitchManager instance;

    public SwitchManager() {
        Base64DecryptUtils.decrypt(new byte[]{}, 185);
        listener = null;
    }

    public void setServer(ToggleListener listener) {
        this.listener = listener;
    }

    public void notifyToggle(boolean enabled) {
        listener.onToggle(enabled);
    }

    public interface ToggleListener {
        void onToggle(boolean enabled);
    }

    public static SwitchManager getInstance() {
        // The instance is built on the first call only. Later calls return the same object,
        // including any listener already set on it.
        if (instance == null) {
            instance = new SwitchManager();
        }
        return instance;
    }
}
