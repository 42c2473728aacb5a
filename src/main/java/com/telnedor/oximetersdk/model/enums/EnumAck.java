/*
 * Maps the acknowledgement byte of a device reply to a result state. getEnumAck matches 0x00, 0x01
 * and 0x02 and returns UNKONW for any other byte. getValue returns a Java byte, so UNKONW gives
 * -1.
 */
package com.telnedor.oximetersdk.model.enums;

/**
 * 操作应答枚举
 */

public enum EnumAck {
	UNEXIST_FUNCTION((byte) 0x00),
	SUCCESS((byte) 0x01),
	FAIL((byte) 0x02),
	UNKONW((byte) 0xff),// 默认的
	;
	byte value;

	EnumAck(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	public static EnumAck getEnumAck(byte value) {
		if (value == 0x00) {
			return UNEXIST_FUNCTION;
		} else if (value == 0x01) {
			return SUCCESS;
		} else if (value == 0x02) {
			return FAIL;
		}
		return UNKONW;

	}
}
