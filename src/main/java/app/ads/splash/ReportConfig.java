/*
 * Immutable set of reporting flags built through the nested Builder, which starts from fixed
 * defaults and lets chained calls change some of them before build copies every flag into the
 * final fields of a new config.
 */
package app.ads.splash;

/**
 * 上报配置
 */
public final class ReportConfig {
    public final boolean debug;
    public final boolean sendOnStart;
    public final boolean cacheEnabled;
    public final boolean retryEnabled;
    public final boolean logging;
    public final boolean analyticsEnabled;

    public boolean getSendOnStart() {
        return sendOnStart;
    }

    /**
     * Copies each flag by value, so changing the builder after build does not affect this config.
     */
    private ReportConfig(final Builder builder) {
        debug = builder.debug;
        cacheEnabled = builder.cacheEnabled;
        retryEnabled = builder.retryEnabled;
        logging = builder.logging;
        analyticsEnabled = builder.analyticsEnabled;
        sendOnStart = builder.sendOnStart;
    }

    public boolean getDebug() {
        return debug;
    }

    public static final class Builder {
        /**
         * Only debug starts false; retryEnabled, logging and sendOnStart have no builder method,
         * so every built config has them true.
         */
        private boolean debug = false;
        private boolean cacheEnabled = true;
        private boolean retryEnabled = true;
        private boolean logging = true;
        private boolean analyticsEnabled = true;
        private boolean sendOnStart = true;

        public Builder() {
        }

        public ReportConfig build() {
            return new ReportConfig(this);
        }

        /**
         * Returns this builder so calls can be chained before build.
         */
        public Builder setDebug(final boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Disables analytics for the built config.
         *
         * @return The Builder instance.
         */
        public Builder disableAnalytics() {
            analyticsEnabled = false;
            return this;
        }

        public Builder disableCache() {
            cacheEnabled = false;
            return this;
        }

    }
}
