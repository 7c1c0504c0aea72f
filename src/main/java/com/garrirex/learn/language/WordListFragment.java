package com.garrirex.learn.language;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.p;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.garrirex.spokencnkorean.R;
import com.garrirex.util.ApplicationContext;

/**
 * Lists the sentences of the category that the hosting activity reports.
 */
public final class WordListFragment extends p {
	private SentenceCursorAdapter adapter;
	private String categoryId;
	private ApplicationContext app;
	private WordSelectionListener listener;
	private WordDetailView detailView;

	public interface WordSelectionListener {
		public void onWordSelected(String wordDetailId);
	};

	@Override
	public final View a(LayoutInflater inflater) {
		return inflater.inflate(R.layout.list_layout, null);
	}

	/**
	 * The host activity must be both a WordSelectionListener and a WordDetailView; otherwise
	 * attaching fails at once.
	 */
	@Override
	public final void a(Activity activity) {
		super.a(activity);

		try {
			this.listener = (WordSelectionListener) activity;
			this.detailView = (WordDetailView) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public final void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		app = (ApplicationContext) c().getApplicationContext();
		ListView list = w();
		list.setBackgroundColor(app.getResources().getColor(
				R.color.bookmark_background));
		adapter = new SentenceCursorAdapter(c());
		a(adapter);
		list.setFastScrollEnabled(true);
		list.setSaveEnabled(false);
		loadWords();
	}

	@Override
	public final void a(ListView list, View view, int position, long id) {
		super.a(list, view, position, id);
		Cursor cursor = (Cursor) adapter.getItem(position);

		if (listener != null) {
			listener.onWordSelected(cursor.getString(0));
		}
	}

	/**
	 * Reads the category from the host each time, so it reflects the host's current category.
	 */
	final void loadWords() {
		categoryId = detailView.getDailyCatId();
		adapter.resetLoading();
		Cursor cursor = app.database.getSentencesByCategory(categoryId);
		adapter.changeCursor(cursor);
	}
}
