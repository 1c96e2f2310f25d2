/*
 * Draws a score gauge: a ring of 100 background ticks, progress ticks coloured on a green-yellow
 * ramp, the percentage of progress to max in the centre, a small score unit label, and a status
 * line with a caption and coloured text. Size and colours come from XML attributes with defaults;
 * progress and max are guarded by synchronized setters, and setProgress redraws through
 * postInvalidate so it can be called off the UI thread. Only setProgress and setStText trigger a
 * redraw.
 */
package com.cyrerix.cqx.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cyrerix.cqx.R;
import com.cyrerix.util.StringUtil;

/**
 * 仪表盘控件
 */
public class RoundProgressBar extends View 
{
    private Paint paint;
    private int roundColor;            //圆环的背景颜色
    private int roundProgressColor;    //圆环的进度的颜色
    private int textColor;            //字体的颜色
    private float textSize;            //字的大小
    private float roundWidth;        //圆环的粗细
    private int max;                //进度的最大值

	/**
	 * Kept between 0 and max by setProgress.
	 */
	private int progress;
    private boolean textIsDisplayable;  //是否显示字体
    private int style;                 //进度的风格,实心或者空心
    private int stTextColor=0xFFFFFFFF;
    private String stText="未知";

    /**
     * Values for style: STROKE draws tick arcs and the percentage, FILL draws pie wedges and hides
     * the percentage.
     */
    public final static int STROKE = 0;
    public final static int FILL = 1;
    /**
     * Sweep of one tick in degrees, recomputed on every draw.
     */
    float angle=0.0f;
    /**
     * Scratch buffer for the colour of the tick being drawn.
     */
    int[] rgb = new int[3];
    
    public int getStTextColor() {
		return stTextColor;
	}

	public void setStTextColor(int stTextColor) {
		this.stTextColor = stTextColor;
	}

	public String getStText() {
		return stText;
	}

	public void setStText(String stText) {
		this.stText = stText;
		this.invalidate();
	}

	public RoundProgressBar(Context context) 
	{
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) 
    {
        this(context, attrs, 0);
        
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        paint = new Paint();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        //获取自定义属性和默认值
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.BLACK);
        roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_ttSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, STROKE);
        mTypedArray.recycle();
    }
    @Override
    @SuppressLint("DrawAllocation") 
    protected void onDraw(Canvas canvas)
    {
    	super.onDraw(canvas);
        int vw = this.getWidth();
        int vh= this.getHeight();
        int centre; //取宽高一半中的较小值作为圆环外半径
        if (vh / 2 < vw / 2)
        {
            centre = vh / 2;
        }
        else
        {
            centre = vw / 2;
        }
        int radius = (int) (centre - roundWidth);//圆环的半径
        // max must be positive: 360 / max is integer division, so max 100 gives 3 * 0.8 = 2.4
        // degrees per tick, leaving 1.2 degree gaps between ticks.
        angle = 360 / max * 0.8f;
        // The oval is a square of half-side radius around the view centre; for a 400x300 view with
        // roundWidth 5, centre is 150, radius 145 and the oval is (55, 5, 345, 295).
        RectF oval = new RectF(roundWidth+vw/2-centre,roundWidth+vh/2-centre,centre+radius+vw/2-centre,centre+radius+vh/2-centre);//矩形
        /**
         * 画圆圈，首先画圆环
         */
        paint.setColor(roundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        // The background always has 100 ticks spaced 3.6 degrees apart, independent of max.
        for(int j=0;j<100;j++)
        	canvas.drawArc(oval, 360.0f*j/100.0f, angle, false, paint);  //画圆环刻度
        /**
         * 画进度百分比
         */
        Log.e("log",centre+"");
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(centre/2);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        // Truncates toward zero: progress 37 of max 120 gives 30.8, shown as 30.
        int percent = (int)(((float)progress / (float)max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = paint.measureText(percent +"");  //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        
        if(textIsDisplayable && style == STROKE ){
            canvas.drawText(percent +"", vw / 2 - textWidth / 2, vh/2+centre/8, paint);  //画出进度百分比
        }
        /**
         * 画分显示字
         */
        float ttWidth = paint.measureText("000");
        paint.setStrokeWidth(0);
        paint.setColor(Color.WHITE);
        paint.setTextSize(centre/8);
        paint.setTypeface(Typeface.DEFAULT);
		canvas.drawText("分", vw / 2 + ttWidth / 2+10, vh/2-centre/3, paint);  //画出"分"字 		
        
		/**
         * 画评估状态文字
         */
		String str="你的爱车状况：";
		// Caption and status text share one baseline, starting three ring widths inside the left
		// edge of the ring.
		canvas.drawText(str, vw / 2 - centre+roundWidth*3, vh/2+centre/3, paint);  //画出状态标题
		if(StringUtil.isValid(stText))
		{
			// The caption width is taken at size centre/8, before the status text size is set, so
			// the status text starts right after the caption.
			float stWidth = paint.measureText(str);
			paint.setTextSize(centre*6/35);
			paint.setColor(stTextColor);
			canvas.drawText(stText, vw / 2 -centre+roundWidth*3 + stWidth, vh/2+centre/3, paint);  //画出评估状态描述
		}
        /**
         * 画圆弧 ，画圆环的进度
         */
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(roundProgressColor);  //设置进度的颜色
        switch (style) 
        {
            case STROKE:
            {
                paint.setStyle(Paint.Style.STROKE);
                // Tick colour ramps up over the first half and back down over the second, at alpha
                // 122; with max 100, tick 0 is (37,152,0), tick 50 is (162,252,0) and tick 99 is
                // (39,154,0).
                for(int i=0;i<progress;i++)
                {
                	if(i>=max/2)
                	{
                		rgb[0]=(max-i)*250/max+37;
                		rgb[1]=(max-i)*200/max+152;
                		rgb[2]=0;
                	}
                	else
                	{
                		rgb[0]=i*250/max+37;
                		rgb[1]=i*200/max+152;
                		rgb[2]=0;
                	}
                	paint.setARGB(122, rgb[0], rgb[1], rgb[2]);
                    canvas.drawArc(oval, 360.0f*i/max, angle, false, paint);  //根据进度画圆弧
                }
                
                break;
            }
            case FILL:
            {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // FILL style draws one wedge per progress step from the centre, starting at
                // i*360/max degrees in integer arithmetic.
                if(progress !=0)
                for(int i=0;i<progress;i++)
                    canvas.drawArc(oval, i*360/max, angle, true, paint);  
                break;
            }
            }
        }

    public synchronized int getMax() 
    {
        return max;
    }

    /**
     * 设置进度的最大值
     * @param max
     */
    public synchronized void setMax(int max) 
    {
        // Only negative values are rejected; the new max is not redrawn until the next draw.
        if(max < 0)
        {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     * @return
     */
    public synchronized int getProgress() 
    {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     * @param progress
     */
    public synchronized void setProgress
    (int progress)
    {
        // Negative input throws; values above max are clamped to max, so progress ends within
        // 0..max before the redraw is posted.
        if(progress < 0)
        {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if(progress > max)
        {
           progress  = max; 
        }
        if(progress <= max)
        {
            this.progress = progress;
            postInvalidate();
        }
        
    }
    

    public int getCricleColor() 
    {
        return roundColor;
    }

    /**
     * Colour, text size and ring width setters only store the value; a redraw must come from
     * elsewhere.
     */
    public void setCricleColor(int cricleColor) 
    {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() 
    {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) 
    {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() 
    {
        return textColor;
    }

    public void setTextColor(int textColor) 
    {
        this.textColor = textColor;
    }

    public float getTextSize() 
    {
        return textSize;
    }

    public void setTextSize(float textSize) 
    {
        this.textSize = textSize;
    }

    public float getRoundWidth() 
    {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) 
    {
        this.roundWidth = roundWidth;
    }
    
    
    
}
