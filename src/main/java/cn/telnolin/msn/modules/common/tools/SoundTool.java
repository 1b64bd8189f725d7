/*
 * Plays short sounds through a SoundPool, with both sounds loaded once in the constructor. Each
 * play first checks the app's notification-sound preference and the ringer mode. Each play's
 * volume is scaled to the current music-stream level.
 */
package cn.telnolin.msn.modules.common.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;

import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

import java.util.HashMap;
import java.util.Map;

public class SoundTool {

	private static final int SOUND_ID_SENT = 1;
	private static final int SOUND_ID_RECEIVED = 2;

	private AudioManager audioManager;
	private SoundPool soundPool;
	private Context context;
	private Map<Integer, Integer> soundIds;
	public SoundTool(Context context) {
		this.context = context;
		this.initSound();
	}

	private void initSound() {
		// With at most one stream, starting a new sound while another plays lets the pool stop the
		// older one.
		this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		this.soundIds = new HashMap<Integer, Integer>();
		// SoundPool.load is asynchronous. The map keeps the returned sample ids under this class's
		// own constants, and a play issued before loading finishes may be silent.
		this.soundIds.put(SOUND_ID_SENT, soundPool.load(this.context,
				R.raw.sound_sent_message_msn, 1));
		this.soundIds.put(SOUND_ID_RECEIVED, soundPool.load(this.context,
				R.raw.sound_received_message_msn, 1));
		this.audioManager = (AudioManager) MsnApplicationWithCenterHub
				.getInstance().getSystemService(Context.AUDIO_SERVICE);
	}

	public void playSentSound() {
		if (MsnApplicationWithCenterHub.getInstance().getPreferenceCenter()
				.getNotificationSound()) {
			// Only silent mode suppresses the sound. Vibrate and normal modes both play it.
			if (this.audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
				this.soundPool.play(this.soundIds.get(SOUND_ID_SENT),
						getVolume(), getVolume(), 1, 0, 1f);
			}
		}
	}

	public void playReceivedSound() {
		if (MsnApplicationWithCenterHub.getInstance().getPreferenceCenter()
				.getNotificationSound()) {
			if (this.audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
				this.soundPool.play(this.soundIds.get(SOUND_ID_RECEIVED),
						getVolume(), getVolume(), 1, 0, 1f);
			}
		}
	}

	/**
	 * Divides the current music volume by its maximum, so level 6 of 15 gives 0.4, which is used
	 * for both left and right channels.
	 */
	private float getVolume() {

		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent / streamVolumeMax;
		return volume;
	}

	/**
	 * Builds an android.resource URI from this app's package name and a fixed numeric resource id.
	 */
	public static Uri getReceivedSoundWithUri(Context context) {
		return Uri.parse("android.resource://" + context.getPackageName()
				+ "/2131099648");
	}


}
