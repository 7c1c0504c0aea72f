/*
 * Robolectric tests hand custom push messages, as JSON text in UMessage.custom, to the PushAgent
 * message and click handlers. A type 1 message with pkgv 80 opens the word detail screen at the
 * named sentence, and a type 3 one stores package ids under their keys for the menu's store rows.
 * Any other version, type or unparsable text must start nothing and change no preferences.
 */
package com.garrirex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garrirex.Start;
import com.garrirex.learn.language.WordDetailView;
import com.garrirex.spokencnkorean.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a message carrying only the custom text the handlers parse.
	 */
	private static UMessage message(String custom) {
		UMessage message = new UMessage();
		message.custom = custom;
		return message;
	}

	@Test
	public void sentenceMessageOpensWordDetailAtThatSentence() {
		PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app,
				message("{\"type\":1,\"data\":{\"pkgv\":80,\"senid\":\"5\",\"catid\":\"2\",\"loc\":\"en\",\"forg\":\"ko\"}}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(WordDetailView.class.getName(), started.getComponent().getClassName());
		// The activity is started from the application context, which needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(1, started.getIntExtra("daily_intent_from", 0));

		Activity detail = Robolectric.buildActivity(WordDetailView.class, started).setup().get();
		// Opened from a push, the detail screen shows the title "Main".
		assertEquals("Main", ((TextView) detail.findViewById(R.id.action_title_view)).getText().toString());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.word_detail_view_pager);
		TextView card = (TextView) pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.flashcard_zhText1);
		assertEquals("죄송합니다", card.getText().toString());
	}

	@Test
	public void appsMessageStoresPackageIdsThatTheMenuStoreRowsOpen() throws Exception {
		Activity main = Start.launch();
		PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message(
				"{\"type\":3,\"data\":{\"pkgv\":80,\"apps\":[{\"key\":\"offlinecedict\",\"pkg\":\"x.y.z\"},{\"key\":\"crackedscreen\",\"pkg\":\"a.b.c\"}]}}"));
		// Each app entry's pkg is stored under its key, so "crackedscreen" maps to "a.b.c" here.
		assertEquals("a.b.c", new AppSettings(app).getPackageId("crackedscreen"));

		// The menu key opens a popup whose dictionary row opens the store page for the id stored
		// under "offlinecedict".
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dictionary).performClick();
		assertEquals("market://details?id=x.y.z", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void otherMessagesLeaveEverythingAsItWas() {
		// Writing the defaults first gives the snapshot a full set of keys, so any write by the
		// handlers shows up in the map comparison.
		new AppSettings(app).restoreDefaults();
		Map<String, ?> before = new HashMap<String, Object>(PreferenceManager.getDefaultSharedPreferences(app).getAll());
		// The first two messages differ from the accepted ones only in pkgv 81, and the rest are
		// an unknown type, empty text and text that is not JSON.
		String[] texts = { "{\"type\":1,\"data\":{\"pkgv\":81,\"senid\":\"5\",\"catid\":\"2\",\"loc\":\"en\",\"forg\":\"ko\"}}",
				"{\"type\":3,\"data\":{\"pkgv\":81,\"apps\":[{\"key\":\"offlinecedict\",\"pkg\":\"x.y.z\"}]}}",
				"{\"type\":2,\"data\":{\"pkgv\":80}}", "", "not json" };
		for (String text : texts) {
			UMessage tap = message(text);
			// Marks each message as a notification tap that opens an activity, so the click path
			// is exercised as well.
			tap.after_open = "go_activity";
			PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, tap);
		}
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(before, PreferenceManager.getDefaultSharedPreferences(app).getAll());
	}
}
