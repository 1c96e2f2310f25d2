/*
 * Plain holder for two float values, one named for before inspection and one for nearby
 * inspection, each with a getter and setter and no logic.
 */
package com.cyrerix.cqx.pojo;

public class InspectionState {

	private float before_inspection;
	private float nearby_inspection;

	public float getBefore_inspection() {
		return before_inspection;
	}

	public void setBefore_inspection(float before_inspection) {
		this.before_inspection = before_inspection;
	}

	public float getNearby_inspection() {
		return nearby_inspection;
	}

	public void setNearby_inspection(float nearby_inspection) {
		this.nearby_inspection = nearby_inspection;
	}

	
}
