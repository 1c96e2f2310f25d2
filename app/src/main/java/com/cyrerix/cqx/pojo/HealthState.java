/*
 * Plain holder for six float values named after score bands (below sixty, seventy, eighty, ninety,
 * below full, and full score), each with a getter and setter and no logic between them.
 */
package com.cyrerix.cqx.pojo;

public class HealthState {

	/**
	 * Every field is 0 until set, and nothing keeps the values in order or makes them add up to
	 * any total.
	 */
	private float below_sixty;
	private float below_seventy;
	private float below_eighty;
	private float below_ninety;
	private float below_full;
	private float full_score;//满分

	public float getBelow_sixty() {
		return below_sixty;
	}

	public void setBelow_sixty(float below_sixty) {
		this.below_sixty = below_sixty;
	}

	public float getBelow_seventy() {
		return below_seventy;
	}

	public void setBelow_seventy(float below_seventy) {
		this.below_seventy = below_seventy;
	}

	public float getBelow_eighty() {
		return below_eighty;
	}

	public void setBelow_eighty(float below_eighty) {
		this.below_eighty = below_eighty;
	}

	public float getBelow_ninety() {
		return below_ninety;
	}

	public void setBelow_ninety(float below_ninety) {
		this.below_ninety = below_ninety;
	}

	public float getBelow_full() {
		return below_full;
	}

	public void setBelow_full(float below_full) {
		this.below_full = below_full;
	}

	public float getFull_score() {
		return full_score;
	}

	public void setFull_score(float full_score) {
		this.full_score = full_score;
	}

	

	
}
