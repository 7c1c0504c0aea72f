package com.garrirex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrirex.spokencnkorean.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: starts the app through its launcher intent, as a phone's launcher does, lets
 * the main screen's background load finish and prints the chapter rows it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Activity main = launch();
		System.out.println(main.getTitle() + ": " + main.getClass().getSimpleName());
		for (String row : chapterRows(main)) {
			System.out.println(row);
		}
	}

	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher activity is looked up from the manifest, so the test follows whichever
		// class is declared.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The list fills only after a background load posts to the main looper. The loop waits up
		// to 200 times 25 ms (5 seconds), idling the looper each time, and returns even if the
		// list is still empty.
		for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/**
	 * Each row as the list shows it: its name, and "(locked)" where the row is tinted.
	 */
	public static List<String> chapterRows(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// With no view to recycle, getView inflates a fresh row.
			android.view.View row = adapter.getView(i, null, list);
			// A row counts as locked when its background colour has nonzero alpha. The cast
			// expects a ColorDrawable.
			android.graphics.drawable.ColorDrawable tint = (android.graphics.drawable.ColorDrawable) row.findViewById(R.id.layoutText).getBackground();
			String name = ((TextView) row.findViewById(R.id.tv_book_group_name)).getText().toString();
			// Rows are numbered from 1.
			rows.add((i + 1) + ". " + name + (tint.getAlpha() > 0 ? " (locked)" : ""));
		}
		return rows;
	}
}
