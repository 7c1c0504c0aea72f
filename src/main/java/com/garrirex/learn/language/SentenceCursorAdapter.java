/*
 * Feeds a list of sentence rows from a cursor, one row per sentence. Each row shows a decrypted
 * native-language sentence over its decrypted foreign text, and rows alternate their background
 * tint. A speaker icon starts MusicService with the row's voice name. changeCursor reads the
 * language mode and font size that bindView uses. The loading flag, set by resetLoading and
 * cleared when a real cursor arrives, keeps the list from reporting itself empty while a query is
 * pending.
 */
package com.garrirex.learn.language;

import android.content.Context;
import android.content.Intent;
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

import com.garrirex.library.core.AssetCopier;
import com.garrirex.spokencnkorean.R;
import com.garrirex.util.AppSettings;
import com.garrirex.util.ApplicationContext;

public final class SentenceCursorAdapter extends CursorAdapter implements View.OnClickListener{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * langMode selects which encrypted column bindView decrypts; 1 and 2 read column 3 (2 also
	 * converts it), while any other value reads column 2.
	 */
	private int langMode = 1, fontSize = 0;
	/**
	 * Starts true so the list does not show its empty state before the first cursor arrives.
	 */
	private boolean loading = true;
	private String sentenceText, foreignText;
	private AppSettings settings;
	public SentenceCursorAdapter(Context c) {
		super(c, null, false);
		context = c;
		inflater = LayoutInflater.from(context);
		settings = new AppSettings(this.context);
	}
		public final void resetLoading() {
			loading = true;
		}

		@Override
		public final void bindView(View layout, Context context, Cursor cursor) {
			ItemViewHolder holder=new ItemViewHolder();
			TextBufferHolder textHolder = (TextBufferHolder)layout.getTag(); 
			int position=cursor.getPosition();
			holder.textLayout=(LinearLayout) layout.findViewById(R.id.layoutText);
			// Even rows get a translucent green tint and odd rows a fully transparent one, so rows
			// 0, 2, 4 are striped.
			if (position % 2 == 0) {
				holder.textLayout.setBackgroundColor(Color.argb(60, 0, 255, 0));
			} else {
				holder.textLayout.setBackgroundColor(Color.argb(0, 0, 255, 0));
			}
			// init language text display
			holder.sentenceView = ((TextView) layout.findViewById(R.id.sentence));
			holder.sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AssetCopier.getTextSize(fontSize, R.id.sentence)); 
			
			holder.foreignView = ((TextView) layout.findViewById(R.id.sentence_foreign));
			holder.foreignView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AssetCopier.getTextSize(fontSize, R.id.sentence_foreign)); 
			
			try{
				// Column 5 always holds the foreign text, whatever the language mode.
				foreignText = new String(AssetCopier.decrypt(cursor.getBlob(5), ApplicationContext.decodeKey));
				if(langMode == 2 || langMode == 1){
					sentenceText = new String(AssetCopier.decrypt(cursor.getBlob(3), ApplicationContext.decodeKey));
					if(langMode == 2){
						sentenceText = AssetCopier.convertText(sentenceText);
					}
				}else{
					sentenceText = new String(AssetCopier.decrypt(cursor.getBlob(2), ApplicationContext.decodeKey));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// When the text is empty the row shows the literal placeholder instead of a blank
			// line.
			if (!TextUtils.isEmpty(sentenceText)) {
				holder.sentenceView.setText(sentenceText);
			} else {
				holder.sentenceView.setText("Unknow");
			}
			if (!TextUtils.isEmpty(foreignText)) {
				holder.foreignView.setText(foreignText);
			} else {
				holder.foreignView.setText("Unknow");
			}
			
			// Column 7 holds the voice clip name, copied into the view's reusable buffer; an empty
			// value falls back to "greeting_1" below.
			cursor.copyStringToBuffer(7, textHolder.buffer);
			holder.speakerButton = (ImageView) layout.findViewById(R.id.ivspeaker);
			holder.speakerButton.setOnClickListener(this);
			int size = textHolder.buffer.sizeCopied;
			if (size != 0) {
				// The speaker tag carries the voice name that onClick passes to MusicService.
				holder.speakerButton.setTag(String.valueOf(textHolder.buffer.data, 0, size));
			} else {
				holder.speakerButton.setTag("greeting_1");
			}			
		}

		@Override
		public final void changeCursor(Cursor cursor) {
			if (cursor != null) {
				// Only a non-null cursor ends loading; clearing with null leaves the flag as it
				// is.
				loading = false;
			}
			super.changeCursor(cursor);
			// Language mode and font size are read again on every cursor change, so settings
			// changed elsewhere apply on the next load.
			langMode = settings.getLanguageMode();
			// init font size
			this.fontSize = settings.getInt("app_font_size");
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			final Cursor cursor = getCursor();

			if (!cursor.moveToPosition(position)) {
				throw new IllegalStateException("couldn't move cursor to position "
						+ position);
			}
			View view;
			// A recycled view is reused only if it has the TextBufferHolder tag that bindView
			// casts and writes into.
			if (convertView == null || convertView.getTag() == null) {
				view = newView(context, cursor, parent);
			} else {
				view = convertView;
			}
			bindView(view, context, cursor);
			return view;
		}

		@Override
		public final boolean isEmpty() {
			// While loading, the adapter claims to have content so the list's empty view stays
			// hidden.
			return loading ? false : super.isEmpty();
		}

		@Override
		public final View newView(Context context, Cursor cursor,
				ViewGroup parent) {
			View view = inflater.inflate(R.layout.sentence_list_item, null);
			// Each inflated row owns one TextBufferHolder, so bindView can copy the voice name
			// without finding a buffer elsewhere.
			view.setTag(new TextBufferHolder());
			
			return view;
		}

		@Override
		protected final void onContentChanged() {
			super.onContentChanged();
		}

		@Override
		public final void onClick(View view) {
			switch(view.getId()){
			case R.id.ivspeaker:
				Intent intent = new Intent();
				intent.setClass(context, MusicService.class);
				// The PLAY action and the "voice_name" extra tell MusicService which clip to play.
				intent.setAction("com.garrirex.learn.language.korean.musicplayer.action.PLAY");
			    intent.putExtra("voice_name", view.getTag().toString());
				context.startService(intent);
				break;
			}
		}
		
		//Hold TextView to modification the text metric and position.
		public static final class ItemViewHolder{
			
			TextView sentenceView,foreignView;
			LinearLayout textLayout;	
			ImageView speakerButton;			
		}
		
		static final class TextBufferHolder {
			/**
			 * Starts with room for 128 chars; each bind refills it with the row's column 7 value.
			 */
			public CharArrayBuffer buffer = new CharArrayBuffer(128);
		}
	}
