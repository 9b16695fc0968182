/*
 * Shows a static splash drawable as the view background, scaled to the proportions the game's
 * canvas uses and layered over a black fill. The constructor looks up the drawable and, when it
 * exists, requests a layout. onLayout decodes the source once at full size, computes the target
 * size, and keeps the existing background when that size has not changed; otherwise it rebuilds
 * the scaled bitmap and the background layers. Detaching from the window recycles both bitmaps.
 */
package jp.co.zenvanex.umamusume_activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;

public class SplashView extends View {
    Bitmap sourceBitmap;
    Bitmap scaledBitmap;
    int imageIdentifier;

    /**
     * The image is larger than the reference canvas, 1440/1080 as wide and 2520/1920 as tall, so
     * the scaled splash is larger than the view and extends past its edges around the centre.
     */
    private static final int unityCanvasWidth = 1080;
    private static final int unityImageWidth = 1440;
    private static final int unityCanvasHeight = 1920;
    private static final int unityImageHeight = 2520;

    public SplashView(Context context)
    {
        super(context);
        // An identifier of 0 means no such drawable was found, and onLayout then returns without
        // drawing anything.
        imageIdentifier = getResources().getIdentifier("unity_static_splash", "drawable", getContext().getPackageName());
        if (imageIdentifier != 0)
        {
            // onLayoutを呼ぶため
            forceLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (imageIdentifier == 0)
        {
            return;
        }
        if (sourceBitmap == null)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 一旦も縮小しないオリジナルサイズで取得する
            options.inScaled = false;
            sourceBitmap = BitmapFactory.decodeResource(getResources(), imageIdentifier, options);
            if (sourceBitmap == null)
            {
                return;
            }
        }

        int originImageWidth = sourceBitmap.getWidth();
        int originImageHeight = sourceBitmap.getHeight();
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (viewWidth == 0 || viewHeight == 0)
        {
            // こないはず
            return;
        }

        float originRatio = originImageWidth * 1.f/ originImageHeight;
        float viewRatio = viewWidth * 1.f / viewHeight;
        int scaledWidth, scaledHeight;
        // Views with a ratio of 9:16 or narrower scale from the width, and wider views scale from
        // the height. For a 1080x2400 view the ratio is 0.45, so scaledWidth = 1080*1440/1080 =
        // 1440 and scaledHeight = 1440 divided by the image's width/height ratio.
        if (viewRatio <= 9.f / 16.f)
        {
            // 幅は常に合わせる
            scaledWidth = (viewWidth * unityImageWidth) / unityCanvasWidth;
            scaledHeight = (int) ((float) scaledWidth / originRatio);
        }
        else
        {
            // 高さは常に合わせる
            scaledHeight = (viewHeight * unityImageHeight) / unityCanvasHeight;
            scaledWidth = (int) ((float) scaledHeight * originRatio);
        }
        // If the size is unchanged, the method returns before anything is rebuilt, so repeated
        // layouts with the same bounds keep the current background.
        if(scaledBitmap != null){
            if(scaledBitmap.getWidth() == scaledWidth && scaledBitmap.getHeight() == scaledHeight)
            {
                return;
            }
            // createScaledBitmap can return the source bitmap itself when no scaling is needed, so
            // only a separate scaled copy is recycled here.
            if (scaledBitmap != sourceBitmap)
            {
                scaledBitmap.recycle();
                scaledBitmap = null;
            }
        }

        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, true);
        scaledBitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), scaledBitmap);
        bitmapDrawable.setGravity(Gravity.CENTER);

        Drawable[] drawables = new Drawable[] {
                colorDrawable, bitmapDrawable
        };
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        this.setBackground(layerDrawable);
    }

    /**
     * Both fields are set to null after recycling, so a later onLayout decodes the source again
     * rather than using freed bitmaps.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sourceBitmap != null)
        {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (scaledBitmap != null)
        {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
    }
};
