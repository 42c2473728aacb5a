/*
 * Maps a display orientation byte to one of four layouts. getEnumUIOrientation matches 0x01 to
 * 0x04 and returns UNKONW otherwise. The values are stored as bytes, so getValue on UNKONW yields
 * -1, not 255.
 */
package com.telnedor.oximetersdk.model.enums;

/**
 * 界面方向枚举
 */

public enum EnumUIOrientation {
	VERTICAL_ORDER((byte) 0x01),
	VERTICAL_REVERSE((byte) 0x02),
	HORIZONTAL_HANDLE_RIGHT((byte) 0x03),
	HORIZONTAL_HANDLE_LEFT((byte) 0x04),
	UNKONW((byte) 0xff),// 默认的
	;
	byte value;

	EnumUIOrientation(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	public static EnumUIOrientation getEnumUIOrientation(byte value) {
		if (value == 0x01) {
			return VERTICAL_ORDER;
		} else if (value == 0x02) {
			return VERTICAL_REVERSE;
		} else if (value == 0x03) {
			return HORIZONTAL_HANDLE_RIGHT;
		} else if (value == 0x04) {
			return HORIZONTAL_HANDLE_LEFT;
		}
		return UNKONW;

	}
}
