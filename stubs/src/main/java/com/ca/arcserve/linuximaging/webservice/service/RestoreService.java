/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.RestoreService: recovery points in a backup destination. */
package com.ca.arcserve.linuximaging.webservice.service;

import com.ca.arcserve.linuximaging.webservice.data.BackupLocationInfo;
import com.ca.arcserve.linuximaging.webservice.data.RecoveryPoint;
import com.ca.arcserve.linuximaging.webservice.data.RecoveryPointItem;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class RestoreService {
	private static RestoreService instance = new RestoreService();

	public static RestoreService getInstance() {
		return instance;
	}

	// backups write a node's sessions to the folder of its name
	public String getNodePath(String node, BackupLocationInfo location) {
		return node;
	}

	// the sessions <destination>/<machine>/S<10 digits>/RecoveryInfo that backups left, newest first, with the
	// encryption password as the session keeps it (encrypted); from and to, when given, bound the backup time
	public List<RecoveryPoint> getRecoveryPointListByDate(BackupLocationInfo location, String machine, Date from, Date to) {
		List<RecoveryPoint> points = new ArrayList<RecoveryPoint>();
		File[] sessions = new File(location.getBackupDestLocation(), machine)
				.listFiles(session -> session.getName().matches("S\\d{10}") && new File(session, "RecoveryInfo").isFile());
		if (sessions == null)
			return points;
		Arrays.sort(sessions, Collections.reverseOrder());
		for (File session : sessions) {
			JSONObject info = read(new File(session, "RecoveryInfo"));
			Date time = new Date(number(info, "BackupTime") * 1000);
			if ((from != null && time.before(from)) || (to != null && time.after(to)))
				continue;
			RecoveryPoint point = new RecoveryPoint();
			point.setName(session.getName());
			point.setOsType((String) info.get("OSType"));
			point.setArch((String) info.get("Arch"));
			point.setIsSrcPVM(Boolean.TRUE.equals(info.get("IsSrcPVM")));
			point.setRootVolumeBackupFlag((int) number(info, "RootVolumeBackupFlag"));
			point.setBootVolumeExistFlag((int) number(info, "BootVolumeExistFlag"));
			point.setBootVolumeBackupFlag((int) number(info, "BootVolumeBackupFlag"));
			point.setEncryptAlgoName((String) info.get("EncryptAlgoName"));
			point.setEncryptionPassword((String) info.get("EncryptionPassword"));
			points.add(point);
		}
		return points;
	}

	// the disks of the session, as its RecoveryInfo lists them
	public List<RecoveryPointItem> getDiskInfo(BackupLocationInfo location, String machine, RecoveryPoint recoveryPoint) {
		List<RecoveryPointItem> items = new ArrayList<RecoveryPointItem>();
		File session = new File(new File(location.getBackupDestLocation(), machine), recoveryPoint.getName());
		for (Object disk : (List<?>) read(new File(session, "RecoveryInfo")).get("Disks")) {
			RecoveryPointItem item = new RecoveryPointItem();
			item.setSize(number((JSONObject) disk, "Size"));
			items.add(item);
		}
		return items;
	}

	private static JSONObject read(File file) {
		try (Reader reader = new FileReader(file)) {
			return (JSONObject) new JSONParser().parse(reader);
		} catch (IOException | ParseException e) {
			throw new IllegalStateException("Cannot read " + file + ": " + e, e);
		}
	}

	private static long number(JSONObject info, String key) {
		return ((Number) info.get(key)).longValue();
	}
}
