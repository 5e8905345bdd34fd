package app.core.ads;

import app.core.ui.version.listener.callback.VersionCallback;

/** The VersionCallback entry of com.app.registry.ServiceRegistry. */
public class AdListener implements VersionCallback {
}
