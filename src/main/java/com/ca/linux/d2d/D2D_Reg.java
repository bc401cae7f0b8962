/*
 * Command-line tool that releases, registers or reports this server's management registration, or
 * updates a node's registration, choosing the action from its arguments. main parses every
 * argument into a ServerInfo and a mode, then calls one action and exits with that action's return
 * code. Registration runs in a fixed order: it prepares SSL, refuses when a job is running or the
 * web service already answers, starts PostgreSQL if needed, guards shutdown, registers and
 * migrates data, prints per-node and per-job results, then starts the service and redeploys the
 * migrated plans. The shutdown guard and the registration share the keepOn flag.
 */
package com.ca.linux.d2d;

import com.ca.arcflash.common.SecurityUtil;
import com.ca.arcserve.linuximaging.common.properties.ResourcesReader;
import com.ca.arcserve.linuximaging.util.CommonUtil;
import com.ca.arcserve.linuximaging.util.StringUtil;
import com.ca.arcserve.linuximaging.webservice.DAO.DBInfo;
import com.ca.arcserve.linuximaging.webservice.DAO.TargetMachineDAO;
import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;
import com.ca.arcserve.linuximaging.webservice.data.D2DServerMgrInfo;
import com.ca.arcserve.linuximaging.webservice.data.JobStatus;
import com.ca.arcserve.linuximaging.webservice.data.NodeConnectionInfo;
import com.ca.arcserve.linuximaging.webservice.data.ServerInfo;
import com.ca.arcserve.linuximaging.webservice.data.TargetMachineInfo;
import com.ca.arcserve.linuximaging.webservice.data.sync.SyncDataResult;
import com.ca.arcserve.linuximaging.webservice.data.sync.SyncDataResultItemForJob;
import com.ca.arcserve.linuximaging.webservice.data.sync.SyncDataResultItemForNode;
import com.ca.arcserve.linuximaging.webservice.jni.NativeFacade;
import com.ca.arcserve.linuximaging.webservice.jni.NativeFacadeImpl;
import com.ca.arcserve.linuximaging.webservice.jni.WSJNI;
import com.ca.arcserve.linuximaging.webservice.service.RegisterService;
import com.ca.arcserve.linuximaging.webservice.service.ServiceContext;
import com.ca.arcserve.linuximaging.webservice.service.ServiceException;
import com.ca.arcserve.linuximaging.webservice.service.SynchronizeService;
import com.ca.arcserve.linuximaging.webservice.util.WebServiceMessages;
import com.ca.linux.d2d.common.AutoExceptionCode;
import com.ca.linux.d2d.common.Client;
import com.ca.linux.d2d.common.CommonOpr;
import com.ca.linux.d2d.common.D2D_Task;

import java.io.BufferedReader;
import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

/**
 * Command task whose actions print through the inherited msg and return an int that main passes to
 * System.exit.
 */
public class D2D_Reg extends D2D_Task {

	private static Logger logger = Logger.getLogger(D2D_Reg.class);
	/**
	 * Volatile because the shutdown hook thread reads it while the registering thread clears it;
	 * the hook holds shutdown open while it is true.
	 */
	private volatile boolean keepOn = true;
	static {
		// Loads the native library when the class loads, before main runs, so NativeFacadeImpl and
		// WSJNI calls can work; a missing library fails the class load.
		System.loadLibrary("NativeFacade");
	}

	@Override
	public void usage() {
		msg.echo(msg.getMesg("CMD_" + AutoExceptionCode.INFO_USAGE) + ": d2dreg <--release>");
		msg.echo("              <--reg=servername> <--user=username> <--port=port> <--protocol=http/https> [--password=password]");
		msg.echo("              <--status>");
	}

	/**
	 * Release D2D server information.
	 * 
	 * @param reg
	 * @return
	 */
	public int releaseD2DServer(D2D_Reg reg) {
		// SSL is prepared before the web service client is built so the HTTPS connection made by
		// Client can be set up.
		prepareSSL();
		ILinuximagingService wsClient = new Client(reg).getService();
		// The service's code is returned unchanged, so 0 means released and any other value
		// becomes the process exit status.
		int ret = wsClient.releaseD2DRegistrationInfo();
		if (ret == 0)
			msg.echo(msg.getResource("D2D_SERVER_RELEASE_SUCCEED"));
		else
			msg.echo(msg.getResource("D2D_SERVER_RELEASE_FAILED"));
		return ret;
	}

	/**
	 * Register to Unified Data Protection.
	 * 
	 * @param reg
	 * @param serverInfo
	 * @return
	 * @throws ServiceException
	 */
	public int regToUDP(D2D_Reg reg, ServerInfo serverInfo) throws ServiceException {
		// The two checks below return before the shutdown hook is installed, so those early exits
		// never wait on keepOn.
		prepareSSL();
		if (isJobRunning()) {
			msg.echo(msg.getResource("D2D_SERVER_JOB_IS_RUNNING"));
			return 1;
		}
		// Registration needs the web service stopped; if a client can be obtained, the service is
		// answering and registration is refused.
		if (isD2DServerRunning(reg)) {
			msg.echo(msg.getResource("D2D_SERVER_IS_RUNNING"));
			return 1;
		}
		startPostgresqlIfNeed();

		// From here on, every path out of this method sets keepOn to false, which lets a pending
		// shutdown finish.
		captureControlC();

		SyncDataResult result = null;
		// Read before registering, because registration may change what counts as old data; the
		// saved value picks the start and migration messages.
		final boolean dataExist = RegisterService.getInstance().existOldData();
		if (dataExist) {
			msg.echo(msg.getResource("D2D_SERVER_REG_START"));
		} else {
			msg.echo(msg.getResource("D2D_SERVER_REG_START_WITHOUT_DATA"));
		}
		int ret = 0;
		try {
			result = RegisterService.getInstance().registerToUDP(serverInfo);
		} catch (ServiceException e) {
			keepOn = false;
			throw e;
		} catch (Exception e) {
			logger.error(" register to udp failed ", e);
			keepOn = false;
			msg.echo(msg.getResource("D2D_SERVER_REG_FAILED"));
			return 1;
		}
		try {
			if (result != null) {
				// 1 means the registration failed
				if (result.getResult() == 1) {
					msg.echo(msg.getResource("D2D_SERVER_REG_FAILED"));
					ret = 1;
				} else {
					printResult(result);
					if (dataExist)
						msg.echo(msg.getResource("D2D_SERVER_REG_MIGRATE_DATA_SUCCEED"));
					msg.echo(msg.getResource("D2D_SERVER_REG_SUCCEED"));
					// A failure to start the service or reach it only prints a message; ret stays
					// 0 because the registration itself succeeded.
					if (startService() == 0) {
						if (waitForWebServiceReady(reg) == 0) {
							msg.echo(msg.getResource("D2D_SERVER_REG_START_SERVICE_SUCCEED"));
							// Each migrated job's new plan is redeployed with an empty node list,
							// and only after the web service answers.
							for (SyncDataResultItemForJob syncDataResultItemForJob : result
									.getSyncDataResultItemsForJob()) {
								List<String> nodeList = new ArrayList<String>();
								SynchronizeService.getInstance().redeployLinuxPlan(
										syncDataResultItemForJob.getNewPlanId(), nodeList);
							}
						} else {
							msg.echo(msg.getResource("D2D_SERVER_REG_START_SERVICE_FAILED"));
						}
					} else {
						msg.echo(msg.getResource("D2D_SERVER_REG_START_SERVICE_FAILED"));
					}
				}
			} else {
				msg.echo(msg.getResource("D2D_SERVER_REG_FAILED"));
				ret = 1;
			}
			keepOn = false;
		} catch (Exception e) {
			logger.error(e);
			keepOn = false;
			ret = 1;
		}

		return ret;

	}

	/**
	 * Polls every 5 seconds for up to 300000 ms (5 minutes), about 61 attempts; returns 0 once a
	 * client is obtained, otherwise -1.
	 */
	private int waitForWebServiceReady(D2D_Reg reg) {
		int ret = -1;
		long start = System.currentTimeMillis();
		while (true) {
			ILinuximagingService service = null;
			try {
				service = new Client(reg).getService();
			} catch (Exception e) {
				logger.error("Wait for webservice ready.", e);
			}
			if (service != null) {
				ret = 0;
				logger.info("wait for webservice ready successfully.");
				break;
			}
			long current = System.currentTimeMillis();
			long time = current - start;
			// Checked after a failed attempt and before sleeping, so the final attempt happens at
			// about the 300-second mark.
			if (time >= 300000) {
				logger.error("wait for webservice ready timeout.");
				break;
			}
			try {
				// An interrupt is only logged, so the loop keeps polling until it succeeds or
				// times out.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				logger.error(e);
			}
		}
		return ret;
	}

	/**
	 * Update RegInfoForNode.
	 * 
	 * @param nodeName
	 * @param serverName
	 * @param serverUUID
	 * @return
	 */
	public int updateRegInfoForNode(String nodeName, String serverName, String serverUUID) {

		// get TargetMachine according to nodeName
		TargetMachineDAO targetMachineDAO = new TargetMachineDAO();
		// A node not found by name returns -1 without any connection attempt.
		TargetMachineInfo tm = targetMachineDAO.getTargetMachineByName(nodeName);

		if (tm != null) {
			// build Connect option: update registration info on the node
			int optionType = 0;
			// Bit 8 is the only option set; it asks the native connect to update the node's
			// registration with newServerMgrInfo.
			optionType |= 8;

			// build password
			String password = tm.getPassword();
			NativeFacade nativeFacade = new NativeFacadeImpl();
			try {
				// The stored password is decrypted before use, since connectNode takes the plain
				// password.
				password = nativeFacade.decrypt(password);
				D2DServerMgrInfo newServerMgrInfo = new D2DServerMgrInfo();
				newServerMgrInfo.setServerName(serverName);
				newServerMgrInfo.setServerUUID(serverUUID);
				NodeConnectionInfo connInfo = nativeFacade.connectNode(tm.getName(), tm.getUser(),
						password, optionType, newServerMgrInfo);

				printErrorLog(connInfo, nodeName);
				// errCode1 is returned as is, so 0 means the node was updated and main exits with
				// this value.
				return connInfo.getErrCode1();
			} catch (ServiceException e) {
				logger.error("updateRegInfo", e);
				return -1;
			} catch (Throwable e) {
				logger.error("updateRegInfo", e);
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Get the status of reg.
	 * 
	 * @return
	 */
	public int getRegStatus() {
		// The checks run in order, so a node managed by a backup server reports 1 even when the
		// second check would also hold; 2 means managed by UDP, 0 neither.
		if (isManagedByD2DServer()) {
			msg.echo(msg.getResource("D2D_SERVER_REG_MANAGED_BY_BACKUP_SERVER"),
					getD2dServer().getManagedServerName());
			return 1;
		}
		if (isManagedByOolong()) {
			msg.echo(msg.getResource("D2D_SERVER_REG_MANAGED_BY_UDP"), getD2dServer()
					.getManagedServerName());
			return 2;
		}
		msg.echo(msg.getResource("D2D_SERVER_REG_NOT_MANAGED_BY_OTHERS"));

		return 0;
	}

	/**
	 * Print error message when failed to connect node.
	 * 
	 * @param connInfo
	 * @param nodename
	 */
	private void printErrorLog(NodeConnectionInfo connInfo, String nodename) {
		// Only nonzero codes print; codes not listed below leave mesg empty, so nothing is printed
		// for them.
		if (connInfo.getErrCode1() != 0) {
			int errorCode = connInfo.getErrCode1();
			String mesg = "";
			switch (errorCode) {
			case 100: {
				mesg =WebServiceMessages.getResource("failedToConnectNodeUndefinedReason");
				break;
			}
			// Codes 1, 3 and 9 all map to the wrong-network message.
			case 1:
			case 3:
			case 9:
				mesg =WebServiceMessages.getResource("failedToConnectNodeWrongNetwork");
				break;
			case 41:
				mesg =WebServiceMessages.getResource("failedToConnectNodeInvalidRootPasswd");
				break;
			case 40:
				mesg =WebServiceMessages.getResource("failedToConnectNodeNotRootUser");
				break;
			case 2:
				mesg =WebServiceMessages.getResource("failedToConnectNodeWrongCrentails");
				break;
			case 42:
				mesg =WebServiceMessages.getResource("failedToConnectNodePwdExpired");
				break;
			case 22:
				mesg =WebServiceMessages.getResource("failedToConnectNodeWrongSSHKey");
				break;
			default: {
				break;
			}
			}
			// The resource text gets the node name and the reason, in that order, as its two
			// arguments.
			if (!mesg.equals("")) {
				msg.echo(WebServiceMessages.getResource("failedToUpdateRegInfoForNode",
						new String[] { nodename, mesg }));
			}
		}

	}

	private int startPostgresqlIfNeed() {
		int ret = 0;
		DBInfo dbInfo = ServiceContext.getInstance().getDbInfo();
		// Only a PostgreSQL database is started here; any other database type returns 0 without
		// running a command.
		if (dbInfo.getDbType().equals("postgresql")) {
			if (!isPostgresqlRunning()) {
				ret = startPostgresql();
			}
		}
		return ret;

	}

	private boolean isPostgresqlRunning() {
		try {
			Process proc = Runtime.getRuntime().exec(
					ServiceContext.getInstance().getHomePath() + File.separator + "bin"
							+ File.separator + "pgmgr status");
			// waitFor blocks until pgmgr status ends; exit code 0 is read as running, and any
			// other code or an exception as not running, which leads to a start attempt.
			int result = proc.waitFor();
			return result == 0;
		} catch (IOException e) {
			logger.error("isPostgresqlRunning error :", e);
		} catch (InterruptedException e) {
			logger.error("isPostgresqlRunning error :", e);
		}
		return false;

	}

	private int startService() {
		try {
			String command = ServiceContext.getInstance().getHomePath() + File.separator + "bin"
					+ File.separator + "d2dserver start";
			logger.info(command);
			Process proc = Runtime.getRuntime().exec(command);
			// Returns the script's exit status; 1 is returned when it cannot be run or the wait is
			// interrupted.
			int result = proc.waitFor();
			if (result != 0) {
				logger.error("Failed to start service. ret = " + result);
			}
			return result;
		} catch (IOException e) {
			logger.error("startService error :", e);
		} catch (InterruptedException e) {
			logger.error("startService error :", e);
		}
		return 1;

	}
	
	private int startPostgresql() {
		try {
			Process proc = Runtime.getRuntime().exec(
					ServiceContext.getInstance().getHomePath() + File.separator + "bin"
							+ File.separator + "pgmgr start");
			// The exit status of pgmgr start is returned as is; 1 stands for a launch error or an
			// interrupt.
			int result = proc.waitFor();
			return result;
		} catch (IOException e) {
			logger.error("startPostgresql error :", e);
		} catch (InterruptedException e) {
			logger.error("startPostgresql error :", e);
		}
		return 1;

	}
	
	private void printResult(SyncDataResult result) {
		List<SyncDataResultItemForNode> syncDataResultItemsForNode = result
				.getSyncDataResultItemsForNode();
		// Job results are printed only inside this block, so an empty or null node list also hides
		// the job summary.
		if (syncDataResultItemsForNode != null && syncDataResultItemsForNode.size() > 0) {
			int totalNodeCount = syncDataResultItemsForNode.size();
			int failedNodeCount = 0;
			for (SyncDataResultItemForNode itemForNode : syncDataResultItemsForNode) {
				// 1: failed to add node, 2: failed to add job for node
				if (itemForNode.getItemResult() == 1) {
					String errorMessage = ResourcesReader.getResource(
							itemForNode.getErrorCode(), CommonUtil.getLocaleStr());
					msg.echo(msg.getResource("D2D_SERVER_REG_FAILED_NODE"),
							itemForNode.getNodeName(), errorMessage);
					// Only result 1 counts as a failed node; result 2 prints its error but the
					// node still counts as added. For example, 5 nodes with one result 1 and one
					// result 2 print totals 5, 4 and 1.
					failedNodeCount++;
				} else if (itemForNode.getItemResult() == 2) {
					String errorMessage = ResourcesReader.getResource(
							itemForNode.getErrorCode(), CommonUtil.getLocaleStr());
					msg.echo(msg.getResource("D2D_SERVER_REG_FAILED_TO_ADD_JOB_FOR_NODE"),
							itemForNode.getNodeName(), errorMessage);
				}
			}
			msg.echo(msg.getResource("D2D_SERVER_REG_NODE_RESULT"), totalNodeCount, totalNodeCount
					- failedNodeCount, failedNodeCount);

			List<SyncDataResultItemForJob> syncDataResultItemsForJob = result
					.getSyncDataResultItemsForJob();
			if (syncDataResultItemsForJob != null && syncDataResultItemsForJob.size() > 0) {
				int totalJobCount = syncDataResultItemsForJob.size();
				int failedJobCount = 0;
				for (SyncDataResultItemForJob itemForJob : syncDataResultItemsForJob) {
					// 2: job renamed, 1: job not supported
					if (itemForJob.getItemResult() == 2) {
						msg.echo(msg.getResource("D2D_SERVER_REG_JOB_RENAME"),
								itemForJob.getOldJobName(), itemForJob.getJobName(),
								itemForJob.getOldJobName());
					} else if (itemForJob.getItemResult() == 1) {
						msg.echo(msg.getResource("D2D_SERVER_REG_JOB_NOT_SUPPORT"),
								itemForJob.getJobName());
						failedJobCount++;
					}
				}
				msg.echo(msg.getResource("D2D_SERVER_REG_JOB_RESULT"), totalJobCount,
						totalJobCount - failedJobCount, failedJobCount);
			}
		}

	}

	private void captureControlC() {
		// The hook thread loops while keepOn is true, so a Ctrl+C during registration keeps the
		// JVM from finishing shutdown until registration clears the flag.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				while (keepOn) {
					try {
						Thread.sleep(1000);
						logger.debug("Receive control c signle");
					} catch (InterruptedException e) {
						logger.error("captureControlC", e);
					}
				}
			}
		});
	}

	private boolean isD2DServerRunning(D2D_Reg reg) {
		// A WebServiceException or a null client means not running; other exceptions from Client
		// pass to the caller.
		boolean ret = true;
		try {
			ILinuximagingService wsClient = new Client(reg).getService();
			if (wsClient == null) {
				ret = false;
			}
		} catch (WebServiceException e) {
			logger.error(e);
			ret = false;
		}
		return ret;
	}

	private boolean isJobRunning() {
		ArrayList<JobStatus> list = new ArrayList<JobStatus>();
		// The native call fills the list; any running job entry makes this true.
		WSJNI.getRunningJobStatusList(list);
		return list.size() > 0;
	}

	private void prepareSSL() {
		try {
			// Each failure is only logged, so the caller goes on and tries to connect anyway.
			SecurityUtil.prepareTrustAllSSLEnv();
		} catch (KeyManagementException e) {
			logger.error(e);
		} catch (NoSuchAlgorithmException e) {
			logger.error(e);
		} catch (KeyStoreException e) {
			logger.error(e);
		}
	}

	/**
	 * 
	 * Main function. The password may be given as an argument, read from standard input
	 * or entered at the console prompt.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		D2D_Reg reg = new D2D_Reg();
		// With no arguments the tool prints usage and exits with 1.
		if (args.length == 0) {
			reg.usage();
			System.exit(1);
		}
		ServerInfo serverInfo = new ServerInfo();
		String nodeName = null;
		String serverName = null;
		String serverUUID = null;
		int index = 0;
		String pwdSource = null;
		// A later mode flag overrides an earlier one because index is simply reassigned. split
		// with limit 2 keeps any '=' in the value, so --password=a=b gives a=b.
		for (String str : args) {
			if ("--release".equalsIgnoreCase(str))
				index = 1;
			else if ("--status".equalsIgnoreCase(str)) {
				index = 4;
			} else if (str.startsWith("--reg=")) {
				index = 2;
				serverInfo.setName(str.split("=", 2)[1]);
			} else if (str.startsWith("--user=")) {
				serverInfo.setUser(str.split("=", 2)[1]);
			} else if (str.startsWith("--password=")) {
				serverInfo.setPassword(str.split("=", 2)[1]);
			} else if (str.startsWith("--protocol=")) {
				serverInfo.setProtocol(str.split("=", 2)[1]);
			} else if (str.startsWith("--port=")) {
				String portStr = str.split("=", 2)[1];
				try {
					// A port that does not parse is only logged, and the port keeps the value
					// ServerInfo already held.
					int port = Integer.valueOf(portStr);
					serverInfo.setPort(port);
				} catch (NumberFormatException e) {
					logger.error("Failed to parse port " + portStr);
				}
			} else if (str.startsWith("--updateRegInfoForNode=")) {
				index = 3;
				nodeName = str.split("=", 2)[1];
			} else if (str.startsWith("--servername=")) {
				serverName = str.split("=", 2)[1];
			} else if (str.startsWith("--serveruuid=")) {
				serverUUID = str.split("=", 2)[1];
			} else if (str.startsWith("--pwdsource=")) {
				pwdSource = str.split("=", 2)[1];
			} else {
				// Any argument not recognized above stops the tool with exit code 3.
				reg.usage();
				System.exit(3);
			}
		}
		int ret = 0;
		try {
			switch (index) {
			case 1:
				ret = reg.releaseD2DServer(reg);
				// Each case exits the process, so the break statements that follow are not
				// reached.
				System.exit(ret);
				break;
			case 2:
				// check that the required info is given
				String no_input = "";
				if (StringUtil.isEmptyOrNull(serverInfo.getName()))
					no_input += "\"--reg\", ";
				if (StringUtil.isEmptyOrNull(serverInfo.getUser()))
					no_input += "\"--user\", ";
				if (StringUtil.isEmptyOrNull(serverInfo.getProtocol()))
					no_input += "\"--protocol\", ";
				// A port of 0 is treated as not given.
				if (serverInfo.getPort() == 0)
					no_input += "\"--port\", ";

				if (!no_input.equals("")) {
					reg.msg.echo(reg.msg.getMesg("CMD_" + AutoExceptionCode.ERR_REG_NO_INPUT),
							no_input.subSequence(0, no_input.length() - 2));
					reg.usage();
					System.exit(3);
				}

				// A password is asked for only when --password was not given. --pwdsource=input
				// reads one line from standard input; otherwise the console prompt is used.
				if (serverInfo.getPassword() == null) {
					if (pwdSource != null && pwdSource.equalsIgnoreCase("input")) {
						BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
						try {
							serverInfo.setPassword(reader.readLine());
						} catch (IOException e) {
							logger.error("Failed to get password for standard input.", e);
						}
					} else {
						Console cnsl = System.console();
						if (cnsl != null)
							serverInfo.setPassword(new String(Objects.requireNonNullElse(cnsl.readPassword(reg.msg
									.getMesg("D2D_SERVER_REG_PASSWORD")), new char[0])));
						else {
							// With no console the password stays null and registration goes ahead
							// without it.
							logger.error("console is null");
						}
					}
				}
				ret = reg.regToUDP(reg, serverInfo);
				System.exit(ret);
				break;
			case 3:
				// All three values are required, and each one that is missing exits with -1 before
				// any node is contacted.
				if (StringUtil.isEmptyOrNull(nodeName)) {
					System.exit(-1);
				}
				if (StringUtil.isEmptyOrNull(serverName)) {
					System.exit(-1);
				}
				if (StringUtil.isEmptyOrNull(serverUUID)) {
					System.exit(-1);
				}
				ret = reg.updateRegInfoForNode(nodeName, serverName, serverUUID);
				System.exit(ret);
				break;
			case 4:
				System.exit(reg.getRegStatus());
				break;
			default:
				reg.usage();
				System.exit(1);
				break;
			}
		} catch (ServiceException e) {
			logger.error(e);
			// The generic failure line is added only in registration mode, before the exception's
			// localized message.
			if (index == 2)
				reg.msg.echo(reg.msg.getResource("D2D_SERVER_REG_FAILED"));
			reg.msg.echo(e.getMessage(CommonOpr.getLocale()));
			System.exit(1);
		} catch (WebServiceException e) {
			// A refused connection gets its own message; every other web service error prints the
			// general error. Both exit with 1.
			if (e.getCause() instanceof ConnectException) {
				reg.msg.echo(reg.msg.getMesg("CMD_" + AutoExceptionCode.ERR_CONNECT_SERVER));
			} else {
				reg.msg.echo(reg.msg.getMesg("CMD_" + AutoExceptionCode.ERR_GENERAL));
			}
			System.exit(1);
		}

	}

}
