/*
 * Default settings as string key-value pairs in a raw HashMap. The constructor fills every entry,
 * so a new instance already holds all defaults. Each value is stored as a String, including
 * numeric flags and a timestamp.
 */
package com.garrirex.library.core;

import java.util.HashMap;

/**
 * 基础设置
 * 
 * 
 */

final class AppConfig extends HashMap
{

	AppConfig()
	{
		// ~: log level, 0-none, 1-error, 3-info, 4-debug
		put("log_level", "1");
		put("device_use_number", "0");
		// Epoch milliseconds at construction, turned into decimal text by concatenating with an
		// empty string.
		put("device_use_time",System.currentTimeMillis()+"");
		// 0+"" yields "0", so this value is a String like the others.
		put("detail_show_lang", 0+"");
		put("offlinecedict", "com.garrirex.cedict");
		put("dictionarypro", "com.garrirex.dictionary");
		put("crackedscreen", "com.garrirex.crackedscreen");
		put("spokenchinese", "com.garrirex.spokenchineselite");
		put("spokenjapanesepro", "com.garrirex.spokenjapanese");
		put("spokenspanishpro", "com.garrirex.speakspanish");
		put("spokenkoreanpro", "com.garrirex.speakkorean");
		put("spokenkoreanprocn", "com.garrirex.spokencnkorean");
		put("publisher", "garrirex");
		//学习包billing
		put("learnthaibilling", "com.garrirex.learn.language.thai.billing");
		put("learnfrenchbilling", "com.garrirex.learn.language.french.billing");
		put("learngermanbilling", "com.garrirex.learn.language.german.billing");
		put("learnarabicbilling", "com.garrirex.learn.language.arabic.billing");
		put("device_skin_number", "0");
		put("app_font_size","0");	
	}
}
