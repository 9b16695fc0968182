package com.twitter.sdk.android.core;

import android.content.Context;

/** Stand-in for Twitter Kit's setup (Twitter Kit is not part of this program): the context and the app keys. */
public class TwitterConfig {
    public final Context context;
    public final TwitterAuthConfig authConfig;

    private TwitterConfig(Context context, TwitterAuthConfig authConfig) {
        this.context = context;
        this.authConfig = authConfig;
    }

    /** Builds a setup from a context and the app keys. */
    public static class Builder {
        private final Context context;
        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig config) {
            authConfig = config;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(context, authConfig);
        }
    }
}
