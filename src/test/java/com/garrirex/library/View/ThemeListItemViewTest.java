package com.garrirex.library.View;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeListItemViewTest {

	@Test
	public void dividerTurnedOnAfterLayoutIsDrawnAfterTheNextFrame() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ThemeListItemView row = new ThemeListItemView(activity, null, 1);
		row.getTitleView().setText("안녕하세요");
		activity.setContentView(row);
		shadowOf(Looper.getMainLooper()).idle();
		row.setShowBottomDivider(true);
		shadowOf(Looper.getMainLooper()).idle();
		row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
