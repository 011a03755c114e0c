// Stand-in for Firebase Remote Config's settings, whose server is not had here.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final long minimumFetchInterval;

    private FirebaseRemoteConfigSettings(long minimumFetchInterval) {
        this.minimumFetchInterval = minimumFetchInterval;
    }

    public static class Builder {
        /**
         * Starts at 0 here, while Firebase's builder defaults to 12 hours. The value kept is never
         * read: this stub has no getter, and FirebaseRemoteConfig's setConfigSettingsAsync here
         * ignores its argument.
         */
        private long minimumFetchInterval;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            this.minimumFetchInterval = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(minimumFetchInterval);
        }
    }
}
