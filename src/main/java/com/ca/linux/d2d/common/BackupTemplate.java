package com.ca.linux.d2d.common;

import com.ca.arcserve.linuximaging.webservice.data.D2DTime;

import java.util.List;

// The backup template that d2dbackup --file= reads.
public class BackupTemplate {
	public BackupTemplate(String templateFile) {
		throw new UnsupportedOperationException("BackupTemplate");
	}

	public String getD2DServer() {
		throw new UnsupportedOperationException("BackupTemplate.getD2DServer");
	}

	public String getProtocal() {
		throw new UnsupportedOperationException("BackupTemplate.getProtocal");
	}

	public String getPort() {
		throw new UnsupportedOperationException("BackupTemplate.getPort");
	}

	public String getJobName() {
		throw new UnsupportedOperationException("BackupTemplate.getJobName");
	}

	public String getBackupDestination() {
		throw new UnsupportedOperationException("BackupTemplate.getBackupDestination");
	}

	public String getBackupDestinationUser() {
		throw new UnsupportedOperationException("BackupTemplate.getBackupDestinationUser");
	}

	public String getBackupDestinationPwd() {
		throw new UnsupportedOperationException("BackupTemplate.getBackupDestinationPwd");
	}

	public int getCompressLevel() {
		throw new UnsupportedOperationException("BackupTemplate.getCompressLevel");
	}

	public String getAlgorithm() {
		throw new UnsupportedOperationException("BackupTemplate.getAlgorithm");
	}

	public String getEncryptPwd() {
		throw new UnsupportedOperationException("BackupTemplate.getEncryptPwd");
	}

	public String getExcludeVolumes4All() {
		throw new UnsupportedOperationException("BackupTemplate.getExcludeVolumes4All");
	}

	public D2DTime getStartTimeAsD2DTime() {
		throw new UnsupportedOperationException("BackupTemplate.getStartTimeAsD2DTime");
	}

	public List<Node> getNodes() {
		throw new UnsupportedOperationException("BackupTemplate.getNodes");
	}
}
