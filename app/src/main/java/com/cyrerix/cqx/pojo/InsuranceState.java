/*
 * Plain holder for two float values, one named for before insurance and one for nearby insurance,
 * each with a getter and setter and no logic.
 */
package com.cyrerix.cqx.pojo;

public class InsuranceState {

	private float before_insurance;
	private float nearby_insurance;

	public float getBefore_insurance() {
		return before_insurance;
	}

	public void setBefore_insurance(float before_insurance) {
		this.before_insurance = before_insurance;
	}

	public float getNearby_insurance() {
		return nearby_insurance;
	}

	public void setNearby_insurance(float nearby_insurance) {
		this.nearby_insurance = nearby_insurance;
	}

	

}
