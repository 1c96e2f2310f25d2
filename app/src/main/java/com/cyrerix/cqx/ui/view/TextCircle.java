/*
 * Draws a filled circle, orange when selected and grey otherwise, with an optional white title
 * centred in it. The title and selected state come from XML attributes and from setName and
 * setSelected, both of which redraw.
 */
package com.cyrerix.cqx.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cyrerix.cqx.R;
import com.cyrerix.util.StringUtil;

public class TextCircle extends View
{
	// 是否选中按钮
	private boolean isSelected;
	// 普通圆心半径，等于圆心所在矩形区域的半宽
	private float mRadius;
	private int mXCenter, mYCenter;

	private Paint mCirclePaint;
	private Paint mTextPaint;
	private String title;

	/**
	 * Overrides View's selection with this class's own field.
	 */
	@Override
	public boolean isSelected()
	{
		return isSelected;
	}

	/**
	 * Stores into this class's field and redraws; super.setSelected is not called.
	 */
	@Override
	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
		invalidate();
	}
	
	// 文字内容
	public String getName()
	{
		return title;
	}

	public void setName(String name)
	{
		title = name;
		invalidate();
	}

	public TextCircle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttrs(context, attrs);
		initVariable();
	}

	private void initAttrs(Context context, AttributeSet attrs)
	{
		TypedArray typeArray = context.obtainStyledAttributes(attrs, 
				R.styleable.TextCircle);
		title = typeArray.getString(R.styleable.TextCircle_title);
		isSelected = typeArray.getBoolean(R.styleable.TextCircle_isSelected, 
				false);
		typeArray.recycle();
	}

	private void initVariable()
	{
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.FILL);
		
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		mXCenter = getWidth() / 2;
		mYCenter = getHeight() / 2;
		// Radius is half of the smaller side, so the circle always fits the view.
		mRadius = mXCenter < mYCenter ? mXCenter : mYCenter;

		Log.i("rcc_debug", "MenuCircle...onDraw()...isSelected=" + isSelected());
		if (isSelected)
		{
			mCirclePaint.setColor(Color.parseColor("#f7ab00"));
		}
		else
		{
			mCirclePaint.setColor(Color.parseColor("#5a5a5a"));
		}
		canvas.drawCircle(mXCenter, mYCenter, 
				mRadius, mCirclePaint);
		
		if(StringUtil.isValid(title))
		{
			// Text size is two thirds of the radius and the baseline sits 2r/9 below centre;
			// radius 90 gives size 60 and baseline 20 px below centre.
			mTextPaint.setTextSize(mRadius * 2.0f / 3.0f);
			canvas.drawText(title, 
					mXCenter, 
					mYCenter + mRadius * 2.0f/ 9.0f, 
					mTextPaint);
		}
	}
}
