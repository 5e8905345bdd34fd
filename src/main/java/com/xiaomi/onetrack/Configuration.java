/*
 * Immutable holder of the app id, channel and plugin id used when building events, created only
 * through its Builder. The Builder starts each field as an empty string. build copies the current
 * values, so one Builder can produce several configurations. The other getters return fixed values
 * whatever was set.
 */
package com.xiaomi.onetrack;

/**
 * The host app's onetrack settings: its app id, channel and plugin id. Nothing here sets an ad-event
 * app id, the international flag or another mode, so those answer their defaults.
 */
public final class Configuration {
    private final String appId;
    private final String channel;
    private final String pluginId;

    private Configuration(Builder builder) {
        this.appId = builder.appId;
        this.channel = builder.channel;
        this.pluginId = builder.pluginId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdEventAppId() {
        return "";
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isInternational() {
        return false;
    }

    public OneTrack.Mode getMode() {
        return OneTrack.Mode.APP;
    }

    public static final class Builder {
        /**
         * These empty defaults mean an unset field reads as an empty string, not null, unless a
         * setter passes null.
         */
        private String appId = "";
        private String channel = "";
        private String pluginId = "";

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setPluginId(String pluginId) {
            this.pluginId = pluginId;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
