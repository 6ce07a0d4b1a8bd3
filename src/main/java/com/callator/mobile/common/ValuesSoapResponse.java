/*
 * Carries three named string values plus an open-ended list of further values. Setters and
 * addValue fill it, and getters read it back.
 */
package com.callator.mobile.common;

import com.callator.mobile.soap.response.BaseSoapResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Response holding plain string values.
 */
public class ValuesSoapResponse extends BaseSoapResponse {
	
	private String firstValue;
	private String secondValue;
	private String thirdValue;
	/**
	 * The list starts empty, and addValue appends in call order, keeping duplicates and nulls.
	 */
	private List<String> values = new ArrayList<String>();
	
	public void addValue(String value) {
		this.values.add(value);
	}
	
	public void setFirstValue(String firstValue) {
		this.firstValue = firstValue;
	}

	public void setSecondValue(String secondValue) {
		this.secondValue = secondValue;
	}

	public void setThirdValue(String thirdValue) {
		this.thirdValue = thirdValue;
	}

	public String getFirstValue() {
		return firstValue;
	}

	public String getSecondValue() {
		return secondValue;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<String> getValues() {
		return values;
	}

	public String getThirdValue() {
		return thirdValue;
	}
}
