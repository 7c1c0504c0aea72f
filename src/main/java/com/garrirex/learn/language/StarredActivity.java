/*
 * Shows the user's starred sentences grouped by category, with a pinned section header and a
 * section subtitle on the first row of each group. onResume loads the language mode and category
 * titles, then reloadCursor fetches the favorites and hands them to the inner adapter. The
 * adapter's changeCursor rebuilds a section index from per-category counts and passes it to the
 * pinned-header list. Each row shows a decrypted sentence, and a tap opens a detail screen with
 * the row's id, category and star value. onStop drops the cursor, so the next resume loads it
 * again.
 */
package com.garrirex.learn.language;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garrirex.library.HeadView.PinnedHeaderListView;
import com.garrirex.library.HeadView.SectionIndex;
import com.garrirex.library.View.MenuPopup;
import com.garrirex.library.View.ThemeListItemView;
import com.garrirex.library.util.Analytics;
import com.garrirex.library.core.AssetCopier;
import com.garrirex.library.util.DirectoryUtil;
import com.garrirex.spokencnkorean.R;
import com.garrirex.ui.prefs.PrefsSettings;
import com.garrirex.util.AppSettings;
import com.garrirex.util.ApplicationContext;

import java.io.File;

public class StarredActivity extends ListActivity implements View.OnClickListener, View.OnTouchListener {
	private SectionedCursorAdapter adapter;
	private Button menuButton;
	private ImageButton favoriteButton;
	private TextView titleView;
	private LinearLayout navLayout, backLayout;
	private AppSettings settings;
	private int headerBackgroundColor;
	private ApplicationContext app;
	private MenuPopup optionsMenu;
	private String[] chapterTitles;
	private String logTag = "StarredActivity", sentenceText;
	private int langMode = 1;

	/**
	 * Adapter that maps list positions to cursor rows and section groups, and drives the pinned
	 * header through the scroll callbacks.
	 */
	private final class SectionedCursorAdapter extends CursorAdapter implements
			AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {
		private SectionIndexer sectionIndexer;
		private boolean loading = true;
		/**
		 * A list position reserved for a header row; at -1 no position is reserved and list
		 * positions equal cursor positions.
		 */
		private int headerPosition = -1;
		private CharSequence emptyText;

		public SectionedCursorAdapter(Context context) {
			super(context, null, false);
			emptyText = context.getText(android.R.string.unknownName);
		}

		/**
		 * Positions after headerPosition shift down by one to skip the header row; for example,
		 * with headerPosition 3, position 5 maps to cursor row 4, while at -1 positions pass
		 * through unchanged.
		 */
		private int toDataPosition(int position) {
			return headerPosition != -1 && position > headerPosition ? position - 1
					: position;
		}

		@Override
		public final int getPinnedHeaderState(int position) {
			// Returns 0 when there is no index or no rows, 2 when the row is the last one before
			// the next section starts, and 1 otherwise.
			int state = 0;
			if (sectionIndexer != null && getCursor() != null
					&& getCursor().getCount() != 0) {
				int realPosition = toDataPosition(position);
				if (realPosition >= 0) {
					int section = getSectionForPosition(realPosition);
					int nextSectionPosition = getPositionForSection(section + 1);
					Log.i("Alphabetical", "realPosition=" + realPosition
							+ " ,section=" + section + " ,nextSectionPosition="
							+ nextSectionPosition);
					// Worked case: if the next section starts at 4, realPosition 3 gives state 2
					// and realPosition 2 gives state 1; the last section has no next start (-1),
					// so it always gives state 1.
					if (nextSectionPosition == -1
							|| realPosition != nextSectionPosition - 1) {
						state = 1;
					} else {
						state = 2;
					}
				}
			}
			return state;
		}

		public final void resetLoading() {
			loading = true;
		}

		@Override
		public final void configurePinnedHeader(View header, final int position, int alpha) {
			// The header's child view and its original colors are looked up once and cached on the
			// tag, so later fades can restore them.
			HeaderHolder holder = (HeaderHolder) header.getTag();
			if (holder == null) {
				holder = new HeaderHolder();
				holder.headerText = (TextView) header
						.findViewById(R.id.header_text);
				holder.headerTextColors = holder.headerText.getTextColors();
				holder.headerBackground = header.getBackground();
				header.setTag(holder);
			}

			int section = getSectionForPosition(toDataPosition(position));
			String tag = (String) sectionIndexer.getSections()[section];
			holder.headerText.setText(tag);

			// At alpha 255 the saved background and color list come back; any lower alpha uses the
			// faded colors set below.
			if (alpha == 255) {
				// Opaque: use the default background, and the original text
				// color
				header.setBackgroundDrawable(holder.headerBackground);
				holder.headerText.setTextColor(holder.headerTextColors);
			} else {
				// Faded: use a solid color approximation of the background, and
				// a translucent text color
				header.setBackgroundColor(Color.rgb(
						Color.red(headerBackgroundColor) * alpha / 255,
						Color.green(headerBackgroundColor) * alpha / 255,
						Color.blue(headerBackgroundColor) * alpha / 255));

				int textColor = holder.headerTextColors.getDefaultColor();
				holder.headerText.setTextColor(Color.argb(alpha,
						Color.red(textColor), Color.green(textColor), Color
								.blue(textColor)));
			}
		}

		@Override
		public final boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public final void bindView(View view, Context context, Cursor cursor) {
			TextView simpleView = ((ThemeListItemView) view).getTitleView();
			// Cleared first so a failed decryption shows emptyText instead of the previous row's
			// sentence.
			sentenceText = null;
			try {
				// Modes 1 and 2 read column 3, and mode 2 also converts the text; any other mode
				// reads column 2.
				if (langMode == 2 || langMode == 1) {
					sentenceText = new String(AssetCopier.decrypt(cursor.getBlob(3), ApplicationContext.decodeKey));
					if (langMode == 2) {
						sentenceText = AssetCopier.convertText(sentenceText);
					}
				} else {
					sentenceText = new String(AssetCopier.decrypt(cursor.getBlob(2), ApplicationContext.decodeKey));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(sentenceText)) {
				simpleView.setText(sentenceText);
			} else {
				simpleView.setText(emptyText);
			}
		}

		@Override
		public final void changeCursor(Cursor cursor) {
			if (cursor != null) {
				loading = false;
			}
			// The new cursor is installed before the index is rebuilt; a null cursor also drops
			// the index.
			super.changeCursor(cursor);

			if (cursor == null) {
				sectionIndexer = null;
			} else {
				// Each group row is read as (category id, sentence count) and turned into one
				// section title and its count.
				Cursor groupCursor = app.database.getSentenceCountsByCategory();
				if (groupCursor != null) {
					try {
						int groupCount = groupCursor.getCount();
						Log.i("thread", "groupCount=" + groupCount);
						String[] tempGroups = new String[groupCount];
						int[] tempCounts = new int[groupCount];
						int k = 0;
						for (int i = 0; i < groupCount; i++) {
							groupCursor.moveToNext();
							// set groups title and counts
							int catId = groupCursor.getInt(0);
							// A category id of zero or below is treated as 1, so the title lookup
							// below reads index 0.
							catId = catId <= 0 ? 1 : catId;
							int count = groupCursor.getInt(1);
							Log.i("sql", "catId=" + catId + " ,count=" + count);
							// Titles are indexed by category id minus one, which relies on
							// onResume having filled chapterTitles beforehand.
							tempGroups[k] = chapterTitles[catId - 1];
							tempCounts[k++] = count;
						}
						Log.i("sql", "indexCount=" + k + " ,groupCount="
								+ groupCount);
						String[] groups;
						int[] counts;
						if (k < groupCount) {
							groups = new String[k];
							System.arraycopy(tempGroups, 0, groups, 0, k);
							counts = new int[k];
							System.arraycopy(tempCounts, 0, counts, 0, k);
						} else {
							groups = tempGroups;
							counts = tempCounts;
						}
						sectionIndexer = new SectionIndex(groups, counts);
					} finally {
						// The count cursor is closed even if building the index throws.
						groupCursor.close();
					}
				} else {
					sectionIndexer = null;
				}
				((PinnedHeaderListView) getListView())
						.setSectionIndexer(sectionIndexer);

			}
		}

		@Override
		public final int getCount() {
			return super.getCount();
		}

		@Override
		public final Object getItem(int position) {
			int realPosition = toDataPosition(position);
			// A negative mapped position yields no item instead of reaching the cursor.
			return realPosition < 0 ? null : super.getItem(realPosition);
		}

		@Override
		public final long getItemId(int position) {
			int realPosition = toDataPosition(position);
			return realPosition < 0 ? 0 : super.getItemId(realPosition);
		}

		@Override
		public final int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public final int getPositionForSection(int sectionIndex) {
			return sectionIndexer == null ? -1 : sectionIndexer
					.getPositionForSection(sectionIndex);
		}

		@Override
		public final int getSectionForPosition(int position) {
			return sectionIndexer == null ? -1 : sectionIndexer
					.getSectionForPosition(position);
		}

		@Override
		public final Object[] getSections() {
			// Without an index, one blank section is returned so callers still get a non-empty
			// array.
			return sectionIndexer == null ? new String[] { " " } : sectionIndexer
					.getSections();
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			final Cursor cursor = getCursor();

			int realPosition = toDataPosition(position);
			// The cursor must reach the mapped row, otherwise the list and cursor disagree and an
			// exception is thrown.
			if (!cursor.moveToPosition(realPosition)) {
				throw new IllegalStateException("couldn't move cursor to position "
						+ position);
			}
			View view;
			if (convertView == null || convertView.getTag() == null) {
				view = newView(StarredActivity.this, cursor, parent);
			} else {
				view = convertView;
			}
			bindView(view, StarredActivity.this, cursor);
			ThemeListItemView sideSectionView = (ThemeListItemView) view;
			int section = getSectionForPosition(realPosition);
			// Only the first row of a section shows the section title as its subtitle; with no
			// index the section is -1, so this never matches.
			if (getPositionForSection(section) == realPosition) {
				String title = (String) sectionIndexer.getSections()[section];
				sideSectionView.setSubtitle(title);
			} else {
				sideSectionView.setShowBottomDivider(false);
				sideSectionView.setSubtitle(null);
			}

			// show/hide short divider
			if (getPositionForSection(section + 1) - 1 == realPosition) {
				sideSectionView.setShowBottomDivider(false);
			} else {
				sideSectionView.setShowBottomDivider(true);
			}
			return view;
		}

		@Override
		public final boolean isEmpty() {
			// While a reload is pending, the adapter reports content so the empty view is not
			// shown.
			return loading ? false : super.isEmpty();
		}

		@Override
		public final boolean isEnabled(int position) {
			// disable section headers
			return position != headerPosition;
		}

		@Override
		public final View newView(Context context, Cursor cursor,
				ViewGroup parent) {
			return new ThemeListItemView(context, null, 1);
		}

		@Override
		protected final void onContentChanged() {
			// Any change in the data runs the full favorites query again, which also rebuilds the
			// section index.
			reloadCursor();
		}

		@Override
		public final void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (view instanceof PinnedHeaderListView) {
				Log.i("Alphabetical", "firstVisibleItem" + firstVisibleItem);
				((PinnedHeaderListView) view)
						.configureHeaderView(firstVisibleItem, "onScroll");
			}
		}

		@Override
		public final void onScrollStateChanged(AbsListView view,
				int scrollState) {
		}

		@Override
		public final Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			return super.runQueryOnBackgroundThread(constraint);
		}
	}

	/**
	 * Saves the header's text view and original colors so configurePinnedHeader can restore them
	 * after fading.
	 */
	static final class HeaderHolder {
		public TextView headerText;
		public ColorStateList headerTextColors;
		public Drawable headerBackground;
	}

	final void reloadCursor() {
		// Marking the adapter as loading before the swap keeps the empty view hidden until
		// changeCursor gets a non-null cursor.
		adapter.resetLoading();
		Cursor cursor = app.database.getFavoriteSentences();
		adapter.changeCursor(cursor);
		if (cursor != null && cursor.getCount() > 0) {
			// A null or empty result is logged as a count of 0.
			Analytics.trackEvent(this, "StarredWordsNum", "num=" + cursor.getCount());
		} else {
			Analytics.trackEvent(this, "StarredWordsNum", "num=0");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_menu:
			// preferences button
			Intent prefsActivity = new Intent(this,
					PrefsSettings.class);
			startActivity(prefsActivity);
			break;
		case R.id.action_title_icon:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_starred);
		app = (ApplicationContext) getApplicationContext();
		settings = new AppSettings(this);
		navLayout = (LinearLayout) this.findViewById(R.id.nav_layout);
		backLayout = (LinearLayout) this.findViewById(R.id.action_title_icon);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		this.titleView = (TextView) this.findViewById(R.id.action_title_view);
		titleView.setText(R.string.app_favorite_title);
		menuButton = (Button) this.findViewById(R.id.action_menu);
		menuButton.setOnClickListener(this);
		favoriteButton = (ImageButton) this
				.findViewById(R.id.action_favorite);
		favoriteButton.setVisibility(View.INVISIBLE);
		ListView list = getListView();
		LayoutInflater inflater = getLayoutInflater();
		list.setDividerHeight(0);
		list.setSelector(R.drawable.abs_list_selector);
		adapter = new SectionedCursorAdapter(this);
		setListAdapter(adapter);
		// The pinned header and its fade color are set up only when the layout supplies a
		// PinnedHeaderListView.
		if (list instanceof PinnedHeaderListView) {
			headerBackgroundColor = getResources().getColor(
					R.color.pinned_header_background);
			View pinnedHeader = inflater.inflate(R.layout.list_section,
					list, false);
			((PinnedHeaderListView) list)
					.setPinnedHeaderView(pinnedHeader);
		}
		// The adapter gets scroll events so onScroll can move the pinned header.
		list.setOnScrollListener(adapter);
		list.setFastScrollEnabled(false);
		list.setOnTouchListener(this);
		list.setSaveEnabled(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// The popup menu is built on the first menu key press and reused afterward.
			if (optionsMenu == null) {
				optionsMenu = new MenuPopup(this);
			}
			optionsMenu.showMenu(backLayout, settings);
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position,
			long id) {
		super.onListItemClick(list, view, position, id);
		Cursor cursor = (Cursor) adapter.getItem(position);
		// Column 1 is the category id; the title lookup below uses it minus one as an index into
		// chapterTitles.
		int groupId = cursor.getInt(1);
		Intent detail = new Intent(
				this, WordDetailView.class);
		detail.putExtra("word_detail_id", cursor.getString(0));
		detail.putExtra("daily_cat_id", String.valueOf(groupId));
		detail.putExtra("daily_chapter_title", chapterTitles[groupId - 1]);
		// Column 6 carries the sentence's star value to the detail screen.
		detail.putExtra("daily_sentence_star", cursor.getInt(6));
		startActivity(detail);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
		try {
			// initial background picture
			File backgroundFile = new File(DirectoryUtil.getStorageDir(this,
					"SpokenKoreanLiteCn").getAbsoluteFile()
					+ File.separator
					+ CustomImageView.backgroundFileName);
			// A user-chosen background image wins; otherwise the drawable is chosen by
			// orientation, with imageh for landscape and images for portrait.
			if (backgroundFile.exists()) {
				// init from image file if exists
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					navLayout.setBackground(new BitmapDrawable(getResources(),
							backgroundFile.getAbsolutePath()));
				} else {
					navLayout.setBackgroundDrawable(new BitmapDrawable(
							getResources(), backgroundFile.getAbsolutePath()));
				}
			} else {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				if (metrics.widthPixels > metrics.heightPixels) {
					navLayout.setBackgroundResource(R.drawable.imageh);
				} else {
					navLayout.setBackgroundResource(R.drawable.images);
				}
			}
			// The language mode is read before the category titles so the titles match it, and
			// both are read before reloadCursor uses them.
			langMode = settings.getLanguageMode();
			chapterTitles = app.database.getCategoryNames(langMode);
			// Padded before reloadCursor, whose section index looks titles up by category id, so
			// chapterTitles always holds at least 13 entries for the index lookups.
			if(chapterTitles == null || chapterTitles.length < 13){
				String temp[] = {"Greetings","Common","Numbers","Romance","Eating","Emergency","Health","Shopping","Directions","Transportation","Accommodation","Airport & Travel","Business"};
				chapterTitles = temp;
			}
			reloadCursor();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Passing null lets the adapter close the current cursor and drop the index; onResume
		// loads them again.
		adapter.changeCursor(null);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves touch handling to the list.
		return false;
	}
}
