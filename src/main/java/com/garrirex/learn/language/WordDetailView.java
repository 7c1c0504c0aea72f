/*
 * Shows a swipeable pager of sentence flashcards for one category, with a sliding side menu that
 * holds a WordListFragment for jumping to a card. onCreate reads the category and starting
 * sentence id from the intent extras, loads the category's id list into wordIds, and builds a
 * WordPagerAdapter that reads each page's sentence from appContext.database. The fields
 * currentIndex, wordIds and the current sentence texts are shared by the adapter, the auto-advance
 * WordReceiver, voice playback and speech scoring. Speech recognition results are scored against
 * the card's sentence, and the score is written back as the card's level. Users without a valid
 * license key may see a banner ad, and they can start a purchase through IAppPay.
 */
package com.garrirex.learn.language;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;
import com.garrirex.library.View.ChoiceDialog;
import com.garrirex.library.View.ItemSelection;
import com.garrirex.library.util.Analytics;
import com.garrirex.library.core.AppLog;
import com.garrirex.library.core.AssetCopier;
import com.garrirex.library.core.ByteCodec;
import com.garrirex.library.util.DirectoryUtil;
import com.garrirex.library.core.VoiceSearchInstaller;
import com.garrirex.spokencnkorean.R;
import com.garrirex.ui.prefs.PrefsSettings;
import com.garrirex.util.ApplicationContext;
import com.garrirex.util.AppSettings;
import com.garrirex.util.CategoryProfile;
import com.garrirex.util.LicenseChecker;
import com.garrirex.util.SentenceProfile;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public class WordDetailView extends FragmentActivity implements
		View.OnClickListener, WordListFragment.WordSelectionListener,
		ItemSelection.OnItemChosenListener {
	private ImageButton rateLevelButton;
	private ImageButton voicePlayButton;
	private TextView titleView;
	private Button menuButton;
	private LinearLayout navLayout;
	private LinearLayout titleIconLayout;

	private RatingBar ratingBar;
	AppSettings prefs;
	private WordReceiver wordReceiver;
	private ApplicationContext appContext;
	/**
	 * Category whose sentence ids fill wordIds. The ibtn_two button changes it to the next
	 * category.
	 */
	private String dailyCatId;
	/**
	 * Id of the sentence last loaded by loadCurrentWord. Favorite toggles and speech scores are
	 * written to this id. It stays "1" if the intent carries no extras.
	 */
	private String wordDetailId = "1";

	SlidingMenu slidingMenu;

	private Bundle extras;

	public static boolean isActive = false;
	private ViewPager viewPager;
	WordPagerAdapter pagerAdapter;

	private String sentenceText;
	private String pinyinText;
	private String translationText;
	private String voiceName;
	private float rating;

	/**
	 * Shared position in both wordIds and the pager. onWordSelected, ibtn_two and WordReceiver.run
	 * move it.
	 */
	int currentIndex = 0;
	/**
	 * Position the screen first opened at. ibtn_three returns the pager to it.
	 */
	private int startIndex = 0;
	/**
	 * Language mode read from prefs in onResume. Modes 1 and 2 show the localZh text, with mode 2
	 * passed through AssetCopier.convertText. Any other value shows pronunciation, or localEn for
	 * category titles.
	 */
	private int displayMode = 1;
	private int fontSizeLevel = 0;
	/**
	 * A value of 1 makes the title read "Main", and the title icon then reopens SpeakLanguage
	 * before finishing.
	 */
	private int intentFrom;

	private View currentItemView;
	private ImageButton favoriteButton;

	private WordListFragment languageFragment;
	
	/**
	 * Holds the sentence ids, as Strings, of dailyCatId in display order. Adapter position N maps
	 * to wordIds.get(N).
	 */
	private ArrayList wordIds = null;
	private SentenceProfile currentProfile;

	private boolean autoPlayAudio = false;
	private boolean autoSwitchCard = false;

	boolean pendingExit = false;
	/**
	 * True while the speech recognizer launched from flashcard_rate_level is in front. It lets
	 * playVoice run even though this activity is paused, and it blocks auto-advance.
	 */
	private boolean isRecognizing = false;
	/**
	 * Set in onResume and cleared in onPause. Together with isRecognizing, it gates playVoice.
	 */
	private boolean isResumed = false;

	private RelativeLayout bannerContainer;
	private AdView adView = null;
	
	int switchCount=0;
	
	// Encoded key used to sign the payment order data
	private static final String PRIVATE = "TUlJQ1hRSUJBQUtCZ1FDRm1OamF1eUkxSnJ0V1FOZ0ZLWStNQnpqQ1ZyaUtobjNRZURPSVB2UFN0MHVxYXNBMkFQdHNLS0RVYS9FV245ZVpJaVhsMHZRSnBvN0VFQ2E3MXVBbzFQa2Vyc0lMR1F2cnNQRVhZaG5QY21ROGkrb0puQjlvRXNCN0ExaXF6bjZHcEFRM2JhQjhnazVOb3M1Uzd6VnF3aHpadWxFTEFUMkNZQXZKc1lEb2ZRSURBUUFCQW9HQU1OZ3VTT0pzWWxSejM5ZzdZci9NUE4wVEVuS1ViQWs2RExNMTNCVndIZFZvTTdsdDV4QzYyOU9LNGI5SldRVTkxVDRYN3d3T3IweVhHL1h2dzNPUFpyY2JKL0FNQW9FR3hkM0JBRnJpV05iUDYySHJYVFhsdzI5ek1TZFN2dWx0SkNUVjQrS0tzTWtsZGNzSWNmQ3kyYTJSMDJ0TXJRS1Z1YTZRSFppVEMrRUNRUUM5TTJUcmJVcSt0VVpROWxoRmp2R3ZQeDJKUWRWL0tDWDdOYy9iSGRod1FENVN1aFdtU09SQnlYUXFVZ1BvWjlHcFBjRmxjZ3JIYi9ZSDRjVEpRenI1QWtFQXRNUE5Vc1BEWXdMTWcveHU5ZzBUVWRKMDdDQ01EUE5sem05U1cwK3A3V0JzTEdMMjhSbVNDU0ZjUjlheUpBbHZiTW9EL09CZGVTUUMzck1YOHc2V3BRSkFJT1FMV2tZUXBXQ2NEYjBWa1ZvTk45cndCb2wwVlB1a3hxd1BLMWRmNWZ1MUdlcVJrdXUvQ3BTNzVoT0Y3R1FIOWJUdnB2UVJYYVJnRC9TMm9ncFcrUUpCQUlpcXBQalhNMGtQVzZyS1Z1WkdlbjNaUFRjdFlGV0dURWxvVnY3Y1d5QXlUM2E3bC9JdkgvOHhMc0ROckwrY05wY3NvUmsyVk5WN0NZUndLVUpGbkZVQ1FRQ2Y1ZTdURGFCVWM0UzdJYlVLaEk1c1dYTE5BMmhyQUtiZHEzU2pieE9YNGVsNEdIMXRnbFJkZXV1ajR1ZmdobnVJVDNIM045VkZBbHhlWkduVTNKcEw=";
	/**
	 * Set only in onCreate, and only when LicenseChecker.verifyKey fails. It is decoded from an
	 * encoded constant and passed to IAppPay.init and the order data.
	 */
	private String appId = null;
	/**
	 * Ware id and price, sent unchanged with every order built by buildPayData.
	 */
	private static final int waresId = 1;
	private static final float price = 26.0f;
	private static final String notifyUrl = "http://callback.demoapp.example/";// 用于通知支付结果的地址
	private static final String cpPrivateInfo = "demoappkoiap";

	/**
	 * Filled with a new id each time ibtn_hide starts a purchase. buildPayData reads it, so it
	 * must be set first.
	 */
	String orderId=null;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.word_detail);
		appContext = (ApplicationContext) getApplicationContext();
		navLayout=(LinearLayout)findViewById(R.id.nav_layout);
		titleIconLayout=(LinearLayout)findViewById(R.id.action_title_icon);
		titleIconLayout.setVisibility(View.VISIBLE);
		titleIconLayout.setOnClickListener(this);
		menuButton=(Button)findViewById(R.id.action_menu);
		menuButton.setOnClickListener(this);
		favoriteButton=(ImageButton)findViewById(R.id.action_favorite);
		favoriteButton.setVisibility(View.GONE);
		bannerContainer=(RelativeLayout)findViewById(R.id.bannercontainer);
		
		// Makes the hardware volume keys adjust the media stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		prefs = new AppSettings(this);
		autoPlayAudio=prefs.getBoolean("auto_play_audio");
		
		titleView = (TextView) findViewById(R.id.action_title_view);
		voicePlayButton = (ImageButton) findViewById(R.id.flashcard_voice_play);
		voicePlayButton.setOnClickListener(this);
		rateLevelButton = (ImageButton) findViewById(R.id.flashcard_rate_level);
		rateLevelButton.setOnClickListener(this);

		slidingMenu = new SlidingMenu(this);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setShadowWidth();
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffset();
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setMenu(R.layout.menu_frame);

		languageFragment = new WordListFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, languageFragment).commit();

		// With no extras, wordDetailId keeps "1" and dailyCatId stays null when the id list is
		// fetched.
		extras = getIntent().getExtras();

		if (extras != null) {
			wordDetailId = extras.getString("word_detail_id");
			dailyCatId = extras.getString("daily_cat_id");
			if (extras.containsKey("daily_intent_from")) {
				intentFrom = extras.getInt("daily_intent_from",
						0);
			}
			if (intentFrom == 1) {
				titleView.setText("Main");
			} else {
				titleView.setText(extras.getString("daily_chapter_title"));
			}
		}
		wordIds = appContext.database.getSentenceIds(dailyCatId);
		// indexOf returns -1 when the requested id is not in the category. loadCurrentWord then
		// fails on get(-1), so the id from the extras must belong to dailyCatId.
		currentIndex = wordIds.indexOf(wordDetailId);
		startIndex = currentIndex;

		viewPager = ((ViewPager) this.findViewById(R.id.word_detail_view_pager));
	    viewPager.setOnPageChangeListener(new WordPageChangeListener(this));

		pagerAdapter = new WordPagerAdapter(this);
		viewPager.setAdapter(this.pagerAdapter);

		// Fills sentenceText, voiceName and the other sentence fields for the opening card, which
		// voice playback and speech scoring read.
		loadCurrentWord();
		viewPager.setCurrentItem(currentIndex);
		wordReceiver = new WordReceiver();
		registerReceiver(wordReceiver, new IntentFilter(
				"com.garrirex.voiceplay.broadcast"));

		// The stored time is parsed as milliseconds. The limit 3*24*3600*1000 = 259,200,000 ms,
		// which is three days, still fits in an int, so the product does not overflow.
		long deviceUseTime=Long.valueOf(prefs.getString("device_use_time"));
		long timeDuratio=System.currentTimeMillis()-deviceUseTime;
		try {
			// Ads and payment setup run only for users whose key fails to verify. Ads additionally
			// need three days since device_use_time and a network connection.
			if(!LicenseChecker.verifyKey(prefs))
			{
				if(timeDuratio>3*24*3600*1000 && prefs.isNetworkAvailable())
				{
					adView = new AdView(this, "YOUR_AD_PLACE_ID");
					AdView.setAppSid(this, "YOUR_APP_SID");
					adView.setListener(new WordAdListener(this));
					bannerContainer.removeAllViews();
					bannerContainer.addView(adView);
				}
				
				//----pay
				appId=new String(ByteCodec.decode("MzAwMTQ5OTY2Nw=="),"UTF-8");
				IAppPay.init(this, 1, appId);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		

		
	}

	@Override
	protected void onDestroy() {
		// The ad view is detached and destroyed before super.onDestroy. The broadcast receiver
		// registered in onCreate is released afterwards.
		bannerContainer.removeAllViews();
		if(adView!=null)
		{
			adView.destroy();
		}
		adView=null;
		super.onDestroy();
		unregisterReceiver(wordReceiver);

	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The MENU key toggles the sliding menu and is always consumed, even when the menu is
        // null.
        switch(keyCode){
            case KeyEvent.KEYCODE_MENU:
                if(slidingMenu != null){
                    if(slidingMenu.isMenuShowing()){
                        slidingMenu.showContent();
                    } else {
                        slidingMenu.showMenu();
                    }
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		// This only updates what getIntent returns. Extras are read only in onCreate, so the cards
		// shown do not change.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
		isResumed = false;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
		
		// Fills the shared decodeKey once per process, from the encoded bytes of a string
		// resource.
		if(TextUtils.isEmpty(ApplicationContext.decodeKey))
			ApplicationContext.decodeKey=ByteCodec.encode(getResources().getString(R.string.word_pingyin2en).getBytes());
		
		isRecognizing = false;
		isResumed = true;
		// Preferences are reread on every resume, so changes made in PrefsSettings, opened from
		// action_menu, take effect on return.
		autoPlayAudio= prefs.getBoolean("auto_play_audio");
		autoSwitchCard= prefs.getBoolean("auto_switch_card");
		displayMode = prefs.getLanguageMode();
		fontSizeLevel = prefs.getInt("app_font_size");
		
		File dir=DirectoryUtil.getStorageDir(this, "SpokenKoreanLiteCn");
		File backgroundFile=new File(dir.getAbsoluteFile()+File.separator+CustomImageView.backgroundFileName);
		// A custom background file in the app storage directory takes priority. Otherwise a
		// landscape or portrait drawable is chosen by comparing the screen width with its height.
		if(backgroundFile.exists())
		{
			// setBackground exists only from API 16. Older devices use the deprecated
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				navLayout.setBackground(new BitmapDrawable(this.getResources(),backgroundFile.getAbsolutePath()));
			} else {
				navLayout.setBackgroundDrawable(new BitmapDrawable(this.getResources(),backgroundFile.getAbsolutePath()));
			}
		}else
		{
			final DisplayMetrics metrics = new DisplayMetrics();
	    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    	if(metrics.widthPixels>metrics.heightPixels)
	    	{
	    		navLayout.setBackgroundResource(R.drawable.imageh);
	    	}else
	    	{
	    		navLayout.setBackgroundResource(R.drawable.images);
	    	}
		}
	}

	@Override
	public final void onButtonClick(final int resId) {
		switch (resId) {
		case R.id.ibtn_one:
			this.finish();
			break;
		case R.id.ibtn_two:
			try {
				// Moves to the next category by numeric id. For example, "5" looks up "6", and if
				// there is none it wraps around to "1". Any exception, such as a
				// NumberFormatException from a non-numeric id, is dropped and the current category
				// stays.
				int categoryId = Integer.valueOf(dailyCatId);
				CategoryProfile categoryProfile = appContext.database
						.getCategory(String.valueOf(categoryId + 1));
				if (categoryProfile == null) {
					categoryProfile = appContext.database.getCategory("1");
				}
				if (categoryProfile != null) {
					// Only level-1 categories are open without a verified key. Other categories
					// show the buy-pro toast.
					if (categoryProfile.level == 1
							|| LicenseChecker.verifyKey(prefs)) {
						currentIndex = 0;
						startIndex = 0;
						String title = null;
						switch (displayMode) {
						case 2:
						case 1:
							title = categoryProfile.localZh;
							break;
						default:
							title = categoryProfile.localEn;
							break;
						}

						titleView.setText(title);

						dailyCatId = String.valueOf(categoryProfile.categoryId);
						wordIds = appContext.database.getSentenceIds(dailyCatId);
						AppLog.info("WordView",String.valueOf(categoryProfile.categoryId)+",size="+wordIds.size());
						// Because getItemPosition returns POSITION_NONE, this rebuilds every page
						// from the new wordIds instead of reusing the old category's views.
						pagerAdapter.notifyDataSetChanged();
						viewPager.setCurrentItem(currentIndex);
						languageFragment.loadWords();
					} else {
						Toast.makeText(
								this,
								R.string.app_setting_buy_the_pro_version_title,
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
			}
			break;
		case R.id.ibtn_three:
			if (viewPager != null)
				viewPager.setCurrentItem(startIndex);
			break;
		case R.id.ibtn_hide: {

			if(prefs.isNetworkAvailable()) {
				try {
					{
						// The order id is "demoapp" followed by the 32 hex digits of a random
						// UUID, with its 4 dashes removed.
						orderId="demoapp"+ UUID.randomUUID().toString().replaceAll("-","");
						Analytics.trackEvent(this,
								"BillStart", ""
										+
										1);
						// buildPayData reads orderId, so the id must be assigned before this call.
						IAppPay.startPay(this, buildPayData(), new WordPayResultCallback(this));
					}

				} catch (Exception e) {
					Analytics.trackEvent(this, "BillException", "Exception="+e);
				}
			}else {
				showNetworkError();
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	public final void onWordSelected(String cardID) {
		if (slidingMenu != null) {
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
			}
		}
		// The id must be in wordIds. Otherwise indexOf gives -1.
		currentIndex = wordIds.indexOf(cardID);
		viewPager.setCurrentItem(currentIndex);
	}

	public final String getDailyCatId() {
		return dailyCatId;
	}

	public final void loadCurrentWord() {
		// Copies the card's texts, audio name and level into fields shared with onClick, playVoice
		// and onActivityResult.
		wordDetailId = (String) wordIds.get(currentIndex);
		currentProfile = appContext.database.getSentence(wordDetailId);
		sentenceText = currentProfile.foreignLang;
		pinyinText = currentProfile.pronunciation;
		translationText = currentProfile.localEn;
		voiceName = currentProfile.audio;
		rating = currentProfile.level;
		if(autoPlayAudio)
			this.playVoice(voiceName);
	}
	 /**
	  * Builds the user id sent with payment orders. It falls back to android_id when the telephony
	  * id is empty or all zeros, for example "000000000000000", which becomes empty after removing
	  * "0". As a last resort, it falls back to the stored device_use_time.
	  */
	 public final String getDeviceId2() {
			String text = ((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			if(TextUtils.isEmpty(text) || TextUtils.isEmpty(text.replace("0",""))) {
				text = Settings.Secure.getString(this.getContentResolver(),
						"android_id");
			}
			
			if(TextUtils.isEmpty(text))
				text=prefs.getString("device_use_time");
			return text;
	    }

	// Stores an encoded record in the settings
	void savePurchaseRecord(String value) {
		// With index "0", "000".substring(0, 2) gives "00", so the key is "spkorean000". Both the
		// key and the "spkorean"-prefixed value are stored after ByteCodec.encode.
		String index = String.valueOf(0);
		String key = "spkorean" + "000".substring(0, 3 - index.length()) + index;
		prefs.putString(ByteCodec.encode(key.getBytes()),
				ByteCodec.encode(("spkorean" + value).getBytes()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the speech recognizer started from flashcard_rate_level.
		if (requestCode == 0 && resultCode == RESULT_OK) {

			ArrayList<String> list = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			float rate = 0.0f;

			// strip punctuation before comparing with the recognized text; the card keeps its own
			String strippedText = this.sentenceText.replaceAll("[\uff0c\u3002\uff01\uff1f\u3001\uff1a\uff08\uff09():;,.!-]", "");

			// Keeps the best similarity over all candidates. Each similarity is the number of
			// same-position matching characters divided by the longer length, so 3 matches between
			// lengths 4 and 5 give 3/5 = 0.6.
			for (int k = 0; k < list.size(); k++) {
				Log.i("WordView","--=" + list.get(k));
				float similarity=0.0f;
				similarity =
						(float) (commonCharCount(list.get(k), strippedText)* 1.0 /	Math.max(list.get(k).length(), strippedText.length()));
				if(similarity>rate)
					rate=similarity;
			}

			// Maps similarity 0..1 onto a 0.5..5.5 rating. For example, 0.6 becomes 5 * 0.7 = 3.5.
			// An empty result list gives 0.5.
			rate =  (float) (5.0 * ( rate+0.1));
			
			ContentValues updatevalues = new ContentValues();
			updatevalues.put("level", rate);
			appContext.database.updateSentence(updatevalues, this.wordDetailId);

			// Picks the feedback sound. A rating above 3.0 (similarity above 0.5) gives "mid", and
			// above 4.5 (similarity above 0.8) gives "high". This local variable shadows the
			// voiceName field.
			String voiceName="low";
			if(rate>3.0f)
				voiceName="mid";
			if(rate>4.5f)
				voiceName="high";
			this.playVoice(voiceName);		
			// Each page view is tagged with its position in instantiateItem, so the current page's
			// rating bar can be found by currentIndex.
			currentItemView = viewPager.findViewWithTag(currentIndex);
			if (currentItemView != null) {
				ratingBar = (RatingBar) currentItemView
						.findViewById(R.id.flashcard_level1);
				ratingBar.setRating(rate);
			}
		}
	}

	/**
	 * Compares characters only at equal positions, with no alignment, so "abcd" against "xabc"
	 * counts 0. An empty or null recognized string counts 0.
	 */
	private static int commonCharCount(String recognized, String expected) {
		int count=0;
		if (!TextUtils.isEmpty(recognized)) {
			int length = Math.min(recognized.length(), expected.length());
			for (int j = 0; j < length; j++) {
				if (recognized.charAt(j) == expected.charAt(j)) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open side menu first, and leaves the activity only when the menu is
		// already closed.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else
			super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_title_icon:
			if (intentFrom == 1) {
				Intent intent = new Intent(this, SpeakLanguage.class);
				// NO_HISTORY keeps the relaunched SpeakLanguage screen out of the back stack once
				// the user leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.action_menu:
			Intent settingsActivity = new Intent(this,
					PrefsSettings.class);
			startActivity(settingsActivity);
			break;
		case R.id.flashcard_voice_play:
			playVoice(voiceName);
			break;
		case R.id.action_favorite:
			try {
				
				Animation anim;
				// The tag holds the favorite flag of 0 or 1 set in instantiateItem. It is flipped,
				// saved back on the view, and written to the database for wordDetailId. Any
				// failure is silently dropped.
				int flag=Integer.valueOf(view.getTag(R.id.action_favorite).toString());
				if (flag==1) {
					flag = 0;
					anim = AnimationUtils.loadAnimation(this,
							R.anim.favorite_off);
				} else {
					flag = 1;
					anim = AnimationUtils.loadAnimation(this,
							R.anim.favorite_on);
				}
				view.setTag(R.id.action_favorite,flag);
				setFavoriteIcon(flag,view);
				
			     ContentValues updatevalues = new ContentValues();
			     updatevalues.put("favorite", flag);
				 appContext.database.updateSentence(updatevalues,wordDetailId);

				view.startAnimation(anim);
			} catch (Exception e) {
			}

			break;
		case R.id.flashcard_rate_level:
				// Recognition is only attempted online. The prompt shows the sentence and its
				// translation, and request code 0 routes the result to onActivityResult.
				if(prefs.isNetworkAvailable())
				{
					try {
						isRecognizing = true;
						Intent localIntent = new Intent(
								"android.speech.action.RECOGNIZE_SPEECH");
						localIntent.putExtra("android.speech.extra.LANGUAGE", Locale.KOREA.toString());
						localIntent.putExtra("android.speech.extra.LANGUAGE_MODEL",
								"free_form");
						localIntent.putExtra("android.speech.extra.PROMPT", sentenceText + "\n"
								+  translationText);
						startActivityForResult(localIntent, 0);
					} catch (ActivityNotFoundException e) {
						isRecognizing = false;
						try {
							VoiceSearchInstaller.ensureVoiceSearchInstalled(this);
						} catch (Exception e2) {
						}
					}
				}else
				{
					this.showNetworkError();
				}
			break;
		case R.id.content_share_word:
			// The share text was built per page in instantiateItem and stored in the button's tag.
			String strShareText = view.getTag(R.id.content_share_word)
					.toString();
			try {
				if (TextUtils.isEmpty(strShareText) == false) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, this
							.getResources().getString(R.string.app_name));
					shareIntent.putExtra(Intent.EXTRA_TEXT, strShareText);
					startActivity(Intent.createChooser(shareIntent,
							"Please select the application for sharing."));
					Toast.makeText(this, R.string.app_sentence_copy,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}

			break;
		default:
			break;
		}
	}

	private void playVoice(String voice) {
		// Playback is skipped while the activity is paused, unless the speech recognizer is the
		// reason it is paused. The voice name goes to MusicService as the voice_name extra.
		if ((isResumed)||(isRecognizing)) {
			Intent intent = new Intent();
			intent.setClass(this, MusicService.class);
			intent
					.setAction("com.garrirex.learn.language.korean.musicplayer.action.PLAY");
			intent.putExtra("voice_name", voice);
			startService(intent);
		}
	}

	private void showNetworkError() {
		ArrayList items = new ArrayList();
		items.add(0, 0);
		items.add(1);
		items.add(99);
		ChoiceDialog dialog = new ChoiceDialog(this,
				getResources().getString(R.string.app_check_the_network_title), items);
		dialog.show();
	}
	
	/**
	 * Handles the voice-play broadcast registered in onCreate. When auto-switch is on, recognition
	 * is idle, the menu is closed and the card is not the last, it schedules itself to move to the
	 * next card.
	 */
	final class WordReceiver extends BroadcastReceiver implements Runnable {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if ((autoSwitchCard) && (!isRecognizing)) {
				if (currentIndex < wordIds.size() - 1&&(!slidingMenu.isMenuShowing())) {
					// The next card shows 600 ms later, without holding up the main thread.
					viewPager.postDelayed(this, 600);
				}
			}

		}

		@Override
		public final void run() {
			currentIndex += 1;
			viewPager.setCurrentItem(currentIndex);
		}

	}

	 /**
	  * Builds one page per id in wordIds, loading each sentence from the database when the page is
	  * instantiated.
	  */
	 final class WordPagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		private SentenceProfile profile;
		private String shareText;
		private String description;
		private String currentWord;

		public WordPagerAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public final int getCount() {
			return wordIds == null ? 0 : wordIds.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			Log.i("WordView", "destroyItem position="+position);
			((ViewPager) container)
					.removeView((ViewGroup) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and recreate every page, which
			// category switching relies on.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewHolder viewHolder = new ViewHolder();
			// Each text size comes from AssetCopier.getTextSize, using the font level and the
			// view's id.
			View layoutView = this.inflater.inflate(
					R.layout.word_detail_item, null);
			viewHolder.zhText = ((TextView) layoutView
					.findViewById(R.id.flashcard_zhText1));
			viewHolder.zhText
					.setTextSize(
							TypedValue.COMPLEX_UNIT_SP,
							AssetCopier.getTextSize(
									fontSizeLevel,
									R.id.flashcard_zhText1));

			viewHolder.enTitle = (TextView) layoutView
					.findViewById(R.id.flashcard_enText1_title);
			viewHolder.enTitle
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, AssetCopier
							.getTextSize(fontSizeLevel,
									R.id.flashcard_enText1_title));

			viewHolder.enText = (TextView) layoutView
					.findViewById(R.id.flashcard_enText1);
			viewHolder.enText
					.setTextSize(
							TypedValue.COMPLEX_UNIT_SP,
							AssetCopier.getTextSize(
									fontSizeLevel,
									R.id.flashcard_enText1));

			viewHolder.pinyinTitle = (TextView) layoutView
					.findViewById(R.id.flashcard_pinyin1_title);
			viewHolder.pinyinTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					AssetCopier.getTextSize(fontSizeLevel,
							R.id.flashcard_pinyin1_title));

			viewHolder.pinyinText = (TextView) layoutView
					.findViewById(R.id.flashcard_pinyin1);
			viewHolder.pinyinText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					AssetCopier.getTextSize(fontSizeLevel,
							R.id.flashcard_pinyin1));

			viewHolder.levelTitle = (TextView) layoutView
					.findViewById(R.id.flashcard_level1_title);
			viewHolder.levelTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					AssetCopier.getTextSize(fontSizeLevel,
							R.id.flashcard_level1_title));

			viewHolder.ratingBar = (RatingBar) layoutView
					.findViewById(R.id.flashcard_level1);
			
			
			viewHolder.shareButton = (Button) layoutView
					.findViewById(R.id.content_share_word);
			viewHolder.shareButton.setOnClickListener(WordDetailView.this);
			
			viewHolder.favoriteButton = (Button) layoutView
					.findViewById(R.id.action_favorite);
			viewHolder.favoriteButton.setOnClickListener(WordDetailView.this);

			currentWord = (String) wordIds.get(position);

			profile = appContext.database
					.getSentence(currentWord);
			// The view named enText gets the mode-dependent description. The view named pinyinText
			// gets localEn, and zhText gets foreignLang.
			switch (displayMode) {
			case 2:
			case 1:
				description = profile.localZh;
				if (displayMode == 2) {
					description = AssetCopier
							.convertText(description);
				}
				break;
			default:
				description =  profile.pronunciation;
			}

			shareText = profile.foreignLang;

			viewHolder.zhText.setText(shareText);
			viewHolder.enText.setText(description);
			viewHolder.pinyinText.setText(profile.localEn);

			viewHolder.ratingBar.setRating(profile.level);

			setFavoriteIcon(profile.favorite,viewHolder.favoriteButton);
			viewHolder.favoriteButton.setTag(R.id.action_favorite, profile.favorite);
			// The position tag lets onActivityResult find this page through findViewWithTag.
			layoutView.setTag(position);

			// The shared text is the description, a newline, the foreign sentence, and then a
			// store link that uses the package name saved in prefs.
			shareText = description + "\n" + shareText;
			shareText = shareText
					+ " \n \n http://play.google.com/store/apps/details?id="
					+ prefs.getString("spokenkoreanprocnlite");
			viewHolder.shareButton.setTag(R.id.content_share_word, shareText);

			container.addView(layoutView);

			return layoutView;
		}

	}

	private static final class ViewHolder {
		Button shareButton;
		Button favoriteButton;
		TextView pinyinTitle;
		TextView pinyinText;
		TextView zhText;
		TextView enTitle;
		TextView enText;
		TextView levelTitle;
		RatingBar ratingBar;
	}
	
	/**
	 * A flag of 1 shows ic_fav, and any other value shows ic_favorite.
	 */
	private static void setFavoriteIcon(int flag,View favoriteButton) {
		if (flag == 1) {
			favoriteButton
					.setBackgroundResource(R.drawable.ic_fav);
		} else {
			favoriteButton
					.setBackgroundResource(R.drawable.ic_favorite);
		}
	}
	
	/**
	 * Decodes PRIVATE with ByteCodec and uses the text as the signing key for getTransdata. If
	 * decoding fails, the key stays empty and the error is only printed. The order carries appId,
	 * the fixed ware id and price, orderId, the device-based user id, the private info and the
	 * notify address.
	 */
	private String buildPayData() {
    	String signRSA="";
    	try {
    		
			byte[] signStr=ByteCodec.decode(PRIVATE);
	    	signRSA=new String(signStr,"UTF-8");
	    	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String transdata = "";
		
		String appId=this.appId;
		String appOrderId=orderId;
		String appUserId=this.getDeviceId2();

		String appPrivateInfo =cpPrivateInfo;
		String appUrl =notifyUrl;

		/* 支付控件接口 */
		IAppPayOrderUtils IAppPayOrderUtils = new IAppPayOrderUtils();
		IAppPayOrderUtils.setAppid(appId);
		IAppPayOrderUtils.setWaresid(waresId);
		IAppPayOrderUtils.setCporderid(appOrderId);
		IAppPayOrderUtils.setAppuserid(appUserId);
		IAppPayOrderUtils.setPrice(price);
		IAppPayOrderUtils.setCpprivateinfo(appPrivateInfo);
		IAppPayOrderUtils.setNotifyurl(appUrl);

		String transData = IAppPayOrderUtils.getTransdata(signRSA);

		transdata = transData;
		return transdata;
    }
}
