// Stand-in for Vitamio's VideoView: keeps the path, "prepares" it on the main thread (no
// decoding), sizes itself to the video's aspect ratio and toggles its controller on touch.
package io.vov.vitamio.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.io.File;

public class VideoView extends SurfaceView {
	public static final int VIDEO_LAYOUT_ORIGIN = 0, VIDEO_LAYOUT_SCALE = 1, VIDEO_LAYOUT_STRETCH = 2;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String path;
	private MediaPlayer player;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaController controller;
	private boolean playing;
	private float videoRatio;
	private int layout = VIDEO_LAYOUT_SCALE;
	private float layoutRatio;

	private final Runnable prepare = new Runnable() {
		@Override
		public void run() {
			player = new MediaPlayer();
			videoRatio = readRatio(path);
			// The view counts as playing as soon as it is prepared; Vitamio's VideoView starts
			// playback only after start() is called.
			playing = true;
			requestLayout();
			if (preparedListener != null) {
				preparedListener.onPrepared(player);
			}
		}
	};

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVideoPath(String path) {
		stopPlayback();
		this.path = path;
		handler.post(prepare);
	}

	public String getVideoPath() {
		return path;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setMediaController(MediaController controller) {
		this.controller = controller;
	}

	/** Width / height of the video, 16:9 while it is not known. */
	public float getVideoAspectRatio() {
		return videoRatio > 0 ? videoRatio : 16f / 9f;
	}

	/** layout: VIDEO_LAYOUT_*; aspectRatio 0 means the video's own. */
	public void setVideoLayout(int layout, float aspectRatio) {
		this.layout = layout;
		this.layoutRatio = aspectRatio;
		requestLayout();
	}

	public void stopPlayback() {
		handler.removeCallbacks(prepare);
		playing = false;
		player = null;
	}

	public boolean isPlaying() {
		return playing;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (controller != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (controller.isShowing()) {
				controller.hide();
			} else {
				controller.show();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = getDefaultSize(0, widthSpec), h = getDefaultSize(0, heightSpec);
		if (layout != VIDEO_LAYOUT_STRETCH && w > 0) {
			float r = layoutRatio > 0 ? layoutRatio : getVideoAspectRatio();
			if (h == 0 || w < h * r) {
				h = (int) (w / r);
			} else {
				w = (int) (h * r);
			}
		}
		setMeasuredDimension(w, h);
	}

	/** The ratio of a local file's frames, or 0 when it can't be read. */
	private static float readRatio(String path) {
		// Only readable local files give a ratio here; Vitamio takes the size from the decoded
		// stream, so network paths keep the 16:9 default in this stub.
		if (path == null || !new File(path).isFile()) {
			return 0;
		}
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try {
			r.setDataSource(path);
			String w = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String h = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			return w != null && h != null && Integer.parseInt(h) > 0 ? Float.parseFloat(w) / Integer.parseInt(h) : 0;
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				r.release();
			} catch (Exception ignored) {
			}
		}
	}
}
