package com.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Receives a load that is not shown in an ImageView; all calls on the main thread. */
public interface Target {
    void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from);

    void onBitmapFailed(Exception e, Drawable errorDrawable);

    void onPrepareLoad(Drawable placeHolderDrawable);
}
