/*
 * Draws a touchable round menu button: a filled circle, a centred icon scaled to a share of the
 * view height, an optional name under it and an optional red badge with text near the top-right
 * corner. Colour, main flag, name, icon and badge come from XML attributes and can be changed
 * through setters; CircleLayout reads the main flag to decide placement. A press turns the circle
 * grey until the finger lifts or the gesture is cancelled.
 */
package com.cyrerix.cqx.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cyrerix.cqx.R;
import com.cyrerix.util.StringUtil;

public class MenuCircle extends View
{		
	//普通圆心半径，等于圆心所在矩形区域的半宽
	private float mRadius;
	private int mCircleColor, mXCenter, mYCenter;
	private Paint mCirclePaint, mSelectedPaint;
	
	private String name;
	private int src;
	private String badge;
	private boolean isSelected;
	private boolean isMain;
	
	private float memory; //图片大小参照

	public String getBadge()
	{
		return badge;
	}

	public void setBadge(String badge)
	{
		this.badge = badge;
	}

	public int getSrc()
	{
		return src;
	}

	public void setSrc(int src)
	{
		this.src = src;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isMain()
	{
		return isMain;
	}

	public void setMain(boolean isMain)
	{
		this.isMain = isMain;
	}

	public MenuCircle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttrs(context, attrs);
		initVariable();
	}

	private void initAttrs(Context context, AttributeSet attrs)
	{
		// Attributes are resolved through the theme, so theme-level styles for MenuCircle also
		// apply.
		TypedArray typeArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.MenuCircle, 0, 0);
		
		mCircleColor = typeArray.getColor(R.styleable.MenuCircle_circleColor,
				0xFFFFFFFF);
		isMain = typeArray.getBoolean(R.styleable.MenuCircle_isMain, false);
		name = typeArray.getString(R.styleable.MenuCircle_name);
		// Without a src attribute the icon falls back to R.drawable.menu_4s.
		src = typeArray.getResourceId(R.styleable.MenuCircle_src, R.drawable.menu_4s);
		badge = typeArray.getString(R.styleable.MenuCircle_badge);
		typeArray.recycle();
	}

	private void initVariable()
	{
		isSelected = false;
		
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(mCircleColor);
		mCirclePaint.setStyle(Paint.Style.FILL);//fill with color rather than stroke
		
		mSelectedPaint = new Paint();
		mSelectedPaint.setAntiAlias(true);
		mSelectedPaint.setColor(Color.parseColor("#818181"));
		mSelectedPaint.setStyle(Paint.Style.FILL);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{			
		// Integer arithmetic before the float store: a height of 100 gives 200 / 5 = 40, so the
		// icon is 40 px tall.
		memory = getHeight() * 2/5;
		
		mXCenter = getWidth() / 2;
		mYCenter = getHeight() / 2;
		
		// The circle fills the largest disc that fits the view, i.e. half of the smaller side.
		mRadius = mXCenter < mYCenter ? mXCenter : mYCenter;
		
		Log.i("rcc_debug", "MenuCircle...onDraw()...isSelected="+isSelected());
		
		if (isSelected)
		{			
			canvas.drawCircle(mXCenter, mYCenter, 
					mRadius, 	
					mSelectedPaint);
		} 
		else
		{
			canvas.drawCircle(mXCenter, mYCenter, 
					mRadius,
					mCirclePaint);
		}
		
		//add image
		canvas.save();
		canvas.restore();
		// The resource is decoded on every draw and scaled uniformly so its height equals memory,
		// keeping its aspect ratio.
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), src);
		
		float sy = memory / mBitmap.getHeight();   //sy缩放比例 = memory/图片height (配图使用)
		Log.i("lihua", "MenuCircle.java.....onDraw().....memory = "+memory);
		Log.i("lihua", "MenuCircle.java.....onDraw().....mBitmap.getHeight = "+mBitmap.getHeight());
		Log.i("lihua", "MenuCircle.java.....onDraw().....getHeight = "+getHeight());
		Log.i("lihua", "MenuCircle.java.....onDraw().....sy = "+sy);
		
		Matrix m = new Matrix();
		m.postScale(sy,sy);//长和宽放大缩小的比例
		
		Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), 
				mBitmap.getHeight(), m, true);
		Paint paint = new Paint();
		// With height 100 the icon spans y 20 to 60, leaving the lower part for the name.
		canvas.drawBitmap(bitmap, (getWidth()-bitmap.getWidth())/2, memory / 2, paint);//水平居中绘制图片
		paint.reset();
		
		/****************************************************************************************/
		
		canvas.save();
		canvas.restore();
		if(StringUtil.isValid(name))
		{
			Paint paint1 = new Paint();	
			paint1.setAntiAlias(true);  //消除锯齿  	
			paint1.setColor(Color.parseColor("#FFFFFF"));			
			// Text size is 7/24 of the radius, e.g. 14 px for a radius of 48; the baseline sits at
			// height - memory / 2, which is 80 for height 100.
			paint1.setTextSize(mRadius * 7.0f/24.0f);
			
			//获取绘制文字的宽度
			float tWidth = paint1.measureText(name);	
			
			canvas.drawText(name, 
					(getWidth() - tWidth) / 2, getHeight() - memory / 2,
					paint1);//水平居中绘制文字
			paint1.reset();
		}
		
		canvas.save();
		canvas.restore();
		if(StringUtil.isValid(badge))
		{
			/***************************/
			Paint paint1 = new Paint();	
			paint1.setAntiAlias(true);  //消除锯齿  	
			
			paint1.setColor(Color.RED);
			paint1.setStyle(Paint.Style.FILL);  //实心
			// Badge disc of radius r/3 centred at (5r/3, r/3), which touches the top and right
			// edges when the view is a square of side 2r.
			canvas.drawCircle(5*mRadius/3,mRadius/3,mRadius/3,paint1);
			
			paint1.reset();
			
			/***************************/
			canvas.save();
			canvas.restore();
			
			/***************************/			
			Paint paint2 = new Paint();	
			paint2.setAntiAlias(true);  //消除锯齿  	
			paint2.setTextAlign(Paint.Align.CENTER);   
			paint2.setColor(Color.WHITE);			
			paint2.setTextSize(mRadius/3);
			
			//getFontMetrics：获取字符串在竖直方向的排版属性，用于将文字在角标圆内竖直居中
			//Android绘制文字，系统默认从文字的左下角开始绘制。
			
			Paint.FontMetrics fontMetrics = paint2.getFontMetrics();
			float fontHeight = fontMetrics.bottom - fontMetrics.top;
			// Centres the text's full ascent-to-descent height inside a 2r/3-tall band from the
			// top, then subtracts the descent to turn that bottom into a baseline.
			float textBaseY = 2*mRadius/3 - (2*mRadius/3 - fontHeight) / 2 - fontMetrics.bottom;

			canvas.drawText(badge, 
					5*mRadius/3,
					textBaseY,
					paint2);//所绘制的文字String,
						    //				,文字的中心x坐标
		    			    //				,文字的基线y坐标 
			paint2.reset();
			
			/***************************/			
			canvas.save();
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only DOWN, and UP or CANCEL, change the pressed look; other actions leave it as it is.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			isSelected = true;
			invalidate();
			break;
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isSelected = false;
			invalidate();							
			break;

		default:
			break;
		}
		// Delegating keeps the framework's click and long-click handling working on top of the
		// pressed look.
		return super.onTouchEvent(event);
	}

	

}
