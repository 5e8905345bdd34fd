/*
 * Holds two string fields, containers and application, filled through setters and joined into one
 * line by toString.
 */
package app.sdk.core.ui.model;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class SplashInfo {
    public String containers;
    public String application;


    public void setApplication(String application) {
        this.application = application;
    }

    public void setContainers(String containers) {
        this.containers = containers;
    }


    public String getApplication() {
        return application;
    }

    @Override
    public String toString() {
        // Each field value is wrapped in single quotes, and the text ends with a closing brace.
        return Base64DecryptUtils.decrypt(new byte[]{}, 62) + containers + "\'" + HexDecryptUtils.decrypt(new byte[]{}, 231) + application + "\'}";
    }
}
