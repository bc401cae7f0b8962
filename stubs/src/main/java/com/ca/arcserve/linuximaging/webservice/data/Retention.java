/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.Retention: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

public class Retention {
	private int backupSetCount;
	private int dayOfWeek;
	private boolean useWeekly;

	public int getBackupSetCount() {
		return backupSetCount;
	}

	public void setBackupSetCount(int backupSetCount) {
		this.backupSetCount = backupSetCount;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public boolean isUseWeekly() {
		return useWeekly;
	}

	public void setUseWeekly(boolean useWeekly) {
		this.useWeekly = useWeekly;
	}
}
