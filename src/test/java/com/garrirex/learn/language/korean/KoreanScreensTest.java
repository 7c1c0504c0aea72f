/*
 * Robolectric tests drive the Korean chapter list and the sentence card, and check what each
 * action leaves behind: started activities and services, payment calls, and rows in the
 * application's database. The card helper opens sentence "2" of chapter "1", and the page helper
 * finds the visible pager page. Card tests then read the page's views and re-read the sentence
 * from app.database after each click. The payment test depends on IAppPay keeping a static start
 * counter and a queued reply for the next payment.
 */
package com.garrirex.learn.language.korean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrirex.learn.language.DailyChapter;
import com.garrirex.learn.language.MainScreenTest;
import com.garrirex.learn.language.MusicService;
import com.garrirex.library.View.ChoiceDialog;
import com.garrirex.spokencnkorean.R;
import com.garrirex.util.ApplicationContext;
import com.iapppay.sdk.main.IAppPay;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KoreanScreensTest {

	/**
	 * Cast so the tests can read app.database directly and see what the screens saved.
	 */
	private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();

	/** Opens the korean card of sentence 2 of chapter 1 and returns its shown page. */
	private WordDetailView card() {
		Intent intent = new Intent(app, WordDetailView.class).putExtra("word_detail_id", "2")
				.putExtra("daily_cat_id", "1").putExtra("daily_chapter_title", "Greetings");
		return Robolectric.buildActivity(WordDetailView.class, intent).setup().get();
	}

	private static View page(WordDetailView card) {
		// Pager pages are looked up by a tag equal to their position, so this only finds the page
		// if the adapter tags each page with its index.
		return card.findViewById(R.id.word_detail_view_pager).findViewWithTag(card.currentIndex);
	}

	@Test
	public void speakKoreanListsTheChaptersOpensAFreeOneAndALockedOneOncePaid() throws Exception {
		SpeakKorean main = Robolectric.buildActivity(SpeakKorean.class, new Intent(app, SpeakKorean.class)).setup().get();
		ListView list = main.getListView();
		// The list fills from a background loader. The loop polls up to 200 times, 25 ms apart
		// (about 5 s), idling the main looper so posted adapter updates run, and stops as soon as
		// any row appears.
		for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(13, list.getAdapter().getCount());
		// Row positions map to category ids one higher: position 1 opens id "2" ("Common"), and
		// position 12 opens id "13".
		shadowOf(list).performItemClick(1);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(DailyChapter.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("daily_cat_id"));
		assertEquals("Common", opened.getStringExtra("daily_chapter_title"));
		int payments = IAppPay.startCount;
		// Queues the reply the next payment will get. The first tap on the locked row starts a
		// payment instead of an activity, raising startCount by exactly one, and the second tap
		// then opens the chapter.
		IAppPay.answerNextPay(4112, null);
		shadowOf(list).performItemClick(12);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(payments + 1, IAppPay.startCount);
		shadowOf(list).performItemClick(12);
		assertEquals("13", shadowOf(main).getNextStartedActivity().getStringExtra("daily_cat_id"));
	}

	@Test
	public void everyResumeLoadsOnAThreadThatEnds() throws Exception {
		Robolectric.buildActivity(SpeakKorean.class, new Intent(app, SpeakKorean.class)).setup().pause().resume();
		// Pausing and resuming starts another loader, and the shared helper checks that every
		// thread with this name finishes.
		MainScreenTest.assertLoadersEnd("SpeakKorean$DatabaseInitThread");
	}

	@Test
	public void koreanCardShowsTheSentenceAndPlaysItsVoice() {
		WordDetailView card = card();
		assertEquals("Greetings", ((TextView) card.findViewById(R.id.action_title_view)).getText().toString());
		assertEquals("만나서 반갑습니다", ((TextView) page(card).findViewById(R.id.flashcard_zhText1)).getText().toString());
		assertEquals("Nice to meet you", ((TextView) page(card).findViewById(R.id.flashcard_pinyin1)).getText().toString());
		card.findViewById(R.id.flashcard_voice_play).performClick();
		// Playback goes through MusicService, not an activity, and the voice name for sentence "2"
		// is "k2".
		Intent played = shadowOf(app).getNextStartedService();
		assertEquals(MusicService.class.getName(), played.getComponent().getClassName());
		assertEquals("k2", played.getStringExtra("voice_name"));
	}

	@Test
	public void rateRecognizesScoresSavesAndShowsTheLevelOrAsksForANetwork() {
		WordDetailView card = card();
		card.findViewById(R.id.flashcard_rate_level).performClick();
		Intent recognizer = shadowOf(card).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
		// A recognizer result that matches the sentence text exactly.
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("만나서 반갑습니다")));
		shadowOf(card).receiveResult(recognizer, Activity.RESULT_OK, result);
		// The stored level becomes 5.5 while the page's rating bar shows 5, so the two views of
		// the level are checked separately.
		assertEquals(5.5f, app.database.getSentence("2").level, 0.01f);
		assertEquals(5f, ((RatingBar) page(card).findViewById(R.id.flashcard_level1)).getRating(), 0.01f);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the rate button must show a ChoiceDialog and start no recognizer.
		shadowOf(cm).setActiveNetworkInfo(null);
		card.findViewById(R.id.flashcard_rate_level).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChoiceDialog);
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	@Test
	public void favouriteButtonFlipsAndSavesTheStar() {
		WordDetailView card = card();
		View star = page(card).findViewById(R.id.action_favorite);
		// Each click flips the stored favorite flag: 0 to 1, then back to 0.
		star.performClick();
		assertEquals(1, app.database.getSentence("2").favorite);
		star.performClick();
		assertEquals(0, app.database.getSentence("2").favorite);
	}
}
