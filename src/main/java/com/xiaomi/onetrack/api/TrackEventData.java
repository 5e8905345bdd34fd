/*
 * Read-only view of a stored event's name, app version, app id, channel and timestamp, used to
 * build an upload payload.
 */
package com.xiaomi.onetrack.api;

/** An event record kept by the host, replayed into an upload payload. */
public interface TrackEventData {
    String getEventName();

    String getVersionName();

    String getVersionCode();

    String getAppId();

    String getChannel();

    long getTimestamp();
}
