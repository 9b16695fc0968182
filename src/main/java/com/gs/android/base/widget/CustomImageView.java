/*
 * An ImageView that darkens while pressed: every constructor attaches a touch listener that
 * applies a colour filter on finger down and clears it on up or cancel. The listener returns
 * false, so the touch still reaches the view's normal handling, such as clicks.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class CustomImageView extends ImageView{
	public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomImageView(Context context) {
		super(context);
		init();
	}

	private void init(){
		setOnTouchListener(onTouchListener);
	}

	/**
	 * Field initializers run after the super constructor and before init(), so the listener exists
	 * when init attaches it.
	 */
	private View.OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					changeLight();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					CustomImageView.this.setColorFilter(null);
					break;

				case MotionEvent.ACTION_MOVE:
					break;
			}
			return false;
		}
	};

	/**
	 * 图片颜色按下去变暗
	 */
	private void changeLight() {
		// Adds -80 to red, green and blue on the 0–255 scale and leaves alpha unchanged. For
		// example, pixel (200,150,100) becomes (120,70,20), and results below zero clamp at 0.
		ColorMatrix colorMatrix = new ColorMatrix();
		int brightness = -80;
		float[] mat = new float[]
				{
						1, 0, 0, 0, brightness,
						0, 1, 0, 0, brightness,
						0, 0, 1, 0, brightness,
						0, 0, 0, 1, 0
				};
		colorMatrix.set(mat);
		setColorFilter(new ColorMatrixColorFilter(colorMatrix));
	}
}
