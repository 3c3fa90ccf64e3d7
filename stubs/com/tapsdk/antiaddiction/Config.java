// Stand-in for the TapTap anti-addiction SDK (a sign-in service that can't be had here): its settings.
package com.tapsdk.antiaddiction;

public class Config {

    public static class Builder {
        /**
         * Ignores its argument, unlike the SDK's builder.
         */
        public Builder withClientId(String clientId) {
            return this;
        }

        public Builder enableTapLogin(boolean enable) {
            return this;
        }

        public Builder showSwitchAccount(boolean show) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }
}
