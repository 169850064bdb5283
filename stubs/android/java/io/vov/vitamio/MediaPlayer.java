// Stand-in for Vitamio's MediaPlayer: holds the source and playback speed; decodes nothing.
package io.vov.vitamio;

public class MediaPlayer {
	private final String path;
	private float speed = 1.0f;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public MediaPlayer(String path) {
		this.path = path;
	}

	public String getDataSource() {
		return path;
	}

	public void setPlaybackSpeed(float speed) {
		this.speed = speed;
	}

	public float getPlaybackSpeed() {
		return speed;
	}
}
