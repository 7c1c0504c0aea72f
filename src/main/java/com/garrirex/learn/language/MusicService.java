package com.garrirex.learn.language;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

/**
 * Plays one bundled mp3 at a time, driven by action intents; onBind returns null, so the service
 * cannot be bound.
 */
public class MusicService extends Service implements OnCompletionListener,
		OnPreparedListener, OnErrorListener {
	enum PlaybackState {
		Retrieving, Stopped, Preparing, Playing, Paused
	}

	/**
	 * Media Player and Wifi Lock instances
	 */
	MediaPlayer mediaPlayer = null;
	WifiLock wifiLock;

	/**
	 * States
	 */
	PlaybackState playbackState = PlaybackState.Stopped;
	String currentVoice = "";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// The finished clip is announced by broadcast. The player is kept, not released, so the
		// next clip reuses it after a reset.
		Intent intent = new Intent();
		intent.setAction("com.garrirex.voiceplay.broadcast");
		sendBroadcast(intent);
		releasePlayer(false);
	}

	@Override
	public void onCreate() {
		Log.i("RandomMusicPlayer", "debug: Creating service");

		// Create the Wifi lock (this does not acquire the lock, this just
		// creates it)
		wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
				.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
	}

	@Override
	public void onDestroy() {
		playbackState = PlaybackState.Stopped;
		releasePlayer(true);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(getApplicationContext(),
				"Media player error! Resetting.", Toast.LENGTH_SHORT).show();
		Log.e("RandomMusicPlayer", "Error: what=" + String.valueOf(what)
				+ ", extra=" + String.valueOf(extra));

		playbackState = PlaybackState.Stopped;
		releasePlayer(true);
		// Returning true marks the error as handled, so onCompletion is not also called for it.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		// A freshly prepared player is not playing, so the toggle starts it.
		playbackState = PlaybackState.Playing;
		togglePlayback();
	}

	/**
	 * Dispatches the play, pause, skip, stop and rewind actions sent to the
	 * service. Any failure, including a missing intent or action, is ignored.
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			String action = intent.getAction();
			if (action
					.equals("com.garrirex.learn.language.korean.musicplayer.action.PLAY")) {
				// PLAY resumes only from Paused and does nothing while Retrieving or Preparing.
				// From Stopped or Playing it starts the named clip from the beginning.
				if (playbackState != PlaybackState.Playing
						&& playbackState != PlaybackState.Stopped) {
					if (playbackState == PlaybackState.Paused) {
						playbackState = PlaybackState.Playing;
						togglePlayback();
					}
				} else {
					if (intent.getExtras() != null) {
						// Play the requested voice file
						playVoice(intent.getExtras().getString("voice_name"));
					}
				}
			} else if (action
					.equals("com.garrirex.learn.language.korean.musicplayer.action.PAUSE")) {
				if (playbackState == PlaybackState.Playing) {
					playbackState = PlaybackState.Paused;
					mediaPlayer.pause();
					// The player is kept for a later resume; only the foreground state and the
					// Wifi lock are dropped.
					releasePlayer(false);
				}
			} else if (action
					.equals("com.garrirex.learn.language.korean.musicplayer.action.SKIP")) {
				if (playbackState == PlaybackState.Playing
						|| playbackState == PlaybackState.Paused) {
					playVoice(null);
				}
			} else if (action
					.equals("com.garrirex.learn.language.korean.musicplayer.action.STOP")) {
				if (playbackState == PlaybackState.Playing
						|| playbackState == PlaybackState.Paused) {
					playbackState = PlaybackState.Stopped;
					releasePlayer(true);
					this.stopSelf();
				}
			} else if (action
					.equals("com.garrirex.learn.language.korean.musicplayer.action.REWIND")) {
				if (playbackState == PlaybackState.Playing
						|| playbackState == PlaybackState.Paused) {
					// Rewind to beginning of song
					mediaPlayer.seekTo(0);
				}
			}
		} catch (Exception ex) {
		}
		return START_NOT_STICKY; // Means we started the service, but don't want
									// it to
									// restart in case it's killed.
	}

	/**
	 * If playing, pauses; otherwise starts playback.
	 */
	private void togglePlayback() {
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		} else {
			mediaPlayer.pause();
		}
	}

	/**
	 * Leaves the foreground state and releases the Wifi lock. If the complete
	 * flag is set to true, the player is also reset and released.
	 * 
	 * @param isCompleted
	 *            If the player needs to be released
	 */
	private void releasePlayer(boolean isCompleted) {
		// This runs on every release path, including pause and completion, not only on a full
		// release.
		this.stopForeground(true);

		if (isCompleted && mediaPlayer != null) {
			// The field is nulled so that the next playVoice builds a new player and registers the
			// listeners again.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// A WifiLock throws when it is released more times than it was acquired, so it is released
		// only while held.
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	private void playVoice(String voiceName) {
		// The state is Stopped until prepareAsync is reached, so a failed open leaves the service
		// Stopped.
		playbackState = PlaybackState.Stopped;
		releasePlayer(false);
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setWakeMode(getApplicationContext(),
						PowerManager.PARTIAL_WAKE_LOCK);

				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
			} else {
				// A reused player must be reset to the idle state before it accepts a new data
				// source.
				mediaPlayer.reset();
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// openFd works only on assets stored uncompressed in the package, so the mp3 files
			// must stay uncompressed.
			AssetFileDescriptor assetFileDescriptor = this.getResources()
				    .getAssets().openFd("sounds/" + voiceName + ".mp3");			
			mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
			// The player takes its own reference to the descriptor, so it may be closed as soon as
			// setDataSource returns.
			assetFileDescriptor.close();
			playbackState = PlaybackState.Preparing;
			mediaPlayer.prepareAsync();
			// The lock is taken only after every step that can throw, so a failed open never
			// leaves it held.
			wifiLock.acquire();
		} catch (IOException ex) {
			Log.e("MusicService",
					"IOException playing next song: " + ex.getMessage());
			ex.printStackTrace();
		}
	}

}
