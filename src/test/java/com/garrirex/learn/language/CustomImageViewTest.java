/*
 * Robolectric tests of the custom background picture. One goes from settings to CustomImageView,
 * chooses Camera, plays the camera and the cropper, then checks the saved file, the skin setting
 * and the preview. The other opens the main, chapter, card and starred screens and checks their
 * nav_layout backgrounds: the portrait or landscape resource while no file exists, then the saved
 * file once one is written. Native graphics mode makes bitmaps encode and decode at their real
 * sizes.
 */
package com.garrirex.learn.language;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.garrirex.Start;
import com.garrirex.library.util.DirectoryUtil;
import com.garrirex.spokencnkorean.R;
import com.garrirex.ui.prefs.PrefsSettingsTest;
import com.garrirex.util.AppSettings;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomImageViewTest {

	/**
	 * Path of the saved background: CustomImageView.backgroundFileName inside the
	 * SpokenKoreanLiteCn folder on external storage, which getStorageDir creates if it is absent.
	 */
	static String background() {
		return DirectoryUtil.getStorageDir(RuntimeEnvironment.getApplication(), "SpokenKoreanLiteCn") + File.separator + CustomImageView.backgroundFileName;
	}

	static void write(String path, int width, int height) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		// A blank ARGB bitmap saved as JPEG is enough to give the file a readable size.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Plays the camera or the cropper: writes a picture where the intent asks, and answers OK. */
	static void answer(Activity screen, Intent started, Intent target) throws Exception {
		// Writes an 800x600 picture at target's EXTRA_OUTPUT URI, then reports RESULT_OK with null
		// data. The screen therefore has to take the picture from the file, not from the result
		// intent.
		write(((Uri) target.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 800, 600);
		shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
	}

	static String size(Drawable picture) {
		// Sizes are compared as "WxH" text, so a mismatch shows both dimensions at once.
		return picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight();
	}

	@Test
	public void settingsBackgroundEntryOpensEditWhichOffersGalleryOrCameraAndSavesTheCroppedPhotoScaled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Taps the settings_background preference and takes the intent it starts, which must point
		// at CustomImageView.
		Intent started = PrefsSettingsTest.tap(PrefsSettingsTest.open(), "settings_background");
		assertEquals(CustomImageView.class.getName(), started.getComponent().getClassName());
		CustomImageView screen = Robolectric.buildActivity(CustomImageView.class, started).setup().get();
		screen.findViewById(R.id.ibtn_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Edit offers exactly these two choices in this order; item 1 is the camera.
		assertArrayEquals(new CharSequence[] {"Album", "Camera"}, dialog.getItems());
		dialog.clickOnItem(1);
		IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		// Action and request code are checked together: the camera capture is request 1, and the
		// crop that follows is request 2.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 1", camera.intent.getAction() + " " + camera.requestCode);
		answer(screen, camera.intent, camera.intent);
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		// The crop request is wrapped, with the cropper's own intent carried in the started
		// intent's EXTRA_INTENT.
		Intent cropper = crop.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.android.camera.action.CROP 2", cropper.getAction() + " " + crop.requestCode);
		// The cropper gets, as its input, the same URI the camera wrote to.
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), cropper.getData());
		// The cropper returns an 800x600 picture, yet the stored background comes out at 320x470.
		answer(screen, crop.intent, cropper);
		assertEquals("320x470", size(Drawable.createFromPath(background())));
		// device_skin_number reads 1 once a custom picture is saved.
		assertEquals(1, new AppSettings(screen).getInt("device_skin_number"));
		// The preview on the edit screen shows the same 320x470 picture that was saved.
		assertEquals("320x470", size(((ImageView) screen.findViewById(R.id.card_img)).getDrawable()));
	}

	/** The backgrounds of the main, chapter, card and starred screens, opened the user's way. */
	static Drawable[] backgrounds() throws Exception {
		// Each call launches a fresh main screen and reaches the chapter and card screens by
		// clicking the first row of each list and building the intent it started. The backgrounds
		// therefore reflect the current qualifiers and files.
		Activity main = Start.launch();
		shadowOf((ListView) main.findViewById(android.R.id.list)).performItemClick(0);
		Activity chapter = Robolectric.buildActivity(DailyChapter.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf((ListView) chapter.findViewById(android.R.id.list)).performItemClick(0);
		Activity card = Robolectric.buildActivity(WordDetailView.class, shadowOf(chapter).getNextStartedActivity()).setup().get();
		// StarredActivityTest.openFrom reaches the starred screen from the main screen.
		Activity starred = StarredActivityTest.openFrom(main).get();
		return new Drawable[] {main.findViewById(R.id.nav_layout).getBackground(), chapter.findViewById(R.id.nav_layout).getBackground(),
				card.findViewById(R.id.nav_layout).getBackground(), starred.findViewById(R.id.nav_layout).getBackground()};
	}

	@Test
	public void screensShowTheSavedPictureElseThePortraitOrLandscapeDefault() throws Exception {
		for (Drawable background : backgrounds()) {
			// With no saved file and portrait qualifiers, every screen uses the images resource.
			assertEquals(R.drawable.images, shadowOf(background).getCreatedFromResId());
		}
		// After switching to landscape, the next launches use imageh instead.
		RuntimeEnvironment.setQualifiers("land");
		for (Drawable background : backgrounds()) {
			assertEquals(R.drawable.imageh, shadowOf(background).getCreatedFromResId());
		}
		// Still under landscape qualifiers, a 30x47 file at the background path replaces the
		// default, and each screen's background reports that same 30x47 size.
		write(background(), 30, 47);
		for (Drawable background : backgrounds()) {
			assertEquals("30x47", size(background));
		}
	}
}
