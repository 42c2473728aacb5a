/*
 * Maps a per-function support flag to a state. The values are ints, so UNKONW holds 255, and any
 * input other than 0 or 1 returns UNKONW.
 */
package com.telnedor.oximetersdk.model.enums;

/**
 * 设备功能支持枚举
 */

public enum EnumDeviceFunction {
	UNSUPPORT(0x00),
	SUPPORT(0x01),
	UNKONW(255),// 默认的
	;
	int value;

	EnumDeviceFunction(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumDeviceFunction getEnumDeviceFunction(int value) {
		if (value == 0x00) {
			return UNSUPPORT;
		} else if (value == 0x01) {
			return SUPPORT;
		}
		return UNKONW;

	}
}
