package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Twitter Kit's tweet composer (Twitter Kit is not part of this program): the intent
 * it makes is a plain send to the Twitter app with the text, and the image when one is given.
 */
public class TweetComposer {
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";

    private TweetComposer() {
    }

    /** Builds the composer intent from the text and image the caller hands in. */
    public static class Builder {
        private final Context context;
        private String text;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(TWITTER_PACKAGE_NAME);
            intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
            intent.setType("text/plain");
            if (image != null) {
                intent.putExtra(Intent.EXTRA_STREAM, image);
                intent.setType("image/jpeg");
            }
            return intent;
        }
    }
}
