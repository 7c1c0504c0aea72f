/*
 * Robolectric tests of the database layer. They cover DatabaseHelper's create-or-stamp versioning,
 * its refusal of a nested open inside onCreate, and LearningDao queries on the sample data held by
 * the ApplicationContext application.
 */
package com.garrirex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.garrirex.util.ApplicationContext;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Taken from the running application, so the queries see the data it set up at start.
	 */
	private final LearningDao dao = ((ApplicationContext) context).database;

	/**
	 * onCreate is replaced by a counter, so a test can tell whether the helper created a database
	 * without any tables being built.
	 */
	private static final class CountingHelper extends DatabaseHelper {
		int creates;

		CountingHelper(Context context, String name) {
			super(context, name);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			creates++;
		}
	}

	@Test
	public void freshDatabaseIsCreatedAndAnOtherVersionOnlyStamped() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CountingHelper fresh = new CountingHelper(context, "fresh.db");
		// A new file comes back at version 1 after exactly one onCreate call.
		assertEquals(1, fresh.getWritableDatabase().getVersion());
		assertEquals(1, fresh.creates);

		File file = context.getDatabasePath("old.db");
		file.getParentFile().mkdirs();
		// Opened directly through SQLiteDatabase, not the helper, so version 5 is stamped with no
		// helper involved.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.setVersion(5);
		old.close();
		CountingHelper existing = new CountingHelper(context, "old.db");
		// Reopened through the helper, the version-5 file reads as version 1 while creates stays
		// 0: a differing version is overwritten, not rebuilt.
		assertEquals(1, existing.getWritableDatabase().getVersion());
		assertEquals(0, existing.creates);
	}

	/**
	 * Opening the writable database from inside onCreate must throw IllegalStateException, which
	 * is SQLiteOpenHelper's guard against a recursive open.
	 */
	@Test(expected = IllegalStateException.class)
	public void getWritableDatabaseFromOnCreateThrows() {
		new DatabaseHelper(context, null) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				getWritableDatabase();
			}
		}.getWritableDatabase();
	}

	@Test
	public void sentencesAndCategoryNamesComeFromTheSample() {
		// Category 2 holds sentences 4, 5 and 6, returned as strings. Id 40 is outside the sample
		// and returns null, not an exception.
		assertEquals(Arrays.asList("4", "5", "6"), dao.getSentenceIds("2"));
		assertEquals("죄송합니다", dao.getSentence("5").foreignLang);
		assertNull(dao.getSentence("40"));
		// The argument is the language mode. Mode 0 gives English names; modes 1 and 2 both give
		// the simplified 问候, so mode 2 returns the stored text without converting it.
		assertEquals(13, dao.getCategoryNames(0).length);
		assertEquals("Greetings", dao.getCategoryNames(0)[0]);
		assertEquals("问候", dao.getCategoryNames(1)[0]);
		assertEquals("问候", dao.getCategoryNames(2)[0]);
	}

	@Test
	public void favoriteQueriesCountOnlyStarredAndLearnedAddsRated() {
		// Stars sentences 4 and 7, and gives sentence 1 a level of 3.5 without starring it.
		ContentValues star = new ContentValues();
		star.put("favorite", 1);
		dao.updateSentence(star, "4");
		dao.updateSentence(star, "7");
		ContentValues rated = new ContentValues();
		rated.put("level", 3.5f);
		dao.updateSentence(rated, "1");

		// Only the two starred rows count as favorites; the rated sentence is not among them.
		assertEquals(2, dao.getFavoriteSentences().getCount());
		Cursor counts = dao.getSentenceCountsByCategory();
		assertEquals(2, counts.getCount());
		counts.moveToFirst();
		assertEquals(2, counts.getInt(0));
		assertEquals(1, counts.getInt(1));
		// Adding the rated sentence 1 to the two starred ones gives 3.
		assertEquals(3, dao.getFavoritesOrLearned().getCount());
	}
}
