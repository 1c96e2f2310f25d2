/*
 * Callback receiving a boolean check state whenever that state changes.
 */
package com.cyrerix.cqx.ui.view;

/*
 * 状态改变监听器
 */
public interface OnChangedListener 
{  
	public void OnChanged(boolean checkState); 
}
