// Stand-in for the sign-in SDK com.linecorp.linesdk (the app maker's own, served by no registry): which channel to sign in to, and how.
package com.linecorp.linesdk.auth;

public class LineAuthenticationConfig {
    private final String channelId;
    private final boolean lineAppAuthenticationDisabled;

    private LineAuthenticationConfig(Builder builder) {
        this.channelId = builder.channelId;
        this.lineAppAuthenticationDisabled = builder.lineAppAuthenticationDisabled;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isLineAppAuthenticationDisabled() {
        return lineAppAuthenticationDisabled;
    }

    public static class Builder {
        private final String channelId;
        private boolean lineAppAuthenticationDisabled;

        public Builder(String channelId) {
            if (channelId == null || channelId.isEmpty()) {
                throw new IllegalArgumentException("channelId is empty.");
            }
            this.channelId = channelId;
        }

        /** Signs in without handing off to the messenger app (the stand-in never does). */
        public Builder disableLineAppAuthentication() {
            lineAppAuthenticationDisabled = true;
            return this;
        }

        public LineAuthenticationConfig build() {
            return new LineAuthenticationConfig(this);
        }
    }
}
