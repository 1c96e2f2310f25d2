package com.cyrerix.cqx.ui.activity;

/**
 * 管理端统计图的公共计算
 */
public class AdminMaintainActivity {

	/**
	 * The largest value of the chart's data, from which the charts set the top of their Y axis;
	 * 0 for no data.
	 */
	public static float getMaxData(float[] data) {
		float max = 0;
		for (float f : data) {
			if (f > max) {
				max = f;
			}
		}
		return max;
	}
}
