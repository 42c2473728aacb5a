/*
 * Holds one measurement reading: a detection state, a time stamp, and SpO2, heart rate, HRV and
 * perfusion index values. DataOprate builds it with the full constructor and leaves the numbers at
 * zero unless the state is DETECTING. The no-argument constructor leaves every field at its
 * default, for filling through the setters.
 */
package com.telnedor.oximetersdk.model.data;

import com.telnedor.oximetersdk.model.enums.EnumDetect;

import java.io.Serializable;

public class DetectData implements Serializable {

	/**
	 * Fixed so that serialized instances stay loadable while the fields stay compatible; changing
	 * this number makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -6053412967314724078L;
	EnumDetect enumDetect;
	TimeData timeData;

	public DetectData() {
	}

	public DetectData(EnumDetect enumDetect, TimeData timeData, int spo2h, int heart, int hrv, float perfusionIndex) {
		this.enumDetect = enumDetect;
		this.timeData = timeData;
		this.spo2h = spo2h;
		this.heart = heart;
		this.hrv = hrv;
		this.perfusionIndex = perfusionIndex;
	}

	public TimeData getTimeData() {
		return timeData;
	}

	public void setTimeData(TimeData timeData) {
		this.timeData = timeData;
	}

	public EnumDetect getEnumDetect() {
		return enumDetect;
	}

	public void setEnumDetect(EnumDetect enumDetect) {
		this.enumDetect = enumDetect;
	}

	int spo2h;
	int heart;
	int hrv;
	float perfusionIndex;

	public int getSpo2h() {
		return spo2h;
	}

	public void setSpo2h(int spo2h) {
		this.spo2h = spo2h;
	}

	public int getHeart() {
		return heart;
	}

	public void setHeart(int heart) {
		this.heart = heart;
	}

	public int getHrv() {
		return hrv;
	}

	public void setHrv(int hrv) {
		this.hrv = hrv;
	}

	public float getPerfusionIndex() {
		return perfusionIndex;
	}

	public void setPerfusionIndex(float perfusionIndex) {
		this.perfusionIndex = perfusionIndex;
	}

	@Override
	public String toString() {
		return "DetectData{" +
				"enumDetect=" + enumDetect +
				", timeData=" + timeData +
				", spo2h=" + spo2h +
				", heart=" + heart +
				", hrv=" + hrv +
				", perfusionIndex=" + perfusionIndex +
				'}';
	}
}
