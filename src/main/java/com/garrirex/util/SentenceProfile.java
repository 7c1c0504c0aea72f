/*
 * Holds one sentence row read from a database cursor, decrypting three text columns with
 * ApplicationContext.decodeKey, so ApplicationContext.onCreate must have run first. Plain columns
 * overwrite their field only when present and non-null.
 */
package com.garrirex.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;

import com.garrirex.library.core.AssetCopier;

public class SentenceProfile implements Parcelable {

	public int sentenceId = -1;
	public int categoryId = 101;
	public String audio = null;
	public int favorite = 0;
	public float level = 0;
	public String foreignLang = "";
	public String pronunciation = null;
	public String localEn = null;
	public String localZh = null;
	public SentenceProfile() {
	}

	public final void readFromCursor(final Cursor cursor) {
		final ContentValues values = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(cursor, values);
		Integer valueId = values.getAsInteger("_id");
		if (valueId != null) {
			this.sentenceId = valueId;
		}
		valueId = values.getAsInteger("category_id");
		if (valueId != null) {
			this.categoryId = valueId;
		}
		String valueStr = values.getAsString("audio");
		if (valueStr != null) {
			this.audio = valueStr;
		}
		Integer valueInt = values.getAsInteger("favorite");
		if (valueInt != null) {
			this.favorite = valueInt;
		}
		float valueFloat = values.getAsFloat("level");
		this.level = valueFloat;
		// Each field is assigned only after its decrypt succeeds; if one throws, it and the fields
		// after it keep their earlier values, e.g. a failing local_en leaves localEn and localZh
		// unchanged but foreignLang already set.
		try {
			this.foreignLang = new String(AssetCopier.decrypt(values.getAsByteArray("foreign_lang"),
					ApplicationContext.decodeKey));
			this.localEn = new String(AssetCopier.decrypt(values.getAsByteArray("local_en"),
					ApplicationContext.decodeKey));
			this.localZh = new String(AssetCopier.decrypt(values.getAsByteArray("local_zh"),
					ApplicationContext.decodeKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Read after the try block, so pronunciation is set even when decryption fails.
		valueStr = values.getAsString("pronunciation");
		if (valueStr != null) {
			this.pronunciation = valueStr;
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
