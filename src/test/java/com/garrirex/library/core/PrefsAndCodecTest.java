/*
 * Robolectric tests check three things. AppSettings reads defaults without writing them until
 * restoreDefaults, and parses stored text as integers. ByteCodec round-trips bytes and rejects
 * text it did not produce. AssetCopier copies a bundled database only when the target file is
 * absent. The raw SharedPreferences field shows what was actually written, as opposed to what
 * AppSettings reports.
 */
package com.garrirex.library.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garrirex.util.AppSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsAndCodecTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final AppSettings prefs = new AppSettings(context);
	private final SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(context);

	@Test
	public void defaultsAreReadUntilRestoreDefaultsWritesThem() {
		// The default comes back while the key stays absent from storage, which proves that
		// reading does not write.
		assertEquals("com.garrirex.cedict", prefs.getPackageId("offlinecedict"));
		assertEquals("7", prefs.getString("server_request_version"));
		assertFalse(stored.contains("offlinecedict"));

		prefs.restoreDefaults();
		assertEquals("com.garrirex.cedict", stored.getString("offlinecedict", null));
		assertEquals("com.garrirex.spokencnkorean", stored.getString("spokenkoreanprocnlite", null));
	}

	@Test
	public void getIntParsesStoredTextAndReadsZeroForMissing() {
		// The default log level 1 reads as an int, stored text "2" is parsed, and a key with no
		// value or default reads as 0.
		assertEquals(1, prefs.getInt("log_level"));
		prefs.putString("app_font_size", "2");
		assertEquals(2, prefs.getInt("app_font_size"));
		assertEquals(0, prefs.getInt("no_such_key"));
	}

	@Test
	public void byteCodecRoundTripsAndRefusesTextItDidNotMake() throws IOException {
		byte[] data = "spkorean 파".getBytes("UTF-8");
		assertArrayEquals(data, ByteCodec.decode(ByteCodec.encode(data)));
		// Null decodes to an empty array rather than throwing.
		assertEquals(0, ByteCodec.decode(null).length);
		for (String foreign : new String[] { "abc", "not hex!" }) {
			try {
				ByteCodec.decode(foreign);
				// This is reached only if decode returns, so each foreign string must raise
				// IOException.
				fail(foreign);
			} catch (IOException expected) {
			}
		}
	}

	@Test
	public void prepareDatabaseCopiesTheSampleOnlyWhenMissing() throws IOException {
		File target = context.getDatabasePath("copy.db");
		assertTrue(AssetCopier.prepareDatabase(context, context.getPackageName(), "copy.db", "SpokenKoreanLiteCn"));
		InputStream asset = context.getAssets().open("skcnlitebg.db");
		// The copy must match the bundled asset's size, taken from available() on its stream.
		assertEquals(asset.available(), target.length());
		Files.write(target.toPath(), new byte[] { 7 });
		// The second call still reports success but leaves the 1-byte file untouched, so nothing
		// is copied over an existing file.
		assertTrue(AssetCopier.prepareDatabase(context, context.getPackageName(), "copy.db", "SpokenKoreanLiteCn"));
		assertEquals(1, target.length());
	}
}
