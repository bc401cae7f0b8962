/*
 * Reads a backup template XML file once, in the constructor, and serves its settings through
 * getters that query the parsed document on each call. The constructor builds one Node per child
 * of the Nodes element from that child's attributes, then logs the job name and node count.
 * getNodes hands out that same list, so callers share it. The integer and start-time getters parse
 * text, so malformed or missing values throw NumberFormatException.
 */
package com.ca.linux.d2d.common;

import com.ca.arcserve.linuximaging.webservice.data.D2DTime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.JDOMException;

// The backup template that d2dbackup --file= reads: $D2D_HOME/sbin/backupTemplate.xml shows its layout.
public class BackupTemplate {
	private static Logger logger = Logger.getLogger(BackupTemplate.class);

	private XMLOper template;
	private List<Node> nodes = new ArrayList<Node>();

	public BackupTemplate(String templateFile) throws JDOMException, IOException {
		template = new XMLOper(templateFile);
		// Nodes are added in document order; JDOM's getAttributeValue gives null for an absent
		// attribute, so a Node can hold null fields.
		for (Element node : template.getChildElements("Nodes")) {
			nodes.add(new Node(node.getAttributeValue("Name"), node.getAttributeValue("ExcludeVolumes"),
					node.getAttributeValue("User"), node.getAttributeValue("Password"), node.getAttributeValue("Description")));
		}
		// getJobName reads from template, so this log line must stay after template is assigned.
		logger.info("job " + getJobName() + ", " + nodes.size() + " nodes");
	}

	public String getD2DServer() {
		return template.getElementText("D2DServer");
	}

	public String getProtocal() {
		return template.getAttributeValue("D2DServer", "protocal");
	}

	public String getPort() {
		return template.getAttributeValue("D2DServer", "port");
	}

	public String getJobName() {
		return template.getElementText("JobName");
	}

	public String getBackupDestination() {
		// These three use a full path from the root element, unlike the single element names used
		// by the other getters.
		return template.getElementText("/BackupTemplate/BackupDestination/Path");
	}

	public String getBackupDestinationUser() {
		return template.getElementText("/BackupTemplate/BackupDestination/Username");
	}

	public String getBackupDestinationPwd() {
		return template.getElementText("/BackupTemplate/BackupDestination/Password");
	}

	public int getCompressLevel() {
		// A missing or non-numeric CompressLevel throws NumberFormatException; for example, text
		// "3" gives 3.
		return Integer.parseInt(template.getElementText("CompressLevel"));
	}

	// AES128, AES192, AES256 or None
	public String getAlgorithm() {
		String algorithm = template.getElementText("EncryptionAlgorithm");
		// Only a null text becomes "None"; an empty element is returned as it is.
		return algorithm == null ? "None" : algorithm;
	}

	public String getEncryptPwd() {
		return template.getElementText("EncryptionPassword");
	}

	public String getExcludeVolumes4All() {
		return template.getElementText("ExcludeVolumes");
	}

	// empty: now; else year-month-day-hour-minute
	public D2DTime getStartTimeAsD2DTime() {
		D2DTime startTime = new D2DTime();
		String start = template.getElementText("StartTime");
		startTime.setRunNow(start == null || start.isEmpty());
		if (!startTime.isRunNow()) {
			// Exactly five dash-separated numbers are expected: fewer throws
			// ArrayIndexOutOfBoundsException, extra parts are ignored, and no range check is made
			// here.
			String[] parts = start.split("-");
			startTime.setYear(Integer.parseInt(parts[0]));
			startTime.setMonth(Integer.parseInt(parts[1]));
			startTime.setDay(Integer.parseInt(parts[2]));
			startTime.setHour(Integer.parseInt(parts[3]));
			startTime.setMinute(Integer.parseInt(parts[4]));
		}
		return startTime;
	}

	public List<Node> getNodes() {
		// Returns the live list, so changes by a caller show up in later calls.
		return nodes;
	}
}
