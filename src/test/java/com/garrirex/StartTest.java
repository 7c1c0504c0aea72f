/*
 * Launches the app through Start as a launcher would and checks the main list: 13 rows numbered
 * from 1, rows 1 and 3 unlocked by name, and row 13 read as locked.
 */
package com.garrirex;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartShowsTheThirteenChapters() throws Exception {
		List<String> rows = Start.chapterRows(Start.launch());
		assertEquals(13, rows.size());
		assertEquals("1. Greetings", rows.get(0));
		assertEquals("3. Numbers", rows.get(2));
		assertEquals("13. Business (locked)", rows.get(12));
	}
}
