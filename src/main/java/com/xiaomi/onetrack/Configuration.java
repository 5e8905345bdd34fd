package com.xiaomi.onetrack;

/** The host app's onetrack settings. */
public final class Configuration {
    private final String appId;
    private final String adEventAppId;
    private final String pluginId;
    private final String channel;
    private final boolean international;
    private final OneTrack.Mode mode;

    private Configuration(Builder builder) {
        this.appId = builder.appId;
        this.adEventAppId = builder.adEventAppId;
        this.pluginId = builder.pluginId;
        this.channel = builder.channel;
        this.international = builder.international;
        this.mode = builder.mode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdEventAppId() {
        return adEventAppId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isInternational() {
        return international;
    }

    public OneTrack.Mode getMode() {
        return mode;
    }

    public static final class Builder {
        private String appId = "";
        private String adEventAppId = "";
        private String pluginId = "";
        private String channel = "";
        private boolean international;
        private OneTrack.Mode mode = OneTrack.Mode.APP;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAdEventAppId(String adEventAppId) {
            this.adEventAppId = adEventAppId;
            return this;
        }

        public Builder setPluginId(String pluginId) {
            this.pluginId = pluginId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setInternational(boolean international) {
            this.international = international;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
