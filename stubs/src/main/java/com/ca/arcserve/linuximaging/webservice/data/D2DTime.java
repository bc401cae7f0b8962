/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.D2DTime: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

public class D2DTime {
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private boolean runNow;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public boolean isRunNow() {
		return runNow;
	}

	public void setRunNow(boolean runNow) {
		this.runNow = runNow;
	}
}
