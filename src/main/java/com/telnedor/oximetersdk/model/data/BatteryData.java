/*
 * Carries a battery reply: the inherited ack result plus a battery state and level. Nothing here
 * checks the level's range, and until their setters run the level stays 0 and the state stays
 * null.
 */
package com.telnedor.oximetersdk.model.data;

import com.telnedor.oximetersdk.model.enums.EnumBattery;

public class BatteryData extends AckData {
	EnumBattery batteryStatus;
	int batterLevel;

	public EnumBattery getBatteryStatus() {
		return batteryStatus;
	}

	public void setBatteryStatus(EnumBattery batteryStatus) {
		this.batteryStatus = batteryStatus;
	}

	public int getBatterLevel() {
		return batterLevel;
	}

	public void setBatterLevel(int batterLevel) {
		this.batterLevel = batterLevel;
	}

	@Override
	public String toString() {
		return "BatteryData{" +
				", ack=" + ack + "batteryStatus=" + batteryStatus +
				", batterLevel=" + batterLevel +
				'}';
	}
}
