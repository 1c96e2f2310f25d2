package com.cyrerix.cqx.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slide switch: a tap flips it and tells the OnChangedListener the new state; setNowChoose sets
 * the state without telling it. On is a green track with the knob on the right, off a grey one
 * with the knob on the left; a disabled switch is drawn faded and ignores taps.
 */
public class SlipButton extends View {

	private static final int ON_COLOR = Color.parseColor("#02AC0A");
	private static final int OFF_COLOR = Color.parseColor("#B0B0B0");

	private boolean nowChoose;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/** 设置开关状态 */
	public void setNowChoose(boolean nowChoose) {
		this.nowChoose = nowChoose;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (isEnabled()) {
			setNowChoose(!nowChoose);
			if (listener != null) {
				listener.OnChanged(nowChoose);
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		paint.setAlpha(255);
		paint.setColor(nowChoose ? ON_COLOR : OFF_COLOR);
		if (!isEnabled()) {
			paint.setAlpha(100);
		}
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(nowChoose ? w - r : r, r, r - 3, paint);
	}
}
