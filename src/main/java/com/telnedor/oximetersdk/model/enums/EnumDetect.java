/*
 * Maps the detection status byte of measurement frames to a state. getEnumBattery matches 0x00 and
 * 0x01 and returns UNKONW for any other byte.
 */
package com.telnedor.oximetersdk.model.enums;

/**
 * 检测状态枚举
 */

public enum EnumDetect {
	UNDETECT_UNFIND_FINGER((byte) 0x00),
	DETECTING((byte) 0x01),
	UNKONW((byte) 0xff),// 默认的
	;
	byte value;

	EnumDetect(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	public static EnumDetect getEnumBattery(byte value) {
		if (value == 0x00) {
			return UNDETECT_UNFIND_FINGER;
		} else if (value == 0x01) {
			return DETECTING;
		}
		return UNKONW;

	}
}
