/*
 * Maps a battery status byte to a state. getEnumBattery matches 0x01 through 0x04 and returns
 * UNKONW for anything else, including 0x00. getValue returns the stored byte, so UNKONW's (byte)
 * 0xff reads as -1.
 */
package com.telnedor.oximetersdk.model.enums;

/**
 * 电池状态枚举
 */

public enum EnumBattery {
	BATTERY_NORMAL((byte) 0x01),
	BATTERY_CHARING((byte) 0x02),
	BATTERY_FULL((byte) 0x03),
	BATTERY_LOW((byte) 0x04),
	UNKONW((byte) 0xff),// 默认的
	;
	byte value;

	EnumBattery(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	public static EnumBattery getEnumBattery(byte value) {
		if (value == 0x01) {
			return BATTERY_NORMAL;
		} else if (value == 0x02) {
			return BATTERY_CHARING;
		} else if (value == 0x03) {
			return BATTERY_FULL;
		} else if (value == 0x04) {
			return BATTERY_LOW;
		}
		return UNKONW;

	}
}
