/*
 * A spinning loading indicator: a 270-degree stroked arc in the title colour, 30 dp square unless
 * the parent forces another size, turned about its centre by startAnim and hidden again by endAim.
 */
package com.ixrero.thea.guo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.utils.CommentUtil;

/**
 * 加载中的转圈提示
 */
public class ProgressBarView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final int size;

	public ProgressBarView(Context context) {
		this(context, null);
	}

	public ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		size = CommentUtil.dip2px(context, 30);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(CommentUtil.dip2px(context, 3));
		paint.setColor(context.getResources().getColor(R.color.home_title_bg));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize uses 30 dp when unconstrained, caps it under AT_MOST and takes the given
		// size under EXACTLY.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec),
				resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float s = paint.getStrokeWidth();
		// Insetting by the full stroke width keeps the stroke, which is centred on the oval's
		// edge, inside the view's bounds.
		oval.set(s, s, getWidth() - s, getHeight() - s);
		canvas.drawArc(oval, 0, 270, false, paint);
	}

	public void startAnim() {
		setVisibility(View.VISIBLE);
		RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(800);
		anim.setRepeatCount(Animation.INFINITE);
		// Linear interpolation keeps the speed constant through each 800 ms turn, so repeats join
		// without a visible slowdown.
		anim.setInterpolator(new LinearInterpolator());
		startAnimation(anim);
	}

	public void endAim() {
		clearAnimation();
		setVisibility(View.GONE);
	}
}
