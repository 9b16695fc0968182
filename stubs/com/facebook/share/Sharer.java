package com.facebook.share;

/** Stand-in for the Facebook SDK's sharer types (the SDK is not part of this program): the result of a share. */
public interface Sharer {
    /** A finished share, with the post id the Facebook app gave back (null when it gave none). */
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
