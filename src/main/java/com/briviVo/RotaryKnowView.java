package com.briviVo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * An image that turns like a knob when dragged. Each move step changes its angle by a fixed
 * amount, and the angle is passed to the listener as an int.
 */
public class RotaryKnowView extends ImageView {
	public interface RotaryKnobListener {
		void onKnobChanged(int angle);
	}

	private float angle = 0;
	private float theta_old = 0;
	private RotaryKnobListener listener;

	public RotaryKnowView(Context context) {
		super(context);
		initialize();
	}

	public RotaryKnowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public RotaryKnowView(Context context, AttributeSet attrs, int defStyle) {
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
		// Converts radians to degrees. Since y grows downward on screen, 90 means below the center
		// and 270 means above it.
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
		// set our bitmap (the knob)
		setImageResource(R.drawable.jog);
		// set our OnTouchListener (touch/movement handler)
		setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				final float x = event.getX(0);
				final float y = event.getY(0);
				// Subtracting 270 puts 0 at the top of the knob. Only differences between readings
				// are used.
				final float theta = getTheta(x, y) - 270f;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					theta_old = theta;
					break;

				case MotionEvent.ACTION_MOVE:
					invalidate();

					// grab the difference between theta and our last
					// recorded theta value
					// this tells us which direction the knob is moving
					final float delta_theta = theta - theta_old;

					// store our current theta as the old value
					theta_old = theta;
					double speed = 1.2;
					int sig;
					// Only the sign of the change counts, and zero counts as negative. Every move
					// event steps by 2 × 1.2 = 2.4 degrees, however far the finger moved.
					if (delta_theta > 0)
						sig = 2;
					else
						sig = -2;
					angle += sig * speed;
					// After a move the angle stays between 1 and 140. For example, 1 + 2.4 gives
					// 3.4, which is reported as 3.
					if (angle > 140)
						angle = 140;
					if (angle < 2)
						angle = 1;
					notifyListener((int) angle);
					break;
				}
				// Returning true takes the whole gesture, so move events keep arriving.
				return true;
			}
		});
	}

	private void notifyListener(int angle) {
		if (listener != null)
			listener.onKnobChanged(angle);

	}

	@Override
	protected void onDraw(Canvas c) {
		// Turns the canvas before drawing, so the bitmap appears rotated about its center.
		c.rotate(angle, getWidth() / 2, getHeight() - getHeight() / 2);
		super.onDraw(c);

	}

}
