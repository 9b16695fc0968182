package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's entry point (Twitter Kit is not part of this program): keeps the setup it was given. */
public class Twitter {
    public static volatile TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
