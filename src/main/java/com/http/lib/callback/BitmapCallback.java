/*
 * Decodes the response body stream into a Bitmap, returning null when there is no body or when
 * decoding fails or throws.
 */
package com.http.lib.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

public class BitmapCallback extends AbsCallback<Bitmap> {
    @Override
    public Bitmap convertResponse(Response response) {
        try {
            if (response.body() != null) {
                return BitmapFactory.decodeStream(response.body().byteStream());
            }
        } catch (Exception e) {
            //do nothing
        }

        return null;
    }
}
