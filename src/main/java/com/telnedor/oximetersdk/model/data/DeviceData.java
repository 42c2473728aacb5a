/*
 * Describes a device: MAC address, version string, numeric id, a raw function-type code and four
 * support flags for heart rate, SpO2, HRV and perfusion index. The only constructor takes all
 * eight of these, so no empty instance can be made. The inherited ack is not among the arguments
 * and stays null until setAck runs. toString prints ack together with every field.
 */
package com.telnedor.oximetersdk.model.data;

import com.telnedor.oximetersdk.model.enums.EnumDeviceFunction;

public class DeviceData extends AckData {
	String mac;

	public DeviceData(String mac, String version, int deviceId, int deviceFunctionType, EnumDeviceFunction functionHeart, EnumDeviceFunction functionSpo2h, EnumDeviceFunction functionHrv, EnumDeviceFunction functionPerfusionIndex) {
		this.mac = mac;
		this.version = version;
		this.deviceId = deviceId;
		this.deviceFunctionType = deviceFunctionType;
		this.functionHeart = functionHeart;
		this.functionSpo2h = functionSpo2h;
		this.functionHrv = functionHrv;
		this.functionPerfusionIndex = functionPerfusionIndex;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	String version;
	int deviceId;

	/**
	 * The id accessors are named getId and setId but read and write deviceId.
	 */
	public int getId() {
		return deviceId;
	}

	/**
	 * Kept as the raw int passed in and not mapped to an enum, unlike the four support flags below
	 * it.
	 */
	int deviceFunctionType;
	/**
	 * Each flag is stored as passed, and null is accepted. When a flag is built through
	 * getEnumDeviceFunction, any code other than 0 or 1 shows up here as UNKONW.
	 */
	EnumDeviceFunction functionHeart;
	EnumDeviceFunction functionSpo2h;
	EnumDeviceFunction functionHrv;
	EnumDeviceFunction functionPerfusionIndex;

	public void setId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getDeviceFunctionType() {
		return deviceFunctionType;
	}

	public void setDeviceFunctionType(int deviceFunctionType) {
		this.deviceFunctionType = deviceFunctionType;
	}

	public EnumDeviceFunction getFunctionHeart() {
		return functionHeart;
	}

	public void setFunctionHeart(EnumDeviceFunction functionHeart) {
		this.functionHeart = functionHeart;
	}

	public EnumDeviceFunction getFunctionSpo2h() {
		return functionSpo2h;
	}

	public void setFunctionSpo2h(EnumDeviceFunction functionSpo2h) {
		this.functionSpo2h = functionSpo2h;
	}

	public EnumDeviceFunction getFunctionHrv() {
		return functionHrv;
	}

	public void setFunctionHrv(EnumDeviceFunction functionHrv) {
		this.functionHrv = functionHrv;
	}

	public EnumDeviceFunction getFunctionPerfusionIndex() {
		return functionPerfusionIndex;
	}

	public void setFunctionPerfusionIndex(EnumDeviceFunction functionPerfusionIndex) {
		this.functionPerfusionIndex = functionPerfusionIndex;
	}

	@Override
	public String toString() {
		return "DeviceData{" +
				"ack='" + ack + '\'' +
				",mac='" + mac + '\'' +
				", version='" + version + '\'' +
				", deviceId=" + deviceId +
				", deviceFunctionType=" + deviceFunctionType +
				", functionHeart=" + functionHeart +
				", functionSpo2h=" + functionSpo2h +
				", functionHrv=" + functionHrv +
				", functionPerfusionIndex=" + functionPerfusionIndex +
				'}';
	}
}
