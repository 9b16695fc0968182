package com.base.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static void awaitMain(List<?> results) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void showsPictureServedLocallyAndCachesIt() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png(40, 30))));
        server.start();
        String url = server.url("/captcha.png").toString();

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final List<Bitmap> loaded = new ArrayList<>();
        ImageLoader.getInstance(view.getContext()).load(url).into(view, new Callback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                loaded.add(bitmap);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        awaitMain(loaded);

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertSame(loaded.get(0), shown);
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());

        // a second load of the same picture comes from memory, without a request
        final List<ImageLoader.LoadedFrom> from = new ArrayList<>();
        ImageLoader.getInstance(view.getContext()).load(url).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom f) {
                from.add(f);
            }

            @Override
            public void onBitmapFailed(Exception e, android.graphics.drawable.Drawable d) {
            }

            @Override
            public void onPrepareLoad(android.graphics.drawable.Drawable d) {
            }
        });
        assertEquals(ImageLoader.LoadedFrom.MEMORY, from.get(0));
        assertEquals(1, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void resizeAndErrorImage() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png(64, 64))));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();

        final List<Bitmap> resized = new ArrayList<>();
        ImageLoader.getInstance(RuntimeEnvironment.getApplication()).load(server.url("/a.png").toString())
                .resize(16, 8).fetch(new Callback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        resized.add(bitmap);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
        awaitMain(resized);
        assertEquals(16, resized.get(0).getWidth());
        assertEquals(8, resized.get(0).getHeight());

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final List<Exception> errors = new ArrayList<>();
        ImageLoader.getInstance(view.getContext()).load(server.url("/missing.png").toString())
                .placeHolder(android.R.drawable.ic_menu_help)
                .errorHolder(android.R.drawable.ic_delete)
                .into(view, new Callback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                    }

                    @Override
                    public void onError(Exception e) {
                        errors.add(e);
                    }
                });
        assertEquals(android.R.drawable.ic_menu_help, shadowOf(view.getDrawable()).getCreatedFromResId());
        awaitMain(errors);
        assertTrue(errors.get(0).getMessage().contains("404"));
        assertNotNull(view.getDrawable());
        assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
        server.shutdown();
    }
}
