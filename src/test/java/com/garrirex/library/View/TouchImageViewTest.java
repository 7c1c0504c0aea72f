/*
 * Robolectric tests feed synthetic multi-pointer touches into the zoomable image of the card image
 * screen and read its image matrix back. A pinch must raise the scale above the fitted scale, and
 * drags must clamp the picture between its top and bottom limits. A drag must not count as a
 * click, while a tap that moves a pixel or two does.
 */
package com.garrirex.library.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.garrirex.learn.language.CustomImageView;
import com.garrirex.spokencnkorean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

	/** Sends a touch, one pointer per x,y pair, through the view's touch listener. */
	static void touch(TouchImageView view, int action, float... xy) {
		// Each x,y pair becomes one pointer with id equal to its index, and an odd trailing value
		// is ignored.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[2 * i];
			points[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Arguments after the coordinates are meta state, button state, x and y precision of 1,
		// device id, edge flags, source and flags, all neutral.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static float[] matrix(TouchImageView view) {
		// The matrix is returned as nine values so tests can index MSCALE_Y, MTRANS_X and
		// MTRANS_Y.
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void pinchZoomsDraggingKeepsThePictureOverTheViewAndATapClicks() {
		TouchImageView view = (TouchImageView) Robolectric.buildActivity(CustomImageView.class).setup().get().findViewById(R.id.card_img);
		final int[] clicks = {0};
		view.setOnClickListener(v -> clicks[0]++);
		float fitted = matrix(view)[Matrix.MSCALE_Y];
		touch(view, MotionEvent.ACTION_DOWN, 60, 150);
		// The second finger's index 1 is shifted into the action, as pointer-down events require.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 150, 260, 150);
		// The fingers move apart from 200 px to 220 at step 1 and 320 at step 6, which is a spread
		// the view should read as zoom in.
		for (int step = 1; step <= 6; step++) {
			touch(view, MotionEvent.ACTION_MOVE, 60 - 10 * step, 150, 260 + 10 * step, 150);
		}
		touch(view, MotionEvent.ACTION_UP, 0, 150);
		float[] zoomed = matrix(view);
		assertTrue(zoomed[Matrix.MSCALE_Y] > fitted);
		// The picture's drawn height at the zoomed scale.
		float height = view.getDrawable().getIntrinsicHeight() * zoomed[Matrix.MSCALE_Y];
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		// Dragging far up must stop where the picture's bottom meets the view's bottom, so the y
		// translation equals the view height minus the picture height.
		touch(view, MotionEvent.ACTION_MOVE, 100, -2000);
		assertEquals(view.getHeight() - height, matrix(view)[Matrix.MTRANS_Y], 0.01f);
		// Continuing the same drag far down and right must stop with the top at 0, leaving the x
		// translation where the zoom put it.
		touch(view, MotionEvent.ACTION_MOVE, 3000, 3000);
		assertEquals(0, matrix(view)[Matrix.MTRANS_Y], 0.01f);
		assertEquals(zoomed[Matrix.MTRANS_X], matrix(view)[Matrix.MTRANS_X], 0.01f);
		touch(view, MotionEvent.ACTION_UP, 3000, 3000);
		// The long drag ended without a click.
		assertEquals(0, clicks[0]);
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		// A 2 by 1 pixel move still counts as a tap.
		touch(view, MotionEvent.ACTION_UP, 102, 101);
		assertEquals(1, clicks[0]);
	}
}
