/*
 * A touch-driven knob image: each drag step turns the image by a fixed amount whose direction
 * comes only from the sign of the change in touch angle, and reports the clamped angle to an
 * optional listener. getTheta gives the touch direction around the view centre, the touch handler
 * steps the angle, and onDraw rotates by it.
 */
package com.briviVo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class RotaryKnowView2 extends ImageView {
	public interface RotaryKnobListener {
		void onKnobChanged(int angle);
	}

	/**
	 * Rotation in degrees read by onDraw; starts at 0, then stays between 1 and 140 after any
	 * move.
	 */
	private float angle = 0;
	private float theta_old = 0;
	private RotaryKnobListener listener;

	public RotaryKnowView2(Context context) {
		super(context);
		initialize();
	}

	public RotaryKnowView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public RotaryKnowView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public void setKnobListener(RotaryKnobListener l) {
		listener = l;
	}

	private float getTheta(float x, float y) {
		x = x - (getWidth() / 2f);
		y = y - (getHeight() / 2f);
		float length = (float) Math.sqrt((x * x) + (y * y));
		x = x / length;
		y = y / length;
		float radians = (float) Math.atan2(y, x);
		float newTheta = 57.2957795f * radians;
		// convert to positive range [0-360)
		// since we want to prevent the knob
		// from jumping 180 <--> -180 degrees
		if (newTheta < 0) {
			newTheta += 360;
		}
		return newTheta;
	}

	@SuppressLint("ClickableViewAccessibility")
	public void initialize() {
		// set our OnTouchListener (touch/movement handler)
		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				final float theta = getTheta(event.getX(0), event.getY(0)) - 270f;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					theta_old = theta;
					break;

				case MotionEvent.ACTION_MOVE:
					invalidate();
					// only the sign of the change counts, zero as negative
					final float delta_theta = theta - theta_old;
					theta_old = theta;
					// Each move adds or subtracts 2.4 degrees, e.g. 10 becomes 12.4 for any
					// positive change.
					angle += (delta_theta > 0 ? 2 : -2) * 1.2;
					if (angle > 140)
						angle = 140;
					// Values below 2 snap to 1, so stepping down from 3.2 gives 0.8, stored as 1.
					if (angle < 2)
						angle = 1;
					if (listener != null)
						listener.onKnobChanged((int) angle);
					break;
				}
				return true;
			}
		});
	}

	@Override
	protected void onDraw(Canvas c) {
		// Pivot is the centre; with integer division a height of 101 gives 101 - 50 = 51.
		c.rotate(angle, getWidth() / 2, getHeight() - getHeight() / 2);
		super.onDraw(c);

	}

}
