/*
 * Carries an orientation reply: the inherited ack result plus the reported screen layout, which
 * stays null until setEnumUIOrientation runs.
 */
package com.telnedor.oximetersdk.model.data;

import com.telnedor.oximetersdk.model.enums.EnumUIOrientation;

public class UiOrientationData extends AckData {
	EnumUIOrientation enumUIOrientation;

	public EnumUIOrientation getEnumUIOrientation() {
		return enumUIOrientation;
	}

	public void setEnumUIOrientation(EnumUIOrientation enumUIOrientation) {
		this.enumUIOrientation = enumUIOrientation;
	}

	@Override
	public String toString() {
		return "UiOrientationData{" +
				"ack=" + ack +
				"enumUIOrientation=" + enumUIOrientation +
				'}';
	}
}
