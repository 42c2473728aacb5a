/*
 * Holds the acknowledgement state of a device reply; subclasses add their payload and inherit ack,
 * which stays null until set.
 */
package com.telnedor.oximetersdk.model.data;

import com.telnedor.oximetersdk.model.enums.EnumAck;

public class AckData {
	EnumAck ack;

	public EnumAck getAck() {
		return ack;
	}

	public void setAck(EnumAck ack) {
		this.ack = ack;
	}

	@Override
	public String toString() {
		return "AckData{" +
				"ack=" + ack +
				'}';
	}
}
