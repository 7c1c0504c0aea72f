/*
 * Lists the sentences of one category and lets the user open, share or switch between them.
 * onCreate reads the category id and title from the starting intent, builds the sliding category
 * menu and the list, and may add a banner ad; onResume then sets the decryption key, study mode
 * and background and loads the cursor. Picking a category in the menu calls onArticleSelected,
 * which updates the title and reloads the cursor. Rows are read by column index from the sentence
 * table: a tap opens the detail screen and a long press decrypts the texts, copies them and offers
 * to share them.
 */
package com.garrirex.learn.language;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.garrirex.library.util.Analytics;
import com.garrirex.library.core.AssetCopier;
import com.garrirex.library.core.ByteCodec;
import com.garrirex.library.util.DirectoryUtil;
import com.garrirex.spokencnkorean.R;
import com.garrirex.ui.prefs.PrefsSettings;
import com.garrirex.util.ApplicationContext;
import com.garrirex.util.AppSettings;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;

public class DailyChapter extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CategoryListFragment.OnArticleSelectedListener {

    /**
     * Refreshed from settings in onResume; 1 and 2 show the local_zh text, other values local_en.
     */
    private int studyMode = 1;
    private CategoryListFragment menuFragment;
    private SlidingMenu slidingMenu;
    private LayoutInflater inflater;
    private AppSettings prefs;
    private SentenceCursorAdapter adapter;
    private ApplicationContext appContext;
    /**
     * Category the list shows; set from the intent, from the menu, or to the default "1".
     */
    private String categoryId = null;
    private String chapterTitle;
    private LinearLayout titleIconLayout;
    private ImageButton favoriteButton;
    private LinearLayout navLayout;
    private TextView titleView;
    private Button menuButton;
    private String tag = "DailyChapter";
    private RelativeLayout bannerContainer;
    private AdView adView;

    /**
     * Builds "spkorean000" by padding "0" to three digits, encodes its bytes to form the settings
     * key and decodes the value stored there; valid only if the decoded text contains "spkorean".
     * Any exception, such as a missing or undecodable value, yields false.
     */
    private boolean isLicenseValid() {
        boolean result = false;
        try {
            String packageName = "spkorean";
            String s = String.valueOf(0);
            packageName = packageName + "000".substring(0, 3 - s.length()) + s;
            String licenseKey = prefs.getString(ByteCodec.encode(packageName.getBytes()));
            byte[] lb = ByteCodec.decode(licenseKey);
            packageName = new String(lb, "UTF-8");
            if (!TextUtils.isEmpty(packageName))
                if (packageName.contains("spkorean")) {
                    result = true;
                }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Runs a fresh query for categoryId and hands the new cursor to the adapter in place of the
     * previous one.
     */
    private void reloadCursor() {
        adapter.resetLoading();
        Cursor cursor = appContext.database.getSentencesByCategory(categoryId);
        Log.i(tag, "cursor.getCount()=" + cursor.getCount());

        adapter.changeCursor(cursor);
    }

    @Override
    public final void onArticleSelected(String catid, String title) {
        // The menu is closed first so the reloaded list is in view.
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }
        categoryId = catid;
        chapterTitle = title;
        titleView.setText(chapterTitle);
        reloadCursor();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu instead of leaving the activity.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_menu:
                Intent settingsIntent = new Intent(this, PrefsSettings.class);
                startActivity(settingsIntent);
                break;
            case R.id.action_favorite:
                Intent starredIntent = new Intent(this, StarredActivity.class);
                startActivity(starredIntent);
                break;
            case R.id.action_title_icon:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.daily_chapter);
        appContext = (ApplicationContext) this.getApplicationContext();
        prefs = new AppSettings(this);
        navLayout = (LinearLayout) findViewById(R.id.nav_layout);
        titleIconLayout = (LinearLayout) findViewById(R.id.action_title_icon);
        titleIconLayout.setVisibility(View.VISIBLE);
        titleIconLayout.setOnClickListener(this);
        favoriteButton = (ImageButton) this.findViewById(R.id.action_favorite);
        favoriteButton.setOnClickListener(this);
        bannerContainer = (RelativeLayout) findViewById(R.id.bannercontainer);

        menuButton = (Button) findViewById(R.id.action_menu);
        menuButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.action_title_view);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            categoryId = bundle.getString("daily_cat_id");
            chapterTitle = bundle.getString("daily_chapter_title");
        }
        titleView.setText(chapterTitle);
        // An intent without extras, or with an empty id, falls back to category "1".
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = "1";
        }
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // configure the SlidingMenu
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.setShadowWidth();
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffset();
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setMenu(R.layout.menu_frame);
        menuFragment = new CategoryListFragment();
        // The fragment placed in the menu frame reports picks through onArticleSelected.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();

        ListView listView = (ListView) findViewById(android.R.id.list);
        adapter = new SentenceCursorAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setFastScrollEnabled(true);
        listView.setSaveEnabled(false);
        long createTime = Long.valueOf(prefs.getString("device_use_time"));
        // ads only after three days of use, without a valid license
        if (System.currentTimeMillis() - createTime > 259200000L && !isLicenseValid() && prefs.isNetworkAvailable()) {
            adView = new AdView(this, "YOUR_AD_PLACE_ID");
            AdView.setAppSid(this, "YOUR_APP_SID");
            adView.setListener(new DailyChapterAdListener(this));
            bannerContainer.removeAllViews();
            bannerContainer.addView(adView);
        }

    }

    @Override
    protected void onDestroy() {
        // The ad is removed and destroyed, and the cursor detached from the adapter, before the
        // activity goes.
        bannerContainer.removeAllViews();
        if (adView != null) {
            adView.destroy();

            adView = null;
        }
        adapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter returns its cursor at the tapped row; column 0 is _id and column 6 the
        // favorite flag passed on to the detail screen.
        Cursor cursor = (Cursor) adapter.getItem(position);
        Intent mIntent = new Intent(this, WordDetailView.class);
        String sid = cursor.getString(0);
        mIntent.putExtra("word_detail_id", sid);
        mIntent.putExtra("daily_cat_id", categoryId);
        mIntent.putExtra("daily_chapter_title", chapterTitle);
        mIntent.putExtra("daily_sentence_star", cursor.getInt(6));
        startActivity(mIntent);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        // Column 5 holds the foreign text, decrypted with the shared key that onResume makes sure
        // is set.
        String foreignText = new String(AssetCopier.decrypt(cursor.getBlob(5), ApplicationContext.decodeKey));
        String localText;
        // Example: mode 1 uses column 3 as is, mode 2 column 3 passed through convertText, and
        // mode 0 column 2.
        if (studyMode != 2 && studyMode != 1) {
            localText = new String(AssetCopier.decrypt(cursor.getBlob(2), ApplicationContext.decodeKey));
        } else {
            localText = new String(AssetCopier.decrypt(cursor.getBlob(3), ApplicationContext.decodeKey));
            if (studyMode == 2) {
                localText = AssetCopier.convertText(localText);
            }
        }
        String copyStr = localText + "\n" + foreignText;
        // A store address built from a stored setting follows the texts after two blank lines.
        String appStore = " \n \n http://play.google.com/store/apps/details?id=" + prefs.getString("spokenkoreanprocnlite");
        copyStr = copyStr + appStore;
        // API levels below 11 only have the older text clipboard; newer ones take ClipData.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(copyStr);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Speak Chinese", copyStr);
            clipboard.setPrimaryClip(clip);
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, copyStr);
        startActivity(Intent.createChooser(sendIntent, "Please select the application for sharing."));
        Toast.makeText(this, R.string.app_sentence_copy, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press so no tap is reported as well.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            // The menu key toggles the sliding menu and is consumed; other keys get the default
            // handling.
            case KeyEvent.KEYCODE_MENU:
                if (slidingMenu != null) {
                    if (slidingMenu.isMenuShowing()) {
                        slidingMenu.showContent();
                    } else {
                        slidingMenu.showMenu();
                    }
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with Analytics.onResume in onResume.
        Analytics.onPause(this);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        // Derived once from a string resource and kept in a static field; it must be set before
        // any long press decrypts a row.
        if (TextUtils.isEmpty(ApplicationContext.decodeKey)) {
            String str = getResources().getString(R.string.word_pingyin2en);
            ApplicationContext.decodeKey = ByteCodec.encode(str.getBytes());
        }
        // Read on each resume so a mode changed in settings applies on return.
        studyMode = prefs.getLanguageMode();
        // Uses the background CustomImageView saved when the file exists, otherwise the bundled
        // image for the current orientation.
        File file = new File(DirectoryUtil.getStorageDir(this, "SpokenKoreanLiteCn").getAbsoluteFile() + File.separator + CustomImageView.backgroundFileName);
        if (file.exists()) {
            // setBackground exists from Jelly Bean on; older releases need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                navLayout.setBackground(new BitmapDrawable(getResources(), file.getAbsolutePath()));
            } else {
                navLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), file.getAbsolutePath()));
            }
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            if (screenWidth > screenHeight) {
                navLayout.setBackgroundResource(R.drawable.imageh);
            } else {
                navLayout.setBackgroundResource(R.drawable.images);
            }
        }
        // Requerying on every resume shows the rows as they are each time the activity returns to
        // the front.
        reloadCursor();
    }


}
