package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's app keys (Twitter Kit is not part of this program): keeps the key and secret. */
public class TwitterAuthConfig {
    public final String consumerKey;
    public final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
