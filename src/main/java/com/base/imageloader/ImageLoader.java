package com.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads pictures by URL over OkHttp into an ImageView or a Target, with placeholder, error image,
 * resize and a memory cache (keyed by URL and size). Results are delivered on the main thread.
 */
public class ImageLoader {
    public enum LoadedFrom {
        MEMORY,
        NETWORK
    }

    private static ImageLoader instance;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public Load load(String url) {
        return new Load(url);
    }

    /** One load: set it up with the chained calls, then start it with into, fetch or get. */
    public class Load {
        private final String url;
        private int placeHolderId;
        private int errorId;
        private int width;
        private int height;

        Load(String url) {
            this.url = url;
        }

        public Load placeHolder(int resId) {
            placeHolderId = resId;
            return this;
        }

        public Load errorHolder(int resId) {
            errorId = resId;
            return this;
        }

        /** Scales the picture to this size; 0 keeps the size as served. */
        public Load resize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public void into(ImageView view) {
            into(view, null);
        }

        public void into(final ImageView view, final Callback callback) {
            if (placeHolderId != 0) {
                view.setImageResource(placeHolderId);
            }
            start(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, LoadedFrom from) {
                    view.setImageBitmap(bitmap);
                    if (callback != null) {
                        callback.onSuccess(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    if (errorDrawable != null) {
                        view.setImageDrawable(errorDrawable);
                    }
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }

        public void into(Target target) {
            target.onPrepareLoad(drawable(placeHolderId));
            start(target);
        }

        /** Loads into the memory cache only. */
        public void fetch() {
            fetch(null);
        }

        public void fetch(final Callback callback) {
            start(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, LoadedFrom from) {
                    if (callback != null) {
                        callback.onSuccess(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }

        /** Loads on the calling thread (not the main thread) and returns the picture. */
        public Bitmap get() throws IOException {
            Bitmap cached = memoryCache.get(key());
            return cached != null ? cached : download();
        }

        private String key() {
            return url + "#" + width + "x" + height;
        }

        private void start(final Target target) {
            Bitmap cached = TextUtils.isEmpty(url) ? null : memoryCache.get(key());
            if (cached != null) {
                target.onBitmapLoaded(cached, LoadedFrom.MEMORY);
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bitmap = download();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                target.onBitmapLoaded(bitmap, LoadedFrom.NETWORK);
                            }
                        });
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                target.onBitmapFailed(e, drawable(errorId));
                            }
                        });
                    }
                }
            });
        }

        private Bitmap download() throws IOException {
            if (TextUtils.isEmpty(url)) {
                throw new IOException("no url");
            }
            Request request = new Request.Builder().url(url).get().build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                if (bitmap == null) {
                    throw new IOException("not a picture: " + url);
                }
                if (width > 0 && height > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
                memoryCache.put(key(), bitmap);
                return bitmap;
            }
        }

        private Drawable drawable(int resId) {
            return resId == 0 ? null : context.getResources().getDrawable(resId, context.getTheme());
        }
    }
}
