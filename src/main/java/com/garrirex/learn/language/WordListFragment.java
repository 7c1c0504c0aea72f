/*
 * Shows the sentences of one category in a list backed by SentenceCursorAdapter. The host
 * activity, required to be a WordSelectionListener, supplies the category id and receives the id
 * of a tapped sentence. Loading runs once the activity exists, because it needs both the
 * application database and the listener set in onAttach.
 */
package com.garrirex.learn.language;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrirex.spokencnkorean.R;
import com.garrirex.util.ApplicationContext;

public final class WordListFragment extends ListFragment {
	private SentenceCursorAdapter adapter;
	private String categoryId;
	private ApplicationContext app;
	private WordSelectionListener listener;

	/**
	 * Contract for the host: it supplies the category to show and handles a chosen sentence id.
	 */
	public interface WordSelectionListener {
		public void onWordSelected(String wordDetailId);
		public String getDailyCatId();
	};

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_layout, null);
	}

	/**
	 * The host activity must be a WordSelectionListener; otherwise attaching fails at once.
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			this.listener = (WordSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement WordSelectionListener");
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The application context provides the database that loadWords queries.
		app = (ApplicationContext) getActivity().getApplicationContext();
		ListView list = getListView();
		list.setBackgroundColor(app.getResources().getColor(
				R.color.bookmark_background));
		adapter = new SentenceCursorAdapter(getActivity());
		setListAdapter(adapter);
		list.setFastScrollEnabled(true);
		list.setSaveEnabled(false);
		// Runs after onAttach, so the listener that supplies the category id is already set.
		loadWords();
	}

	@Override
	public final void onDestroyView() {
		// Swapping in null lets the adapter close its cursor before the view is torn down.
		adapter.changeCursor(null);
		super.onDestroyView();
	}

	@Override
	public final void onListItemClick(ListView list, View view, int position, long id) {
		super.onListItemClick(list, view, position, id);
		Cursor cursor = (Cursor) adapter.getItem(position);

		if (listener != null) {
			// Column 0 of the row holds the sentence id handed to the host.
			listener.onWordSelected(cursor.getString(0));
		}
	}

	final void loadWords() {
		categoryId = listener.getDailyCatId();
		// Resetting loading first keeps the empty view hidden until the new cursor is set.
		adapter.resetLoading();
		Cursor cursor = app.database.getSentencesByCategory(categoryId);
		adapter.changeCursor(cursor);
	}
}
