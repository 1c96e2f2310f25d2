/*
 * Draws a numbered badge: a white-ringed blue disc near the left edge with the number in its
 * centre, an optional bold label to its right, and a thin white line along the bottom. All
 * positions scale with the view height, and the label starts at x equal to the height. setNum and
 * setText store the value and redraw.
 */
package com.cyrerix.cqx.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.cyrerix.cqx.R;

// 圆圈内显示数字
public class NumCircle extends View
{
	private int num = 0;
	private String text;
	private Paint mPaint = new Paint();

	public NumCircle(Context context)
	{
		super(context);
	}

	public NumCircle(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.numcircle);
		this.text = typedArray.getString(R.styleable.numcircle_text);
		this.num = typedArray.getInt(R.styleable.numcircle_num, 0);
		typedArray.recycle();
	}

	public int getNum()
	{
		return num;
	}

	public void setNum(int num)
	{
		this.num = num;
		invalidate();
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{

		mPaint.setColor(Color.parseColor("#FFFFFF"));
		mPaint.setTextSize(1);
		mPaint.setAntiAlias(true);
		// x、y为圆心坐标
		canvas.drawCircle(getHeight() / 2, getHeight() / 2, getHeight() / 4,
				mPaint);
		canvas.save();
		canvas.restore();
		mPaint.reset();

		mPaint.setColor(Color.parseColor("#00AEFF"));
		mPaint.setTextSize(2);
		mPaint.setAntiAlias(true);
		// x、y为圆心坐标
		canvas.drawCircle(getHeight() / 2, getHeight() / 2, getHeight() / 4 - 2,
				mPaint);
		canvas.save();
		canvas.restore();
		mPaint.reset();

		mPaint.setColor(Color.parseColor("#FFFFFF"));
		// Number text is sized from the height and centred on the disc; with height 60 the size is
		// 24 and the baseline is 30 + 8 = 38.
		mPaint.setTextSize(getHeight() / 2 - 6);
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Paint.Align.CENTER,这里x为文字中心，即圆心的x坐标
		canvas.drawText("" + num, getHeight() / 2, getHeight() / 2
				+ (getHeight() / 2 - 6) / 3, mPaint);
		canvas.save();

		if (text != null && !"".equals(text))
		{
			canvas.restore();
			mPaint.reset();

			mPaint.setColor(Color.parseColor("#000000"));
			mPaint.setTextSize(getHeight() / 4);
			mPaint.setAntiAlias(true);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			// The label is measured at a quarter of the height in bold; if it fits right of the
			// disc it is drawn once with baseline h/2 + h/9 (36 for height 60), otherwise it
			// splits into lines at h/2 and 3h/4 (30 and 45).
			float width = mPaint.measureText(text);

			// Text too wide for the space right of the circle is split at a character index scaled
			// to the share that fits, minus 2, and not below 0. Width 300, height 60, and a 320 px,
			// 16-character text give index 10.
			if (width > getWidth() - getHeight())
			{
				canvas.drawText(
						text.substring(
								0,
								Math.max(0, (int) ((double) (getWidth() - getHeight())
										/ (double) width * (double) text
										.length()) - 2)), getHeight(),
						getHeight() / 2, mPaint);
				canvas.drawText(text.substring(Math.max(0, (int) ((double) (getWidth() - getHeight())
										/ (double) width * (double) text
										.length()) - 2)), getHeight(),
						getHeight() / 2 + getHeight() / 4, mPaint);
				
			} else
				canvas.drawText(text, getHeight(), getHeight() / 2
						+ getHeight() / 3 / 3, mPaint);
		}
		mPaint.reset();
		mPaint.setColor(Color.parseColor("#FFFFFF"));
		// A white line near the bottom edge spans the full width.
		canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight(), mPaint);
		super.onDraw(canvas);
	}

}
