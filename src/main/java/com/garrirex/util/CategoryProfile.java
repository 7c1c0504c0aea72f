/*
 * Holds one category row read from a database cursor. readFromCursor copies the cursor's current
 * row into ContentValues and sets a field only when its column is present and non-null, so missing
 * columns leave the initial values (-1 id, null names, level 0).
 */
package com.garrirex.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;

public class CategoryProfile implements Parcelable {

	public int categoryId = -1;
	public String localEn = null;
	public String localZh = null;
	public int level = 0;
	
	public CategoryProfile() {
	}

	/**
	 * The cursor must already sit on a row, for example after moveToFirst.
	 */
	public final void readFromCursor(final Cursor cursor) {
		final ContentValues values = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(cursor, values);
		Integer valueId = values.getAsInteger("_id");
		if (valueId != null) {
			this.categoryId = valueId;
		}
		String valueStr = values.getAsString("local_en");
		if (valueStr != null) {
			this.localEn = valueStr;
		}
		valueStr = values.getAsString("local_zh");
		if (valueStr != null) {
			this.localZh = valueStr;
		}
		Integer valueInt = values.getAsInteger("level");
		if (valueInt != null) {
			this.level = valueInt;
		}
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
