/*
 * Tests the favourites list (StarredActivity), opened from a screen's favourite button: grouped
 * rows, the pinned header, row clicks to the card view and the toolbar. star writes favourite = 1
 * through the app database as the card's button does, so the list is filled before the activity is
 * built. row renders one item and adds the section title only where it is visible, which marks the
 * first row of a group.
 */
package com.garrirex.learn.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrirex.Start;
import com.garrirex.library.HeadView.PinnedHeaderListView;
import com.garrirex.spokencnkorean.R;
import com.garrirex.util.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StarredActivityTest {

	/** Stars sentences as the card's favourite button does. */
	static void star(int... ids) {
		// One ContentValues is reused for every id because only the id changes.
		ContentValues starred = new ContentValues();
		starred.put("favorite", 1);
		for (int id : ids) {
			((ApplicationContext) RuntimeEnvironment.getApplication()).database.updateSentence(starred, "" + id);
		}
	}

	static ActivityController<StarredActivity> openFrom(Activity screen) {
		screen.findViewById(R.id.action_favorite).performClick();
		// The started intent is used unchanged, so the extras set by the calling screen reach
		// StarredActivity.
		return Robolectric.buildActivity(StarredActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
	}

	/** The row's sentence, and " | " its group's title on a group's first row. */
	static String row(ListView list, int position) {
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		// Child 1 is the section title; it may be absent or hidden.
		View title = row.getChildAt(1);
		return ((TextView) row.getChildAt(0)).getText() + (title != null && title.getVisibility() == View.VISIBLE ? " | " + ((TextView) title).getText() : "");
	}

	@Test
	public void mainStarListsFavouritesUnderChapterTitlesInTheChosenLanguageWithAPinnedHeader() throws Exception {
		Activity main = Start.launch();
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("detail_show_lang", "1").commit();
		// Sentences are starred from 39 down to 1, so the check on row 0 shows the list order does
		// not follow starring order.
		for (int id = 39; id > 0; id--) {
			star(id);
		}
		ListView list = openFrom(main).get().getListView();
		assertEquals(39, list.getCount());
		assertEquals("你好 | 问候", row(list, 0));
		assertEquals("见到你很高兴", row(list, 1));
		// The header view is attached by the test so the pinned header's text can be read.
		View header = LayoutInflater.from(main).inflate(R.layout.list_section, list, false);
		((PinnedHeaderListView) list).setPinnedHeaderView(header);
		// Selecting row 20 and idling makes the header show the title of that row's group, here
		// 健康.
		list.setSelection(20);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("健康", ((TextView) header.findViewById(R.id.header_text)).getText().toString());
	}

	@Test
	public void starredSentenceOfAChapterTheDatabaseNoLongerNamesKeepsItsHeader() throws Exception {
		Activity main = Start.launch();
		// Chapter 13 is deleted from the category table, yet its starred sentence 39 must still
		// show the "Business" header.
		main.openOrCreateDatabase(".skcnlitebg", 0, null).delete("category", "_id = ?", new String[] {"13"});
		star(39);
		ListView list = openFrom(main).get().getListView();
		assertTrue(row(list, 0), row(list, 0).endsWith(" | Business"));
	}

	@Test
	public void rowOpensItsCard() throws Exception {
		star(1, 2, 4);
		StarredActivity starred = openFrom(Start.launch()).get();
		// With 1, 2 and 4 starred, position 1 is sentence 2 of chapter 1, and the card intent
		// carries both ids as strings.
		shadowOf(starred.getListView()).performItemClick(1);
		Intent card = shadowOf(starred).getNextStartedActivity();
		assertEquals("2 1", card.getStringExtra("word_detail_id") + " " + card.getStringExtra("daily_cat_id"));
		WordDetailView detail = Robolectric.buildActivity(WordDetailView.class, card).setup().get();
		assertEquals("Greetings", ((TextView) detail.findViewById(R.id.action_title_view)).getText().toString());
	}

	@Test
	public void chapterStarOpensTheListWhoseMenuKeySettingsAndBackWork() throws Exception {
		Activity main = Start.launch();
		// Opens the first chapter, then the favourites through the chapter screen's own button.
		shadowOf((ListView) main.findViewById(android.R.id.list)).performItemClick(0);
		Activity chapter = Robolectric.buildActivity(DailyChapter.class, shadowOf(main).getNextStartedActivity()).setup().get();
		StarredActivity starred = openFrom(chapter).get();
		starred.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		starred.findViewById(R.id.action_menu).performClick();
		assertTrue(shadowOf(starred).getNextStartedActivity().getComponent().getClassName().endsWith("PrefsSettings"));
		starred.findViewById(R.id.action_title_icon).performClick();
		// The title icon finishes the list.
		assertTrue(starred.isFinishing());
	}
}
