/*
 * Cursor-backed list adapter that shows one row per category: a name chosen by language mode, an
 * icon picked by category id, and a background tint that shows whether the row is open. The owning
 * fragment calls markLoading and then changeCursor, which also reloads language mode and font size
 * from AppSettings. getView positions the cursor and runs newView and bindView itself. Each bind
 * redoes the license lookup in AppSettings, so the tint follows the license stored at the moment
 * the row is bound.
 */
package com.garrirex.learn.language;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrirex.spokencnkorean.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class CategoryAdapter extends CursorAdapter {
	
	/**
	 * Indexed by category id minus one, so ids must run from 1 to 13. Id 1 maps to ic_greeting and
	 * id 13 to ic_business; any other id throws ArrayIndexOutOfBoundsException, which bindView
	 * does not catch.
	 */
	private static final int[] categoryIcons = {
		R.drawable.ic_greeting,
		R.drawable.ic_common,
		R.drawable.ic_number,
		R.drawable.ic_romance,
		R.drawable.ic_eating,
		R.drawable.ic_emergency,
		R.drawable.ic_health,
		R.drawable.ic_shopping,
		R.drawable.ic_directions,
		R.drawable.ic_transportation,	
		R.drawable.ic_accommodation,
		R.drawable.ic_travel,
		R.drawable.ic_business
	};
	
	private int accessLevel = 0;
	private LayoutInflater inflater;
	private Context context;
	private String categoryName;
	private int iconRes;
	
	private String numberText = null;
	
	private String purchaseKey;
	private String licenseKey;
	private boolean unlocked;
	private com.garrirex.util.AppSettings prefs;
	
	/**
	 * With 1 or 2 the name comes from column 2, with any other value from column 1, and 2 also
	 * passes it through AssetCopier.convertText. It is reloaded on every changeCursor.
	 */
	private int languageMode = 1;

	/**
	 * Set until the first non-null {@link Cursor} arrives; while set,
	 * {@link #isEmpty()} reports the adapter as not empty.
	 */
	private boolean awaitingData = true;
	
	/**
	 * Passed with the name view's id to AssetCopier.getTextSize to get the row text size in sp. It
	 * is reloaded on every changeCursor.
	 */
	private int fontSize = 0;
	
	public CategoryAdapter(Context context) {
		// Starts with no cursor and no auto-requery; the data arrives later through changeCursor.
		super(context, null, false);
		this.context = context;
		inflater = LayoutInflater.from(context);
		prefs = new com.garrirex.util.AppSettings(this.context);
	}
	
	/**
	 * Called before a new cursor is delivered, so isEmpty reports false and the list does not show
	 * its empty state while loading.
	 */
	public void markLoading() {
		awaitingData = true;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	  try {
		// A fresh holder is built on every bind and never stored; the row's tag stays the
		// TextBufferHolder.
		final CategoryViewHolder viewHolder = new CategoryViewHolder();
		
		viewHolder.row = (LinearLayout)view.findViewById(R.id.layoutText);
		
			if(languageMode == 2 || languageMode == 1) {
				categoryName = cursor.getString(2);
			} else {
				categoryName = cursor.getString(1);
			}
			if(languageMode == 2) {
				categoryName = com.garrirex.library.core.AssetCopier.convertText(categoryName);
			}
			viewHolder.nameView = (TextView) view.findViewById(R.id.tv_book_group_name);
			viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, com.garrirex.library.core.AssetCopier.getTextSize(fontSize, R.id.tv_book_group_name));
		if(!TextUtils.isEmpty(categoryName)) {
			viewHolder.nameView.setText(categoryName);
		}else {
			viewHolder.nameView.setText("Unknow");
		}
		
		viewHolder.icon = (ImageView) view.findViewById(R.id.iv_category_icon);
		final int categoryId = cursor.getInt(0);
		iconRes = categoryIcons[categoryId - 1];
		viewHolder.icon.setImageResource(iconRes);		
		
		// A column 3 value of 1 marks a free category; every other value needs the license.
		accessLevel = cursor.getInt(3);
		
            numberText = String.valueOf(0);
            
            // With numberText "0", the padding is "000".substring(0, 2) = "00", so the key is
            // "spkorean000".
            purchaseKey = "spkorean" + "000".substring(0, 3 - numberText.length()) + numberText;
    		// The setting is looked up under the encoded key, and its value is decoded back to
    		// UTF-8 text before the check below.
    		licenseKey = prefs.getString(com.garrirex.library.core.ByteCodec.encode(purchaseKey.getBytes()));
			licenseKey = new String(com.garrirex.library.core.ByteCodec.decode(licenseKey), "UTF-8");
            unlocked = false;
			// The row counts as unlocked only when the decoded value is non-empty and contains
			// "spkorean".
			if(TextUtils.isEmpty(licenseKey) || !licenseKey.contains("spkorean")) {
				unlocked = false;
			} else {
				unlocked = true;
			}
			// Rows that are neither free nor unlocked get a green tint
			if(accessLevel == 1 || unlocked){
				viewHolder.row.setBackgroundColor(Color.argb(0, 0, 255, 0));
			}else {
				viewHolder.row.setBackgroundColor(Color.argb(60, 0, 255, 0));
			}
		} catch (UnsupportedEncodingException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Swaps in the new cursor and reloads the language mode and font size
	 * settings.
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		// A null cursor, as passed from onDestroyView, leaves awaitingData unchanged.
		if (cursor != null) {
			awaitingData = false;
		}
		super.changeCursor(cursor);
		// Settings are reread on each cursor change, so a new language or font size takes effect
		// once a new cursor is delivered.
		languageMode = prefs.getLanguageMode();
		fontSize = prefs.getInt("app_font_size");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Cursor cursor = getCursor();
		// bindView reads columns from the cursor's current row, so the cursor is moved to this
		// position first.
		if (!cursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		View view;
		// newView always sets a TextBufferHolder tag, so a recycled view without a tag is not one
		// of these rows and is replaced.
		if(convertView == null || convertView.getTag() == null) {	
			view = newView(context, cursor, parent);
		}else {
			view = convertView;
		}
		bindView(view, context, cursor);
		return view;
	}
	/**
	 * Reports the adapter as not empty until the first cursor has been
	 * delivered.
	 */
	@Override
	public boolean isEmpty() {
		if (awaitingData) return false;
		return super.isEmpty();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		// Inflated without a parent, so the list's layout parameters are not applied at inflation.
		final View view = inflater.inflate(R.layout.daily_list_group, null);
		
		final TextBufferHolder bufferHolder = new TextBufferHolder();
		view.setTag(bufferHolder);
		
		return view;
	}
	
	@Override
	protected void onContentChanged() {
		super.onContentChanged();
	}
	
	/**
	 * Tag set on every inflated row.
	 */
	static final class TextBufferHolder {
		public CharArrayBuffer buffer;

		public TextBufferHolder() {
			buffer = new CharArrayBuffer(128);
		}
	}
	
	/**
	 * Holds the child views of a row.
	 */
	public static final class CategoryViewHolder {
		LinearLayout row;
		ImageView icon;
		TextView nameView;
	}
}
