package com.garrirex.util;

import android.app.Application;

import com.garrirex.database.LearningDao;
import com.garrirex.library.core.AssetCopier;

public class ApplicationContext extends Application {
	public LearningDao database;
	public static String decodeKey = "";
	@Override
	public void onCreate() {
		super.onCreate();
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
