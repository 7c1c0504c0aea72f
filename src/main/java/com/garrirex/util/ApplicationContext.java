/*
 * Start-up: derives the static decodeKey from a string resource for SentenceProfile to decrypt
 * columns with, opens the learning database only when AssetCopier reports it ready, and enables
 * push handling. If preparation fails, database stays null until DatabaseInstaller.ensureDatabase
 * creates it.
 */
package com.garrirex.util;

import android.app.Application;

import com.garrirex.database.LearningDao;
import com.garrirex.library.core.AssetCopier;
import com.garrirex.library.core.ByteCodec;
import com.garrirex.spokencnkorean.R;

public class ApplicationContext extends Application {
	public LearningDao database;
	public static String decodeKey = "";
	@Override
	public void onCreate() {
		super.onCreate();
		decodeKey = ByteCodec.encode(getString(R.string.word_pingyin2en).getBytes());
		if(AssetCopier.prepareDatabase(this, "com.garrirex.spokencnkorean",".skcnlitebg", "SpokenKoreanLiteCn")){
			database = new LearningDao(this,".skcnlitebg");
			database.open();
		}
		PushMessageHandler.getInstance().enablePush(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
