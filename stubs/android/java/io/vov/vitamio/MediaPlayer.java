// Stand-in for Vitamio's MediaPlayer: holds the playback speed; decodes nothing.
package io.vov.vitamio;

public class MediaPlayer {
	private float speed = 1.0f;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public void setPlaybackSpeed(float speed) {
		this.speed = speed;
	}
}
