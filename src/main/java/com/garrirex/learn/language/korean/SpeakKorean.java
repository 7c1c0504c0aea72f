/*
 * Main list screen that shows categories from the shared database and opens a chapter screen for a
 * row whose status column is 1, or for any row once a purchase marker is stored. Otherwise it
 * starts an in-app payment order, or shows a network dialog when offline. onCreate sets up views,
 * settings, the launch counter, the rating prompt and, for users without the marker, the
 * interstitial ad and payment SDK. Each onResume sets the background and starts a worker thread
 * that prepares, migrates and opens the database, then messages the handler. databaseReady,
 * written by that thread, gates chapter opening.
 */
package com.garrirex.learn.language.korean;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;
import com.garrirex.database.LearningDao;
import com.garrirex.learn.language.CategoryAdapter;
import com.garrirex.learn.language.CustomImageView;
import com.garrirex.learn.language.DailyChapter;
import com.garrirex.learn.language.RateNowListener;
import com.garrirex.learn.language.StarredActivity;
import com.garrirex.library.View.MenuPopup;
import com.garrirex.library.View.ChoiceDialog;
import com.garrirex.library.util.Analytics;
import com.garrirex.library.core.AppLog;
import com.garrirex.library.core.AssetCopier;
import com.garrirex.library.core.ByteCodec;
import com.garrirex.library.util.DirectoryUtil;
import com.garrirex.spokencnkorean.R;
import com.garrirex.ui.prefs.PrefsSettings;
import com.garrirex.util.ApplicationContext;
import com.garrirex.util.DatabaseInstaller;
import com.garrirex.util.AppSettings;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

public class SpeakKorean extends ListActivity implements View.OnClickListener {

	String tag = "DailyChapter";

	private ApplicationContext mApplication;
	private CategoryAdapter adapter;

	private Resources resources;
	private Button menuButton;
	private ImageButton titleBackButton;
	private ImageButton favoriteButton;
	private LinearLayout titleLayout;
	private TextView titleView;
	private LinearLayout navLayout;

	private MenuPopup menuPopup;

	private AlertDialog exitDialog;
	private com.qq.e.ads.interstitial.InterstitialAD interstitialAd;

	AppSettings settings;

	/**
	 * Column 3 of the last clicked row; 1 lets the chapter open without a purchase.
	 */
	private int chapterStatus = 0;
	/**
	 * Volatile because the init thread writes it and click handling on the UI thread reads it; it
	 * stays false until a preparation succeeds.
	 */
	volatile boolean databaseReady = false;
	boolean adLoaded = false;
	/**
	 * Chooses which title column is passed to the chapter screen; it is refreshed from settings on
	 * every resume.
	 */
	private int displayMode = 1;

	/**
	 * Launch count read from settings in onCreate and written back incremented unless the rating
	 * dialog is shown instead.
	 */
	private int useCount;

	// iApppay id
	private String appId = null;
	/**
	 * Set to a fresh value before each payment attempt and read by buildPayData, so it must be
	 * assigned before that call.
	 */
	String orderId = null;

	/**
	 * The popup is built lazily once and reused for both the title click and the menu key.
	 */
	private void showPopup(View parent) {
		if (menuPopup == null) {
			menuPopup = new MenuPopup(this);
		}
		menuPopup.showMenu(parent, settings);
	}

	// Stores the purchased-service marker under the encoded "spkorean000" key
	static void saveServiceKey(SpeakKorean activity, String value) {
		// index is "0", so 3 - 1 = 2 leading zeros are taken from "000", giving the key "spkorean"
		// + "00" + "0"; isServiceSetUp rebuilds the same key and must stay in step with this.
		final String index = String.valueOf(0);
		final String key = "spkorean"
				+ "000".substring(0, 3 - index.length()) + index;
		// The value is prefixed with "spkorean" before encoding, which is exactly what
		// isServiceSetUp looks for, so any saved value counts as set up.
		activity.settings.putString(ByteCodec.encode(key.getBytes()),
				ByteCodec.encode(("spkorean" + value).getBytes()));
	}

	/**
	 * Returns true only when the stored value under the shared key decodes to non-empty text
	 * containing "spkorean"; a missing value or any decoding exception yields false.
	 */
	private boolean isServiceSetUp() {
		boolean isSetUp = false;
		try {
			final String index = String.valueOf(0);
			final String key = "spkorean"
					+ "000".substring(0, 3 - index.length()) + index;
			String apiKey = settings.getString(ByteCodec
					.encode(key.getBytes()));
			String apiKeyStr = new String(ByteCodec.decode(apiKey), "UTF-8");

			if (!TextUtils.isEmpty(apiKeyStr) && apiKeyStr.contains("spkorean")) {
				isSetUp = true;
			}
		} catch (Exception exception) {
			isSetUp = false;
		}
		return isSetUp;
	}

	/**
	 * Builds the signed order payload for the payment SDK from appId, orderId, the device
	 * identifier, ware 1 and price 26.0; appId and orderId must already be set.
	 */
	private String buildPayData() {
		String transdata = "";
		String privatekey = "";
		try {
			// The decoded text becomes the key handed to getTransdata for signing; if decoding
			// throws, the key stays empty and the payload is still built.
			privatekey = new String(
					ByteCodec
							.decode("TUlJQ1hRSUJBQUtCZ1FDRm1OamF1eUkxSnJ0V1FOZ0ZLWStNQnpqQ1ZyaUtobjNRZURPSVB2UFN0MHVxYXNBMkFQdHNLS0RVYS9FV245ZVpJaVhsMHZRSnBvN0VFQ2E3MXVBbzFQa2Vyc0lMR1F2cnNQRVhZaG5QY21ROGkrb0puQjlvRXNCN0ExaXF6bjZHcEFRM2JhQjhnazVOb3M1Uzd6VnF3aHpadWxFTEFUMkNZQXZKc1lEb2ZRSURBUUFCQW9HQU1OZ3VTT0pzWWxSejM5ZzdZci9NUE4wVEVuS1ViQWs2RExNMTNCVndIZFZvTTdsdDV4QzYyOU9LNGI5SldRVTkxVDRYN3d3T3IweVhHL1h2dzNPUFpyY2JKL0FNQW9FR3hkM0JBRnJpV05iUDYySHJYVFhsdzI5ek1TZFN2dWx0SkNUVjQrS0tzTWtsZGNzSWNmQ3kyYTJSMDJ0TXJRS1Z1YTZRSFppVEMrRUNRUUM5TTJUcmJVcSt0VVpROWxoRmp2R3ZQeDJKUWRWL0tDWDdOYy9iSGRod1FENVN1aFdtU09SQnlYUXFVZ1BvWjlHcFBjRmxjZ3JIYi9ZSDRjVEpRenI1QWtFQXRNUE5Vc1BEWXdMTWcveHU5ZzBUVWRKMDdDQ01EUE5sem05U1cwK3A3V0JzTEdMMjhSbVNDU0ZjUjlheUpBbHZiTW9EL09CZGVTUUMzck1YOHc2V3BRSkFJT1FMV2tZUXBXQ2NEYjBWa1ZvTk45cndCb2wwVlB1a3hxd1BLMWRmNWZ1MUdlcVJrdXUvQ3BTNzVoT0Y3R1FIOWJUdnB2UVJYYVJnRC9TMm9ncFcrUUpCQUlpcXBQalhNMGtQVzZyS1Z1WkdlbjNaUFRjdFlGV0dURWxvVnY3Y1d5QXlUM2E3bC9JdkgvOHhMc0ROckwrY05wY3NvUmsyVk5WN0NZUndLVUpGbkZVQ1FRQ2Y1ZTdURGFCVWM0UzdJYlVLaEk1c1dYTE5BMmhyQUtiZHEzU2pieE9YNGVsNEdIMXRnbFJkZXV1ajR1ZmdobnVJVDNIM045VkZBbHhlWkduVTNKcEw="),
					"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		String appid = appId; // 开发者账号下的appid
		String cporderid = orderId; // 订单号,应该由开发者生成
		String userid = getDeviceIdentifier();// 开发者自身的用户体系
		IAppPayOrderUtils payorderutils = new IAppPayOrderUtils();
		payorderutils.setAppid(appid);
		payorderutils.setWaresid(1);
		payorderutils.setCporderid(cporderid);
		payorderutils.setAppuserid(userid);
		payorderutils.setPrice(26.0f);
		payorderutils.setCpprivateinfo("acmekoiap");
		payorderutils.setNotifyurl("http://callback.example/");
		transdata = payorderutils.getTransdata(privatekey);
		return transdata;
	}

	/**
	 * Only redraws rows from the current cursor; it does not requery, so use reloadCursor when the
	 * data changed.
	 */
	public final void refreshList() {
		AppLog.debug(tag, "updateUi.");
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Prefers the telephony device id, but treats an empty or all-zero id as unusable; then falls
	 * back to the Android ID, and last to the stored first-use time.
	 */
	public final String getDeviceIdentifier() {
		final String deviceIdentifier;

		TelephonyManager telephonyManager = ((TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE));
		final String tmDevice = telephonyManager.getDeviceId();

		// Stripping every "0" and testing for emptiness rejects ids such as "000000000000000".
		if ((!TextUtils.isEmpty(tmDevice))
				&& (!TextUtils.isEmpty(tmDevice.replace("0", "")))) {
			deviceIdentifier = tmDevice;
		} else {
			final String androidId = Secure.getString(
					this.getContentResolver(), Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(androidId)) {
				deviceIdentifier = androidId;
			} else {
				deviceIdentifier = settings.getString("device_use_time");
			}
		}

		return deviceIdentifier;
	}

	/**
	 * Needs mApplication.database to be open, which the init thread does after a successful
	 * preparation; calling earlier has no database to query.
	 */
	final void reloadCursor() {
		adapter.markLoading();
		Cursor cursor = mApplication.database.getCategoryCursor();
		adapter.changeCursor(cursor);
	}

	/**
	 * The ad is shown only when the network is up, an ad was created and adLoaded is true;
	 * otherwise the activity finishes at once.
	 */
	public final void finishWithAd() {
		if (settings.isNetworkAvailable() && interstitialAd != null && adLoaded) {
			AppLog.info("Attachment","=====interstitialShow=====");
			interstitialAd.show(this);
		} else {
			AppLog.info("Attachment", "=====直接结束=====");
			finish();
		}
	}

	/**
	 * Receives message 0 from DatabaseInitThread once preparation ends, whether it succeeded or
	 * failed.
	 */
	private Handler handler = new SpeakKoreanHandler(this);

	/**
	 * Started anew on every onResume, so several instances may exist; the lock below runs them one
	 * after another.
	 */
	private final class DatabaseInitThread extends Thread {
		@Override
		public final void run() {
			super.run();
			Looper.prepare();
			// One loader at a time, across both main screens: a second resume waits here
			// instead of copying and installing the same database alongside the first.
			synchronized (mApplication) {
				// A true result means the database files are in place; the version check then
				// decides whether stored sentences must be carried over.
				if (AssetCopier.prepareDatabase(SpeakKorean.this, "com.garrirex.spokencnkorean",
						".skcnlitebg", "SpokenKoreanLiteCn")) {
					// Migration runs when the stored version is below 5: export sentences, delete
					// backups, copy the database again, ensure it, import sentences, release, and
					// finally record 5 so later runs skip it.
					if (5 > settings.getInt("database_version")) {
						DatabaseInstaller databaseInstaller = new DatabaseInstaller(
								SpeakKorean.this, mApplication);
						databaseInstaller.exportSentences();
						databaseInstaller.deleteBackupFiles();
						AssetCopier.prepareDatabase(SpeakKorean.this,
								"com.garrirex.spokencnkorean", ".skcnlitebg",
								"SpokenKoreanLiteCn");
						databaseInstaller.ensureDatabase();
						databaseInstaller.importSentences();
						databaseInstaller.release();
						settings.putString("database_version",
								String.valueOf(5));
					}
					databaseReady = true;
					Analytics.trackEvent(SpeakKorean.this, "Database", "Successful");
				} else {
					databaseReady = false;
					Analytics.trackEvent(SpeakKorean.this, "Database", "Unsuccessful");
					Toast.makeText(
							SpeakKorean.this,
							"Prepare the database Unsuccessful,you may have not Enough space. ",
							Toast.LENGTH_LONG).show();
				}
				// The shared DAO is created once per process and reopened only if closed, so a
				// second thread reuses the first one's connection.
				if (databaseReady) {
					if (mApplication.database == null) {
						mApplication.database = new LearningDao(
								SpeakKorean.this,
								".skcnlitebg");
					}
					if (!mApplication.database.isOpen()) {
						mApplication.database.open();
					}
				}
			}
			handler.sendEmptyMessage(0);
			// Toast.makeText needs this thread's looper, and the system shows a text toast by
			// itself; the looper is quit, so loop() returns and the thread ends.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	@Override
	public void onClick(View v) {
		// Menu opens settings, the star opens the favorites screen, and the title area opens the
		// popup menu.
		switch (v.getId()) {
		case R.id.action_menu:
			Intent intent = new Intent(this, PrefsSettings.class);
			startActivity(intent);
			break;
		case R.id.action_favorite:
			startActivity(new Intent(this, StarredActivity.class));
			break;
		case R.id.action_title_icon:
			showPopup(v);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.daily_chapter);

		mApplication = ((ApplicationContext) this.getApplicationContext());
		settings = new AppSettings(this);
		resources = this.getResources();
		AppLog.setLevel(settings.getInt("log_level"));

		this.navLayout = (LinearLayout) this.findViewById(R.id.nav_layout);

		titleLayout = (LinearLayout) this.findViewById(R.id.action_title_icon);
		titleLayout.setVisibility(View.VISIBLE);
		titleLayout.setOnClickListener(this);

		titleBackButton = (ImageButton) this
				.findViewById(R.id.action_title_icon_back);
		titleBackButton.setImageResource(R.drawable.learn_korean);

		if (titleLayout.getChildAt(1) != null) {
			titleLayout.getChildAt(1).setVisibility(View.GONE);
		}

		favoriteButton = (ImageButton) this.findViewById(R.id.action_favorite);
		favoriteButton.setOnClickListener(this);

		// Stores an encoded form of a string resource in a static field of the application class
		// for other code to read.
		ApplicationContext.decodeKey = ByteCodec.encode(resources.getString(
				R.string.word_pingyin2en).getBytes());

		menuButton = (Button) this.findViewById(R.id.action_menu);
		menuButton.setOnClickListener(this);

		titleView = (TextView) this.findViewById(R.id.action_title_view);
		titleView.setVisibility(View.INVISIBLE);

		// On first launch, defaults are restored and the version is recorded as 5, so a fresh
		// install never runs the migration in the init thread.
		if (!settings.getBoolean("has_already_setup_service")) {
			settings.restoreDefaults();
			settings.putBoolean("has_already_setup_service", true);
			settings.putString("database_version", String.valueOf(5));
		}

		useCount = settings.getInt("device_use_number");
		final long useTime = Long.valueOf(settings.getString("device_use_time"));
		final long curTime = System.currentTimeMillis();
		final long disTime = curTime - useTime;

		// 4 * 24 * 3600 * 1000 = 345,600,000 ms, four days, which still fits in an int; past that
		// and more than 14 launches, the rating dialog replaces the increment, so the count stops
		// growing while it keeps appearing.
		if (useCount > 14 && disTime > 4 * 24 * 3600 * 1000) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			alertDialog.setMessage(R.string.comment_dialog_msg);
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton(R.string.comment_rate_now,
					new RateNowListener(this));
			alertDialog.setNeutralButton(R.string.comment_remind_later,
					new RemindLaterListener(this));
			alertDialog.create().show();
		} else {
			useCount += 1;
			settings.putString("device_use_number", String.valueOf(useCount));
		}

		try {
			final ListView lv = getListView();
			adapter = new CategoryAdapter(this);
			setListAdapter(adapter);
			lv.setFastScrollEnabled(true);
			lv.setSaveEnabled(false);

			// Users with the purchase marker get neither the interstitial nor payment
			// initialisation, so appId stays null for them.
			if (!isServiceSetUp()) {
				if (disTime > 4 * 24 * 3600 * 1000) {
					adLoaded = false;
					// adLoaded starts false here; finishWithAd shows the ad only after it becomes
					// true.
					interstitialAd = new InterstitialAD(this, "YOUR_GDT_APP_ID",
							 "YOUR_GDT_POS_ID");
					interstitialAd.setADListener(new InterstitialListener(this));
					interstitialAd.loadAD();
				}

				appId = new String(
						ByteCodec
								.decode("MzAwMTQ5OTY2Nw=="),
						"UTF-8");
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
        super.onDestroy();  
        // Detaches the cursor from the adapter when the screen is destroyed.
        adapter.changeCursor(null);
    }  
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back are consumed by returning true; other keys get the default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: {
			showPopup(titleLayout);
			break;
		}
		case KeyEvent.KEYCODE_BACK:
			// Back hides the exit dialog when it is showing, otherwise builds a new one, so
			// repeated presses toggle it.
			if (exitDialog != null && exitDialog.isShowing()) {
				exitDialog.dismiss();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_exit);
				builder.setMessage(R.string.dialog_exit_appl);
				builder.setPositiveButton(R.string.btn_exit_appl_ok,
						new ExitConfirmListener(this));
				builder.setNegativeButton(R.string.btn_exit_appl_cancle,
						new ExitCancelListener(this));
				exitDialog = builder.create();
				exitDialog.show();
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		final Cursor cursor = (Cursor) adapter.getItem(position);
		// Columns used: 0 category id, 1 and 2 the two title forms, 3 the free status.
		chapterStatus = cursor.getInt(3);
		boolean serviceSetUpFlag = isServiceSetUp();
		if ((chapterStatus == 1 || serviceSetUpFlag)) {
			if (databaseReady) {
				Intent intent = new Intent(this, DailyChapter.class);
				intent.putExtra("daily_cat_id", cursor.getString(0));
				// Modes 1 and 2 use column 2 for the title; any other mode uses column 1.
				if (displayMode == 2 || displayMode == 1) {
					intent.putExtra("daily_chapter_title", cursor.getString(2));
				} else {
					intent.putExtra("daily_chapter_title", cursor.getString(1));
				}
				startActivity(intent);
			} else {
				Toast.makeText(
						this,
						"Prepare the database Unsuccessful,you may have not Enough space.",
						Toast.LENGTH_LONG).show();
			}
		} else {
			if (settings.isNetworkAvailable()) {
				try {
					// Each attempt gets "acme" plus a random UUID with dashes removed, 36 - 4 = 32
					// hex characters.
					orderId = "acme"
							+ UUID.randomUUID().toString().replaceAll("-", "");
					Analytics.trackEvent(this, "BillingStart", orderId, String
							.valueOf(1));
					IAppPay.startPay(this, buildPayData(),
							new PayResultCallback(this));
				} catch (Exception e) {
					Analytics.trackEvent(this, "BillingException", "Exception="
							+ e.toString());
				}
			} else {
				ArrayList<Integer> errorResList = new ArrayList<Integer>();
				errorResList.add(0, Integer.valueOf(0));
				errorResList.add(Integer.valueOf(1));
				errorResList.add(Integer.valueOf(99));

				ChoiceDialog networkErrorDialog = new ChoiceDialog(
						this, getResources().getString(
								R.string.app_check_the_network_title),
						errorResList);
				networkErrorDialog.show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		Analytics.onPause(this);

		// The exit dialog is dismissed on pause so it is not left showing when the screen returns.
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);

		// A custom background image in the app storage directory wins; without it, a built-in
		// image is chosen by orientation.
		File file = new File(DirectoryUtil.getStorageDir(this, "SpokenKoreanLiteCn")
				.getAbsoluteFile() + File.separator + CustomImageView.backgroundFileName);
		if (file.exists()) {
			// API level 16 added setBackground; older devices use the deprecated setter with the
			// same drawable.
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				navLayout.setBackground(new BitmapDrawable(getResources(), file
						.getAbsolutePath()));
			} else {
				navLayout.setBackgroundDrawable(new BitmapDrawable(
						getResources(), file.getAbsolutePath()));
			}
		} else {
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

			// Width greater than height means landscape, which uses the horizontal image.
			if (outMetrics.widthPixels > outMetrics.heightPixels) {
				navLayout.setBackgroundResource(R.drawable.imageh);
			} else {
				navLayout.setBackgroundResource(R.drawable.images);
			}
		}

		displayMode = settings.getLanguageMode();

		// The database is checked on every resume, not only at creation; a failed preparation is
		// retried on the next resume.
		new DatabaseInitThread().start();
	}

}
