/*
 * Drives the chapter screen (DailyChapter) under Robolectric by launching the main screen, tapping
 * a chapter row and building the activity from the intent that tap started. The helpers open, row
 * and title are shared with other tests in the package. row renders adapter views directly, so
 * rows can be checked without layout or scrolling. The tests cover language and font-size
 * preferences on sentence rows, the speaker button starting MusicService, long-press copy and
 * share, and the sliding chapter menu with free and locked chapters and back-key handling.
 */
package com.garrirex.learn.language;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrirex.Start;
import com.garrirex.spokencnkorean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DailyChapterTest {

	/** Taps a chapter on the main screen and opens the screen it starts. */
	static DailyChapter open(int row) throws Exception {
		Activity main = Start.launch();
		MainScreenTest.tap(main, row);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Checking the target class here makes a wrong intent fail at the tap rather than later
		// when the activity is built.
		assertEquals(DailyChapter.class.getName(), intent.getComponent().getClassName());
		// setup runs create through resume, so the list is filled by the time the caller reads it.
		return Robolectric.buildActivity(DailyChapter.class, intent).setup().get();
	}

	static View row(Activity chapter, int position) {
		ListView list = (ListView) chapter.findViewById(android.R.id.list);
		// A null convertView makes the adapter inflate a fresh row on every call, so two calls for
		// one position give different views with the same content.
		return list.getAdapter().getView(position, null, list);
	}

	static String title(Activity chapter) {
		return ((TextView) chapter.findViewById(R.id.action_title_view)).getText().toString();
	}

	@Test
	public void freeChapterShowsDecryptedSentencesInChosenLanguageAndSize() throws Exception {
		// The preferences must be written before the launch because the screen reads them when it
		// is created; "2" for both keys gives the traditional Chinese text and the 28 and 24 pixel
		// sizes asserted below.
		MainScreenTest.setUp("detail_show_lang", "2", "app_font_size", "2");
		DailyChapter chapter = open(1);
		assertEquals("常用語", title(chapter));
		TextView sentence = row(chapter, 0).findViewById(R.id.sentence), foreign = row(chapter, 0).findViewById(R.id.sentence_foreign);
		// Text and size are joined into one string so a single assertion reports both when either
		// differs.
		assertEquals("謝謝 28.0", sentence.getText() + " " + sentence.getTextSize());
		assertEquals("감사합니다 24.0", foreign.getText() + " " + foreign.getTextSize());
	}

	@Test
	public void speakerStartsMusicServiceWithTheRowsVoice() throws Exception {
		DailyChapter chapter = open(0);
		String[] voices = { "k1", "k2", "greeting_1" };
		for (int i = 0; i < 3; i++) {
			row(chapter, i).findViewById(R.id.ivspeaker).performClick();
			// getNextStartedService consumes the intent, so each loop pass sees only the service
			// started by its own row's click.
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(MusicService.class.getName(), service.getComponent().getClassName());
			assertEquals("com.garrirex.learn.language.korean.musicplayer.action.PLAY", service.getAction());
			assertEquals(voices[i], service.getStringExtra("voice_name"));
		}
	}

	@Test
	public void longPressCopiesSentenceWithStoreLinkAndOpensShareChooser() throws Exception {
		DailyChapter chapter = open(0);
		ListView list = (ListView) chapter.findViewById(android.R.id.list);
		// The listener is called directly with position 1 and id 2 for the "Nice to meet you" row.
		list.getOnItemLongClickListener().onItemLongClick(list, row(chapter, 1), 1, 2);
		String copied = ((ClipboardManager) chapter.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
		// The copied text is the English line, the Korean line with a trailing space, a line
		// holding one space, then the store link after a leading space.
		assertEquals("Nice to meet you\n만나서 반갑습니다 \n \n http://play.google.com/store/apps/details?id=com.garrirex.spokencnkorean", copied);
		Intent chooser = shadowOf(chapter).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent under EXTRA_INTENT, and its text must match the
		// clipboard text exactly.
		assertEquals(copied, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Sentence copied", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuKeyOpensChapterMenuWhichSwapsFreeChaptersAndRefusesLockedOnes() throws Exception {
		DailyChapter chapter = open(0);
		// The parent of the menu frame is the container whose visibility tells whether the sliding
		// menu is open.
		View menu = (View) chapter.findViewById(R.id.menu_frame).getParent();
		chapter.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertTrue(menu.isShown());
		ListView chapters = ((ListFragment) chapter.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
		// Position 1 of the chapter menu is the free chapter Common, so the menu closes and the
		// list reloads with its sentences.
		chapters.performItemClick(null, 1, 2);
		assertFalse(menu.isShown());
		assertEquals("Common", title(chapter));
		assertEquals("Thank you", ((TextView) row(chapter, 0).findViewById(R.id.sentence)).getText().toString());

		chapter.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		// Position 5 is a locked chapter: a toast is shown and the title stays "Common", so the
		// content is not swapped.
		chapters.performItemClick(null, 5, 6);
		assertEquals("This chapter needs the full version.", ShadowToast.getTextOfLatestToast());
		assertEquals("Common", title(chapter));
		// The first back press only closes the open menu; the second one finishes the activity.
		chapter.onBackPressed();
		assertFalse(menu.isShown());
		assertFalse(chapter.isFinishing());
		chapter.onBackPressed();
		assertTrue(chapter.isFinishing());
	}
}
