/*
 * Shows one category of Korean sentences as swipeable flash cards, with audio playback, favorite
 * toggling, sharing, and a speaking score taken from Android speech recognition. onCreate loads
 * the category's id list into wordIds and finds the starting position. WordPagerAdapter reads each
 * card's sentence from appContext.database when the pager builds its page. currentIndex is the
 * position shared by the pager, WordReceiver, the side-menu word list and loadCurrentWord, which
 * caches the current word's text, audio name and level for the play, rate and favorite actions.
 * Scores and favorite flags are written back to the database under wordDetailId.
 */
package com.garrirex.learn.language.korean;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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

import com.garrirex.learn.language.CustomImageView;
import com.garrirex.learn.language.MusicService;
import com.garrirex.learn.language.WordListFragment;
import com.garrirex.library.View.ChoiceDialog;
import com.garrirex.library.core.AssetCopier;
import com.garrirex.library.core.ByteCodec;
import com.garrirex.library.core.VoiceSearchInstaller;
import com.garrirex.library.util.Analytics;
import com.garrirex.library.util.DirectoryUtil;
import com.garrirex.spokencnkorean.R;
import com.garrirex.ui.prefs.PrefsSettings;
import com.garrirex.util.ApplicationContext;
import com.garrirex.util.AppSettings;
import com.garrirex.util.SentenceProfile;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Flash card activity.
 */
public class WordDetailView extends FragmentActivity implements
		View.OnClickListener, WordListFragment.WordSelectionListener {
	private TextView titleView;
	private RatingBar ratingBar;
	private ImageButton voicePlayButton;
	private ImageButton rateLevelButton;

	private AppSettings settings;
	private ViewPager viewPager;
	private WordPagerAdapter pagerAdapter;

	SlidingMenu slidingMenu;
	private Button menuButton;
	private ImageButton favoriteButton;

	boolean sharingEnabled = false;
	private boolean autoSwitchCard = false;
	private boolean autoPlayAudio = false;
	private boolean recognizing = false;

	/**
	 * Read from settings.getLanguageMode() in onResume: 1 and 2 show the sentence's localZh (2
	 * passed through AssetCopier.convertText), any other value shows its pronunciation.
	 */
	private int displayMode = 1;

	private Bundle intentExtras;
	/**
	 * Replaced by the "word_detail_id" extra in onCreate and by loadCurrentWord, and used as the
	 * row key for every database update here.
	 */
	private String wordDetailId = "1";
	private String categoryId;

	/**
	 * Sentence ids (cast to String where read) for categoryId, loaded once in onCreate; card
	 * positions are indexes into this list.
	 */
	private ArrayList wordIds = null;

	private LinearLayout titleIconLayout;
	private String koreanText;
	private String voiceName;

	private String meaning;

	private String pronunciation;
	private WordReceiver wordReceiver;

	private float wordLevel = 0;

	private View currentPageView;
	private RelativeLayout bannerContainer;
	private BannerView bannerView;

	// for wordlist fragment
	private WordListFragment wordListFragment;
	private LinearLayout navLayout;
	private ApplicationContext appContext;
	private SentenceProfile sentenceProfile;

	/**
	 * Set to 1 only by the "daily_intent_from" extra; it changes the title text and makes the
	 * title icon reopen SpeakKorean before finishing.
	 */
	private int fromMainIntent = 0;

	/**
	 * Index into wordIds of the card being studied; WordReceiver.run and onWordSelected move it,
	 * and loadCurrentWord reads it.
	 */
	int currentIndex = 0;

	public static boolean isActive = false;

	/**
	 * Builds each card page from the database on demand, so a page always reflects the stored
	 * level and favorite flag at the time it is created.
	 */
	private final class WordPagerAdapter extends PagerAdapter {
		/**
		 * These four fields are overwritten on every instantiateItem call, so they describe the
		 * page built most recently, which may not be the visible one.
		 */
		private String currentWordId;

		private String displayText;
		private String shareText;
		private SentenceProfile profile;
		private LayoutInflater mInflater;

		public WordPagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public final int getCount() {
			// No ids yet means an empty pager, so the pager asks for no pages before onCreate
			// fills wordIds.
			return (wordIds == null) ? 0 : wordIds.size();
		}

		/**
		 * The page view itself is the key object returned to the pager, which is why
		 * isViewFromObject compares by identity.
		 */
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			ItemViewHolder viewHolder = new ItemViewHolder();

			View rowView = mInflater.inflate(R.layout.word_detail_item,
					null);

			viewHolder.chineseText = (TextView) rowView
					.findViewById(R.id.flashcard_zhText1);
			viewHolder.englishText = (TextView) rowView
					.findViewById(R.id.flashcard_enText1);
			viewHolder.pinyinText = (TextView) rowView
					.findViewById(R.id.flashcard_pinyin1);
			viewHolder.ratingBar = (RatingBar) rowView
					.findViewById(R.id.flashcard_level1);
			viewHolder.shareButton = (Button) rowView
					.findViewById(R.id.content_share_word);
			viewHolder.shareButton.setOnClickListener(WordDetailView.this);
			viewHolder.favoriteButton = (Button) rowView
					.findViewById(R.id.action_favorite);
			viewHolder.favoriteButton.setOnClickListener(WordDetailView.this);

			// get word content
			currentWordId = (String) wordIds.get(position);
			// One database read per page built; swiping back to a destroyed page reads it again.
			profile = appContext.database.getSentence(currentWordId);

			// get display string by display mode
			if (displayMode == 2
					|| displayMode == 1) {
				displayText = profile.localZh;
				if (displayMode == 2) {
					displayText = AssetCopier.convertText(displayText);
				}
			} else {
				displayText = profile.pronunciation;
			}

			shareText = profile.foreignLang;
			// The views are filled by content, not by their ids: the foreign sentence goes in the
			// first, the mode-dependent text in the second, and localEn in the third.
			viewHolder.chineseText.setText(shareText);
			viewHolder.englishText.setText(displayText);
			viewHolder.pinyinText.setText(profile.localEn);

			// display necessary button
			viewHolder.ratingBar.setRating(profile.level);

			setFavoriteIcon(profile.favorite, viewHolder.favoriteButton);
			// The flag is stored as a boxed int; onClick reads it back through toString and
			// Integer.valueOf to decide which way to toggle.
			viewHolder.favoriteButton.setTag(R.id.action_favorite,
					profile.favorite);

			// An Integer position tag lets onActivityResult find this page with
			// findViewWithTag(currentIndex).
			rowView.setTag(Integer.valueOf(position));

			// The shared text is the displayed text, a newline, the foreign sentence, blank lines,
			// then a store link ending in a value read from settings.
			shareText = displayText + "\n" + shareText;
			shareText = shareText + " " + "\n \n ";
			shareText = shareText + "http://play.google.com/store/apps/details?id="
					+ settings.getString("spokenkoreanprocnlite");
			viewHolder.shareButton.setTag(R.id.content_share_word, shareText);
			container.addView(rowView);
			return rowView;
		}

		/**
		 * Removes the page that instantiateItem added to the container.
		 */
		@Override
		public final void destroyItem(ViewGroup container, int position, Object item) {
			Log.i("WordView", "destroyItem position=" + position);
			((ViewPager) container).removeView(((ViewGroup) item));
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Advances to the next card when the voice-play broadcast arrives, and also serves as the
	 * delayed Runnable that does the move.
	 */
	final class WordReceiver extends BroadcastReceiver implements Runnable {

		@Override
		public final void onReceive(Context context, Intent intent) {

			// Skipped while recognition is running, on the last card, or while the side menu is
			// open; without the index check run would step past the end.
			if (autoSwitchCard && !recognizing) {
				if (currentIndex < wordIds.size() - 1) {
					if (!slidingMenu.isMenuShowing()) {
						// The pager moves to the next card 600 ms later, without holding up the
						// thread delivering the broadcast.
						viewPager.postDelayed(this, 600);
					}
				}
			}

		}

		@Override
		public final void run() {
			// Incrementing before setCurrentItem keeps currentIndex in step with the page shown.
			currentIndex++;
			viewPager.setCurrentItem(currentIndex);
		}
	}

	private static final class ItemViewHolder {
		TextView englishText;
		TextView pinyinText;
		TextView chineseText;
		RatingBar ratingBar;
		Button shareButton;
		Button favoriteButton;
	}

	/*
	 * Counts the positions at which both strings have the same character,
	 * comparing up to the length of the shorter one. Returns 0 if the first
	 * string is empty.
	 */
	private static final int countMatchingChars(String recognized,
			String expected) {
		int matchCount = 0;
		if (!TextUtils.isEmpty(recognized)) {
			// Example: "한국어" against "한국" compares two positions and returns 2; a shifted match
			// such as "국어" against "한국어" returns 0.
			int testLength = Math.min(recognized.length(), expected.length());
			for (int i = 0; i < testLength; i++) {
				if (recognized.charAt(i) == expected.charAt(i)) {
					matchCount++;
				}
			}
		}
		return matchCount;
	}

	/**
	 * A flag of 1 shows ic_fav; 0 or any other value shows ic_favorite.
	 */
	private static final void setFavoriteIcon(final int favoriteFlag,
			View buttonHolder) {
		if (favoriteFlag == 1) {
			buttonHolder.setBackgroundResource(R.drawable.ic_fav);
		} else {
			buttonHolder.setBackgroundResource(R.drawable.ic_favorite);
		}
	}

	/**
	 * Sends a PLAY action with the name as the "voice_name" extra to MusicService;
	 * onActivityResult also passes "high", "mid" or "low" this way as score feedback.
	 */
	private void playVoice(String voiceName) {
		Intent intent = new Intent();
		intent.setClass(WordDetailView.this, MusicService.class);
		intent.setAction("com.garrirex.learn.language.korean.musicplayer.action.PLAY");
		intent.putExtra("voice_name", voiceName);
		WordDetailView.this.startService(intent);
	}

	/**
	 * Returns true only when the settings value stored under the encoded key decodes as UTF-8 to
	 * non-empty text containing "spkorean"; any exception during lookup or decoding leaves the
	 * result false.
	 */
	private boolean isUnlocked() {
		boolean unlocked = false;
		try {
			int iData = 0;
			final String format = "000";
			String keyTail = String.valueOf(iData);
			// With iData 0 the tail is "0", so two padding zeros are taken from format and the key
			// is "spkorean000".
			String key = "spkorean"
					+ format.substring(0, 3 - keyTail.length()) + keyTail;
			String encodedKey = ByteCodec.encode(key.getBytes());
			String activeKey = settings.getString(encodedKey);
			String activeKeyDecoded = new String(ByteCodec.decode(activeKey),
					"UTF-8");
			if (!TextUtils.isEmpty(activeKeyDecoded)
					&& activeKeyDecoded.contains("spkorean")) {
				unlocked = true;
			}

		} catch (Exception ex) {

		}

		return unlocked;
	}

	/**
	 * Called by the side-menu word list; closes the menu first so the chosen card is visible.
	 */
	@Override
	public final void onWordSelected(final String wordId) {
		if (slidingMenu != null && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		}
		// indexOf gives -1 when the id is not in this category's list.
		currentIndex = wordIds.indexOf(wordId);
		viewPager.setCurrentItem(currentIndex);
	}

	/**
	 * Returns the "daily_cat_id" extra from the launching intent, or null if no extras were given.
	 */
	public final String getDailyCatId() {
		return categoryId;
	}

	/**
	 * Requires currentIndex to be a valid index into wordIds; the cached fields feed playback, the
	 * recognition prompt and the database updates keyed by wordDetailId.
	 */
	public final void loadCurrentWord() {
		wordDetailId = (String) wordIds.get(currentIndex);
		sentenceProfile = appContext.database.getSentence(wordDetailId);

		koreanText = sentenceProfile.foreignLang;
		pronunciation = sentenceProfile.pronunciation;
		meaning = sentenceProfile.localEn;
		voiceName = sentenceProfile.audio;
		wordLevel = sentenceProfile.level;

		if (autoPlayAudio) {
			// play voice for the first time
			playVoice(voiceName);
		}
	}

	/**
	 * Handles only request code 0, the speech recognizer launched from onClick; other results are
	 * ignored.
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// The recognizer can return several candidate transcriptions; each is scored and
				// the best is kept.
				ArrayList matches = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				// Punctuation is stripped so it does not count against the score; koreanText keeps
				// it, so later prompts show the sentence as it is.
				String strippedText = koreanText
						.replaceAll("[，。！？、：（）():;,.!-]", "");

				float rateMax = 0f;

				// An empty candidate list leaves rateMax at 0, which becomes 0.5 after scaling.
				for (int i = 0; i < matches.size(); i++) {
					Log.i("WordView", "--=" + (String) matches.get(i));
					String recognized = (String) matches.get(i);

					int maxLength = Math.max(strippedText.length(),
							recognized.length());

					int matchCount = countMatchingChars(recognized,
							strippedText);

					// The ratio uses the longer of the two lengths, so extra or missing characters
					// lower the score as well as mismatches.
					float rate = (float) (matchCount
							/ (double) maxLength);

					if (rate > rateMax) {
						rateMax = rate;
					}

				}

				// Make the speech rate higher and assign the intresting range
				// to the display
				rateMax = (float) (5.0 * (rateMax + 0.1));
				// Example: expected "안녕하세요" (5 chars), heard "안녕하세" gives 4 matches / 5 = 0.8,
				// stored as 5 × 0.9 = 4.5; a perfect match stores 5.5 and no match 0.5.
				ContentValues entry = new ContentValues();
				entry.put("level", rateMax);
				appContext.database.updateSentence(entry, wordDetailId);

				// 4.5 exactly is not above 4.5, so the example above plays "mid".
				if (rateMax > 4.5) {
					playVoice("high");
				} else if (rateMax > 3) {
					playVoice("mid");
				} else {
					playVoice("low");
				}

				// Autoboxing gives an Integer that equals the Integer.valueOf(position) tag set in
				// instantiateItem, so the visible page for this word is found.
				currentPageView = viewPager.findViewWithTag(currentIndex);
				// The page may have been destroyed while the recognizer was showing, so the rating
				// bar is updated only if the page still exists; otherwise the stored level appears
				// when it is rebuilt.
				if (currentPageView != null) {
					ratingBar = (RatingBar) currentPageView
							.findViewById(R.id.flashcard_level1);
					ratingBar.setRating(rateMax);
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Handles both the activity's own buttons and the share and favorite buttons on each card
	 * page, which register this activity as their listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.flashcard_voice_play:
			// replay the voice
			playVoice(voiceName);
			break;

		case R.id.flashcard_rate_level:
			// recognize the speech and rate the level
			if (settings.isNetworkAvailable()) { // for network condition check
				try {
					// Set before launching so WordReceiver does not switch cards during
					// recognition; cleared in onResume on return or in the catch below.
					recognizing = true;
					Intent intent = new Intent(
							RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
							Locale.KOREA.toString());
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

					intent.putExtra(
							RecognizerIntent.EXTRA_PROMPT, koreanText + "\n"
									+ meaning);
					// Request code 0 is the case onActivityResult handles.
					startActivityForResult(intent, 0);

				} catch (ActivityNotFoundException anfe) {

					recognizing = false;
					try {
						VoiceSearchInstaller.ensureVoiceSearchInstalled(this);
					} catch (Exception ex) {

					}
				}
			} else {

				// Without a network connection no recognition is attempted; a ChoiceDialog is
				// shown with a network-check title and this three-value list.
				ArrayList list = new ArrayList();
				list.add(0, Integer.valueOf(0));
				list.add(Integer.valueOf(1));
				list.add(Integer.valueOf(99));
				ChoiceDialog networkErrorDialog = new ChoiceDialog(this,
						getResources().getString(R.string.app_check_the_network_title), list);
				networkErrorDialog.show();
			}

			break;

		case R.id.action_menu:
			Intent settingsActivity = new Intent(WordDetailView.this,
					PrefsSettings.class);
			startActivity(settingsActivity);
			break;
		// action share
		case R.id.content_share_word:

			// The tag was set in instantiateItem, so the text shared is that of the card whose
			// button was tapped.
			String szCopiedText = view.getTag(R.id.content_share_word)
					.toString();

			try {
				if (!TextUtils.isEmpty(szCopiedText)) {

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
							.getString(R.string.app_name));

					shareIntent.putExtra(Intent.EXTRA_TEXT, szCopiedText);
					startActivity(Intent.createChooser(shareIntent,
							"Please select the application for sharing."));
					Toast.makeText(this, R.string.app_sentence_copy,
							Toast.LENGTH_SHORT).show();
				}
			} catch (final Exception e) {
				;
			}

			break;
		case R.id.action_title_icon:
			// Finishing alone would return to whatever launched this screen; when opened with flag
			// 1, SpeakKorean is started first.
			if (fromMainIntent == 1) {
				Intent mainActivityIntent = new Intent(WordDetailView.this,
						SpeakKorean.class);
				mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(mainActivityIntent);
			}

			finish();
			break;
		case R.id.action_favorite:

			try {
				Animation animation;
				// Any value other than 1 is treated as not favorite and toggled to 1.
				String favoriteFlag = view.getTag(R.id.action_favorite).toString();
				int flag = 0;
				if (Integer.valueOf(favoriteFlag) == 1) {
					// means have in favorite
					animation = AnimationUtils.loadAnimation(this,
							R.anim.favorite_off);
					// remove from favorite

					flag = 0;

				} else {
					animation = AnimationUtils.loadAnimation(this,
							R.anim.favorite_on);
					flag = 1;

				}
				// Tag and icon are updated on the button so a second tap toggles back without
				// rebuilding the page.
				view.setTag(R.id.action_favorite, flag);
				setFavoriteIcon(flag, view);
				ContentValues entry = new ContentValues();
				entry.put("favorite", flag);
				// The row updated is wordDetailId from loadCurrentWord, not an id stored on the
				// button.
				appContext.database.updateSentence(entry, wordDetailId);
				view.startAnimation(animation);

			} catch (final Exception e) {

			}

			break;
		default:
			break;
		}
	}

	/**
	 * Order matters here: wordIds and currentIndex must be set before the adapter is attached and
	 * loadCurrentWord runs, and the receiver is registered only after the pager exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.word_detail);
		appContext = (ApplicationContext) getApplicationContext();

		navLayout = (LinearLayout) findViewById(R.id.nav_layout);
		titleIconLayout = (LinearLayout) findViewById(R.id.action_title_icon);

		titleIconLayout.setVisibility(View.VISIBLE);
		titleIconLayout.setOnClickListener(this);
		menuButton = (Button) findViewById(R.id.action_menu);
		menuButton.setOnClickListener(this);
		favoriteButton = (ImageButton) findViewById(R.id.action_favorite);
		favoriteButton.setVisibility(View.GONE);

		bannerContainer = (RelativeLayout) this
				.findViewById(R.id.bannercontainer);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		settings = new AppSettings(this);
		autoPlayAudio = settings
				.getBoolean("auto_play_audio");

		titleView = (TextView) findViewById(R.id.action_title_view);

		voicePlayButton = (ImageButton) findViewById(R.id.flashcard_voice_play);
		voicePlayButton.setOnClickListener(this);
		rateLevelButton = (ImageButton) findViewById(R.id.flashcard_rate_level);
		rateLevelButton.setOnClickListener(this);

		// configure the SlidingMenu

		slidingMenu = new SlidingMenu(this);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setShadowWidth();
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffset();
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setMenu(R.layout.menu_frame);

		wordListFragment = new WordListFragment();
		// The word list fragment fills the sliding menu and reports choices through
		// onWordSelected.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, wordListFragment).commit();

		// Without extras, wordDetailId keeps "1" and categoryId stays null for the id lookup.
		intentExtras = getIntent().getExtras();
		if (intentExtras != null) {
			wordDetailId = intentExtras.getString("word_detail_id");
			categoryId = intentExtras.getString("daily_cat_id");
			if (intentExtras.containsKey("daily_intent_from")) {
				fromMainIntent = intentExtras.getInt("daily_intent_from",
						0);
			}

			if (fromMainIntent == 1) {
				titleView.setText("Main");
			} else {
				titleView.setText(intentExtras
						.getString("daily_chapter_title"));
			}

		}

		// The list is loaded once; it is not refreshed when a new intent arrives.
		wordIds = appContext.database.getSentenceIds(categoryId);

		// get current index
		currentIndex = wordIds.indexOf(wordDetailId);

		viewPager = (ViewPager) findViewById(R.id.word_detail_view_pager);
		viewPager.setOnPageChangeListener(new WordPageChangeListener(this));

		// create adapter for the page view
		pagerAdapter = new WordPagerAdapter(this);
		// The adapter must be set before setCurrentItem, otherwise there are no pages to move to.
		viewPager.setAdapter(pagerAdapter);

		// load current word data
		loadCurrentWord();

		// load current word page
		viewPager.setCurrentItem(currentIndex);

		// Unregistered in onDestroy; it listens for the "com.garrirex.voiceplay.broadcast" action
		// to drive auto-switching.
		wordReceiver = new WordReceiver();
		this.registerReceiver(wordReceiver, new IntentFilter(
				"com.garrirex.voiceplay.broadcast"));

		// The banner is shown only when the stored "device_use_time" is more than 345600000 ms in
		// the past and isUnlocked returns false; Long.valueOf throws if the setting is not a
		// number.
		final long usedMillis = Long.valueOf(settings
				.getString("device_use_time"));
		if (System.currentTimeMillis() - usedMillis > 345600000) {
			if (!isUnlocked()) {
				bannerView = new BannerView(this, ADSize.BANNER,
						"YOUR_APP_ID", "YOUR_BANNER_POS_ID");
				bannerView.setRefresh(30);
				bannerView.setShowClose(true);
				bannerView.setADListener(new BannerAdListener(this));
				bannerView.loadAD();
				bannerContainer.removeAllViews();
				bannerContainer.addView(bannerView);

			}
		}

	}

	/**
	 * Removes and destroys the banner before calling through; the receiver registered in onCreate
	 * is released last.
	 */
	@Override
	protected void onDestroy() {
		bannerContainer.removeAllViews();
		if (bannerView != null) {
			bannerView.destroy();
		}
		bannerView = null;
		super.onDestroy();

		unregisterReceiver(wordReceiver);
	}

	/**
	 * The menu key toggles the sliding menu and is reported as handled even when slidingMenu is
	 * null; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyUsed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:

			if (slidingMenu != null) {
				if (slidingMenu.isMenuShowing()) {
					// close slidingmenu
					slidingMenu.showContent();
				} else {
					// open slidingmenu
					slidingMenu.showMenu();
				}
			}
			keyUsed = true;
			break;
		default:
			keyUsed = super.onKeyDown(keyCode, event);
			break;
		}
		return keyUsed;
	}

	/**
	 * Only replaces the stored intent; the extras are read in onCreate, so the card list and
	 * position stay as they were.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	};

	/**
	 * Runs on every return, including from the recognizer and PrefsSettings, so changed settings
	 * apply without restarting.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
		// Returning from the recognizer ends the recognition state, letting auto-switching resume.
		recognizing = false;

		// A new display mode affects only pages instantiated after this point; pages already built
		// keep their text.
		autoPlayAudio = settings.getBoolean("auto_play_audio");

		autoSwitchCard = settings.getBoolean("auto_switch_card");
		displayMode = settings.getLanguageMode();

		// A user-supplied background image in the app's storage directory takes priority over the
		// bundled drawables.
		File backgroundImage = new File(DirectoryUtil
				.getStorageDir(this, "SpokenKoreanLiteCn")
				.getAbsoluteFile()
				+ File.separator + CustomImageView.backgroundFileName);

		// setBackground exists from API 16; older devices use setBackgroundDrawable.
		if (backgroundImage.exists()) {
			if (Build.VERSION.SDK_INT >= 16) {
				navLayout.setBackground(new BitmapDrawable(getResources(),
						backgroundImage.getAbsolutePath()));
			} else {
				navLayout.setBackgroundDrawable(new BitmapDrawable(
						getResources(), backgroundImage.getAbsolutePath()));
			}

		} else {

			// Width greater than height selects the landscape drawable imageh, otherwise images.
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if (metrics.widthPixels > metrics.heightPixels) {
				navLayout.setBackgroundResource(R.drawable.imageh);

			} else {
				navLayout.setBackgroundResource(R.drawable.images);

			}

		}

	}

}
