/*
 * Copies each sentence's favorite and level values from a backup database into the app database by
 * way of a JSON string held in memory. exportSentences reads rows from "skcnlitebg.jpg" into the
 * writer and importSentences parses that text to update app.database, so export must run first and
 * ensureDatabase must have opened app.database. release drops both references, and
 * deleteBackupFiles removes the backup database and its copy on external storage.
 */
package com.garrirex.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.garrirex.database.LearningDao;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class DatabaseInstaller {

	private JSONStringer writer;
	private Context context;
	private ApplicationContext app;

	public DatabaseInstaller(Context ctx, ApplicationContext myApp) {
		this.context = ctx;
		this.app = myApp;
	}

	/**
	 * Builds {"tableName":"sentence","values":[{"_id","favorite","level"}, ...]} from the
	 * favorites-or-learned cursor, taking columns 0, 6 and 9 of each row as strings.
	 */
	private void writeSentenceRows() {
		try {
			// write list
			writer.object();
			writer.key("tableName").value("sentence");
			writer.key("values");
			writer.array();
			final LearningDao learningDao = new LearningDao(context,"skcnlitebg.jpg");
			learningDao.open();
			// Get the favorites or learned sentences
			final Cursor cursor = learningDao.getFavoritesOrLearned();
			if (cursor != null) {
				final int sentenceCount =cursor.getCount();
				// moveToFirst followed by count-bounded moveToNext visits each row once; with zero
				// rows the loop body never runs.
				cursor.moveToFirst();
				for (int i=0;i< sentenceCount ;i++) {
					final String sentenceId = cursor.getString(0);
					final String favorite = cursor.getString(6);
					final String level = cursor.getString(9);
					writer.object();
					
					writer.key("_id").value(sentenceId);
					writer.key("favorite").value(favorite);
					writer.key("level").value(level);
					
					writer.endObject();
					cursor.moveToNext();
				}
				cursor.close();
			}
			learningDao.close();
			writer.endArray();
			writer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void exportSentences() {
		try {
			writer = new JSONStringer();
			writer.array();
			// The loop runs once, so the outer array holds a single table object.
			for (int i = 0; i <= 0; i++) {
				writeSentenceRows();
			}
			writer.endArray();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void importSentences() {
		try {
			JSONArray dataObject = new JSONArray(writer.toString());
			for (int i = 0; i < dataObject.length(); i++) {
				final JSONObject jsonObj = dataObject.getJSONObject(i);
				final String tableName = jsonObj.getString("tableName");
				if (tableName.equalsIgnoreCase("sentence")) {
					JSONArray sentenceList = jsonObj.getJSONArray("values");
					if (sentenceList != null) {
						ContentValues values = new ContentValues();
						for (int j = 0; j < sentenceList.length(); j++) {
							JSONObject sentenceObj = sentenceList
									.getJSONObject(j);
							String sentenceId = sentenceObj.getString("_id");
							String favorite = sentenceObj.getString("favorite");
							String level = sentenceObj
									.getString("level");
							// One ContentValues is reused; clearing it keeps each update to this
							// row's two columns.
							values.clear();
							values.put("favorite", favorite);
							values.put("level", level);
							// A missing key in any row makes getString throw, and the catch ends
							// the import at that row.
							app.database.updateSentence(values,
									sentenceId);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void deleteBackupFiles() {
		context.deleteDatabase("skcnlitebg.jpg");
		final File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "SpokenKoreanLiteCn" + File.separator + 
					"skcnlitebg.jpg");
		file.delete();
	}

	public final void release() {
		this.app = null;
		this.writer = null;
	}

	public final void ensureDatabase() {
		if(app.database == null) {
			app.database = new LearningDao(context, ".skcnlitebg");
		}
		if(!app.database.isOpen()) {
			app.database.open();
		}
	}
}
