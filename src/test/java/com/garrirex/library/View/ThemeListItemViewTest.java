/*
 * Robolectric tests of a theme list row: one checks where the title ends after measure and layout,
 * and one turns the bottom divider on after layout and then draws the row.
 */
package com.garrirex.library.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View.MeasureSpec;

import com.garrirex.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeListItemViewTest {

	@Test
	public void titleEndsAtTheRightInsetOfARowPlacedAfterALeftMargin() {
		ThemeListItemView row = new ThemeListItemView(Robolectric.setupActivity(Activity.class), null, 1);
		row.getTitleView().setText("안녕하세요");
		// A height spec of 0 is UNSPECIFIED mode with size 0, so the row picks its own height.
		row.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), 0);
		// The row spans x 30 to 430, but child coordinates are relative to the row, so the title's
		// right edge is expected at 400 minus the padding, not 430 minus it.
		row.layout(30, 0, 430, row.getMeasuredHeight());
		assertEquals(400 - row.getResources().getDimensionPixelOffset(R.dimen.si__padding_right), row.getTitleView().getRight());
	}

	@Test
	public void dividerTurnedOnAfterLayoutIsDrawnAfterTheNextFrame() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ThemeListItemView row = new ThemeListItemView(activity, null, 1);
		row.getTitleView().setText("안녕하세요");
		activity.setContentView(row);
		shadowOf(Looper.getMainLooper()).idle();
		row.setShowBottomDivider(true);
		shadowOf(Looper.getMainLooper()).idle();
		// No assertion follows, so the test passes if drawing does not throw. The bitmap needs the
		// non-zero size the earlier layout gave the row.
		row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
