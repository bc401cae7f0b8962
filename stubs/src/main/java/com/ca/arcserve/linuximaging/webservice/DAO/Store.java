/* Stand-in for the backup server's database: its state in one JAXB XML file under $D2DSVR_HOME/data/, read and written by the stand-in server process and the in-process stand-ins alike, a file lock around each read-modify-write. */
package com.ca.arcserve.linuximaging.webservice.DAO;

import com.ca.arcflash.common.CommonUtil;
import com.ca.arcserve.linuximaging.webservice.DAO.bean.Account;
import com.ca.arcserve.linuximaging.webservice.data.BackupScript;
import com.ca.arcserve.linuximaging.webservice.data.D2DServer;
import com.ca.arcserve.linuximaging.webservice.data.JobScript;
import com.ca.arcserve.linuximaging.webservice.data.JobStatus;
import com.ca.arcserve.linuximaging.webservice.data.RestoreScript;
import com.ca.arcserve.linuximaging.webservice.data.TargetMachineInfo;
import com.ca.arcserve.linuximaging.webservice.data.log.ActivityLog;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;

public class Store {
	@XmlRootElement(name = "store")
	public static class Data {
		public List<TargetMachineInfo> nodes = new ArrayList<TargetMachineInfo>();
		public List<JobScript> jobScripts = new ArrayList<JobScript>();
		public List<JobStatus> jobStatuses = new ArrayList<JobStatus>();
		public List<JobStatus> jobHistory = new ArrayList<JobStatus>();
		public List<ActivityLog> activityLog = new ArrayList<ActivityLog>();
		public List<Account> users = new ArrayList<Account>();
		public D2DServer registration = new D2DServer();
		// the VMs on the stand-in hypervisor, made by VM restores
		public List<String> virtualMachines = new ArrayList<String>();
		public long lastJobID;
		// the runs being canceled, by job ID
		public List<Long> canceledRuns = new ArrayList<Long>();
	}

	private static JAXBContext context;

	// reads the state; changes made by the work are not kept
	public static <T> T read(Function<Data, T> work) {
		return locked(work, false);
	}

	// reads the state, lets the work change it and keeps the change
	public static <T> T update(Function<Data, T> work) {
		return locked(work, true);
	}

	private static synchronized <T> T locked(Function<Data, T> work, boolean write) {
		File folder = new File(CommonUtil.PATH_D2D_SERVER_HOME, "data");
		File file = new File(folder, "store.xml");
		if (!write && !file.exists())
			return work.apply(new Data());
		folder.mkdirs();
		try (FileChannel channel = FileChannel.open(new File(folder, "store.lock").toPath(),
				StandardOpenOption.CREATE, StandardOpenOption.WRITE); FileLock lock = channel.lock()) {
			Data data = file.exists() ? load(file) : new Data();
			T result = work.apply(data);
			if (write)
				save(data, file);
			return result;
		} catch (IOException e) {
			throw new IllegalStateException("The server's data cannot be read: " + file, e);
		}
	}

	// a file of the store's form, such as the one that exportJobs writes
	public static synchronized Data load(File file) {
		try {
			return (Data) context().createUnmarshaller().unmarshal(file);
		} catch (JAXBException e) {
			throw new IllegalStateException("Cannot read " + file + ": " + e, e);
		}
	}

	public static synchronized void save(Data data, File file) {
		try {
			Marshaller marshaller = context().createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.marshal(data, file);
		} catch (JAXBException e) {
			throw new IllegalStateException("Cannot write " + file + ": " + e, e);
		}
	}

	private static JAXBContext context() throws JAXBException {
		if (context == null)
			context = JAXBContext.newInstance(Data.class, BackupScript.class, RestoreScript.class);
		return context;
	}
}
