/*
 * Plain holder for three float values, for before maintenance, within the maintenance period and
 * after the review period, each with a getter and setter and no checks.
 */
package com.cyrerix.cqx.pojo;

public class MaintainState {

	private float before_maintain;//维保前
	private float between_maintain;//维保期内
	private float over_maintain;//复查期后

	public float getBefore_maintain() {
		return before_maintain;
	}

	public void setBefore_maintain(float before_maintain) {
		this.before_maintain = before_maintain;
	}

	public float getBetween_maintain() {
		return between_maintain;
	}

	public void setBetween_maintain(float between_maintain) {
		this.between_maintain = between_maintain;
	}

	public float getOver_maintain() {
		return over_maintain;
	}

	public void setOver_maintain(float over_maintain) {
		this.over_maintain = over_maintain;
	}

	
}
