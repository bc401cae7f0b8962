/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.BackupScript: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data;

import com.ca.arcserve.linuximaging.webservice.data.backup.BackupTarget;
import com.ca.arcserve.linuximaging.webservice.data.backup.DailySchedule;
import com.ca.arcserve.linuximaging.webservice.data.backup.WeeklySchedule;

import java.util.List;

public class BackupScript extends JobScript {
	private BackupLocationInfo backupLocationInfo;
	private int compressLevel;
	private DailySchedule dailySchedule;
	private String encryptAlgoName;
	private int encryptAlgoType;
	private String encryptPasswd;
	private String excludeVolumes;
	private Retention retention;
	private int scheduleType;
	private List<BackupTarget> settings;
	private D2DTime startTime;
	private WeeklySchedule weeklySchedule;

	public BackupLocationInfo getBackupLocationInfo() {
		return backupLocationInfo;
	}

	public void setBackupLocationInfo(BackupLocationInfo backupLocationInfo) {
		this.backupLocationInfo = backupLocationInfo;
	}

	public int getCompressLevel() {
		return compressLevel;
	}

	public void setCompressLevel(int compressLevel) {
		this.compressLevel = compressLevel;
	}

	public DailySchedule getDailySchedule() {
		return dailySchedule;
	}

	public void setDailySchedule(DailySchedule dailySchedule) {
		this.dailySchedule = dailySchedule;
	}

	public String getEncryptAlgoName() {
		return encryptAlgoName;
	}

	public void setEncryptAlgoName(String encryptAlgoName) {
		this.encryptAlgoName = encryptAlgoName;
	}

	public int getEncryptAlgoType() {
		return encryptAlgoType;
	}

	public void setEncryptAlgoType(int encryptAlgoType) {
		this.encryptAlgoType = encryptAlgoType;
	}

	public String getEncryptPasswd() {
		return encryptPasswd;
	}

	public void setEncryptPasswd(String encryptPasswd) {
		this.encryptPasswd = encryptPasswd;
	}

	public String getExcludeVolumes() {
		return excludeVolumes;
	}

	public void setExcludeVolumes(String excludeVolumes) {
		this.excludeVolumes = excludeVolumes;
	}

	public Retention getRetention() {
		return retention;
	}

	public void setRetention(Retention retention) {
		this.retention = retention;
	}

	public int getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}

	public List<BackupTarget> getSettings() {
		return settings;
	}

	public void setSettings(List<BackupTarget> settings) {
		this.settings = settings;
	}

	public D2DTime getStartTime() {
		return startTime;
	}

	public void setStartTime(D2DTime startTime) {
		this.startTime = startTime;
	}

	public WeeklySchedule getWeeklySchedule() {
		return weeklySchedule;
	}

	public void setWeeklySchedule(WeeklySchedule weeklySchedule) {
		this.weeklySchedule = weeklySchedule;
	}
}
