/*
 * Defines the four steps each format's agent implements (load, open through a host, close, clear a
 * time-out) and gives the agents the store's shared host.
 */
package ads.agent.core.agents;

import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;
import ads.agent.base.Storage;

/**
 * An ad-network adapter's agent for one ad format ({@code ads.agent.core.plugin.AdPlugin} routes to
 * them): it loads, opens and closes that format's ads.
 */
public abstract class BaseAgent {

    public abstract void load(AdInfo info);

    /** Shows the ad through the host. */
    public abstract void open(AdInfo info, ActivityProvider provider);

    public abstract void close(AdInfo info);

    /** Drops the ad that waited too long, so that its next load starts afresh. */
    public abstract void clearTimeOut(AdInfo info);

    /** The host the store gives the ad: the current activity's content. */
    protected static ActivityProvider host(AdInfo info) {
        // Every ad gets the same host from Storage, whatever the info.
        return Storage.getInstance().getContainer(info);
    }
}
