/*
 * Exercises the flashcard screen (WordDetailView), a ViewPager with one card per sentence, reached
 * by tapping a chapter and then a sentence, or through a push message. The fields hold the current
 * controller, activity and pager, and show sets all three. Helpers find views by page tag, read
 * the next MusicService intent and drive real touch swipes so the pager's own paging logic runs.
 * Tests cover card content and language, auto play and auto switch on the voice-done broadcast,
 * speech scoring, favourites, sharing, the sliding sentence menu, the popup after the last card
 * with its next-chapter, restart, home and unlock buttons, and billing.
 */
package com.garrirex.learn.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrirex.Start;
import com.garrirex.library.View.ChoiceDialog;
import com.garrirex.spokencnkorean.R;
import com.garrirex.util.ApplicationContext;
import com.garrirex.util.AppSettings;
import com.garrirex.util.LicenseChecker;
import com.garrirex.util.PushMessageHandler;
import com.iapppay.sdk.main.IAppPay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordDetailViewTest {
	/**
	 * The Robolectric application is cast to ApplicationContext to reach its database.
	 */
	private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
	private ActivityController<WordDetailView> controller;
	private WordDetailView card;
	private ViewPager pager;

	/** From the app's start: taps the chapter row, then the sentence row. */
	private void open(int chapter, int sentence) throws Exception {
		open(Start.launch(), chapter, sentence);
	}

	private void open(Activity main, int chapter, int sentence) {
		((ListView) main.findViewById(android.R.id.list)).performItemClick(null, chapter, 0);
		// The position picks the row; the view is null and the id 0.
		Activity daily = Robolectric.buildActivity(DailyChapter.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((ListView) daily.findViewById(android.R.id.list)).performItemClick(null, sentence, 0);
		show(shadowOf(daily).getNextStartedActivity());
	}

	private void show(Intent intent) {
		controller = Robolectric.buildActivity(WordDetailView.class, intent).setup();
		card = controller.get();
		pager = (ViewPager) card.findViewById(R.id.word_detail_view_pager);
		// Idling with zero time runs posted work such as setting up the first cards.
		idle(0);
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Drags a finger across the pager (to the next card when left) and lets it settle. */
	private void swipe(boolean left) {
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 px from the edge it moves away from and takes five steps of a sixth
		// of the width; for a 480 px pager a left drag goes from 470 to 70.
		int w = pager.getWidth(), y = pager.getHeight() / 2, from = left ? w - 10 : 10, step = (left ? -w : w) / 6;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int k = 1; k <= 5; k++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, from + k * step, y, 0));
		}
		// Up comes at the last move position 60 ms after down, which makes a fast fling.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, from + 5 * step, y, 0));
		// Fifty rounds of 20 ms idle plus computeScroll, one second in all, let the scroll
		// animation settle on the new page.
		for (int k = 0; k < 50; k++) {
			idle(20);
			pager.computeScroll();
		}
	}

	/** Swipes to the last card and past it, and clicks the chosen button of the popup shown. */
	private PopupWindow pastLast() {
		// Swipes until the last card, then once more past it, which is what shows the popup.
		while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
			swipe(true);
		}
		swipe(true);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	private void choose(int id) {
		pastLast().getContentView().findViewById(id).performClick();
	}

	private String line(int page, int id) {
		// Pages are tagged with their position, so a card kept off screen by the pager can still
		// be read.
		return ((TextView) pager.findViewWithTag(page).findViewById(id)).getText().toString();
	}

	private String title() {
		return ((TextView) card.findViewById(R.id.action_title_view)).getText().toString();
	}

	private View onCard(int id) {
		return pager.findViewWithTag(pager.getCurrentItem()).findViewById(id);
	}

	private String playedVoice() {
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MusicService.class.getName(), service.getComponent().getClassName());
		return service.getStringExtra("voice_name");
	}

	private static int iconOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private void save(String id, String column, Object value) {
		ContentValues values = new ContentValues();
		// Values are stored as strings, so 3.5f is written as "3.5".
		values.put(column, value.toString());
		app.database.updateSentence(values, id);
	}

	private void setPref(String key, Object value) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value.toString()).commit();
	}

	private void noNetwork() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void tappedSentenceOpensItsCardAndSwipingLoadsAnother() throws Exception {
		// Sentence 2 is the second card of the first chapter; its level and favourite are set
		// before opening so the card shows them.
		save("2", "level", 3.5f);
		save("2", "favorite", 1);
		open(0, 1);
		// The pager starts on the tapped sentence, position 1.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("만나서 반갑습니다", line(1, R.id.flashcard_zhText1));
		assertEquals("mannaseo bangapseumnida", line(1, R.id.flashcard_enText1));
		assertEquals("Nice to meet you", line(1, R.id.flashcard_pinyin1));
		assertEquals(3.5f, ((RatingBar) onCard(R.id.flashcard_level1)).getRating(), 0.01f);
		assertEquals(R.drawable.ic_fav, iconOf(onCard(R.id.action_favorite)));
		// A right swipe goes back to card 0, whose voice is k1.
		swipe(false);
		assertEquals(0, pager.getCurrentItem());
		card.findViewById(R.id.flashcard_voice_play).performClick();
		assertEquals("k1", playedVoice());
	}

	@Test
	public void secondLineIsTraditionalChineseWithDetailShowLangTwo() throws Exception {
		Activity main = Start.launch();
		setPref("detail_show_lang", 2);
		open(main, 0, 1);
		assertEquals("見到你很高興", line(1, R.id.flashcard_enText1));
	}

	@Test
	public void autoPlayPlaysEachLoadedCardAndCompletionMovesToTheNext() throws Exception {
		Activity main = Start.launch();
		// Both settings are written before the card screen opens.
		new AppSettings(app).putBoolean("auto_play_audio", true);
		new AppSettings(app).putBoolean("auto_switch_card", true);
		// Chapter 1 from its first card; swiping to card 1 plays k5 at once because auto play is
		// on.
		open(main, 1, 0);
		swipe(true);
		assertEquals("k5", playedVoice());
		// This is the broadcast MusicService sends when a clip ends; with auto switch on, the
		// pager moves to card 2 and plays k6.
		app.sendBroadcast(new Intent("com.garrirex.voiceplay.broadcast"));
		idle(600);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("k6", playedVoice());
	}

	@Test
	public void completionStaysOnLastCardAndWhileMenuOpenOrRecognizing() throws Exception {
		Activity main = Start.launch();
		new AppSettings(app).putBoolean("auto_switch_card", true);
		open(main, 0, 1);
		// With the menu open, the broadcast does not move the pager; the second menu key closes it
		// again.
		card.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		app.sendBroadcast(new Intent("com.garrirex.voiceplay.broadcast"));
		idle(600);
		assertEquals(1, pager.getCurrentItem());
		card.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		// Rating starts recognition, and pausing stands for its activity covering the card; no
		// move happens while paused.
		card.findViewById(R.id.flashcard_rate_level).performClick();
		controller.pause();
		app.sendBroadcast(new Intent("com.garrirex.voiceplay.broadcast"));
		idle(600);
		assertEquals(1, pager.getCurrentItem());
		controller.resume();
		app.sendBroadcast(new Intent("com.garrirex.voiceplay.broadcast"));
		idle(600);
		// After resume the broadcast moves to card 2, and a further broadcast does not move past
		// this chapter's last card.
		assertEquals(2, pager.getCurrentItem());
		app.sendBroadcast(new Intent("com.garrirex.voiceplay.broadcast"));
		idle(600);
		assertEquals(2, pager.getCurrentItem());
	}

	private void answer(String... heard) {
		Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(heard)));
		// The reply goes to the pending recognizer request with RESULT_OK and the heard phrases.
		shadowOf(card).receiveResult(shadowOf(card).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}

	@Test
	public void rateStartsKoreanRecognizerAndSavesShowsAndSoundsTheScore() throws Exception {
		open(0, 1);
		card.findViewById(R.id.flashcard_rate_level).performClick();
		// Request code 0 and the "ko_KR" language are what the recognizer request carries.
		assertEquals(0, shadowOf(card).peekNextStartedActivityForResult().requestCode);
		Intent recognize = shadowOf(card).peekNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
		assertEquals("ko_KR", recognize.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		controller.pause();
		// Two partial phrases score "mid"; the score is saved as the sentence level and shown on
		// the rating bar even while paused.
		answer("만나서", "만나서 반갑");
		assertEquals("mid", playedVoice());
		assertEquals(3.83f, app.database.getSentence("2").level, 0.01f);
		assertEquals(3.83f, ((RatingBar) onCard(R.id.flashcard_level1)).getRating(), 0.1f);
		controller.resume();
		// The full sentence with a period scores "high", a single word "low".
		answer("만나서 반갑습니다.");
		assertEquals("high", playedVoice());
		answer("만나서");
		assertEquals("low", playedVoice());
	}

	@Test
	public void rateWithoutRecognizerStartsNoInstallOfTheUnshippedVoiceSearch() throws Exception {
		open(0, 1);
		// With checkActivities on, starting an intent no activity handles throws, so only the
		// installer registered below can be started.
		shadowOf(app).checkActivities(true);
		ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
		IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
		apk.addCategory(Intent.CATEGORY_DEFAULT);
		apk.addDataScheme("file");
		apk.addDataType("application/vnd.android.package-archive");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apk);
		// Even with an APK installer available, the rate click must start no activity when no
		// recognizer exists.
		card.findViewById(R.id.flashcard_rate_level).performClick();
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkRateAndUnlockAdsShowTheChoiceDialog() throws Exception {
		open(0, 1);
		int started = IAppPay.startCount;
		// The network is removed after opening, so both rate and unlock show a ChoiceDialog and
		// billing is not started.
		noNetwork();
		card.findViewById(R.id.flashcard_rate_level).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChoiceDialog);
		assertNull(shadowOf(card).getNextStartedActivity());
		// The first dialog is dismissed so the next check sees only the one opened by the unlock
		// button.
		ShadowDialog.getLatestDialog().dismiss();
		choose(R.id.ibtn_hide);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChoiceDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(started, IAppPay.startCount);
	}

	@Test
	public void favouriteFlipsIconSavesAndTogglesBack() throws Exception {
		open(0, 1);
		View favourite = onCard(R.id.action_favorite);
		// Each click flips the icon between ic_fav and ic_favorite and writes favourite 1 or 0 for
		// sentence 2.
		favourite.performClick();
		assertEquals(R.drawable.ic_fav, iconOf(favourite));
		assertEquals(1, app.database.getSentence("2").favorite);
		favourite.performClick();
		assertEquals(R.drawable.ic_favorite, iconOf(favourite));
		assertEquals(0, app.database.getSentence("2").favorite);
	}

	@Test
	public void shareSendsCardTextWithStoreLink() throws Exception {
		open(0, 1);
		onCard(R.id.content_share_word).performClick();
		// Share opens a chooser wrapping a send intent whose text is the romanization, the Korean
		// line, then the store link.
		Intent send = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("mannaseo bangapseumnida\n만나서 반갑습니다 \n \n http://play.google.com/store/apps/details?id=com.garrirex.spokencnkorean",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sentenceListJumpsToChosenCardMenuKeyTogglesItAndBackClosesItFirst() throws Exception {
		open(0, 0);
		card.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertTrue(card.slidingMenu.isMenuShowing());
		ListView list = (ListView) card.slidingMenu.findViewById(android.R.id.list);
		// Row 2 of the menu list has id "3" in column 0; clicking it closes the menu and shows
		// card 2.
		assertEquals("3", ((Cursor) list.getAdapter().getItem(2)).getString(0));
		list.performItemClick(null, 2, 0);
		assertFalse(card.slidingMenu.isMenuShowing());
		assertEquals(2, pager.getCurrentItem());
		// Two menu keys open and then close the menu; afterwards back first closes an open menu
		// and only a second back finishes.
		card.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		card.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertFalse(card.slidingMenu.isMenuShowing());
		card.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		card.onBackPressed();
		assertFalse(card.slidingMenu.isMenuShowing());
		assertFalse(card.isFinishing());
		card.onBackPressed();
		assertTrue(card.isFinishing());
	}

	@Test
	public void swipingPastLastShowsItemSelectionAndHomeFinishes() throws Exception {
		open(0, 1);
		// One swipe from card 1 reaches the last card without a popup; it only appears on the
		// swipe past it.
		swipe(true);
		assertNull(shadowOf(app).getLatestPopupWindow());
		PopupWindow popup = pastLast();
		// The unlock button shows while no license is stored, and ibtn_one finishes the card
		// screen.
		assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.ibtn_hide).getVisibility());
		popup.getContentView().findViewById(R.id.ibtn_one).performClick();
		assertTrue(card.isFinishing());
	}

	@Test
	public void nextChapterMovesOnWhenFreeElseShowsBuyToast() throws Exception {
		open(0, 1);
		// ibtn_two opens the next chapter on its first card with voice k4, and the sentence menu
		// reloads starting at id "4".
		choose(R.id.ibtn_two);
		assertEquals("Common", title());
		assertEquals(0, pager.getCurrentItem());
		assertEquals("gamsahamnida", line(0, R.id.flashcard_enText1));
		card.findViewById(R.id.flashcard_voice_play).performClick();
		assertEquals("k4", playedVoice());
		swipe(true);
		assertEquals("joesonghamnida", line(1, R.id.flashcard_enText1));
		ListView list = (ListView) card.slidingMenu.findViewById(android.R.id.list);
		assertEquals("4", ((Cursor) list.getAdapter().getItem(0)).getString(0));
		choose(R.id.ibtn_two);
		// From Common, next goes to Numbers; the chapter after that is locked, so the buy toast
		// shows and the title stays Numbers.
		choose(R.id.ibtn_two);
		assertEquals(ShadowToast.getTextOfLatestToast(), card.getString(R.string.app_setting_buy_the_pro_version_title));
		assertEquals("Numbers", title());
	}

	@Test
	public void onceBoughtFooterHidesAndNextOpensLockedChapterThenWrapsToFirst() throws Exception {
		Activity main = Start.launch();
		// With a license stored, the unlock button is hidden, next from chapter 12 opens Business,
		// and next from there wraps to Greetings.
		SpeakLanguage.storeLicense((SpeakLanguage) main, "test");
		open(main, 11, 0);
		PopupWindow popup = pastLast();
		assertEquals(View.GONE, popup.getContentView().findViewById(R.id.ibtn_hide).getVisibility());
		popup.getContentView().findViewById(R.id.ibtn_two).performClick();
		assertEquals("Business", title());
		choose(R.id.ibtn_two);
		assertEquals("Greetings", title());
		assertEquals("안녕하세요", line(0, R.id.flashcard_zhText1));
	}

	@Test
	public void restartReturnsToTheCardFirstOpened() throws Exception {
		open(0, 1);
		// ibtn_three returns to position 1, the card the screen opened on.
		choose(R.id.ibtn_three);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void unlockAdsStartsBillingWhichAnswersUnpaid() throws Exception {
		open(0, 1);
		int started = IAppPay.startCount;
		choose(R.id.ibtn_hide);
		// Billing starts once and, answering unpaid, stores no license.
		assertEquals(started + 1, IAppPay.startCount);
		assertFalse(LicenseChecker.verifyKey(card.prefs));
	}

	@Test
	public void pushOpenedCardReadsMainAndTitleIconOpensMainScreen() throws Exception {
		// The message's senid and catid select sentence 5 of chapter 2; the handler starts the
		// card screen, which is then built from that intent.
		PushMessageHandler.getInstance().handleCustomMessage(app,
				"{type:1,data:{pkgv:80,senid:'5',catid:'2',loc:'',forg:''}}");
		show(shadowOf(app).getNextStartedActivity());
		assertEquals("Main", title());
		assertEquals("joesonghamnida", line(1, R.id.flashcard_enText1));
		// A card opened from a push shows "Main" as its title, and its title icon opens
		// SpeakLanguage and finishes.
		card.findViewById(R.id.action_title_icon).performClick();
		assertEquals(SpeakLanguage.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
		assertTrue(card.isFinishing());
	}
}
