/*
 * Main category screen: CategoryAdapter shows categories from the shared database, a tap opens
 * DailyChapter for that category, and categories whose type column is not 1 need a recorded
 * purchase first. onCreate builds the title bar, restores defaults on first run, counts launches
 * to offer a rating prompt, and for unlicensed users sets up an interstitial ad and the payment
 * SDK. Each onResume sets the background and starts a DatabaseLoader thread that copies, upgrades
 * and opens the database while holding the application context's lock, then messages the handler.
 * storeLicense and isLicensed share one encoded preference key.
 */
package com.garrirex.learn.language;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;
import com.garrirex.database.LearningDao;
import com.garrirex.library.View.ChoiceDialog;
import com.garrirex.library.View.MenuPopup;
import com.garrirex.library.core.AppLog;
import com.garrirex.library.core.AssetCopier;
import com.garrirex.library.util.Analytics;
import com.garrirex.library.core.ByteCodec;
import com.garrirex.library.util.DirectoryUtil;
import com.garrirex.spokencnkorean.R;
import com.garrirex.ui.prefs.PrefsSettings;
import com.garrirex.util.AppSettings;
import com.garrirex.util.ApplicationContext;
import com.garrirex.util.DatabaseInstaller;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

public class SpeakLanguage extends ListActivity implements OnClickListener {

	/**
	 * private variables
	 */
	private int itemType = 0;

	private ImageButton favoriteButton;
	private Button menuButton;
	private TextView titleView;
	private LinearLayout titleIconLayout;
	private ImageButton backButton;

	private ApplicationContext appContext;
	private CategoryAdapter adapter;
	private Resources resources;
	private MenuPopup popupMenu;

	AppSettings prefs;

	/**
	 * Volatile because the loader thread writes it and onListItemClick reads it on the UI thread.
	 */
	volatile boolean databaseReady = false;
	private boolean pendingExit = false;
	private boolean pendingRefresh = false;
	private android.app.AlertDialog exitDialog;

	/**
	 * Language mode, refreshed on each resume: 2 shows column 2 after AssetCopier.convertText, 1
	 * shows column 2 as stored, and any other value shows column 1.
	 */
	private int titleColumn = 1;

	private LinearLayout navLayout;
	private String payAppId = null;
	String orderId = null;
	private InterstitialAd interstitialAd;
	String TAG = "DailyChapter";

	/**
	 * Created while the activity is constructed; the loader thread sends it empty message 0 once
	 * the database work ends, whether it succeeded or not.
	 */
	private Handler handler = new MainHandler(this);

	/**
	 * Show menu popup
	 * 
	 * @param v
	 *            the anchor view
	 */
	private void showPopupMenu(View v) {
		// Built on first use and reused by both the title icon and the Menu key.
		if (popupMenu == null) {
			popupMenu = new MenuPopup(SpeakLanguage.this);
		}
		popupMenu.showMenu(v, prefs);
	}

	/**
	 * Records the purchase so that isLicensed() reports it.
	 */
	static void storeLicense(SpeakLanguage activity, String value) {
		// Trace: trackId is "0", "000".substring(0, 2) is "00", so the key is "spkorean000"; both
		// that key and "spkorean" plus the value are ByteCodec-encoded before storing, which
		// isLicensed relies on to find and recognise the entry.
		String trackId = String.valueOf(0);
		String key = "spkorean" + "000".substring(0, 3 - trackId.length())
				+ trackId;
		activity.prefs.putString(ByteCodec.encode(key.getBytes()),
				ByteCodec.encode(("spkorean" + value).getBytes()));
	}

	/**
	 * Whether a purchase has been recorded.
	 */
	private boolean isLicensed() {
		// Stays false unless the stored value decodes to non-empty text containing "spkorean"; any
		// exception while reading or decoding also leaves it false.
		boolean retValue = false;
		try {
			String trackId = String.valueOf(0);

			String randomStr = "000";
			// Builds the same "spkorean000" key as storeLicense, then encodes it the same way
			// before the lookup.
			trackId = randomStr.substring(0, 3 - trackId.length()) + trackId;
			trackId = "spkorean" + trackId;
			String orderValue = prefs.getString(ByteCodec
					.encode(trackId.getBytes()));
			String orderId = new String(ByteCodec.decode(orderValue), "UTF-8");
			if (!TextUtils.isEmpty(orderId) && orderId.contains("spkorean")) {
				retValue = true;
			}
		} catch (Exception ex) {
		}
		return retValue;
	}

	/**
	 * Builds the signed order data for the payment.
	 * 
	 * @return the transaction data
	 */
	private String buildPayData() {
		// Stays empty if decoding the embedded Base64 text fails; the order is still built and
		// signed with whatever text results.
		String privateKey = "";
		try {
			privateKey = new String(
					ByteCodec
							.decode("TUlJQ1hRSUJBQUtCZ1FDRm1OamF1eUkxSnJ0V1FOZ0ZLWStNQnpqQ1ZyaUtobjNRZURPSVB2UFN0MHVxYXNBMkFQdHNLS0RVYS9FV245ZVpJaVhsMHZRSnBvN0VFQ2E3MXVBbzFQa2Vyc0lMR1F2cnNQRVhZaG5QY21ROGkrb0puQjlvRXNCN0ExaXF6bjZHcEFRM2JhQjhnazVOb3M1Uzd6VnF3aHpadWxFTEFUMkNZQXZKc1lEb2ZRSURBUUFCQW9HQU1OZ3VTT0pzWWxSejM5ZzdZci9NUE4wVEVuS1ViQWs2RExNMTNCVndIZFZvTTdsdDV4QzYyOU9LNGI5SldRVTkxVDRYN3d3T3IweVhHL1h2dzNPUFpyY2JKL0FNQW9FR3hkM0JBRnJpV05iUDYySHJYVFhsdzI5ek1TZFN2dWx0SkNUVjQrS0tzTWtsZGNzSWNmQ3kyYTJSMDJ0TXJRS1Z1YTZRSFppVEMrRUNRUUM5TTJUcmJVcSt0VVpROWxoRmp2R3ZQeDJKUWRWL0tDWDdOYy9iSGRod1FENVN1aFdtU09SQnlYUXFVZ1BvWjlHcFBjRmxjZ3JIYi9ZSDRjVEpRenI1QWtFQXRNUE5Vc1BEWXdMTWcveHU5ZzBUVWRKMDdDQ01EUE5sem05U1cwK3A3V0JzTEdMMjhSbVNDU0ZjUjlheUpBbHZiTW9EL09CZGVTUUMzck1YOHc2V3BRSkFJT1FMV2tZUXBXQ2NEYjBWa1ZvTk45cndCb2wwVlB1a3hxd1BLMWRmNWZ1MUdlcVJrdXUvQ3BTNzVoT0Y3R1FIOWJUdnB2UVJYYVJnRC9TMm9ncFcrUUpCQUlpcXBQalhNMGtQVzZyS1Z1WkdlbjNaUFRjdFlGV0dURWxvVnY3Y1d5QXlUM2E3bC9JdkgvOHhMc0ROckwrY05wY3NvUmsyVk5WN0NZUndLVUpGbkZVQ1FRQ2Y1ZTdURGFCVWM0UzdJYlVLaEk1c1dYTE5BMmhyQUtiZHEzU2pieE9YNGVsNEdIMXRnbFJkZXV1ajR1ZmdobnVJVDNIM045VkZBbHhlWkduVTNKcEw="),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// payAppId is set in onCreate only for unlicensed users, and orderId is set in
		// onListItemClick right before this method is called, so both must be in place before a
		// call.
		String appId = payAppId;
		String cpprivateKey = privateKey;
		String cporderId = orderId;
		int waresId = 1;
		float needPaySounds = 26.0F;
		String notifyUrl = "http://callback.vendor.example/";
		// The purchase is tied to the identifier from getDeviceIdentifier.
		String uid = getDeviceIdentifier();

		IAppPayOrderUtils payOrderUtils = new IAppPayOrderUtils();
		payOrderUtils.setAppid(appId);
		payOrderUtils.setWaresid(waresId);
		payOrderUtils.setCporderid(cporderId);
		payOrderUtils.setAppuserid(uid);
		payOrderUtils.setPrice(needPaySounds);
		payOrderUtils.setCpprivateinfo("vendorkoiap");
		payOrderUtils.setNotifyurl(notifyUrl);

		// The decoded text is handed to getTransdata, which returns the order data passed to
		// IAppPay.startPay.
		String transdata = payOrderUtils.getTransdata(cpprivateKey);
		return transdata;
	}

	/**
	 * Refreshes the category list.
	 */
	public final void refreshList() {
		AppLog.info(TAG, "updateUi.");
		// Guards calls made before onCreate has created the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Get the device identifier,it uniquely identifies the handset.
	 * 
	 * @return the device identifier
	 */
	public final String getDeviceIdentifier() {
		String deviceId = "";
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telephonyManager.getDeviceId();
		// An id of only zeros counts as empty: "000000000000000" with every "0" removed is "", so
		// ANDROID_ID is used instead.
		if (TextUtils.isEmpty(deviceId)
				|| TextUtils.isEmpty(deviceId.replace("0", ""))) {
			deviceId = Settings.Secure.getString(
					getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}

		// Last fallback is the stored first-use time, so the result is empty only if that is empty
		// too.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = prefs.getString("device_use_time");
		}
		return deviceId;
	}

	final void reloadCursor() {
		// Marks the adapter as loading before the new cursor arrives; appContext.database must
		// already be open, which the loader thread ensures.
		adapter.markLoading();
		Cursor cursor = appContext.database.getCategoryCursor();
		adapter.changeCursor(cursor);
	}

	public final void finishWithAd() {
		// The interstitial exists only for unlicensed users past three days of use; without
		// network or a ready ad the screen just finishes.
		if (prefs.isNetworkAvailable() && interstitialAd != null
				&& interstitialAd.isAdReady()) {
			AppLog.debug("DailyChapter", "=====Baidu interstitialShow=====");
			interstitialAd.showAd(this);
		} else {
			AppLog.debug("DailyChapter", "=====直接结束=====");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_title_icon:
			// On this screen the title icon opens the popup menu instead of closing the screen.
			showPopupMenu(v);
			break;
		case R.id.action_menu:
			startActivity(new Intent(this, PrefsSettings.class));
			break;
		case R.id.action_favorite:
			startActivity(new Intent(this, StarredActivity.class));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.daily_chapter);

		appContext = (ApplicationContext) getApplicationContext();
		prefs = new AppSettings(SpeakLanguage.this);
		resources = getResources();

		AppLog.setLevel(prefs.getInt("log_level"));

		navLayout = (LinearLayout) findViewById(R.id.nav_layout);
		titleIconLayout = (LinearLayout) findViewById(R.id.action_title_icon);
		titleIconLayout.setVisibility(View.VISIBLE);
		titleIconLayout.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.action_title_icon_back);
		backButton.setImageResource(R.drawable.learn_korean);

		if (titleIconLayout.getChildAt(1) != null) {
			titleIconLayout.getChildAt(1).setVisibility(View.GONE);
		}

		favoriteButton = (ImageButton) findViewById(R.id.action_favorite);
		favoriteButton.setOnClickListener(this);
		// Static key shared through ApplicationContext, encoded from a string resource; onResume
		// sets it again if it is empty.
		ApplicationContext.decodeKey = ByteCodec.encode(resources.getString(
				R.string.word_pingyin2en).getBytes());

		menuButton = (Button) findViewById(R.id.action_menu);
		menuButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.action_title_view);
		titleView.setVisibility(View.INVISIBLE);

		// On first run, saving database version 5 lets the loader skip the upgrade path for a
		// fresh install.
		if (!prefs.getBoolean("has_already_setup_service")) {
			prefs.restoreDefaults(); // 初始化配置
			prefs.putBoolean("has_already_setup_service", true);
			prefs.putString("database_version", String.valueOf(5));
		}

		// 使用次数
		int savedDeviceUsedCount = prefs.getInt("device_use_number");
		// Elapsed milliseconds since the stored device_use_time; three days is 259,200,000 ms,
		// which still fits in an int.
		long savedDeviceUsedTime = Long.valueOf(prefs
				.getString("device_use_time"));
		long currentDeviceUsedTime = System.currentTimeMillis()
				- savedDeviceUsedTime;
		// Example: count 15 after four days shows the rating dialog and leaves the count as is;
		// count 10 is raised to 11 and saved.
		if (savedDeviceUsedCount > 14f
				&& (currentDeviceUsedTime > 1000 * 60 * 60 * 24 * 3)) {
			// 提示对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SpeakLanguage.this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage(R.string.comment_dialog_msg);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.comment_rate_now,
					new RateNowListener(SpeakLanguage.this));
			builder.setNeutralButton(R.string.comment_remind_later,
					new ResetUsageDialogListener(SpeakLanguage.this));
			AlertDialog dlg = builder.create();
			dlg.show();
		} else {
			savedDeviceUsedCount = savedDeviceUsedCount + 1;
			// The count is written as a string under the same key read with getInt.
			prefs.putString("device_use_number",
					String.valueOf(savedDeviceUsedCount));
		}

		try {
			ListView lv = getListView();
			adapter = new CategoryAdapter(SpeakLanguage.this);

			setListAdapter(adapter);

			lv.setFastScrollEnabled(true);
			lv.setSaveEnabled(false);

			// Ad loading and payment setup are skipped entirely once a purchase is recorded.
			if (!isLicensed()) {
				// The interstitial is loaded only after three days since the stored first-use
				// time.
				if (currentDeviceUsedTime > 1000 * 60 * 60 * 24 * 3) {
					// 百度广告
					interstitialAd = new InterstitialAd(this,
							"YOUR_BAIDU_AD_PLACE_ID");
					AdView.setAppSid(this, "YOUR_BAIDU_APP_SID");
					interstitialAd.setListener(new AdCloseListener(this));
					interstitialAd.loadAd();
				}

				// 支付初始化
				payAppId = new String(ByteCodec.decode("MzAwMTQ5OTY2Nw=="),
						"UTF-8");
				IAppPay.init(this, 1, payAppId);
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
		// Hands the adapter a null cursor so it lets go of the current one.
		adapter.changeCursor(null);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retvalue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A Back press while the exit dialog is showing only closes it; otherwise a new exit
			// dialog is built, and true is returned so Back does not finish the screen by itself.
			if (exitDialog != null && exitDialog.isShowing()) {
				exitDialog.dismiss();
				return true;
			} else {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						this);
				builder.setTitle(R.string.dialog_exit);
				builder.setMessage(R.string.dialog_exit_appl);
				builder.setPositiveButton(R.string.btn_exit_appl_ok,
						new ContinueDialogListener(this));
				builder.setNegativeButton(R.string.btn_exit_appl_cancle,
						new DismissDialogListener(this));
				exitDialog = builder.create();
				exitDialog.show();
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			showPopupMenu(titleIconLayout);
			break;
		default:
			retvalue = super.onKeyDown(keyCode, event);
			break;
		}
		return retvalue;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Cursor item = (Cursor) adapter.getItem(position);
		// Column 3 holds the category type; type 1 opens for everyone, any other type needs
		// isLicensed.
		itemType = item.getInt(3);
		boolean licensed = isLicensed();
		if (itemType == 1 || licensed) {
			// While the loader has not finished, or after it failed, a toast is shown instead of
			// opening the chapter.
			if (databaseReady) {
				Intent intent = new Intent(SpeakLanguage.this,
						DailyChapter.class);
				intent.putExtra("daily_cat_id", item.getString(0));
				if (titleColumn == 2)
					intent.putExtra("daily_chapter_title", AssetCopier.convertText(item.getString(2)));
				else if (titleColumn == 1)
					intent.putExtra("daily_chapter_title", item.getString(2));
				else
					intent.putExtra("daily_chapter_title", item.getString(1));
				startActivity(intent);
			} else {
				Toast.makeText(
						SpeakLanguage.this,
						"Prepare the database Unsuccessful,you may have not Enough space.",
						Toast.LENGTH_LONG).show();
			}
		} else {
			if (prefs.isNetworkAvailable()) {
				try {
					// "vendor" plus the 32 hex digits of a random UUID with its dashes removed; it
					// must be set before buildPayData reads it.
					orderId = "vendor"
							+ UUID.randomUUID().toString().replaceAll("-", "");

					Analytics.trackEvent(this, "PayStart", "" + 1);
					IAppPay.startPay(SpeakLanguage.this, buildPayData(),
							new PayResultCallback(SpeakLanguage.this));
				} catch (Exception ex) {
					Analytics.trackEvent(this, "PayException", "Exception="
							+ ex);
				}
			} else {
				// Offline, no payment starts; a choice dialog with the network-check title is
				// shown instead.
				ArrayList<Object> items = new ArrayList<Object>();
				items.add(Integer.valueOf(0));
				items.add(Integer.valueOf(1));
				items.add(Integer.valueOf(99));
				new ChoiceDialog(
						SpeakLanguage.this,
						getResources().getString(
								R.string.app_check_the_network_title), items)
						.show();
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
		// Dismissed here so the dialog does not stay attached while the screen is paused.
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
		if (TextUtils.isEmpty(ApplicationContext.decodeKey)) {
			ApplicationContext.decodeKey = ByteCodec
					.encode(resources.getString(R.string.word_pingyin2en)
							.getBytes());
		}
		// A custom background image in the app's storage folder wins over the built-in drawables.
		File dir = DirectoryUtil.getStorageDir(SpeakLanguage.this,
				"SpokenKoreanLiteCn");
		File backgroundLocation = new File(dir.getAbsoluteFile()
				+ File.separator + CustomImageView.backgroundFileName);
		if (backgroundLocation.exists()) {
			int currentapiVersion = Build.VERSION.SDK_INT;
			// setBackground exists only from API 16; older versions use setBackgroundDrawable.
			if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
				navLayout.setBackground(new BitmapDrawable(getResources(),
						backgroundLocation.getAbsolutePath()));
			} else {
				navLayout.setBackgroundDrawable(new BitmapDrawable(
						getResources(), backgroundLocation.getAbsolutePath()));
			}
		} else {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// Width greater than height counts as landscape and picks imageh, otherwise images.
			if (displaymetrics.widthPixels > displaymetrics.heightPixels) {
				navLayout.setBackgroundResource(R.drawable.imageh);
			} else {
				navLayout.setBackgroundResource(R.drawable.images);
			}
		}

		titleColumn = prefs.getLanguageMode();
		// Every resume starts a new loader; the lock inside run keeps them from working at once.
		new DatabaseLoader().start();
	}

	/**
	 * Copies and upgrades the bundled database, then opens it.
	 */
	private final class DatabaseLoader extends Thread {
		private DatabaseLoader() {
		}

		@Override
		public final void run() {
			super.run();
			// Gives this background thread a Looper so the failure Toast can be created here.
			Looper.prepare();
			// One loader at a time, across both main screens: a second resume waits here
			// instead of copying and installing the same database alongside the first.
			synchronized (appContext) {
				boolean isReady = AssetCopier.prepareDatabase(SpeakLanguage.this,
						"com.garrirex.spokencnkorean", ".skcnlitebg",
						"SpokenKoreanLiteCn");
				if (isReady) {
					// Upgrade when the stored version is below 5: sentences are exported, backups
					// deleted, the bundled database prepared again, then sentences imported back;
					// saving 5 afterwards makes later resumes skip this.
					if (5 > prefs.getInt("database_version")) {
						DatabaseInstaller installer = new DatabaseInstaller(
								SpeakLanguage.this, appContext);
						installer.exportSentences();
						installer.deleteBackupFiles();
						AssetCopier.prepareDatabase(SpeakLanguage.this,
								"com.garrirex.spokencnkorean", ".skcnlitebg",
								"SpokenKoreanLiteCn");
						installer.ensureDatabase();
						installer.importSentences();
						installer.release();

						prefs.putString("database_version", String.valueOf(5));
					}
					databaseReady = true;
					Analytics.trackEvent(SpeakLanguage.this, "Database",
							"Successful");
				} else {
					databaseReady = false;
					Analytics.trackEvent(SpeakLanguage.this, "Database",
							"Unsuccessful");
					Toast.makeText(
							SpeakLanguage.this,
							"Prepare the database Unsuccessful,you may have not Enough space. ",
							Toast.LENGTH_LONG).show();
				}
				// The shared LearningDao is created once in the application context and reopened
				// whenever it is found closed.
				if (databaseReady) {
					if (appContext.database == null) {
						appContext.database = new LearningDao(
								SpeakLanguage.this, ".skcnlitebg");
					}
					if (!appContext.database.isOpen()) {
						appContext.database.open();
					}
				}
			}
			// Sent after the lock is released, on success and failure alike.
			handler.sendEmptyMessage(0);
			// Toast.makeText needs this thread's looper, and the system shows a text toast by
			// itself; the looper is quit, so loop() returns and the thread ends.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
}
