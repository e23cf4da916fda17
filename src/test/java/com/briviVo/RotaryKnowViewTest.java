/*
 * Robolectric tests for the two rotary knob views, run with native graphics so that drawn bitmaps
 * hold real pixels. Each test shows a knob, feeds it touch paths built by drag, and checks the
 * values the knob listener receives and whether the rendered bitmap changes.
 */
package com.briviVo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotaryKnowViewTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets a fresh activity and an empty
	 * reported list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Integer> reported = new ArrayList<>();

	// shows the view in the activity and lays it out
	private <V extends View> V show(V view) {
		activity.setContentView(view);
		// Idling runs the layout pass; without it the width and height stay zero, so drag would
		// centre on the corner and drawn could not create the bitmap.
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	// puts a finger down at the first angle (degrees, clockwise from 3 o'clock) and moves it through the rest
	private static void drag(View view, float... degrees) {
		for (int i = 0; i < degrees.length; i++) {
			double r = Math.toRadians(degrees[i]);
			// Points lie 40 px from the centre, and screen y grows downward, so 90 degrees is
			// straight below the centre.
			float x = view.getWidth() / 2f + 40 * (float) Math.cos(r);
			float y = view.getHeight() / 2f + 40 * (float) Math.sin(r);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, x, y, 0));
		}
	}

	private static Bitmap drawn(View view) {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	private static boolean showsJog(ImageView view) {
		// Matching constant states shows the view holds the jog drawable resource.
		return view.getDrawable().getConstantState() == view.getContext().getDrawable(R.drawable.jog).getConstantState();
	}

	@Test
	public void showsJog() {
		assertTrue(showsJog(new RotaryKnowView(activity)));
	}

	@Test
	public void dragTurnsBySteps() {
		RotaryKnowView knob = show(new RotaryKnowView(activity));
		knob.setKnobListener(reported::add);
		drag(knob, 0, 10, 20, 30);
		drag(knob, 30, 20, 10);
		// A down only places the finger; the three moves of the first drag report 2, 4, 7, and the
		// two moves back report 4, 2.
		assertEquals(List.of(2, 4, 7, 4, 2), reported);
	}

	@Test
	public void angleStaysWithin1And140AndStillMovesTurnBack() {
		RotaryKnowView knob = show(new RotaryKnowView(activity));
		knob.setKnobListener(reported::add);
		float[] clockwise = new float[62];
		for (int i = 0; i < clockwise.length; i++)
			clockwise[i] = 2 * i;
		drag(knob, clockwise);
		drag(knob, new float[62]);
		// The indexes assume one report per move: 61 from the clockwise sweep of 0 to 122 degrees,
		// then 61 while holding at 0.
		assertEquals(List.of(140, 137, 1), List.of(reported.get(60), reported.get(61), reported.get(121)));
	}

	@Test
	public void dragWithoutListenerIsDrawnRotated() {
		RotaryKnowView knob = show(new RotaryKnowView(activity));
		Bitmap before = drawn(knob);
		drag(knob, 0, 10);
		assertFalse(before.sameAs(drawn(knob)));
	}

	private RotaryKnowView2 jogKnob2() {
		// The attribute set gives the view android:src pointing at the jog drawable.
		return new RotaryKnowView2(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/jog").build());
	}

	@Test
	public void view2ShowsNoImageOrItsSrc() {
		assertNull(new RotaryKnowView2(activity).getDrawable());
		assertTrue(showsJog(jogKnob2()));
	}

	@Test
	public void view2DragTurnsReportsAndIsDrawnRotated() {
		RotaryKnowView2 knob = show(jogKnob2());
		knob.setKnobListener(reported::add);
		Bitmap before = drawn(knob);
		drag(knob, 0, 10, 20);
		assertEquals(List.of(2, 4), reported);
		assertFalse(before.sameAs(drawn(knob)));
	}
}
