/*
 * Mutable holder of one light-channel sample array; setValue and getValue hand over the caller's
 * array reference rather than a copy.
 */
package com.telnedor.oximetersdk.model.data;

import java.util.Arrays;

/**
 * 光通道(ADC)的一帧：五个采样值
 */
public class AdcCurveData {
	int[] value;

	public int[] getValue() {
		return value;
	}

	public void setValue(int[] value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "AdcCurveData{" +
				"value=" + Arrays.toString(value) +
				'}';
	}
}
