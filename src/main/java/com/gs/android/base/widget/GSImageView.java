/*
 * An ImageView that darkens itself while pressed. It applies a colour matrix filter on touch down
 * and clears the filter on touch up or cancel. Every constructor calls init, which installs the
 * touch listener.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class GSImageView extends ImageView {
    public GSImageView(Context context) {
        super(context);
        init();
    }

    public GSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GSImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnTouchListener(onTouchListener);
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Darkens the image as soon as the finger goes down.
                    changeLight();

                    break;
                case MotionEvent.ACTION_UP:

                    // Lifting the finger restores the original colours.
                    setColorFilter(null);

                    break;
                case MotionEvent.ACTION_CANCEL:

                    // A cancelled gesture, such as one taken over by a scrolling parent, also
                    // restores the colours.
                    setColorFilter(null);

                    break;
            }

            // Returns false so the event is not consumed and the view's own touch handling, such
            // as click listeners, still runs.
            return false;
        }
    };

    /**
     * 改变imageView 颜色
     */
    private void changeLight() {
        ColorMatrix colorMatrix = new ColorMatrix();
        int brightness = -80;
        // Identity matrix with -80 added to the red, green and blue offsets and alpha left
        // unchanged. For example, a red value of 200 becomes 120, and any value below 80 clamps to
        // 0.
        float[] mat = new float[]{1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0};
        colorMatrix.set(mat);

        setColorFilter(new ColorMatrixColorFilter(colorMatrix));

    }
}
