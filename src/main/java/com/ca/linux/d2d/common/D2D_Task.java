/*
 * Base for the command-line tools; each subclass supplies usage. Construction configures log4j
 * from the install folder, creates the Message bundle, and points the task at the local server
 * defaults. It then optionally reads the local registration record from Store. Client(D2D_Task)
 * copies the server fields and the password when it is built, so these must be set before that.
 */
package com.ca.linux.d2d.common;

import com.ca.arcserve.linuximaging.webservice.DAO.Store;
import com.ca.arcserve.linuximaging.webservice.data.D2DServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

// The base of the command-line tools: the backup server to talk to, the messages and the log.
public abstract class D2D_Task {
	private static Logger logger = Logger.getLogger(D2D_Task.class);

	// the backup server on this machine
	private static final String LOCAL_SERVER = "localhost";
	private static final int LOCAL_PORT = 8014;
	private static final String LOCAL_PROTOCAL = "http";

	protected String d2dServer;
	protected int d2dServerPort;
	protected String d2dServerProtocal;
	protected Message msg;
	protected int taskIndex = 0;
	/**
	 * Package-private so Client can read it; while it stays null, Client adds no credentials.
	 */
	String d2dPassword;
	private D2DServer localServer;

	public D2D_Task() {
		this(true);
	}

	// readLocalServer: read the local server's registration record now
	public D2D_Task(boolean readLocalServer) {
		configLog4J();
		msg = new Message();
		// Subclasses may override setServerURL; because it runs inside this constructor, an
		// override runs before the subclass's own field initializers.
		setServerURL();
		if (readLocalServer)
			localServer = Store.read(data -> data.registration);
	}

	private void configLog4J() {
		// A missing or unreadable file only logs a warning and leaves the earlier log4j setup in
		// place; try-with-resources closes the stream.
		try (InputStream in = new FileInputStream(CommonOpr.D2D_HOME + "/configfiles/log4j-javacmd.properties")) {
			Properties p = new Properties();
			p.load(in);
			// Forces the log file under D2D_HOME/logs, whatever the properties file says.
			p.setProperty("log4j.appender.logout.File", CommonOpr.D2D_HOME + "/logs/javacmd.log");
			PropertyConfigurator.configure(p);
		} catch (IOException e) {
			logger.warn("log4j settings not loaded: " + e.getMessage());
		}
	}

	public abstract void usage();

	public void setServerURL() {
		d2dServer = LOCAL_SERVER;
		d2dServerPort = LOCAL_PORT;
		d2dServerProtocal = LOCAL_PROTOCAL;
	}

	public void setTaskIndex(int taskIndex) {
		this.taskIndex = taskIndex;
	}

	public void setD2dPassword(String d2dPassword) {
		this.d2dPassword = d2dPassword;
	}

	public String getD2DServer() {
		return d2dServer;
	}

	public D2DServer getD2dServer() {
		// Null when the task was built with readLocalServer false, or when Store returned null.
		return localServer;
	}

	public boolean isManagedByD2DServer() {
		// Both checks give false when no registration record is held.
		return localServer != null && localServer.getManagedType() == D2DServer.MANAGED_BY_D2D_SERVER;
	}

	public boolean isManagedByOolong() {
		return localServer != null && localServer.getManagedType() == D2DServer.MANAGED_BY_UDP;
	}
}
