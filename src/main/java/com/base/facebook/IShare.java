package com.base.facebook;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Outcome of a Facebook share, as FaceBookShareActivity reads the Facebook app's result.
 */
public interface IShare {
    void onSuccess(Sharer.Result result);

    void onCancel();

    void onError(FacebookException error);
}
