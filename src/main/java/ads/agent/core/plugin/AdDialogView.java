package ads.agent.core.plugin;

import android.app.Application;

/** The host an adapter loads its ad source for (the game's activity, whose getApplication serves). */
public interface AdDialogView {
    Application getApplication();
}
