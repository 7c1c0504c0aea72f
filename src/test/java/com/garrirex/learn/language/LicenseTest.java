/*
 * Checks LicenseChecker.verifyKey against the main activity's preferences. It must refuse when
 * nothing is stored and when a value was written by hand under an encoded key, and accept once
 * SpeakLanguage.storeLicense has saved a record.
 */
package com.garrirex.learn.language;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrirex.library.core.ByteCodec;
import com.garrirex.util.LicenseChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

	@Test
	public void verifyKeyRefusesWithoutRecordAndAcceptsTheAppsOwnRecord() {
		SpeakLanguage main = Robolectric.buildActivity(SpeakLanguage.class).create().get();
		assertFalse(LicenseChecker.verifyKey(main.prefs));
		// The key is encoded with ByteCodec, so the refusal must come from the hand-written value
		// and not from an unknown key.
		main.prefs.putString(ByteCodec.encode("spkorean000".getBytes()), "spkorean forged");
		assertFalse(LicenseChecker.verifyKey(main.prefs));
		SpeakLanguage.storeLicense(main, "order1");
		assertTrue(LicenseChecker.verifyKey(main.prefs));
	}
}
