/*
 * Maintains catalog files for one backed-up node inside a storage folder, and reports the details
 * of one recovery point, with main as the command-line entry. With --build it either adds one
 * session to the node's RecoveryList.lst, RecoverySets file and the storage-wide node list, or
 * rebuilds those files by scanning every session folder. With --show it asks the restore services
 * for a recovery point and prints its OS type, architecture and rounded disk sizes. The
 * constructor derives every path from the storage path, node folder and session name, and isRps
 * moves session folders under Vstore and skips the RecoverySets file. Catalog reads take shared
 * FileLocks and rewrites take exclusive ones.
 */
package com.ca.linux.d2d;

import com.ca.arcserve.linuximaging.util.StringUtil;
import com.ca.arcserve.linuximaging.webservice.AxisFault;
import com.ca.arcserve.linuximaging.webservice.FlashServiceErrorCode;
import com.ca.arcserve.linuximaging.webservice.data.BackupLocationInfo;
import com.ca.arcserve.linuximaging.webservice.data.RecoveryPoint;
import com.ca.arcserve.linuximaging.webservice.data.RecoveryPointItem;
import com.ca.arcserve.linuximaging.webservice.service.BackupLocationManageService;
import com.ca.arcserve.linuximaging.webservice.service.EncryptionService;
import com.ca.arcserve.linuximaging.webservice.service.RecoverySetService;
import com.ca.arcserve.linuximaging.webservice.service.RestoreService;
import com.ca.arcserve.linuximaging.webservice.service.ServiceException;
import com.ca.arcserve.linuximaging.webservice.util.WebServiceMessages;
import com.ca.linux.d2d.common.AutoException;
import com.ca.linux.d2d.common.AutoExceptionCode;
import com.ca.linux.d2d.common.CommonOpr;
import com.ca.linux.d2d.common.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SessionInfo {
    /**
     * Static, but assigned only in the six-argument constructor, so every logging call here relies
     * on one such instance having been built first, as main does before its first log line.
     */
    static private Logger logger; 
    
    /**
     * Absolute paths built by the constructor: RecoveryList.lst and RecoverySets sit in the node
     * folder, while recoveryInfo and recoverySetStart point into the current session's folder.
     */
    public String recoveryList;
    public String recoverySets;
    /**
     * Two candidate node-list files at the storage root; updateNodeListFile uses nodeList when it
     * exists and otherwise falls back to newNodeList, creating it if needed.
     */
    public String nodeList;
    public String newNodeList;
    public String storagePath;
    /**
     * storagePath joined with the node folder name; the base for every session lookup.
     */
    public String nodePath;
    public String recoveryInfo;
    public String recoverySetStart;
    public String sessionName;
    public String nodeName;
    public String storageUser;
    /**
     * Kept only so getRecoveryPoint can fill the backup location passed to the restore services.
     */
    public String storagePwd;
    /**
     * Holds the node folder name from the constructor, but getRecoveryPoint overwrites it with the
     * node path returned by RestoreService.
     */
    public String path;
    /**
     * True when the node folder name contains "[", which puts session folders under an extra
     * Vstore directory and disables the RecoverySets file.
     */
    public boolean isRps = false;
	/**
	 * Suffix added to each rounded disk size in the --show output, for example "6GiB".
	 */
	public static final String DISK_SIZE_UNIT_GB = "GiB";

    /**
     * Supplies localized text for the CMD_ error codes and writes user-facing output through echo.
     */
    public Message msg = new Message();
    
    /**
     * Builds no paths and leaves logging unset; usage uses it only to reach msg.
     */
    public SessionInfo() {}
    
    /**
     * Logging is configured before anything else so the first info line already goes to the
     * configured appender.
     */
    public SessionInfo(String storagePath, String nodeName, String sessionName, String user, String password, String pathName){
        //configures log4j
        configLog4J();     
        logger = Logger.getLogger(SessionInfo.class);
        
        logger.info("storage path:" + storagePath + "; node name:" + nodeName 
                + "; session name:" + sessionName + "; session user:" + user);

        this.sessionName = sessionName;
        // Example: pathName "web01[a1]" sets isRps, so recoveryInfo becomes
        // storagePath/web01[a1]/Vstore/<session>/RecoveryInfo; a plain "web01" gives
        // storagePath/web01/<session>/RecoveryInfo.
        if (pathName.contains("[")) 
        	isRps = true;
        path = pathName;
           
        recoveryList = storagePath + File.separator + pathName + File.separator + "RecoveryList.lst";
        recoverySets = storagePath + File.separator + pathName + File.separator + "RecoverySets";
        if (isRps) {
        	recoveryInfo = storagePath + File.separator + pathName + File.separator + "Vstore" + File.separator + sessionName + File.separator + "RecoveryInfo";
        	recoverySetStart = storagePath + File.separator + pathName + File.separator + "Vstore" + File.separator + sessionName + File.separator + "RecoverySetStart";        	
        } else {
        	recoveryInfo = storagePath + File.separator + pathName + File.separator + sessionName + File.separator + "RecoveryInfo";
        	recoverySetStart = storagePath + File.separator + pathName + File.separator + sessionName + File.separator + "RecoverySetStart";
        }
        this.storagePath = storagePath;
        nodePath = storagePath + File.separator + pathName;
        this.nodeName = nodeName;
        nodeList = storagePath + File.separator + "CAD2DNodeList.lst";
        newNodeList = storagePath + File.separator + "UDPLinuxNodeList.lst";
        storagePwd = password;
        storageUser = user;
    }
       
    /**
     * rebuild session information when node level information is lost. 
     * @return 0 when success
     * @throws AutoException, IOException
     */
    private int rebuildNodeInfo() throws AutoException, IOException{
        
        // Each element is a two-item list, [RecoveryInfo JSON, session name or ""], one per
        // session folder that has a RecoveryInfo file.
        ArrayList nodeDeatil = getNodeDetail();
        
        int status4rl = generateRecoveryListFile(nodeDeatil);

        int status4rs = 0;
        // RecoverySets is never written for isRps nodes, so its status stays 0 and cannot fail the
        // result.
        if (! isRps) 
        	status4rs = generateRecoverySetsFile(nodeDeatil);
        
        // The node list is recomputed from the session folders on disk, so it is refreshed the
        // same way whether rebuilding or appending.
        int status4nl = updateNodeListFile(nodeList, newNodeList);
        
        if (status4rl == 0 
                && status4rs == 0
                && status4nl == 0){
            return 0;
        }
        
        return 1;
    }
    
    
    /**
     * update backup session information
     * return 0 when success
     * @throws IOException, AutoException 
     */
    private int appendSessionInfo() throws IOException, AutoException{
                
        int status4rl = updateRecoveryListFile(recoveryList, recoveryInfo);

        int status4rs = 0;
        if (! isRps) 
        	status4rs = updateRecoverySetFile(recoverySets, recoverySetStart);

        int status4nl = updateNodeListFile(nodeList, newNodeList);
                
        if (status4rl == 0 
                && status4rs == 0
                && status4nl == 0){
            return 0;
        }
        
        return 1;
    }
        
    /**
     * return an array of sessions
     */
    private String[] listSessions(){
        
    	String path = nodePath;
        if (isRps) 
        	path = nodePath + File.separator + "Vstore";
        
        File file = new File(path);
        
        FilenameFilter fileNameFilter = new sessionFilter("S0");
        String sessions[] = file.list(fileNameFilter);
        
        // Plain String ordering: "S0000000002" sorts before "S0000000010" only because the names
        // share a length and leading zeros.
        Arrays.sort(sessions);
        
        return sessions;
    }
    
    
    /**
     * True only for a regular file; a directory at the path gives false.
     */
    private boolean isFileExisted(String filePath){
        File f = new File(filePath);
        if (f.isFile()) {
            return true;
        } else {
            return false;
        }
    }
    
    private boolean isFolderExisted(String filePath){
        File f = new File(filePath);
        if (f.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Takes a shared lock over the whole file before reading its length, so the check waits for
     * any writer holding an exclusive lock on the same file.
     */
    private boolean isFileEmpty(String filePath) throws IOException, AutoException{
        
        FileChannel channel = null;
        FileLock lock = null;
        try {
            channel = new RandomAccessFile( filePath, "r" ).getChannel();
            lock = channel.lock(0,Long.MAX_VALUE,true);
            File f = new File(filePath);
            if (f.length() == 0) {
                return true;
            } else{
                return false;
            }
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    // Errors while releasing the lock or closing the channel are rethrown as
                    // AutoException with the localized I/O message, replacing any exception from
                    // the try block.
                    throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), filePath), null);
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), filePath), null);
                }
            }
        }
    }
    
    /**
     * Rewrites RecoveryList.lst as {"RecoveryList":[...]} holding the first element of each
     * session detail, in the order getNodeDetail produced them; an empty detail list writes an
     * empty array.
     */
    private int generateRecoveryListFile(ArrayList  nodeDetail) throws AutoException, IOException {
        JSONObject recoveryInfo = new JSONObject();
        JSONArray recoveryInfoArray = new JSONArray();
        
        for (Object sessionDetail : nodeDetail.toArray()) {
            recoveryInfoArray.add((JSONObject)((ArrayList)sessionDetail).get(0));
        }
        recoveryInfo.put("RecoveryList", recoveryInfoArray);
        
        File f = new File(recoveryList);
        // A creation failure is only printed here; the FileOutputStream below would then raise its
        // own IOException.
        if (!f.isFile()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileChannel channel = null;
        FileLock lock = null;
        try {
            // The stream is opened in append mode so that opening it does not empty the file
            // before the exclusive lock is held; truncate(0) afterwards clears it, and writes then
            // start at offset 0.
            channel = new FileOutputStream(f, true).getChannel();
            lock = channel.lock();
            channel.truncate(0);
            writeFile(channel, recoveryInfo.toJSONString());
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), f), null);
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), f), null);
                }
            }
            
        }
 
        return 0;
        
    }
    
    /**
     * Rewrites RecoverySets as a single line of session names separated by single spaces, taking
     * only sessions whose detail carries a name, meaning those with a RecoverySetStart file.
     */
    private int generateRecoverySetsFile(ArrayList  nodeDetail) throws AutoException, IOException {
        
        StringBuffer sessionStart = new StringBuffer();
        for (Object sessionDetail : nodeDetail.toArray()) {
            ArrayList sessionDetatilArr = (ArrayList)sessionDetail;
            // Example: details with names "S01", "", "S07" produce "S01 S07"; the first kept name
            // gets no leading space.
            if (sessionDetatilArr.get(1) != "")
            if (sessionStart.length() == 0) {
                sessionStart.append((String) sessionDetatilArr.get(1));
            } else {
                sessionStart.append(" ").append((String) sessionDetatilArr.get(1));
            }
        }
        
        File f = new File(recoverySets);
        if (!f.isFile()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileChannel channel = null;
        FileLock lock = null;
        try {
            // Same append-then-truncate sequence as the RecoveryList rewrite, so the file is only
            // emptied while the exclusive lock is held.
            channel = new FileOutputStream(f, true).getChannel();
            lock = channel.lock();
            channel.truncate(0);
            writeFile(channel, sessionStart.toString());
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), f), null);
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), f), null);
                }
            }
            
        }
               
        return 0;
        
    }
    
	@SuppressWarnings({ "unchecked", "rawtypes" })
    private ArrayList getNodeDetail() throws AutoException, IOException{
        
        String sessions[] = listSessions();
        ArrayList nodeDetail = new ArrayList();
     
        for (String session : sessions){
            ArrayList sessionDetail = new ArrayList();
            
            String recoveryInfoFilePath =  nodePath + File.separator + session + File.separator + "RecoveryInfo";
            String recoverySetStartFilePath =  nodePath + File.separator + session + File.separator + "RecoverySetStart";
            if (isRps) {
            	recoveryInfoFilePath =  nodePath + File.separator + "Vstore" + File.separator + session + File.separator + "RecoveryInfo";
            	recoverySetStartFilePath =  nodePath + File.separator + "Vstore" + File.separator + session + File.separator + "RecoverySetStart";
            }
    
            if (isFileExisted(recoveryInfoFilePath)){
                // LoadJson throws for an empty or unparsable RecoveryInfo, which aborts the whole
                // scan rather than skipping that session.
                JSONObject recoveryInfo = LoadJson(recoveryInfoFilePath);
                sessionDetail.add(recoveryInfo);    
            } else {
                // session invalid we don't process.
                continue;
            }
          
            if(isFileExisted(recoverySetStartFilePath)){
                // maybe store the recovery set name instead of "recoverySetStart".
                sessionDetail.add(session);
            } else {
                sessionDetail.add("");
            }
            nodeDetail.add(sessionDetail);
        }  
         
        return nodeDetail;
    }
    
	@SuppressWarnings({ "unchecked", "rawtypes" })
    private ArrayList getNodeDetail4SpecifiedSession(String session) throws AutoException, IOException{
        
        ArrayList nodeDetail = new ArrayList();
        ArrayList sessionDetail = new ArrayList();
        String recoveryInfoFilePath =  nodePath + File.separator + session + File.separator + "RecoveryInfo";
        String recoverySetStartFilePath =  nodePath + File.separator + session + File.separator + "RecoverySetStart";
        if (isRps) {
        	recoveryInfoFilePath =  nodePath + File.separator + "Vstore" + File.separator + session + File.separator + "RecoveryInfo";
        	recoverySetStartFilePath =  nodePath + File.separator + "Vstore" + File.separator + session + File.separator + "RecoverySetStart";
        }
        
        JSONObject recoveryInfo = LoadJson(recoveryInfoFilePath);
        sessionDetail.add(recoveryInfo);     
        if(isFileExisted(recoverySetStartFilePath)){
            // maybe store the recovery set name instead of "recoverySetStart".
            sessionDetail.add(session);
        } else {
            sessionDetail.add("");
        }
        nodeDetail.add(sessionDetail);
         
        return nodeDetail;
    }
    /**
     * Accepts directory entries whose names begin with the given prefix and that resolve to a
     * directory, so plain files named like sessions are ignored.
     */
    private class sessionFilter implements FilenameFilter {
        private String name;
         
        public sessionFilter(String name) {
          this.name = name;
        }
      
        public boolean accept(File dir, String name) {
          if (name.startsWith(this.name)) {
              String path = dir.getAbsolutePath() + File.separator + name;
              File file = new File(path);
              return file.isDirectory();
          } else {
              return false;
          }
        }
    }
    
    /**
     * Loads the log4j properties from the install home and redirects the logout appender to the
     * logs folder there; any failure, including a missing file, is silently ignored and logging
     * stays unconfigured.
     */
    private void configLog4J(){
        InputStream input = null;

        try {
            String log4jFile = CommonOpr.D2D_HOME + "/configfiles/log4j-javacmd.properties";
            input = new FileInputStream(log4jFile);

            // load a properties file
            Properties props = new Properties();
            props.load(input);
            props.setProperty("log4j.appender.logout.File", CommonOpr.D2D_HOME + "/logs/javacmd.log");
            PropertyConfigurator.configure(props);
        } catch (Exception e) {
        } finally{
                try {
                    if(input != null){
                        input.close();
                    }
                } catch (IOException e){
                }
        }
        
    }
    

    /**
     * Reads a whole JSON file under a shared lock and returns its top-level object. A null name
     * prints a message and returns null; a missing file or an empty one throws AutoException with
     * the not-found or empty-file code; text that does not parse to an object throws with the I/O
     * code.
     */
    public JSONObject LoadJson(String filename) throws AutoException, IOException {
        FileChannel channel = null;
        FileLock lock = null;
        FileReader reader = null;

        if (filename == null) {
            System.out.println("LoadJson: file name is null.");
            return null;
        }

        File inFile = new File(filename);

        if (!inFile.exists()) {
            throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_NOT_FIND_FILE), filename), null);
        }
        try {
            channel = new RandomAccessFile( filename, "r" ).getChannel();
            lock = channel.lock(0,Long.MAX_VALUE,true);
            if (inFile.length()==0) {
                throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_FILE_EMPTY), filename), null);
            }
            // The char buffer is sized to the file's byte length, and only the number of chars the
            // single read call returned is turned into the string.
            char[] buffer = new char[(int)inFile.length()];
            reader = new FileReader(inFile);
            int length = reader.read(buffer);

            reader.close();

            String content = new String(buffer, 0, length);
            // JSONValue.parse returns null for text it cannot parse, which the next check turns
            // into an exception; a top-level value that parses to something other than an object
            // fails this cast instead.
            JSONObject jsonObj = (JSONObject) JSONValue.parse(content);
            if (jsonObj == null) {
                System.out.println("LoadJson: failed JSONSerializer.toJSON (" + content + ").");
                throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), filename), null);
            }

            return jsonObj;

        } finally {
            if (reader != null) {
                reader.close();
            }
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), filename), null);
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), filename), null);
                }
            }
        }
    }
    
    /**
     * Encodes with the platform default charset and loops because one channel write may not drain
     * the buffer.
     */
    private void writeFile(FileChannel channel, String fileContent) throws IOException {
        byte[] bytes = fileContent.getBytes();
        ByteBuffer buf = ByteBuffer.allocate(bytes.length);
        buf.clear();
        buf.put(bytes);
        buf.flip();
        while(buf.hasRemaining()) {
            channel.write(buf);
        }
    }
    
    /**
     * Returns null when the file does not exist; otherwise concatenates all lines with their line
     * breaks dropped, which is enough for the single-line RecoverySets file.
     */
    private String readFile(String file) throws IOException{
        File temp = new File(file);
        if(!temp.exists()) {
            return null;
        }
        FileChannel channel = null;
        FileLock lock = null;
        BufferedReader br = null;
        StringBuffer buffer = new StringBuffer();
        try {
            channel = new RandomAccessFile(file, "r").getChannel();
            // Size 0 with position 0 asks for a shared lock region that grows with the file.
            lock = channel.lock(0, 0, true);
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String data = null;
            while((data = br.readLine()) != null){
                buffer.append(data);
            }
        } finally {
            // Close and release failures here are only printed, unlike the JSON helpers, so
            // readFile still returns what it read.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    System.out.println("readFile:" + e);
                }
            }
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    System.out.println("readFile:" + e);
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    System.out.println("readFile:" + e);
                }
            }
        }
        
        return buffer.toString();
    }
	
	
	@SuppressWarnings("unchecked")
	public synchronized int updateRecoveryListFile(String file, String sessionInfo) throws IOException, AutoException{
		FileChannel channel = null;
		FileLock lock = null;
		File setFile = new File(file);
		if(!setFile.exists() || setFile.length() == 0) {
            ArrayList nodeDeatil = getNodeDetail4SpecifiedSession(this.sessionName);
            return generateRecoveryListFile(nodeDeatil);        
    	}

		try {

	    	// The duplicate check reads the files before the exclusive lock is taken, and the list
	    	// is loaded again just before locking.
	    	JSONObject recoveryListObj = LoadJson(file);
	    	JSONArray recoveryListArray = (JSONArray) recoveryListObj.get("RecoveryList");
	    	JSONObject sessionInfoObj = LoadJson(sessionInfo);

	    	if (recoveryListArray.contains(sessionInfoObj)) {
	    	    return 0;
	    	}
	    	
	    	recoveryListObj = LoadJson(file);
	    	// Append mode keeps the existing content until truncate(0) runs under the lock; the
	    	// whole list is then written back with the new entry at the end.
	    	channel = new FileOutputStream(setFile, true).getChannel();
            lock = channel.lock();
            recoveryListArray = (JSONArray) recoveryListObj.get("RecoveryList");
            recoveryListArray.add(sessionInfoObj);
            String jsonStr = recoveryListObj.toJSONString();
            if (jsonStr != null) {
                channel.truncate(0);
                writeFile(channel, jsonStr);
                return 0;
            }
            return 2;
		} finally {
	    	if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), file), null);                
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), file), null);                }
            }
	    }                
    }

    /**
     * Adds the current session name to RecoverySets only if the session has a RecoverySetStart
     * file; otherwise returns 0 with no change. A missing or empty RecoverySets is regenerated
     * from this session alone.
     */
    private synchronized int updateRecoverySetFile(String file, String recoverySetStart) throws IOException, AutoException{
        FileChannel channel = null;
        FileLock lock = null;
        
        File recoverySetStartFile = new File(recoverySetStart);
        if(!recoverySetStartFile.exists()) {
            return 0;
        }
        
        File setFile = new File(file);
        if(!setFile.exists() || setFile.length() == 0) {
            ArrayList nodeDeatil = getNodeDetail4SpecifiedSession(this.sessionName);
            return generateRecoverySetsFile(nodeDeatil);        
        }
        
        try {
            // the file holds session names separated by spaces
            String content = readFile(file);
            // Example: content "S01 S04" splits into ["S01","S04"]; for session "S07" no element
            // matches, so " S07" is appended, giving "S01 S04 S07".
            String sessions[] = content.split(" ");
            boolean needAppend = true;
            for (String session : sessions){
                if (session.equals(this.sessionName)){
                    needAppend = false;
                }
            }
            if (!needAppend){
                return 0;
            }     
            String appendInfo = " " + this.sessionName;
            // No truncate here: the file is opened for appending and only the new name with its
            // leading space is written.
            channel = new FileOutputStream(setFile, true).getChannel();
            
            lock = channel.lock();
            writeFile(channel, appendInfo);

        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), file), null);                
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), file), null);                }
            }
        }         

        return 0;
    }
    
    /**
     * Counts every session folder listed, including ones without a RecoveryInfo file.
     */
    private int getRecoveryCount(String sessions[]){
        return sessions.length;
    }
    
    /**
     * BackupTime of the first session in name order, read from its RecoveryInfo; the value must be
     * a JSON integer, which json-simple parses as Long.
     */
    private long getFirstTime(String sessions[]) throws AutoException, IOException {
        String recoveryInfoFilePath = nodePath +  File.separator + sessions[0] + File.separator + "RecoveryInfo";
        if (isRps) 
        	recoveryInfoFilePath = nodePath +  File.separator + "Vstore" + File.separator + sessions[0] + File.separator + "RecoveryInfo";
        JSONObject nodeListObj = LoadJson(recoveryInfoFilePath);
        return (Long) nodeListObj.get("BackupTime");
    }
    
    
    /**
     * Same as getFirstTime for the last session in name order.
     */
    private long getLastTime(String sessions[]) throws AutoException, IOException{
        String recoveryInfoFilePath = nodePath +  File.separator + sessions[sessions.length - 1] + File.separator + "RecoveryInfo";
        if (isRps) 
        	recoveryInfoFilePath = nodePath +  File.separator + "Vstore" + File.separator + sessions[sessions.length - 1] + File.separator + "RecoveryInfo";
        JSONObject nodeListObj = LoadJson(recoveryInfoFilePath);
        return (Long) nodeListObj.get("BackupTime");
    }
    
    /**
     * Counts sessions whose folder holds a RecoverySetStart file; for example three sessions, two
     * with the file, give 2.
     */
    private int getRecoverySetCount(String sessions[]){
        int count = 0;
        for (String session : sessions) {
            String recoveryStartFilePath = nodePath +  File.separator + session + File.separator + "RecoverySetStart";
            if (isRps) 
            	recoveryStartFilePath = nodePath +  File.separator + "Vstore" + File.separator + session + File.separator + "RecoverySetStart";
            if (isFileExisted(recoveryStartFilePath)){
                count++;
            }
        }
        
        return count;
    }
    
    /**
     * Total size of everything under the node folder as computed by RecoverySetService.getDirSize;
     * it is stored in the node entry as a string.
     */
    private long getRecoverySize(){
        File node = new File(nodePath);
        return RecoverySetService.getDirSize(node);
    }
    
    /**
     * Writes this node's entry in the storage-wide node list, keyed by "Name". The legacy file is
     * used when it exists; otherwise the new file is used, created empty if absent. A non-empty
     * file has the node's entry updated or appended; an empty one is replaced by a new list with
     * Version "1.0" and this node alone. Returns 0 after writing, or 2 if serialization gives
     * null.
     */
    private synchronized int updateNodeListFile(String nodeListFilePath, String newListFilePath) throws IOException, AutoException{
        
        if (!isFileExisted(nodeListFilePath)){
            if (isFileExisted(newListFilePath)){
                nodeListFilePath = newListFilePath;
            } else {
                File setFile = new File(newListFilePath);
                setFile.createNewFile();
                nodeListFilePath = newListFilePath;
            }
        }
        
        if(! isFileEmpty(nodeListFilePath)){
            FileChannel channel = null;
            FileLock lock = null;
            File setFile = new File(nodeListFilePath);
    
            try {
                // The existing list is parsed before the exclusive lock is taken, so the rewrite
                // below is based on that earlier read.
                JSONObject nodeListObj = LoadJson(nodeListFilePath);
                JSONArray nodeListArray = (JSONArray) nodeListObj.get("NodeList");

                channel = new FileOutputStream(setFile, true).getChannel();
                lock = channel.lock();
    
                JSONObject node = null;
                // No break, so if several entries share the name, the last one is the one updated.
                for (Object nodeInfo : nodeListArray) {
                    JSONObject nodeInfoJSONObj = (JSONObject) nodeInfo;
                    if (nodeInfoJSONObj.get("Name").equals(nodeName)) {
                        node = nodeInfoJSONObj;
                    }
                }
                // Both branches set the same six fields from the current folder scan; the new
                // entry is added at the end of the array, while an existing one keeps its position
                // and any other keys it had.
                if (node == null) {
                    node = new JSONObject();
                    String sessions[] = listSessions();
                    node.put("FirstTime", getFirstTime(sessions));
                    node.put("LastTime", getLastTime(sessions));
                    node.put("Name", nodeName);
                    node.put("RecoverySize", String.valueOf(getRecoverySize()));
                    node.put("RecoveryCount", getRecoveryCount(sessions));
                    node.put("RecoverySetCount", getRecoverySetCount(sessions));
                    nodeListArray.add(node);
                } else {
                    String sessions[] = listSessions();
                    node.put("FirstTime", getFirstTime(sessions));
                    node.put("LastTime", getLastTime(sessions));
                    node.put("Name", nodeName);
                    node.put("RecoverySize", String.valueOf(getRecoverySize()));
                    node.put("RecoveryCount", getRecoveryCount(sessions));
                    node.put("RecoverySetCount", getRecoverySetCount(sessions));
                }
    

                String jsonStr = nodeListObj.toJSONString();
                if (jsonStr != null) {
                    channel.truncate(0);
                    writeFile(channel, jsonStr);
                    return 0;
                }
                return 2;
    
            } finally {
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                        throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), nodeListFilePath), null);
                    }
                }
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException e) {
                        throw new AutoException(String.format( msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), nodeListFilePath), null);                    }
                }
            }
        } else {

            // Reached when the chosen file exists but has zero length, since the block above
            // either found or created it.
            FileChannel channel = null;
            FileLock lock = null;
            File setFile = new File(nodeListFilePath);
            if (!isFileExisted(nodeListFilePath)) {
                setFile.createNewFile();
            }
            
            try {
                channel = new FileOutputStream(setFile, true).getChannel();
                lock = channel.lock();
    
                // The whole file content is built from scratch here, so any other nodes can only
                // come from a non-empty file handled by the first branch.
                JSONObject nodeListObj = new JSONObject();
                JSONArray nodeListArray = new JSONArray();
                JSONObject node = new JSONObject();
                String sessions[] = listSessions();
                node.put("FirstTime", getFirstTime(sessions));
                node.put("LastTime", getLastTime(sessions));
                node.put("Name", nodeName);
                node.put("RecoverySize", String.valueOf(getRecoverySize()));
                node.put("RecoveryCount", getRecoveryCount(sessions));
                node.put("RecoverySetCount", getRecoverySetCount(sessions));
                nodeListArray.add(node);
                nodeListObj.put("Version", "1.0");
                nodeListObj.put("NodeList", nodeListArray);
                
                String jsonStr = nodeListObj.toJSONString();
                if (jsonStr != null) {
                    channel.truncate(0);
                    writeFile(channel, jsonStr);
                    return 0;
                }
                return 2;
            } finally {
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                        throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), nodeListFilePath), null);                    }
                }
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException e) {
                        throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_IO_EXECEPTION), nodeListFilePath), null);
                    }
                }
            }
        }
    }
    
  
	/**
	 * Prints the two accepted command forms; called for no arguments, an unknown argument or an
	 * unknown task.
	 */
	private static void usage() {
        SessionInfo si = new SessionInfo();
        
        System.out.println(si.msg.getMesg("CMD_" + AutoExceptionCode.INFO_USAGE) + ": d2drp <--build> <--storagepath=path> <--node=nodeName> [--rp=recovery_point]");        
        System.out.println("             <--show> <--storagepath=path> <--node=nodeName> <--rp=recovery_point> [--user=username] [--password=password]");
    }

    /**
     * Logs the code and message, then wraps them in a SOAP fault that callers throw; it needs
     * logger to have been set by the constructor.
     */
    protected SOAPFaultException convertServiceException2AxisFault(ServiceException serviceException) {
        logger.error(serviceException.getErrorCode());
        logger.error(serviceException.getMessage(), serviceException);

        return AxisFault.fromAxisFault(serviceException.getMessage(), serviceException.getErrorCode());
    }

    
    /**
     * Loads the real password into the backup location before the restore service lists recovery
     * points; a failure there becomes a SOAP fault.
     */
    private List<RecoveryPoint> getRecoveryPointList(BackupLocationInfo backupLocation, String machine, Date startDate, Date endDate){
        try {
            EncryptionService.getInstance().loadRealPassword(backupLocation);
        } catch (ServiceException e) {
            throw convertServiceException2AxisFault(e);
        }
        
        return RestoreService.getInstance().getRecoveryPointListByDate(backupLocation, machine, startDate, endDate); 
    }
    private String getNodePath(String nodeName, BackupLocationInfo backupLocation) {
        return RestoreService.getInstance().getNodePath(nodeName, backupLocation);
    }
    /**
     * Same password loading as getRecoveryPointList, then returns the disk items of the given
     * recovery point.
     */
    public List<RecoveryPointItem> getDiskInfo(BackupLocationInfo backupLocation, String machine, RecoveryPoint recoveryPoint) {
        try {
            EncryptionService.getInstance().loadRealPassword(backupLocation);
        } catch (ServiceException e) {
            throw convertServiceException2AxisFault(e);
        }
        return RestoreService.getInstance().getDiskInfo(backupLocation, machine, recoveryPoint);    
    }
    
    
    
    /**
     * Service errors become a SOAP fault with their own code; any other exception is logged and
     * becomes the generic "error occurs in service" fault.
     */
    public boolean validateBackupLocation(BackupLocationInfo backupLocationInfo) {
        try {
            
            return BackupLocationManageService.getInstance().validateBackupLocationInfo(backupLocationInfo);
        } catch (ServiceException e) {
            throw convertServiceException2AxisFault(e);
        } catch (Exception e) {
            logger.error("validateBackupLocation occur exception: " + e);
            throw AxisFault.fromAxisFault(WebServiceMessages.getResource("Common_ErrorOccursInService") , FlashServiceErrorCode.Common_ErrorOccursInService);
        }
    }
    
    /**
     * Builds a backup location from the storage fields, resolves the node path through
     * RestoreService (overwriting path), validates the location, and lists all recovery points
     * with no date limits. "last" in any case returns element 0; any other name returns the first
     * point whose name contains it as a substring, with its disk items attached. No points, or no
     * match, throws the recovery-point-not-found AutoException.
     */
    private RecoveryPoint getRecoveryPoint() throws AutoException {
    	BackupLocationInfo bl = new BackupLocationInfo();
    	bl.setBackupDestLocation(storagePath);
    	bl.setBackupDestUser(storageUser);
    	bl.setBackupDestPasswd(storagePwd);
    	
    	path = getNodePath(nodeName, bl);
    	// A false result means the location could not be validated; it is reported with the
    	// mount-storage error code.
    	if (!validateBackupLocation(bl))
    		throw new  AutoException("mount failed", AutoExceptionCode.ERR_MOUNT_STORAGE );
    	
    	List<RecoveryPoint> rpList = getRecoveryPointList(bl, path, null, null);
    	
    	if(rpList == null || rpList.size() == 0) {
            logger.info("the nothing from storage location.");
    		throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_RP_INEXISTED), sessionName), null);
    	}

		// Element 0 is treated as the latest point, so this depends on the order RestoreService
		// returns the list.
		if(sessionName.equalsIgnoreCase("last")) {
			List<RecoveryPointItem> rpiList = getDiskInfo(bl, path, rpList.get(0));
			rpList.get(0).setItems(rpiList);
			return rpList.get(0);
		}
		
		for (RecoveryPoint rp : rpList) {
			// Substring match: "S0005" would also match a name such as "S00051", whichever comes
			// first in the list.
			if(rp.getName().contains(sessionName)) {
				List<RecoveryPointItem> rpiList = getDiskInfo(bl, path, rp);
				rp.setItems(rpiList);
				return rp;
			}
		}
    	
		logger.info("there is no session with the same name with specified session:" + sessionName);
		throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_RP_INEXISTED), sessionName), null);
    }
    
    /**
     * Parses the arguments, builds a SessionInfo and runs the build or show task; each path ends
     * in System.exit, 0 for a successful build and 1 for any error.
     */
    public static void main(String[] args) {
        String storagePath = "";
        String nodeName = "";
        String sessionName = null;
        // 100 is the "no task chosen" value; only --build (0) and --show (1) change it, and the
        // last one given wins.
        int res = 100;
        String user = null;
        String password= null;
        
        SessionInfo sessionInfo;
        if (args.length == 0) {
            usage();
        	System.exit(1);
        } 
        
        //d2drp --build <--storagepath=path> <--node=nodeName> <--rp=session>
        //d2drp --show <--storagepath=path> <--node=nodeName> <--rp=recovery_point> [--user=username] [--password=password]
		int taskIndex = 100;
        // Each value is everything after the first "=", so "--password=a=b" yields "a=b"; an
        // unrecognized argument prints usage and exits with 1.
        for (String arg : args) {
            if (arg.startsWith("--storagepath=")) {
                storagePath = arg.substring(arg.indexOf("=")+1, arg.length());
            } else if (arg.equals("--build")) {
                taskIndex = 0;
            } else if (arg.startsWith("--node=")) {
                nodeName = arg.substring(arg.indexOf("=")+1, arg.length());
            } else if (arg.startsWith("--rp=")) {
                sessionName = arg.substring(arg.indexOf("=")+1, arg.length());
            } else if (arg.startsWith("--user=")) {
                user = arg.substring(arg.indexOf("=")+1, arg.length());
            } else if (arg.startsWith("--password=")) {
                password = arg.substring(arg.indexOf("=")+1, arg.length());
            } else if (arg.equals("--show")) {
                taskIndex = 1;
            } else {
            	usage();
            	System.exit(1);				
            }
        }

        // Defaults to the node name, but any directory named nodeName followed by "[" replaces it;
        // with several such directories the last one listed wins.
        String pathName = nodeName;
        File file = new File(storagePath);
        if (file.exists()) {
            // mount case we already have directory with the same name in the fail system
            File[] files = file.listFiles();
            for (File entry : files) {
                if(entry.isDirectory() && entry.getName().startsWith(nodeName + "[")) {
                    pathName = entry.getName();
                }
            }
        }
        
        // Built before any input check, so logger is set for the catch blocks below even when
        // validation fails.
        sessionInfo = new SessionInfo(storagePath, nodeName, sessionName, user, password, pathName);

        try {
            logger.info("task index is:" + taskIndex);
            if (taskIndex == 0) {
            	// Build needs a storage path and node name, and the node folder must already
            	// exist.
            	if ((storagePath == null || storagePath.equals("") || 
            			nodeName == null || nodeName.equals(""))) {
            		throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
            	}

            	if (! sessionInfo.isFolderExisted(sessionInfo.nodePath)){
            		throw new AutoException(String.format(sessionInfo.msg.getMesg("CMD_" + AutoExceptionCode.ERR_NOT_FIND_FOLDER), sessionInfo.nodePath), null);
            	}

      			// A non-empty --rp appends that one session; no --rp at all rebuilds from every
      			// session folder; an empty "--rp=" is rejected as bad input.
      			if (sessionName != null && !sessionName.equals("")){
            		res = sessionInfo.appendSessionInfo();
                	if (res == 0){
            			sessionInfo.msg.echo(sessionInfo.msg.getMesg("SESSION_APPEND_SUCCESSFUL"));
            			System.exit(0);
            		}else{
            			sessionInfo.msg.echo(sessionInfo.msg.getMesg("SESSION_APPEND_FAIL"));
            			System.exit(1);
            		}       
                } else if (sessionName == null) {
                	res = sessionInfo.rebuildNodeInfo(); 
                	if (res == 0){
            			sessionInfo.msg.echo(sessionInfo.msg.getMesg("SESSION_REBUILD_SUCCESSFUL"));
            			System.exit(0);
            		}else{
            			sessionInfo.msg.echo(sessionInfo.msg.getMesg("SESSION_REBUILD_FAILED"));
            			System.exit(1);
            		}      
                } else if (sessionName.equals("")) {
                	throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
                } else {
					usage();
					System.exit(1);                                                 
                }
                
            } else if (taskIndex == 1) {
				// Show requires storage path, node name and a recovery point name (or "last");
				// user and password are optional.
				if (StringUtil.isEmptyOrNull(storagePath) || StringUtil.isEmptyOrNull(nodeName) 
						|| StringUtil.isEmptyOrNull(sessionName)){
        			throw new AutoException("Incorrect input", AutoExceptionCode.ERR_INPUT);
        		}

				RecoveryPoint rp = sessionInfo.getRecoveryPoint();
				
                sessionInfo.msg.echo("ostype=%s\n", rp.getOsType());
                sessionInfo.msg.echo("issrcpvm=%s\n", rp.getIsSrcPVM());                                               
				sessionInfo.msg.echo("arch=%s\n", rp.getArch());

				String disklist = "";
				List<RecoveryPointItem> rpiList = rp.getItems();		
				StringBuffer diskBuffer = new StringBuffer();				
				for (RecoveryPointItem item : rpiList) {		
					// Sizes are rounded up to whole GiB: 5 GiB plus one byte becomes 6, and an
					// item of size 0 gives 0.
					int diskSize = (int) Math.ceil(((double) item.getSize())/(1024*1024*1024));
					diskBuffer.append(diskSize + DISK_SIZE_UNIT_GB + ",");
				}				
				// Drops the trailing comma, so two disks print as "6GiB,20GiB"; a point with no
				// disk items prints an empty list.
				if(diskBuffer.length() > 0) {
					disklist = diskBuffer.substring(0, diskBuffer.length() - 1);
				}
				  
    			sessionInfo.msg.echo("disklist=%s\n", disklist);
            
            }  else {
				usage();
				System.exit(1); 
            }           
        } catch (AutoException e) {
        	logger.error(e);
        	// Exceptions built with a message and no code print that message; those built with a
        	// code print the localized CMD_ text for the code instead.
        	if(e.getFaultCode() == null) {
        		sessionInfo.msg.echo(e.getMessage());
        	} else {
        		sessionInfo.msg.echo(sessionInfo.msg.getMesg("CMD_" + e.getFaultCode()));
        	}
        	System.exit(1);
        } catch (Exception e) {
            logger.error(e);
            sessionInfo.msg.echo(e.getMessage());
            System.exit(1);            
        } 
	}

}
