/*
 * Arranges MenuCircle children in a ring: the child flagged as main is centred, and every other
 * child is placed around it at a fixed angle chosen by its order among the non-main children.
 * onMeasure sizes every child to the largest child's measured size, and the layout reports that
 * size. onLayout ignores those sizes: it derives both circle radii from the smaller of its own
 * width and height and positions each child from those radii.
 */
package com.cyrerix.cqx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义圆形布局
 */
public class CircleLayout extends ViewGroup
{
	/**
	 * Largest measured width and height among non-GONE children in the first measure pass; both
	 * are reset to 0 on each onMeasure and then imposed as the exact size of every child.
	 */
	private int mMaxChildWidth = 0;
	private int mMaxChildHeight = 0;
	private int minRadius ;  //equals to the radius of normal child
	private int maxRadius ;  //equals to the radius of main child, which is 1.5 times normal child's radius 
	/**
	 * Angle in radians of the side child being placed, counted counter-clockwise from the positive
	 * x axis; only meaningful during onLayout.
	 */
	private double mAngle;	
	
	public CircleLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		
		init(attrs);
	}

	public CircleLayout(Context context)
	{
		this(context, null);
	}
	
	public CircleLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	private void init(AttributeSet attrs)
	{
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		mMaxChildWidth = 0;
		mMaxChildHeight = 0;		
		
		// both child specs take the parent's width size
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.AT_MOST;
		int heightSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.AT_MOST;		
		
		// arrange boundary
		final int count = getChildCount();
		// First pass: each visible child may grow up to the parent's width size in either
		// direction, so the largest natural size can be found.
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
		for (int i = 0; i < count; i++)
		{
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			mMaxChildWidth = Math.max(mMaxChildWidth, child.getMeasuredWidth());
			mMaxChildHeight = Math.max(mMaxChildHeight, child.getMeasuredHeight());
		}
		
		// Second pass forces every visible child to exactly the largest size, so all children are
		// measured alike.
		childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxChildWidth, MeasureSpec.EXACTLY);
		childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxChildHeight, MeasureSpec.EXACTLY);
		
		for (int i = 0; i < count; i++)
		{
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
		// resolveSize keeps the largest child size unless the parent's spec limits or fixes it.
		setMeasuredDimension(resolveSize(mMaxChildWidth, widthMeasureSpec),resolveSize(mMaxChildHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t,int r, int b)
	{
		int width = r - l;
		int height = b - t;

		//define radius of circle by the minimum value of height and width
		int radius = 0;
		if (width >= height) 
		{
			radius = height / 2;
		} 
		else
		{
			radius = width / 2;
		}
		
		//define the child radius according to the layout radius
		minRadius = (int)(radius / 3.4); 
		maxRadius = (int)(minRadius * 1.5);
	
		int mainWidth = maxRadius;			
		int sideWidth = minRadius;
		
		/* place child along dynamically computed angle */
		
		int edgeWidth = minRadius;
		int edgeLength = 3 * edgeWidth;		//distance from the center to each side child
		int index = 0;		
		// Every child is cast to MenuCircle, so any other View type here throws
		// ClassCastException.
		for (int i = 0; i < getChildCount(); i++) 
		{
			MenuCircle circle = (MenuCircle) getChildAt(i);
			
			if (circle.isMain())
			{
				circle.layout(width/2 - mainWidth,
							  height/2 - mainWidth,
							  width/2 + mainWidth,
							  height/2 + mainWidth);
			}
			else
			{
				index++; 	//start from 1	
				mAngle = angle(index);
				// Sine is subtracted because screen y grows downward, so a positive angle moves
				// the child up; at index 2 (angle 0) the box spans width/2+200 to width/2+400 in
				// the example above.
				circle.layout(width/2 + (int)(Math.cos(mAngle) * edgeLength) - sideWidth, 
						height/2 - (int)(Math.sin(mAngle) * edgeLength) - sideWidth, 
						width/2 + (int)(Math.cos(mAngle) * edgeLength) + sideWidth, 
						height/2 - (int)(Math.sin(mAngle) * edgeLength) + sideWidth);
			}
	    }
	}
	
	private double angle(int index)
	{
		double angle = 0;
		
		// 按序号依次放置：50°、0°、310°、230°、180°、130°
		switch(index)
		{
			case 1: angle = 0.8726646259971648; break;
			case 2: angle = 0; break;
			case 3: angle = 5.410520681182422; break;
			case 4: angle = 4.014257279586958; break;
			case 5: angle = Math.PI; break;
			case 6: angle = 2.2689280275926285; break;
			// A seventh or later side child gets angle 0 and lands on the same spot as the second.
			default:
				break;
		}
		
		return angle;
	}
}
