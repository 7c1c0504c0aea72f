/*
 * Drives MusicService through start commands whose action suffix picks play, pause, rewind, skip
 * or stop and whose "voice_name" extra names a sound. Every media source is given a one-second
 * duration so a clip finishes within a short looper idle. After each command the test reads the
 * service's mediaPlayer field to check the player's state.
 */
package com.garrirex.learn.language;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

	private ServiceController<MusicService> controller;

	@Before
	public void oneSecondClips() {
		// The asset's descriptor is opened inside the service, so every data source gets the same clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		// The service is created once per test, and send reuses this controller so every command
		// acts on the same instance.
		controller = Robolectric.buildService(MusicService.class).create();
	}

	private MusicService send(String action, String voice) {
		Intent intent = new Intent("com.garrirex.learn.language.korean.musicplayer.action." + action).putExtra("voice_name", voice);
		// Flags 0 and startId 1; idling afterwards lets the player's callbacks run before the
		// caller checks state.
		controller.withIntent(intent).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	@Test
	public void playsTheNamedSoundAndBroadcastsWhenDone() {
		MusicService service = send("PLAY", "k1");
		assertTrue(service.mediaPlayer.isPlaying());
		// Idling 1100 ms passes the end of the 1000 ms clip, so the completion broadcast has been
		// sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("com.garrirex.voiceplay.broadcast", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		send("PLAY", "no_such_voice");
		// An unknown voice leaves the player idle instead of playing.
		assertEquals(State.IDLE, shadowOf(service.mediaPlayer).getState());
	}

	@Test
	public void pauseRewindSkipAndStopActOnThePlayer() {
		MusicService service = send("PLAY", "k2");
		send("PAUSE", null);
		assertEquals(State.PAUSED, shadowOf(service.mediaPlayer).getState());
		// PLAY with no voice resumes the paused clip.
		send("PLAY", null);
		assertTrue(service.mediaPlayer.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// At 400 ms into the clip, REWIND puts the position back to 0.
		send("REWIND", null);
		assertEquals(0, service.mediaPlayer.getCurrentPosition());
		send("SKIP", null);
		assertFalse(service.mediaPlayer.isPlaying());

		send("PLAY", "k2");
		send("STOP", null);
		// STOP releases the player, clears the field and has the service stop itself.
		assertNull(service.mediaPlayer);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
