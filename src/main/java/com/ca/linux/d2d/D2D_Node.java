/*
 * Command-line tool that lists, adds, modifies, deletes and attaches backup target nodes. It works
 * either through an ILinuximagingService client or, when isManagedByOolong() is true, through the
 * IEdgeService4LinuxD2D synchronizer. main hands the arguments to operationOnD2D or
 * operationOnUDP; each parses --option=value arguments into locals and the shared nodeName field,
 * sets a task index, optionally loads and decrypts passwords from a properties file, and then
 * dispatches on that index. Login results pass through checkNodeConnectionResult, which turns node
 * error codes into AutoExceptions carrying a process exit code or returns a warning text. Each
 * switch case ends the process with System.exit, and deleting all nodes fans out into child JVMs
 * that rerun this class with --deleteAllNodes=name.
 */
package com.ca.linux.d2d;

import com.ca.arcserve.linuximaging.webservice.DAO.TargetMachineDAO;
import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;
import com.ca.arcserve.linuximaging.webservice.data.JobScript;
import com.ca.arcserve.linuximaging.webservice.data.NodeConnectionInfo;
import com.ca.arcserve.linuximaging.webservice.data.TargetMachineInfo;
import com.ca.arcserve.linuximaging.webservice.data.backup.BackupTarget;
import com.ca.arcserve.linuximaging.webservice.edge.IEdgeService4LinuxD2D;
import com.ca.arcserve.linuximaging.webservice.jni.NativeFacadeImpl;
import com.ca.arcserve.linuximaging.webservice.jni.WSJNI;
import com.ca.arcserve.linuximaging.webservice.service.ServiceContext;
import com.ca.arcserve.linuximaging.webservice.service.ServiceException;
import com.ca.arcserve.linuximaging.webservice.service.SynchronizeService;
import com.ca.arcserve.linuximaging.webservice.util.ServiceUtils;
import com.ca.linux.d2d.common.AutoException;
import com.ca.linux.d2d.common.AutoExceptionCode;
import com.ca.linux.d2d.common.Client;
import com.ca.linux.d2d.common.CommonOpr;
import com.ca.linux.d2d.common.D2D_Task;
import com.ca.linux.d2d.common.LoadProperties;
import com.sun.xml.ws.fault.ServerSOAPFaultException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

public class D2D_Node extends D2D_Task  {
    /**
     * Process exit statuses. AutoExceptions built with three arguments carry one of these, and the
     * catch blocks in both operation methods pass it to System.exit through getErrorCode();
     * EC_NODE_INEXISTED_FOR_D2DSERVER is also passed to System.exit directly by deleteNodes.
     */
    public static final int EC_NODE_CONNECT_FAILED      = 2;
    public static final int EC_NODE_MISS_MODUEL         = 3;
    public static final int EC_NODE_NOT_ROOT_USER       = 4;
    public static final int EC_NODE_MANAGE_BY_OTHER     = 5;
    public static final int EC_NODE_INVALID_ROOT_CREDENTIAL     = 6;
    public static final int EC_NODE_INEXISTED_FOR_D2DSERVER     = 7;
    public static final int EC_NODE_INVALID_CREDENTIAL     = 8;
    public static final int EC_NODE_UNSUPPORT_OS = 9;
    public static final int EC_NODE_FUNCTION_DISABLE = 10;
    public static final int EC_NODE_INVALID_SSH_KEY = 11;
    public static final int EC_NODE_IS_RUNNING = 12;
    public static final int EC_UDP_CANNOT_CONNECT = 13;
    public static final int EC_INVALID_NADE_NAME = 14;
    public static final int EC_SSH_CONNECT = 15;
    public static final int EC_NOT_LINUX = 16;
    public static final int EC_NOT_SUPPORT_PLATFORM = 17;
    public static final int EC_NOT_SUPPORT_ARCH = 18;
    public static final int EC_UNDEFINE = 100;
    static Logger logger = Logger.getLogger(D2D_Node.class);
    /**
     * Node name taken from --add, --delete, --modify, --node or --deleteAllNodes. Later options
     * overwrite earlier ones, and checkNodeConnectionResult reads it to fill the SSH connect error
     * message.
     */
    private List<String> noExistedNode;
    private String nodeName;
    static {
    	System.loadLibrary("NativeFacade");
    }
    public D2D_Node () {
    	super();
        noExistedNode = new ArrayList<String>();
        nodeName = null;
        
    }
    
	/**
	 * Usage text for the UDP mode: it offers no --delete, --rootuser, --rootpwd or --node options,
	 * matching what operationOnUDP accepts.
	 */
	public void usage4UDP() {
        msg.echo(msg.getMesg("CMD_"+ AutoExceptionCode.INFO_USAGE) + ": d2dnode <--list>");
        msg.echo("               <--add=nodename> [--user=username] [--password=password] [--pwdfile=pwdfilepath] [--description=description] [--force]");
        msg.echo("               <--modify=nodename> [--user=username] [--password=password] [--pwdfile=pwdfilepath] [--description=description] [--force]");
        msg.echo("               <--import=network> [--help]");
	}
	
	@Override
	public void usage() {
        msg.echo(msg.getMesg("CMD_"+ AutoExceptionCode.INFO_USAGE) + ": d2dnode <--list>");
        msg.echo("               <--add=nodename> [--user=username] [--password=password] [--rootuser=rootaccount] [--rootpwd=rootpassword] [--pwdfile=pwdfilepath] [--description=description] [--attach=jobname] [--force]");
        msg.echo("               <--modify=nodename> [--user=username] [--password=password] [--rootuser=rootaccount] [--rootpwd=rootpassword] [--pwdfile=pwdfilepath] [--description=description] [--force]");
        msg.echo("               <--delete=nodename1,nodename2>");
        msg.echo("               <--node=nodename> <--attach=jobname>");
        msg.echo("               <--import=network> [--help]");
	}

	/**
	 * Prints the NODE_LIST_HEAD header and a blank line, then one comma-separated line per node:
	 * name, user, job, OS, description. A null job, OS or description prints as a single space, so
	 * a node with only a name and user "root" prints as "n1, root,  ,  ,  ". Always returns 0,
	 * which operationOnD2D uses as the exit status.
	 */
	public int listnodes(ILinuximagingService client) {
		int node_number = client.getTargetMachineList().size();
		TargetMachineInfo node = null;
		List<TargetMachineInfo> targetMachineList =client.getTargetMachineList();
		msg.echo(msg.getMesg("NODE_LIST_HEAD"));
		msg.echo("");
		for (int i=0; i<node_number; i++){
			node = targetMachineList.get(i);
			String des = " ";
			if (node.getDescription() != null)
				des = node.getDescription();
			String job = " ";
			if (node.getJobName() != null)
				job = node.getJobName();
			String os = " ";
			if (node.getOperatingSystem() != null)
				os = node.getOperatingSystem();
			msg.echo("%s, %s, %s, %s, %s \n", node.getName(), node.getUser(), job, os, des);
		}
		return 0;
	}
	
	/**
	 * Same row format as listnodes, but the rows come from the synchronizer's getNodeList() and
	 * the header key is NODE_LIST_HEAD_UDP. The job-name column is printed as the plan.
	 */
	public int listnodesOnUDP(IEdgeService4LinuxD2D client) {
		TargetMachineInfo node = null;
		List<TargetMachineInfo> targetMachineList =client.getNodeList();
		int node_number = targetMachineList.size();
		msg.echo(msg.getMesg("NODE_LIST_HEAD_UDP"));
		msg.echo("");
		for (int i=0; i<node_number; i++){
			node = targetMachineList.get(i);
			String des = " ";
			if (node.getDescription() != null)
				des = node.getDescription();
			String plan = " ";
			if (node.getJobName() != null)
				plan = node.getJobName();
			String os = " ";
			if (node.getOperatingSystem() != null)
				os = node.getOperatingSystem();
			msg.echo("%s, %s, %s, %s, %s \n", node.getName(), node.getUser(), plan, os, des);
		}
		return 0;
	}
	
	/**
	 * Finds the job by exact name, taking the first match in getJobScriptList(), then looks up the
	 * node and hands both to addBackupTargetIntoJobScript. Empty or null arguments and an unknown
	 * job throw. An unknown node prints NODE_NO_EXISTED and returns 1 without throwing, so callers
	 * get a plain failure status.
	 */
	private int attachNodeToJob(ILinuximagingService client, String nodeName, String attachedJob) throws AutoException{
		JobScript attachedJobScript = null;
		int status = 1;
		 if (nodeName == null || nodeName.equals("") || attachedJob == null || attachedJob.equals("")){
			 throw new AutoException("miss input", AutoExceptionCode.ERR_INPUT);
		 }
		 List<JobScript> jobScriptList = client.getJobScriptList();
		 for (Iterator<JobScript> iterator = jobScriptList.iterator(); iterator
         .hasNext();) {
			JobScript jobScript = iterator.next();
			if ( jobScript.getJobName().equals(attachedJob) ){
				attachedJobScript = jobScript;
				break;
			}
         }
         if (attachedJobScript == null){
        	 throw new AutoException("No such job", AutoExceptionCode.ERR_NO_JOB);
         }
        TargetMachineInfo targetMachine = client.getTargetMachineByName(nodeName);
        if (targetMachine == null)  {
			msg.echo(msg.getMesg("NODE_NO_EXISTED"), nodeName);
			return status;
        }
		// The service takes a list of BackupTarget, so the single TargetMachineInfo is wrapped in
		// a one-element list.
		List<BackupTarget> targetMachineList = new ArrayList<BackupTarget>();
		targetMachineList.add(targetMachine); 
		status = client.addBackupTargetIntoJobScript(targetMachineList, attachedJobScript);
		if (status == 0)
			msg.echo(msg.getMesg("NODE_ATTACH_JOB_SUCCESS"), nodeName, attachedJob);
		else
			msg.echo(msg.getMesg("NODE_ATTACH_JOB_FAIL"), nodeName, attachedJob);
		
		return status;
	}

	/**
	 * Returns the service's result unchanged; only 0 counts as success for the printed message and
	 * for the exit decision in operationOnD2D.
	 */
	public int addnodes(ILinuximagingService client, TargetMachineInfo node) {
		int result = client.addTargetMachine(node);
		if (result == 0)
			msg.echo(msg.getMesg("NODE_ADD_SUCCESS"), node.getName());
		else 
			msg.echo(msg.getMesg("NODE_ADD_FAIL"), node.getName());
		return result;
	}

    /**
     * Maps the return code of WSJNI.removeD2DClientDriver to a message. 0 prints nothing; 1 and 3
     * print the connection error; 2 prints the authentication error; 4 and 9 print the delete
     * failure; 100 and any other value print the unknown error.
     */
    private void printDeleteNodeMessage(String nodeName, int result) {
        if (0 == result) {
            return;
        }
		
		switch (result) {
			case 1:
				msg.echo(msg.getMesg("NODE_DELETE_CONNECTION_ERROR"), nodeName);
				break;
			case 2:
				msg.echo(msg.getMesg("NODE_DELETE_AUTH_ERROR"), nodeName);
				break;
			case 3:
				msg.echo(msg.getMesg("NODE_DELETE_CONNECTION_ERROR"), nodeName);
				break;
			case 4:
				msg.echo(msg.getMesg("NODE_DELETE_FAIL"), nodeName);
				break;
			case 9:
				msg.echo(msg.getMesg("NODE_DELETE_FAIL"), nodeName);
				break;
			case 100:
				msg.echo(msg.getMesg("NODE_DELETE_UNKNOWN_ERROR"), nodeName);
				break;
			default:
				msg.echo(msg.getMesg("NODE_DELETE_UNKNOWN_ERROR"), nodeName);
				break;
		}
    }
    
	/**
	 * An empty or null name deletes every node in the local TargetMachineDAO by spawning one child
	 * process per node. A given name removes the client driver for that node in this process.
	 * InterruptedException while waiting returns 1; any other exception prints its stack trace and
	 * returns 2. A named node missing from the DAO returns 0 without any message.
	 */
	public int deleteAllNodes(String nodeName) throws AutoException {
        try {
            TargetMachineDAO targetmachineDao = new TargetMachineDAO();
            if ( (nodeName == null) || nodeName.isEmpty()) {	//all nodes
                List<TargetMachineInfo> nodeList = targetmachineDao.getTargetMachineList();
                if (nodeList != null) {
                	int totalSize = nodeList.size();
                	// Batch size. With 120 nodes, ceil(120/50) = 3 batches cover indexes 0-49,
                	// 50-99 and 100-119, and the next batch starts only after every process of the
                	// current one has finished.
                	int count = 50;
                	// delete in batches of 50 nodes, one child process per node
                	for (int i = 0; i < Math.ceil((double)totalSize/count); i++) {
                		// The end index is clamped to totalSize so the last, partial batch does
                		// not run past the list.
                		List<TargetMachineInfo> updateList = nodeList.subList(i * count, 
                				(i * count + count) > totalSize ? totalSize: i * count + count);
                		// The latch is sized to this batch, and each WorkThread counts it down in
                		// its finally block, so await() returns even when a child process fails or
                		// throws.
                		CountDownLatch threadSignal = new CountDownLatch(updateList.size());
	                	for (TargetMachineInfo eachnode: updateList) {
	                		String nodename = eachnode.getName();
	                    	Thread thread = new WorkThread(threadSignal, nodename);
	    					thread.setName(nodename);
	    					thread.start();
	                	}
	                	threadSignal.await();
                	}
                }
            } else {	//a single node
            	// This branch is reached mainly by the child processes that WorkThread starts;
            	// they set the server environment before calling the native layer.
            	System.loadLibrary("NativeFacade");
            	ServiceUtils.setServerEnv(getD2dServer());
                TargetMachineInfo nodeInfo = targetmachineDao.getTargetMachineByName(nodeName);
                if (nodeInfo != null) {
                    // The DAO stores the password encrypted, and removeD2DClientDriver needs the
                    // plain text.
                    String decryptedPwd = WSJNI.decryptString(nodeInfo.getPassword());
                	int rc = WSJNI.removeD2DClientDriver(nodeName, nodeInfo.getUser(), decryptedPwd, 0);
                    printDeleteNodeMessage(nodeName, rc);
                }
            }
        }catch (InterruptedException e) {
            System.out.println(e.getMessage());
			return 1;
		}catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
            return 2;
        }
        return 0;
	}
	
	/**
	 * Runs one child JVM that deletes a single node and echoes its standard output. The thread is
	 * named after the node, and it counts down the shared latch exactly once whatever happens.
	 */
	public class WorkThread extends Thread {
		private String nodeName;
		private CountDownLatch threadsSignal;
		
		public WorkThread(CountDownLatch threadsSignal, String nodename){
			this.threadsSignal = threadsSignal;
			this.nodeName = nodename;
		}
		
		@Override
		public void run() {
        	try {
        		// The child re-enters main with task index 6 and a node name, which takes the
        		// single-node branch of deleteAllNodes.
        		String[] cmd = {"java", "com.ca.linux.d2d.D2D_Node", "--deleteAllNodes=" + nodeName};
        		Process p = Runtime.getRuntime().exec(cmd);
        		if (p == null) {
        			msg.echo(msg.getMesg("NODE_DELETE_UNKNOWN_ERROR"), nodeName);
        		} else { 
				  	// Output is read only after waitFor() returns, and only when the exit status
				  	// is 0; any other status prints the unknown-error message instead.
				  	int status = p.waitFor();
				   	if (status == 0) {
				   		BufferedReader reader = new BufferedReader( new InputStreamReader(p.getInputStream()) );
				  		if (reader != null) {
				  			String output = null;
				  			while((output = reader.readLine()) != null) 
				  				System.out.println(output);
				  		}
				  	} else {
				  		msg.echo(msg.getMesg("NODE_DELETE_UNKNOWN_ERROR"), nodeName);
				  	}
        		}
        	}
			catch (Exception e) {
	            e.printStackTrace();
	            System.out.println(e.getMessage());
	        }
			finally {
				threadsSignal.countDown();
			}
		}
	}
	/**
	 * The word "all", in any letter case, deletes every node known to the service, and an empty
	 * list throws ERR_NODE_NO_EXISTED. Otherwise the comma-separated names are resolved one by
	 * one. The first unknown name prints NODE_NO_EXISTED and ends the process with status 7, so
	 * for "a,b,c" with b unknown, a is not deleted either, because deletion happens only after the
	 * loop.
	 */
	public int deleteNodes(ILinuximagingService client, String nodeNames) throws AutoException {
         String[] nodeNameList = nodeNames.split(",");
         List<TargetMachineInfo> nodeList = new ArrayList<TargetMachineInfo>();
         if ( nodeNames.toLowerCase().equals("all") ){
        	 List<TargetMachineInfo> targetMachineList = client.getTargetMachineList();
        	 if (targetMachineList.size() == 0)
        		 throw new AutoException("Node is not existed", AutoExceptionCode.ERR_NODE_NO_EXISTED);
        	 return deleteNodes(client, targetMachineList);
         }else{
             for (int i = 0; i < nodeNameList.length; i++ ){
            	 TargetMachineInfo targetMachine = client.getTargetMachineByName(nodeNameList[i]);
            	 if ( targetMachine != null ) {
            		 nodeList.add(targetMachine);
            	 } else {
            		 msg.echo(msg.getMesg("NODE_NO_EXISTED"), nodeNameList[i]);
            		 System.exit(EC_NODE_INEXISTED_FOR_D2DSERVER);
            	 }
             }
             if (nodeList.size() == 0) {
            	 throw new AutoException("Node is not existed", AutoExceptionCode.ERR_NODE_NO_EXISTED);
             }
		    return deleteNodes(client, nodeList);
         }
	}

    /**
     * load contents of property file
     *
     * @param prop
     * @param propFile
     * @throws AutoException if the file is not found
     */
    public void loadproperties(Properties prop, String propFile)
            throws AutoException {
    	try (FileInputStream in = new FileInputStream(propFile)) {
			prop.load(in);
		} catch (FileNotFoundException ex) {
			throw new AutoException(String.format(msg.getMesg("CMD_"
					+ AutoExceptionCode.ERR_CFG_NOT_FOUND), propFile), null);
		} catch (IOException ex) {
			throw new AutoException(String.format(msg.getMesg("CMD_"
					+ AutoExceptionCode.ERR_IO_EXECEPTION), propFile), null);
		}
    }
    
	/**
	 * The service returns an array whose entries 0 to 3 are read in turn. Entry 0 is printed as
	 * deleted, entry 1 as protected, and entries 2 and 3 as failed. Status ends at 1 when any of
	 * entries 1 to 3 is non-null, so a result holding only entry 0 returns 0.
	 */
	public int deleteNodes(ILinuximagingService client, List<TargetMachineInfo> nodelist) {
	    String[] result = client.deleteTargetMachineList(nodelist, true, true);
	    int status = 0;
	    if (result[0] != null) {
		       msg.echo(msg.getMesg("NODE_DELETE_SUCCESS"), result[0]);
		       status = 0;
	    }
	    if (result[1] != null) {
		       msg.echo(msg.getMesg("NODE_DELETE_PROTECT"), result[1]);
		       status = 1;
	    }
	    if (result[2] != null) {
		       msg.echo(msg.getMesg("NODE_DELETE_FAIL"), result[2]);
		       status = 1;
	    }
	    if (result[3] != null) {
		       msg.echo(msg.getMesg("NODE_DELETE_FAIL"), result[3]);
		       status = 1;
	    }
	    return status;

	}
	
	/**
	 * Sends the whole list in one call, but the success or failure message names only the first
	 * node; any nonzero service status is reported as 1.
	 */
	public int modifynodes(ILinuximagingService client, List<TargetMachineInfo> nodelist) {
		logger.info("start modify");
		int status = client.modifyTargetMachineList(nodelist);
		logger.info("end modify");
		if (status == 0) {
			msg.echo(msg.getMesg("NODE_MODIFY_SUCCESS"), nodelist.get(0).getName());
			return status;
		}
		msg.echo(msg.getMesg("NODE_MODIFY_FAIL"), nodelist.get(0).getName());
		return 1;
	}

	/**
	 * D2D-mode driver. The arguments are parsed in order, and each task option overwrites the task
	 * index, so the last one given wins. An unknown argument prints the usage and exits with
	 * status 1. main passes the same instance as d2dNode, so nodeName and the fields set on
	 * d2dNode belong to one object.
	 */
	public void operationOnD2D(String[] args, D2D_Node d2dNode) {
		String user = "";
		String password = "";
		String rootUser = "";
		String rootPassword = "";
		String description = null;
		String attachedJob = null;
		String pwdFilePath = null;
		boolean force = false;
		int status = 0;
		List<TargetMachineInfo> nodelist = new ArrayList<TargetMachineInfo>();
		TargetMachineInfo node = null;
		if (args.length == 0){
			d2dNode.usage();
			System.exit(1);
		} else {
			for (String arg: args){
				if (arg.startsWith("--server=")){
					d2dNode.d2dServer = arg.substring(arg.indexOf("=")+1, arg.length());
				}
				else if (arg.startsWith("--add=")){
					d2dNode.setTaskIndex(1);
					nodeName = arg.substring(arg.indexOf("=")+1, arg.length()) ;
				}
				else if (arg.equals("--force")){
					force = true;
				}
				else if (arg.startsWith("--delete=")){
					d2dNode.setTaskIndex(2);
					nodeName = arg.substring(arg.indexOf("=")+1, arg.length()) ;
				}
				else if (arg.startsWith("--modify=")){
					d2dNode.setTaskIndex(3);
					nodeName = arg.substring(arg.indexOf("=")+1, arg.length()) ;
				}
				else if (arg.startsWith("--user=")){
					user = arg.substring(arg.indexOf("=")+1, arg.length()) ;
				}
				else if (arg.startsWith("--password=")){
					password = arg.substring(arg.indexOf("=")+1, arg.length()) ;
				}
				else if (arg.startsWith("--pwdfile=")){
					pwdFilePath = arg.substring(arg.indexOf("=")+1, arg.length()) ;
				}
				else if (arg.startsWith("--rootuser=")){
					rootUser = arg.substring(arg.indexOf("=")+1, arg.length()) ;
				}
				else if (arg.startsWith("--rootpwd=")){
					rootPassword = arg.substring(arg.indexOf("=")+1, arg.length()) ;
				}
				else if (arg.startsWith("--description=")){
					description = arg.substring(arg.indexOf("=")+1, arg.length()) ;
				}
				else if (arg.equals("--list")){
					d2dNode.setTaskIndex(4);
				}
				else if (arg.startsWith("--port=")) {
					// A non-numeric port throws NumberFormatException out of the parse loop, which
					// is outside the try block below.
					d2dNode.d2dServerPort = Integer.parseInt(arg.substring(arg.indexOf("=")+1, arg.length()));
				}
				else if (arg.startsWith("--protocal=")){
					d2dNode.d2dServerProtocal = arg.substring(arg.indexOf("=")+1, arg.length()) ;
				}
				else if (arg.startsWith("--attach=")){
					attachedJob = arg.substring(arg.indexOf("=")+1, arg.length()) ;
				}
				else if (arg.startsWith("--d2dpassword=")){
					d2dNode.setD2dPassword(arg.substring(arg.indexOf("=") + 1, arg.length()));
				}
                else if (arg.startsWith("--node=")){
                    d2dNode.setTaskIndex(5);
                    nodeName = arg.substring(arg.indexOf("=") + 1, arg.length());
                }
                else if (arg.startsWith("--deleteAllNodes")) {
                	d2dNode.setTaskIndex(6);
					if (arg.startsWith("--deleteAllNodes="))
						nodeName = arg.substring(arg.indexOf("=") + 1, arg.length());
				}
				else {
					d2dNode.usage();
					System.exit(1);
				}
			}
		}
		try {
			// Passwords from the file replace any given with --password or --rootpwd. A missing
			// key becomes an empty string before decryption, and a decryption failure names the
			// key in its message.
			if (pwdFilePath != null && !pwdFilePath.equals("")) {
				LoadProperties prop = new LoadProperties();
				d2dNode.loadproperties(prop, pwdFilePath);
				password = prop.getProperty("password") != null ? prop.getProperty("password") : "";
				rootPassword = prop.getProperty("rootpwd") != null ? prop.getProperty("rootpwd") : "";
				password = d2dNode.decrypt(password, "password");
				rootPassword = d2dNode.decrypt(rootPassword, "rootpwd");
			}

			// Each case ends the process: task 0 shows the usage, and the others exit with the
			// operation's status or with 0 or 1.
			switch (d2dNode.taskIndex){
			case 0:
				d2dNode.usage();
				System.exit(1);
				break;
			case 4: // list nodes
				ILinuximagingService client = new Client(d2dNode).getService();
				status = d2dNode.listnodes(client);
				System.exit(status);
				break;
			case 1: // add node
				  if ( nodeName == null || nodeName.equals("") || (attachedJob != null && attachedJob.equals("")))
					  throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);

				  // Combines the two accounts into one credential. User "bob" with root user
				  // "root" becomes "bob\troot", and passwords "p1" and "p2" become "p1\np2". A
				  // root user alone replaces the user and password, and a user alone is sent
				  // unchanged.
				  if (rootUser != null && ! rootUser.equals("") && user != null && ! user.equals("")){
					  user = user.trim() + "\t" + rootUser;
					  password = password + "\n" + rootPassword;
				  } else if (rootUser != null && ! rootUser.equals("") && (user == null || user.equals(""))){
					  user = rootUser;
					  password = rootPassword;
				  }
					client = new Client(d2dNode).getService();
					TargetMachineInfo targetMachine = client.getTargetMachineByName(nodeName);
					// The add is refused when the service already knows the name, before any login
					// to the node is attempted.
					if (targetMachine != null) throw new AutoException("Node is existed", AutoExceptionCode.ERR_NODE_EXISTED);
		    	  	NodeConnectionInfo nodeConnectionInfo = client.loginNode(nodeName, user, password, force);
		    	  	// checkNodeConnectionResult throws for the known failure codes. A nonzero code
		    	  	// that produced no warning text is treated as unexpected, so only code 0, or a
		    	  	// code that yields a warning, reaches the add.
		    	  	String warningMessage = d2dNode.checkNodeConnectionResult(nodeConnectionInfo);
                    if (nodeConnectionInfo.getErrCode1() != 0
                            && warningMessage.isEmpty()) {
                        throw new AutoException("Unexpected error",
                                AutoExceptionCode.ERR_GENERAL);
                    }
					node = new TargetMachineInfo();
					node.setName(nodeName);
					node.setUser(user);
					node.setProtected(false);
					node.setPassword(password);
					node.setDescription(description);
					// The OS name and UUID come from the login result, not from the arguments.
					node.setOperatingSystem(nodeConnectionInfo.getOsName());
					node.setUUID(nodeConnectionInfo.getNodeUUID());
					status = d2dNode.addnodes(client, node);
					// When --attach is given, the attach status replaces the add status, so the
					// exit status reflects the attach.
					if (attachedJob != null)
						status = d2dNode.attachNodeToJob(client, nodeName, attachedJob);
					if (status == 0) {
					    if (!warningMessage.isEmpty()) {
					        d2dNode.printMessage(warningMessage);
					    }
						System.exit(0);
					} else {
						System.exit(1);
					}
				break;
			case 2: // delete nodes
				if ( nodeName.equals("") || nodeName == null )
					  throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
				client = new Client(d2dNode).getService();
				status = d2dNode.deleteNodes(client, nodeName);
				System.exit(status);
				break;
			case 3: // modify node
				  if ( nodeName.equals("") || nodeName == null )
					  throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
				  if (rootUser != null && ! rootUser.equals("") && user != null && ! user.equals("")){
					  user = user.trim() + "\t" + rootUser;
					  password = password + "\n" + rootPassword;
				  } else if (rootUser != null && ! rootUser.equals("") && (user == null || user.equals(""))){
					  user = rootUser;
					  password = rootPassword;
				  }
				  client = new Client(d2dNode).getService();
				  targetMachine = client.getTargetMachineByName(nodeName);
				  if (targetMachine == null) {
				    throw new AutoException("Node is not existed", AutoExceptionCode.ERR_NODE_NO_ADDED);
				  }
				  nodeConnectionInfo = client.loginNode(nodeName, user, password, force);
				  // Setting the OS name to the node name makes the code 4 permission message in
				  // checkNodeConnectionResult show the node name.
				  if (nodeConnectionInfo != null)
					  nodeConnectionInfo.setOsName(nodeName);
				  String warningMessageModify = d2dNode.checkNodeConnectionResult(nodeConnectionInfo);
					// The stored node is fetched again and only its user, password and description
					// are overwritten. On add and modify paths the parsed user and password start
					// as empty strings, never null, so they are always set.
					if (nodeConnectionInfo.getErrCode1() == 0 
							|| ! warningMessageModify.isEmpty()){
						node = client.getTargetMachineByName(nodeName);
						logger.info(String.format("node name is %s, user is %s", node.getName(), node.getUser()));
						if (user != null)
							node.setUser(user);
						if (password != null)
							node.setPassword(password);
						if (description != null)
							node.setDescription(description);
						nodelist.add(node);
						status = d2dNode.modifynodes(client, nodelist);
					}
					if (status == 0) {
						if (! warningMessageModify.isEmpty()) {
							d2dNode.printMessage(warningMessageModify);
						}
						System.exit(0);
					} else {
						System.exit(1);
					}
				break;
            case 5: // attach node to job
                // Attaching needs both --node and --attach. The exit status is 0 only when
                // addBackupTargetIntoJobScript returns 0.
                if (nodeName.equals("") || nodeName == null
                        || (attachedJob == null || attachedJob.equals("")))
                    throw new AutoException("Incorrect input",
                            AutoExceptionCode.ERR_INPUT);
                client = new Client(d2dNode).getService();
                status = d2dNode.attachNodeToJob(client, nodeName,
                        attachedJob);
                if (status == 0) {
                    System.exit(0);
                } else {
                    System.exit(1);
                }
                break;
			// Both branches exit with the status, so 0 from deleteAllNodes gives 0,
			// InterruptedException gives 1, and other failures give 2.
			case 6: // delete all nodes
				status = d2dNode.deleteAllNodes(nodeName);
				if (0 == status) {
					System.exit(0);
				}else{
					System.exit(status);
				}
				break;				
			}
		} catch ( AutoException e ){
			logger.error(e);
			if (e.getFaultCode() == null) {
				d2dNode.msg.echo(e.getMessage());
			}
			else {
				d2dNode.msg.echo(d2dNode.msg.getMesg("CMD_"
						+ e.getFaultCode()));
			}
			System.exit(e.getErrorCode());
		}catch (ServerSOAPFaultException e) {
			d2dNode.msg.echo(e.getFault()
					.getFaultString());
			logger.error(e);

			System.exit(1);
		} catch (WebServiceException e) {
			logger.error(e);
			if (e.getCause() instanceof ConnectException) {
				d2dNode.msg.echo(d2dNode.msg.getMesg("CMD_"+ AutoExceptionCode.ERR_CONNECT_SERVER));
			} else {
				d2dNode.msg.echo(d2dNode.msg.getMesg("CMD_"+ AutoExceptionCode.ERR_GENERAL));
			}

			System.exit(1);
		} catch (Exception e) {
			logger.error(e);
			d2dNode.msg.echo(d2dNode.msg.getMesg("CMD_"+ AutoExceptionCode.ERR_GENERAL));

			System.exit(1);
		}	
	}

    /**
     * UDP-mode driver. It accepts no --delete, --rootuser, --rootpwd or --attach, and --attach
     * throws ERR_NO_ATTACH straight away. An unknown argument prints the UDP usage and exits with
     * status 1.
     */
    public void operationOnUDP(String[] args, D2D_Node d2dNode) {
        String user = "";
        String password = "";
        String rootUser = "";
        String rootPassword = "";
        String description = null;
        String attachedJob = null;
        String pwdFilePath = null;
        boolean force = false;
        int status = 0;
        List<TargetMachineInfo> nodelist = new ArrayList<TargetMachineInfo>();
        TargetMachineInfo node = null;
        try {
            if (args.length == 0) {
                d2dNode.usage4UDP();
                System.exit(1);
            } else {
                for (String arg : args) {
                    if (arg.startsWith("--server=")) {
                        d2dNode.d2dServer = arg.substring(
                                arg.indexOf("=") + 1, arg.length());
                    } else if (arg.startsWith("--add=")) {
                        d2dNode.setTaskIndex(1);
                        nodeName = arg.substring(arg.indexOf("=") + 1,
                                arg.length());
                    } else if (arg.equals("--force")) {
                        force = true;
                    } else if (arg.startsWith("--modify=")) {
                        d2dNode.setTaskIndex(3);
                        nodeName = arg.substring(arg.indexOf("=") + 1,
                                arg.length());
                    } else if (arg.startsWith("--user=")) {
                        user = arg.substring(arg.indexOf("=") + 1, arg.length());
                    } else if (arg.startsWith("--password=")) {
                        password = arg.substring(arg.indexOf("=") + 1,
                                arg.length());
                    } else if (arg.startsWith("--pwdfile=")) {
                        pwdFilePath = arg.substring(arg.indexOf("=") + 1,
                                arg.length());
                    } else if (arg.startsWith("--description=")) {
                        description = arg.substring(arg.indexOf("=") + 1,
                                arg.length());
                    } else if (arg.equals("--list")) {
                        d2dNode.setTaskIndex(4);
                    } else if (arg.startsWith("--port=")) {
                        d2dNode.d2dServerPort = Integer.parseInt(arg
                                .substring(arg.indexOf("=") + 1, arg.length()));
                    } else if (arg.startsWith("--protocal=")) {
                        d2dNode.d2dServerProtocal = arg
                                .substring(arg.indexOf("=") + 1, arg.length());
                    } else if (arg.startsWith("--attach=")) {
                        throw new AutoException(
                                "can't support attach",
                                AutoExceptionCode.ERR_NO_ATTACH);
                    } else if (arg.startsWith("--d2dpassword=")) {
                        d2dNode.setD2dPassword(arg.substring(arg.indexOf("=") + 1, arg.length()));
                    } else if (arg.startsWith("--node=")) {
                        d2dNode.setTaskIndex(5);
                        nodeName = arg.substring(arg.indexOf("=") + 1, arg.length());
                    } else if (arg.startsWith("--deleteAllNodes")) {
                    	d2dNode.setTaskIndex(6);
    					if (arg.startsWith("--deleteAllNodes="))
    						nodeName = arg.substring(arg.indexOf("=") + 1, arg.length());
    				} else {
                        d2dNode.usage4UDP();
                        System.exit(1);
                    }
                }
            }

            // The local server is set from --server before any synchronizer is requested in the
            // switch below.
            ServiceContext.getInstance().setLocalServer(d2dNode.getD2DServer());

            // Only the "password" key is read from the file in this mode; root passwords are not
            // combined here.
            if (pwdFilePath != null && !pwdFilePath.equals("")) {
                LoadProperties prop = new LoadProperties();
                d2dNode.loadproperties(prop, pwdFilePath);
                password = prop.getProperty("password") != null ? prop
                        .getProperty("password") : "";
                password = d2dNode.decrypt(password, "password");
            }

            switch (d2dNode.taskIndex) {
            case 0:
            // --node sets task 5, which this mode does not support, so it falls through to the
            // usage and exit status 1 together with the no-task case.
            case 5: // attach node to job: not in this mode
                d2dNode.usage4UDP();
                System.exit(1);
                break;
            case 4: // list nodes
                IEdgeService4LinuxD2D client = SynchronizeService.getInstance().getLinuxD2DSynchronizer();
                status = d2dNode.listnodesOnUDP(client);
                System.exit(status);
                break;
            case 1: // add node
                if (nodeName.equals("") || nodeName == null)
                    throw new AutoException("Incorrect input",
                            AutoExceptionCode.ERR_INPUT);
                // Loopback names are rejected with exit status 14 before contacting the
                // synchronizer.
                if (nodeName.equalsIgnoreCase("localhost") || nodeName.equals("127.0.0.1"))
                    throw new AutoException("invalid host name.", AutoExceptionCode.ERR_INVALID_NADE_NAME, EC_INVALID_NADE_NAME);
                client = SynchronizeService.getInstance().getLinuxD2DSynchronizer();
                // A null synchronizer ends the process with exit status 13 through the
                // AutoException handler.
                if (client == null) {
                    throw new AutoException("udp can't connect",
                            AutoExceptionCode.ERR_UDP_CANNOT_CONNECT, EC_UDP_CANNOT_CONNECT);
                }
                TargetMachineInfo tm = new TargetMachineInfo();
                tm.setName(nodeName);
                tm.setUser(user);
                tm.setPassword(password);
                tm.setDescription(description);
                // Any failure code from registration throws from checkNodeConnectionResult. Any
                // other outcome prints the warning, if there is one, and then reports success with
                // exit status 0.
                NodeConnectionInfo result = client.registNodeToUDP(tm, force);
                String warningMessage4Add = d2dNode.checkNodeConnectionResult(result);
                if (!warningMessage4Add.isEmpty()) {
                    d2dNode.printMessage(warningMessage4Add);
                }
                msg.echo(msg.getMesg("NODE_ADD_SUCCESS"), nodeName);
                System.exit(0);
                break;
            case 3: // modify node
                if (nodeName.equals("") || nodeName == null)
                    throw new AutoException("Incorrect input",
                            AutoExceptionCode.ERR_INPUT);
                if (nodeName.equalsIgnoreCase("localhost") || nodeName.equals("127.0.0.1"))
                    throw new AutoException("invalid host name.", AutoExceptionCode.ERR_INVALID_NADE_NAME, EC_INVALID_NADE_NAME);
                client = SynchronizeService.getInstance().getLinuxD2DSynchronizer();
                if (client == null) {
                    throw new AutoException("udp can't connect",
                            AutoExceptionCode.ERR_UDP_CANNOT_CONNECT, EC_UDP_CANNOT_CONNECT);
                }
                TargetMachineInfo tm1 = new TargetMachineInfo();
                tm1.setName(nodeName);
                tm1.setUser(user);
                tm1.setPassword(password);
                tm1.setDescription(description);
                // Modify follows the same steps as add: loopback check, synchronizer check, then a
                // TargetMachineInfo built from the arguments and checked through
                // checkNodeConnectionResult.
                NodeConnectionInfo result1 = client.modifyNodeInUDP(tm1, force);
                String warningMessage = d2dNode.checkNodeConnectionResult(result1);
                if (! warningMessage.isEmpty()) {
                    d2dNode.printMessage(warningMessage);
                }
                msg.echo(msg.getMesg("NODE_MODIFY_SUCCESS"), nodeName);
                System.exit(0);
                break;
            case 6: // delete all nodes
            	status = d2dNode.deleteAllNodes(nodeName);
				if (0 == status) {
					System.exit(0);
				}else{
					System.exit(status);
				}
				break;
            }
        } catch (AutoException e) {
            logger.error(e);
            if (e.getFaultCode() == null) {
                d2dNode.msg.echo(e.getMessage());
            } else {
                d2dNode.msg.echo(d2dNode.msg.getMesg("CMD_"
                        + e.getFaultCode()));
            }
            System.exit(e.getErrorCode());
        } catch (ServerSOAPFaultException e) {
            d2dNode.msg.echo(e.getFault().getFaultString());
            logger.error(e);
            System.exit(1);
        } catch (ServiceException e) {
            logger.error(e);
            d2dNode.msg.echo(e.getMessage(CommonOpr.getLocale()));
            System.exit(1);
        } catch (WebServiceException e) {
            logger.error(e);
            if (e.getCause() instanceof ConnectException) {
                d2dNode.msg.echo(d2dNode.msg.getMesg("CMD_"
                        + AutoExceptionCode.ERR_CONNECT_SERVER));
            } else {
                d2dNode.msg.echo(d2dNode.msg.getMesg("CMD_"
                        + AutoExceptionCode.ERR_GENERAL));
            }
            System.exit(1);
        } catch (Exception e) {
            e.printStackTrace();
            d2dNode.msg.echo(d2dNode.msg.getMesg("CMD_"
                    + AutoExceptionCode.ERR_GENERAL));
            System.exit(1);
        }
    }
    
	/**
	 * isManagedByOolong() decides the mode once; both operation methods end the process
	 * themselves.
	 */
	public static void main(String[] args) {
		D2D_Node d2dNode = new D2D_Node();
		if (d2dNode.isManagedByOolong()) {
			d2dNode.operationOnUDP(args, d2dNode);
		}else{
			d2dNode.operationOnD2D(args, d2dNode);				
		}
	}

    /**
     * Decrypts with the native facade. The parameter name, "password" or "rootpwd" in the callers,
     * is put into the error message so the user can see which file entry failed to decrypt.
     */
    public String decrypt(String password, String parametter)
            throws AutoException {
        NativeFacadeImpl nativeFacadeImpl = new NativeFacadeImpl();
        try {
            // decrypt password
            return nativeFacadeImpl.decrypt(password);
        } catch (ServiceException e) {
            throw new AutoException((String.format(msg.getMesg("CMD_"
                    + AutoExceptionCode.ERR_DECRYPT_PWD), parametter)), null);
        }

    }

    /**
     * Turns the node login result into an AutoException with a matching exit code, or returns a
     * warning text. A null result or codes 1, 3 and 9 mean connection failure (exit 2); code 2
     * means invalid credentials (exit 8); and 4, 5, 6, 7, 8, 22, 30, 31, 40, 41, 42, 90 and 100
     * each have their own exception. Code 20 may return a warning, and any other code, including
     * 0, returns an empty string.
     */
    public String checkNodeConnectionResult(
            NodeConnectionInfo nodeConnectionInfo) throws AutoException{
        logger.info("validate node error code is " + (nodeConnectionInfo == null ? null : nodeConnectionInfo.getErrCode1()));
        String warningMessage = "";
        if (nodeConnectionInfo == null
                || nodeConnectionInfo.getErrCode1() == 1
                || nodeConnectionInfo.getErrCode1() == 3
    	  		|| nodeConnectionInfo.getErrCode1() == 9) {
            throw new AutoException("connection failed", AutoExceptionCode.ERR_NODE_CONNECTION,
                                    EC_NODE_CONNECT_FAILED);
        } else if (nodeConnectionInfo.getErrCode1() == 2) {
            throw new AutoException("invalid crendential", AutoExceptionCode.ERR_INVALID_CREDENTIAL,
                                    EC_NODE_INVALID_CREDENTIAL);
		} else if (nodeConnectionInfo.getErrCode1() == 4) {
			// This exception puts the login result's OS name into the localized no-permission
			// text; the modify path sets that name to the node name beforehand.
			throw new AutoException(String.format(
					msg.getMesg("CMD_" + AutoExceptionCode.ERR_NO_PERMISSION), 
					nodeConnectionInfo.getOsName()), null);
		} else if (nodeConnectionInfo.getErrCode1() == 5) {
			throw new AutoException("not linux", AutoExceptionCode.ERR_NOT_LINUX, EC_NOT_LINUX);
		} else if (nodeConnectionInfo.getErrCode1() == 6) {
			throw new AutoException("not supported platfomr", AutoExceptionCode.ERR_NOT_PLATFORM_SUPPORT, EC_NOT_SUPPORT_PLATFORM);
		} else if (nodeConnectionInfo.getErrCode1() == 7) {
			throw new AutoException("not supported architecture", AutoExceptionCode.ERR_NOT_SUPPORT_ARCH, EC_NOT_SUPPORT_ARCH);
		} else if (nodeConnectionInfo.getErrCode1() == 22) {
			throw new AutoException("invalid ssh key", AutoExceptionCode.ERR_INVALID_SSH_KEY, EC_NODE_INVALID_SSH_KEY);
		} else if (nodeConnectionInfo.getErrCode1() == 8) {
            throw new AutoException("os not support", AutoExceptionCode.ERR_UNSUPPORT_OS, EC_NODE_UNSUPPORT_OS);
        } else if (nodeConnectionInfo.getErrCode1() == 90) {
			throw new AutoException("no node can be modified", AutoExceptionCode.ERR_NO_NODE_MODIFY, EC_NODE_INEXISTED_FOR_D2DSERVER);
		} else if (nodeConnectionInfo.getErrCode1() == 20) {
            // module check failed; errCode2 holds the missing-module flags
            int error2 = nodeConnectionInfo.getErrCode2();
			// Flag 2 in errCode2 is fatal; flags 1 and 8 only add warnings. For errCode2 = 9,
			// flags 1 and 8 give the NODE_ADD_WITH_WARNING prefix followed by the NFS warning, ",
			// " and the CIFS warning.
			if ((error2 & 2) != 0)
				throw new AutoException("No must moduel in node",
						AutoExceptionCode.ERR_NODE_MODULE, EC_NODE_MISS_MODUEL);
            if ((error2 & 1) != 0)
                warningMessage = msg.getMesg("NODE_WARNING_NO_NFS");
            if ((error2 & 8) != 0){
                if (! warningMessage.isEmpty())
                    warningMessage += ", ";
                warningMessage += msg.getMesg("NODE_WARNING_NO_CIFS");
            }
            // The prefix is added even when neither flag 1 nor flag 8 is set, so code 20 always
            // returns the NODE_ADD_WITH_WARNING text rather than an empty string.
            warningMessage = msg.getMesg("NODE_ADD_WITH_WARNING") + warningMessage;
		} else if (nodeConnectionInfo.getErrCode1() == 40) {
			throw new AutoException("Not root user",
					AutoExceptionCode.ERR_NODE_USER, EC_NODE_NOT_ROOT_USER);
		} else if (nodeConnectionInfo.getErrCode1() == 42) {
            // The SSH error message is formatted with the nodeName field, so it names the node
            // from the parsed arguments, not from the login result.
            throw new AutoException(String.format(msg.
                    getMesg("CMD_" + AutoExceptionCode.ERR_SSH_CONNECT), nodeName),
                    EC_SSH_CONNECT);
        } else if (nodeConnectionInfo.getErrCode1() == 30) {
			throw new AutoException("Node is managed by others",
					AutoExceptionCode.ERR_NODE_MANAGED_BY_OTHERS, EC_NODE_MANAGE_BY_OTHER);
		} else if (nodeConnectionInfo.getErrCode1() == 31) {
            throw new AutoException("Node is running",
                    AutoExceptionCode.ERR_NODE_IS_RUNNING, EC_NODE_IS_RUNNING);
        } else if (nodeConnectionInfo.getErrCode1() == 41) {
			throw new AutoException(
					"invalid root username or password",
					AutoExceptionCode.ERR_INVALID_ROOT_CREDENTIAL,
					EC_NODE_INVALID_ROOT_CREDENTIAL);
		} else if (nodeConnectionInfo.getErrCode1() == 100) {
		    throw new AutoException("undefine", AutoExceptionCode.ERR_UNDEFINE, EC_UNDEFINE);
        }
        return warningMessage;
    }

    /**
     * Prints the warning text returned by checkNodeConnectionResult as it is, without looking up a
     * message key.
     */
    public void printMessage(String message) {
        msg.echo(message);
    }
}
