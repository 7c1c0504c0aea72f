/*
 * Exercises the main chapter list launched through Start: first-start defaults, usage counting,
 * background chapter loading, locked chapters and billing through IAppPay, the offline dialog, the
 * rate prompt, exit confirmation, the store popup menu, the upgrade from database version 4 and
 * purchase verification. The static helpers prefs, setUp, tap and press are reused by other test
 * classes. setUp starts each test from an app that is already set up at database version 5 unless
 * the test overrides those keys. tap and press idle the main looper after clicking so posted work
 * and dialogs finish before the assertions.
 */
package com.garrirex.learn.language;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrirex.Start;
import com.garrirex.spokencnkorean.R;
import com.garrirex.util.ApplicationContext;
import com.iapppay.sdk.main.IAppPay;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void setUp(String... keyValues) {
		// keyValues holds key, value pairs, all stored as strings; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		SharedPreferences.Editor editor = prefs().edit().putBoolean("has_already_setup_service", true).putString("database_version", "5");
		for (int i = 0; i < keyValues.length; i += 2) {
			editor.putString(keyValues[i], keyValues[i + 1]);
		}
		// commit writes synchronously, so the next launch reads these values.
		editor.commit();
	}

	static void tap(Activity activity, int row) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// A real row view and the adapter's id are passed, so a listener reading either gets what
		// a touch would give.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
		// Idling runs whatever the click posted to the main looper, such as a billing start or a
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartWritesDefaultsOnceCountsUsesAndShowsChapters() throws Exception {
		Activity main = Start.launch();
		assertTrue(prefs().getBoolean("has_already_setup_service", false));
		assertEquals("5", prefs().getString("database_version", null));
		// The use counter is "1" after the first launch, and each later launch adds one, as the
		// "2" below shows.
		assertEquals("1", prefs().getString("device_use_number", null));
		// Locked chapters carry the " (locked)" suffix; the fourth row is the first locked one.
		assertEquals("[1. Greetings, 2. Common, 3. Numbers, 4. Romance (locked)]", Start.chapterRows(main).subList(0, 4).toString());
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// Row 12 is the last of the 13 chapters; its icon is identified by the resource it was
		// created from.
		ImageView icon = list.getAdapter().getView(12, null, list).findViewById(R.id.iv_category_icon);
		assertEquals(R.drawable.ic_business, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// "1" switches chapter names to simplified Chinese and "2" to traditional, and a new
		// launch is needed to pick the change up.
		prefs().edit().putString("detail_show_lang", "1").commit();
		assertEquals("2. 常用语", Start.chapterRows(Start.launch()).get(1));
		assertEquals("2", prefs().getString("device_use_number", null));
		prefs().edit().putString("detail_show_lang", "2").commit();
		assertEquals("12. 機場與旅行 (locked)", Start.chapterRows(Start.launch()).get(11));
	}

	/** Waits for each running database loader whose class name ends with loader; none may stay alive. */
	public static void assertLoadersEnd(String loader) throws InterruptedException {
		// Every live thread is scanned, and only those whose class name ends with the given loader
		// name are waited for.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().endsWith(loader)) {
				// Each matching thread gets up to five seconds to end; one still alive after that
				// fails the test.
				thread.join(5000);
				assertFalse(thread.isAlive());
			}
		}
	}

	@Test
	public void everyResumeLoadsTheChaptersOnAThreadThatEnds() throws Exception {
		Activity main = Start.launch();
		// Two pause and resume cycles each start a loader; all of them must end, and the first
		// activity still shows 13 rows.
		Robolectric.buildActivity(SpeakLanguage.class).setup().pause().resume().pause().resume();
		assertLoadersEnd("SpeakLanguage$DatabaseLoader");
		assertEquals(13, Start.chapterRows(main).size());
	}

	@Test
	public void lockedChapterWithNetworkStartsBillingWhichAnswersUnpaid() throws Exception {
		Activity main = Start.launch();
		// The count is read before the tap, so only this tap's billing start is measured.
		int started = IAppPay.startCount;
		tap(main, 5);
		assertEquals(started + 1, IAppPay.startCount);
		// Billing answers unpaid, so no chapter screen opens and the row stays locked.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("6. Emergency (locked)", Start.chapterRows(main).get(5));
	}

	@Test
	public void lockedChapterWithoutNetworkOffersWifiSettingsOrCancel() throws Exception {
		Activity main = Start.launch();
		// Clearing the active network makes the tap show a dialog instead of starting billing.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int started = IAppPay.startCount;
		tap(main, 5);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) dialog.findViewById(R.id.lv_menu);
		String texts = "";
		// Row titles are joined with "|" so one assertion checks the text and order of every row.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			texts += ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.title)).getText() + "|";
		}
		assertEquals("The network is not available.|Wi-Fi settings|Cancel|", texts);
		// Position 1 is "Wi-Fi settings" and position 2 further down is "Cancel"; both close the
		// dialog.
		rows.performItemClick(null, 1, 1);
		assertEquals("android.settings.WIFI_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
		assertFalse(dialog.isShowing());

		tap(main, 5);
		dialog = ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.lv_menu)).performItemClick(null, 2, 2);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		// Neither offline tap started billing.
		assertEquals(started, IAppPay.startCount);
	}

	@Test
	public void rateDialogAfterFifteenUsesOverThreeDays() throws Exception {
		// 15 uses with a first use two days ago: the launch raises the count to 16 but shows no
		// dialog, since under three days have passed.
		setUp("device_use_number", "15", "device_use_time", String.valueOf(System.currentTimeMillis() - 2 * 86400000L));
		Start.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("16", prefs().getString("device_use_number", null));

		// Only the time moves to four days ago, so the count stays 16; this launch adds one more
		// and the rate dialog appears.
		setUp("device_use_time", String.valueOf(System.currentTimeMillis() - 4 * 86400000L));
		Activity main = Start.launch();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// The positive button opens the app's store page.
		assertEquals("market://details?id=com.garrirex.spokencnkorean", shadowOf(main).getNextStartedActivity().getDataString());
		Start.launch();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		// The neutral button resets the use count to "0".
		assertEquals("0", prefs().getString("device_use_number", null));
	}

	@Test
	public void backAsksBeforeExitOkFinishesCancelStays() throws Exception {
		Activity main = Start.launch();
		// Back opens an exit confirmation instead of finishing; the negative button keeps the
		// activity running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit the app?", shadowOf(exit).getMessage());
		press(exit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void titleIconAndMenuKeyOpenStoreMenu() throws Exception {
		Activity main = Start.launch();
		// Store ids in popup order: the first popup is opened with the title icon and the rest
		// with the menu key, and child i of the popup opens the store page for ids[i].
		String[] ids = "cedict spokenchineselite speakkorean spokenjapanese spokencnkorean crackedscreen dictionary learn.language.thai.billing".split(" ");
		for (int i = 0; i < ids.length; i++) {
			if (i == 0) {
				main.findViewById(R.id.action_title_icon).performClick();
			} else {
				main.onKeyDown(KeyEvent.KEYCODE_MENU, null);
			}
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			((ViewGroup) popup.getContentView()).getChildAt(i).performClick();
			// Each click must close the popup before the next one is opened.
			assertFalse(popup.isShowing());
			assertEquals("market://details?id=com.garrirex." + ids[i], shadowOf(main).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void upgradeBelowVersionFiveMovesFavouritesAndLevelsFromOldDatabase() throws Exception {
		// The old database lives under the name "skcnlitebg.jpg" in the app's database directory
		// and is seeded from the bundled asset.
		File old = RuntimeEnvironment.getApplication().getDatabasePath("skcnlitebg.jpg");
		old.getParentFile().mkdirs();
		Files.copy(new File("src/main/assets/skcnlitebg.db").toPath(), old.toPath());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(old.getPath(), null, 0);
		// Sentence 2 is starred and sentence 7 given level 3.5, so the upgrade has data to carry
		// over.
		db.execSQL("UPDATE sentence SET favorite = 1 WHERE _id = 2");
		db.execSQL("UPDATE sentence SET level = 3.5 WHERE _id = 7");
		db.close();
		// Version "4" makes the next launch run the upgrade.
		setUp("database_version", "4");

		Activity main = Start.launch();
		Cursor moved = ((ApplicationContext) main.getApplication()).database.getFavoritesOrLearned();
		String rows = "";
		while (moved.moveToNext()) {
			// Column 0 is the id, 6 the favourite flag and 9 the level, giving "2:1,0 7:0,3.5 "
			// for the two changed rows.
			rows += moved.getString(0) + ":" + moved.getString(6) + "," + moved.getString(9) + " ";
		}
		assertEquals("2:1,0 7:0,3.5 ", rows);
		assertEquals("5", prefs().getString("database_version", null));
		// After the move the old file is deleted and the version is set to "5".
		assertFalse(old.exists());
	}

	@Test
	public void upgradeDeletesTheOldDatabaseKeptOnExternalStorage() throws Exception {
		// A copy kept on external storage is deleted by the same upgrade.
		File old = new File(Environment.getExternalStorageDirectory(), "SpokenKoreanLiteCn/skcnlitebg.jpg");
		old.getParentFile().mkdirs();
		Files.copy(new File("src/main/assets/skcnlitebg.db").toPath(), old.toPath());
		setUp("database_version", "4");
		Start.launch();
		assertFalse(old.exists());
	}

	@Test
	public void purchaseRecordedThroughBillingOpensLockedChapters() throws Exception {
		Activity main = Start.launch();
		// The answer queued here makes the billing tap unlock the chapters; the later tap on row
		// 12 then opens chapter id "13".
		IAppPay.answerNextPay(4112, null);
		tap(main, 5);
		assertEquals("6. Emergency", Start.chapterRows(main).get(5));
		tap(main, 12);
		assertEquals("13", shadowOf(main).getNextStartedActivity().getStringExtra("daily_cat_id"));
	}

	@Test
	public void unverifiedPaymentsLeaveChaptersLocked() throws Exception {
		Activity main = Start.launch();
		// Code 0 with no signature, then with a signature that does not verify: neither unlocks
		// the chapter, and the second shows the sign-error toast.
		IAppPay.answerNextPay(0, null);
		tap(main, 5);
		IAppPay.answerNextPay(0, "forged-sign");
		tap(main, 5);
		assertEquals("pay success, sign error", ShadowToast.getTextOfLatestToast());
		assertEquals("6. Emergency (locked)", Start.chapterRows(main).get(5));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
