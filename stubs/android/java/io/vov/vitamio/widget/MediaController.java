// Stand-in for the (custom-built) Vitamio MediaController: a bar inside the given container
// with a full-screen button; show()/hide() toggle it and tell the listeners.
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {
	private final Button fullBtn;
	private OnShownListener shownListener;
	private OnHiddenListener hiddenListener;

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

	/** showFullBtn: whether the full-screen button is offered. */
	public MediaController(Context context, boolean showFullBtn, FrameLayout container) {
		super(context);
		fullBtn = new Button(context);
		fullBtn.setTag("full_btn");
		fullBtn.setVisibility(showFullBtn ? VISIBLE : GONE);
		setFullBtn(false);
		addView(fullBtn, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
		container.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnFullListener(View.OnClickListener l) {
		fullBtn.setOnClickListener(l);
	}

	public void setFullBtn(boolean isFull) {
		String text = isFull ? "退出全屏" : "全屏";
		fullBtn.setText(text);
		fullBtn.setContentDescription(text);
	}

	public void setOnShownListener(OnShownListener l) {
		shownListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		hiddenListener = l;
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	/**
	 * The bar stays visible until hide() is called; Vitamio's own MediaController.show() hides
	 * itself again after a default timeout.
	 */
	public void show() {
		setVisibility(VISIBLE);
		if (shownListener != null) {
			shownListener.onShown();
		}
	}

	public void hide() {
		setVisibility(GONE);
		if (hiddenListener != null) {
			hiddenListener.onHidden();
		}
	}
}
