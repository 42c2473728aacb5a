/*
 * Snapshot of the phone's clock. setCurrentTime reads all six fields from one Calendar in the
 * default time zone, so they always belong to the same instant, and every field stays 0 until it
 * runs. toString zero-pads the fields as yyyy-MM-dd HH:mm:ss inside the class name.
 */
package com.telnedor.oximetersdk.model.data;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 手机上的日期和时间，解析测试数据时记下
 */
public class TimeData implements Serializable {

	private static final long serialVersionUID = 1L;
	int year;
	int month;
	int day;
	int hour;
	int minute;
	int second;

	/**
	 * 记下手机当前的日期和时间，month 从 1 开始
	 */
	public void setCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// HOUR_OF_DAY runs from 0 to 23, so 3 p.m. is stored as 15.
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	@Override
	public String toString() {
		return String.format("TimeData{%04d-%02d-%02d %02d:%02d:%02d}", year, month, day, hour, minute, second);
	}
}
