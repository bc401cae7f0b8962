/*
 * Reads a key = value restore template into properties, checks it, and turns it into a
 * RestoreScript for a BMR or a VM restore job. A caller runs validateInput4BMR or
 * validateInput4IVM first; both end in validateSource, which fills the shared backup location and
 * picks the recovery point from the service's list for the source node. validateSource also checks
 * the encryption password against that point. getRestoreScript reads the same properties again and
 * uses that location and point, so it must come after validation on the same instance. Every read
 * goes through get, which trims and treats blank as absent, while allowed, yes, number and
 * password turn bad values into an AutoException naming the key.
 */
package com.ca.linux.d2d.common;

import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;
import com.ca.arcserve.linuximaging.webservice.data.BackupLocationInfo;
import com.ca.arcserve.linuximaging.webservice.data.RecoveryPoint;
import com.ca.arcserve.linuximaging.webservice.data.RestoreScript;
import com.ca.arcserve.linuximaging.webservice.data.restore.RestoreTarget;
import com.ca.arcserve.linuximaging.webservice.data.restore.VirtualMachineRestoreTarget;
import com.ca.arcserve.linuximaging.webservice.data.restore.VirtualMachineSetting;
import com.ca.arcserve.linuximaging.webservice.data.restore.VirtualizationServer;
import com.ca.arcserve.linuximaging.webservice.jni.NativeFacadeImpl;
import com.ca.arcserve.linuximaging.webservice.service.ServiceException;
import com.ca.linux.d2d.D2D_Job;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

// Builds the restore job of d2dbmr (BMR, 21) or d2drestorevm (VM, 24) from its key = value template.
public class RestoreService {
	private static Logger logger = Logger.getLogger(RestoreService.class);

	/**
	 * Looks up error text by "CMD_" plus an AutoExceptionCode; each message is then formatted with
	 * the key, file or name at fault.
	 */
	private Message msg = new Message();
	/**
	 * Filled only by the second constructor; with the no-argument constructor it stays empty, so
	 * get returns null for every key.
	 */
	private LoadProperties cfg = new LoadProperties();
	/**
	 * D2D_Job.RESTORE_BMR picks the BMR target and the bmr_ job name prefix in getRestoreScript;
	 * any other value builds a VM target.
	 */
	private int jobType;
	/**
	 * validateSource fills this for nfs, cifs and rps; for s3 it is left as constructed.
	 */
	private BackupLocationInfo location = new BackupLocationInfo();
	/**
	 * Null until validateSource finds a point; the lookup loop only assigns while it is null, so a
	 * second validateSource call keeps the first point found.
	 */
	private RecoveryPoint recoveryPoint;

	// no template: each mandatory key is missing
	public RestoreService() {
	}

	/**
	 * Any IOException, a missing or unreadable file included, is logged and becomes
	 * ERR_CFG_NOT_FOUND with the file path in the message; try-with-resources closes the stream
	 * either way.
	 */
	public RestoreService(String cfgFile, int jobType) throws AutoException {
		this.jobType = jobType;
		try (FileInputStream in = new FileInputStream(cfgFile)) {
			cfg.load(in);
		} catch (IOException e) {
			logger.error(e);
			throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_CFG_NOT_FOUND), cfgFile), null);
		}
	}

	public void validateInput4BMR(ILinuximagingService service) throws AutoException {
		// Checked before the source keys, so a template missing restore_target reports that key
		// first.
		mandatory("restore_target");
		validateSource(service);
	}

	public void validateInput4IVM(ILinuximagingService service) throws AutoException {
		mandatory("vm_type", "vm_network");
		// Matching ignores case and the result comes back lower-cased, so vm_type = ESX gives
		// "esx"; mandatory has already made sure the key is there, so the result is not null.
		String vmType = allowed("vm_type", "esx", "hyper-v", "xen", "ovm", "aws", "aws_china");
		// Both aws and aws_china take the cloud keys in place of a server login.
		if (vmType.startsWith("aws")) {
			mandatory("vm_cloud_acess_key", "vm_cloud_secret_key", "vm_cloud_region");
		} else {
			mandatory("vm_server", "vm_svr_username", "vm_svr_password");
			// Hyper-V needs no protocol or port; esx, xen and ovm need both.
			if (!vmType.equals("hyper-v"))
				mandatory("vm_svr_protocol", "vm_svr_port");
			// Decrypting here makes a badly encrypted server password fail validation before the
			// service is asked anything; the result is dropped, and server() decrypts it again.
			password("vm_svr_password");
		}
		validateSource(service);
	}

	// the keys of both templates; the source node's recovery point, which the encryption password must open
	private void validateSource(ILinuximagingService service) throws AutoException {
		mandatory("storage_location_type", "guest_network", "source_node", "recovery_point");
		String type = allowed("storage_location_type", "nfs", "cifs", "rps", "s3");
		if (type.equals("rps")) {
			mandatory("rps_server", "rps_server_username", "rps_server_password", "rps_server_datastore");
			location.setBackupDestLocation((get("rps_server_protocol") == null ? "http" : get("rps_server_protocol")) + "://"
					+ get("rps_server") + ":" + (get("rps_server_port") == null ? "8014" : get("rps_server_port")) + "/" + get("rps_server_datastore"));
			location.setBackupDestUser(get("rps_server_username"));
			location.setBackupDestPasswd(password("rps_server_password"));
		} else if (!type.equals("s3")) {
			mandatory("storage_location");
			location.setBackupDestLocation(get("storage_location"));
			location.setBackupDestUser(get("storage_username"));
			location.setBackupDestPasswd(password("storage_password"));
		}
		// Only static needs an address and mask, and guest_ip is checked before guest_netmask, so
		// a static template with neither reports guest_ip.
		if (allowed("guest_network", "static", "dhcp").equals("static"))
			mandatory("guest_ip", "guest_netmask");
		// These flags are optional, but when they are given they must be yes or no in any case, so
		// a value such as y stops the job here instead of being read as no.
		for (String key : new String[] { "guest_reboot", "enable_instant_restore", "auto_restore_data", "force", "vm_assign_public_ip" })
			allowed(key, "yes", "no");
		// Only checks that a given reset password decrypts; getRestoreScript decrypts it again.
		password("guest_reset_password");

		String name = get("recovery_point");
		// The first listed point that fits wins: with last (any case) it is whichever point the
		// service lists first, otherwise the first whose name matches exactly, such as
		// S0000000001.
		for (RecoveryPoint point : service.getRecoveryPointList(location, get("source_node"), null, null)) {
			if (recoveryPoint == null && (name.equalsIgnoreCase("last") || name.equals(point.getName())))
				recoveryPoint = point;
		}
		// If no point matched, an empty list included, the result is ERR_RP_INEXISTED with the
		// name that was asked for.
		if (recoveryPoint == null)
			throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_RP_INEXISTED), name), null);
		// If encryption_password is absent, null is set on the point, and the check below still
		// runs.
		recoveryPoint.setEncryptionPassword(password("encryption_password"));
		try {
			service.checkRecoveryPointPasswd(location, get("source_node"), recoveryPoint, null);
		} catch (SOAPFaultException e) {
			logger.error(e);
			throw new AutoException(e.getMessage(), AutoExceptionCode.ERR_VERIFY_SESSION_PASSWORD);
		}
	}

	/**
	 * Uses location and recoveryPoint as validateSource left them, so one of the validateInput
	 * methods must have run first on this instance.
	 */
	public RestoreScript getRestoreScript(ILinuximagingService service) throws AutoException {
		String node = get("source_node");
		RestoreScript script = new RestoreScript();
		script.setJobType(jobType);
		// The restore type gets the same code as the job type.
		script.setRestoreType(jobType);
		// Without job_name, source_node localhost gives bmr_localhost for BMR and
		// restorevm_localhost otherwise.
		script.setJobName(get("job_name") != null ? get("job_name") : (jobType == D2D_Job.RESTORE_BMR ? "bmr_" : "restorevm_") + node);
		script.setMachine(node);
		script.setBackupLocationInfo(location);
		script.setRecoveryPoint(recoveryPoint);
		script.setNewUsername(get("guest_reset_username"));
		script.setNewPassword(password("guest_reset_password"));
		script.setPreJobServerScript(get("script_pre_job_server"));
		script.setPostJobServerScript(get("script_post_job_server"));
		script.setPreJobClientScript(get("script_pre_job_client"));
		script.setPostJobClientScript(get("script_post_job_client"));
		script.setTargetScriptReadyForUseJob(get("script_ready_to_use"));
		if (jobType == D2D_Job.RESTORE_BMR) {
			RestoreTarget target = guest(new RestoreTarget());
			target.setAddress(get("restore_target"));
			target.setUseMac(target.getAddress().contains(":"));
			target.setEnableInstanceBMR(yes("enable_instant_restore"));
			script.getRestoreTargetList().add(target);
		} else {
			VirtualMachineRestoreTarget target = guest(new VirtualMachineRestoreTarget());
			// Instant restore and force are false when their keys are absent.
			target.setInstant(yes("enable_instant_restore"));
			target.setForce(yes("force"));
			target.setServerInfo(server());
			target.setVmSetting(setting(node));
			script.getVmRestoreTargetList().add(target);
		}
		return script;
	}

	// the server checks the VM settings: a VM of that name must not be on the hypervisor yet
	public void verifyVM(ILinuximagingService service, VirtualizationServer server, VirtualMachineSetting setting,
			RestoreScript restoreScript) throws AutoException {
		// Any nonzero result from the service gives ERR_MULTIPLE_SAME_NAME with the VM name.
		if (service.verifyVMSetting(server, setting) != 0)
			throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_MULTIPLE_SAME_NAME), setting.getVmName()), null);
	}

	// the guest OS settings of the restored machine
	private <T extends RestoreTarget> T guest(T target) throws AutoException {
		// guest_network must be set, as validateSource ensures; only dhcp, in any case, counts as
		// DHCP.
		target.setNetwork_isDHCP(get("guest_network").equalsIgnoreCase("dhcp"));
		// Absent network keys stay null, which a DHCP guest is allowed to have.
		target.setNetwork_ipAddress(get("guest_ip"));
		target.setNetwork_subnetMask(get("guest_netmask"));
		target.setNetwork_gateway(get("guest_gateway"));
		target.setNetwork_dns(get("guest_dns"));
		target.setNetwork_hostName(get("guest_hostname"));
		target.setReboot(yes("guest_reboot"));
		target.setAutoRestoreData(yes("auto_restore_data"));
		return target;
	}

	// the hypervisor, or the cloud: its access key and secret key stand as user and password
	private VirtualizationServer server() throws AutoException {
		// vm_type must be set, as validateInput4IVM ensures; aws and aws_china both count as
		// cloud.
		boolean cloud = get("vm_type").toLowerCase().startsWith("aws");
		VirtualizationServer server = new VirtualizationServer();
		server.setType(get("vm_type"));
		server.setServerName(get("vm_server"));
		server.setUsername(get(cloud ? "vm_cloud_acess_key" : "vm_svr_username"));
		// The cloud secret key is passed on as stored, while the server password goes through
		// decryption.
		server.setPassword(cloud ? get("vm_cloud_secret_key") : password("vm_svr_password"));
		server.setProtocol(get("vm_svr_protocol"));
		// An absent port gives 0, which a Hyper-V template may leave unset; a port that is not a
		// number gives ERR_INCORRECT_INPUT.
		server.setPort(number("vm_svr_port"));
		server.setSubServer(get("vm_sub_server"));
		server.setRegion(get("vm_cloud_region"));
		return server;
	}

	private VirtualMachineSetting setting(String node) throws AutoException {
		VirtualMachineSetting setting = new VirtualMachineSetting();
		// Without vm_name, source_node localhost gives d2drestorevm_localhost.
		setting.setVmName(get("vm_name") != null ? get("vm_name") : "d2drestorevm_" + node);
		setting.setNetwork(get("vm_network"));
		setting.setDatastore(get("vm_datastore"));
		// An absent memory size or CPU count becomes 0.
		setting.setMemory(number("vm_memory"));
		setting.setCpuCount(number("vm_cpu_count"));
		setting.setResourcePool(get("vm_resource_pool"));
		setting.setUuid(get("vm_uuid"));
		setting.setInstanceType(get("vm_instance_type"));
		setting.setVolumeType(get("vm_volume_type"));
		setting.setAssignPublicIp(yes("vm_assign_public_ip"));
		setting.setSecurityGroups(get("vm_security_groups"));
		return setting;
	}

	// a value of the template, trimmed; null when it is not given
	private String get(String key) {
		String value = cfg.getProperty(key);
		// A value of only spaces counts as absent, so mandatory rejects it; "  web1 " yields
		// "web1".
		return value == null || value.trim().isEmpty() ? null : value.trim();
	}

	private AutoException incorrect(String key) {
		// The message names the key, such as guest_ip, and no AutoExceptionCode is passed.
		return new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_INCORRECT_INPUT), key), null);
	}

	/**
	 * Stops at the first absent key in argument order, so one run reports only one missing key.
	 */
	private void mandatory(String... keys) throws AutoException {
		for (String key : keys) {
			if (get(key) == null)
				throw incorrect(key);
		}
	}

	// the value when it is one of those allowed, or null when it is not given
	private String allowed(String key, String... values) throws AutoException {
		String value = get(key);
		// The value is lower-cased before it is compared, so the allowed values must be given in
		// lower case.
		if (value != null && !Arrays.asList(values).contains(value.toLowerCase()))
			throw incorrect(key);
		return value == null ? null : value.toLowerCase();
	}

	private boolean yes(String key) throws AutoException {
		// Absent counts as no; any value other than yes or no throws.
		return "yes".equals(allowed(key, "yes", "no"));
	}

	private int number(String key) throws AutoException {
		try {
			// Absent gives 0; a value such as 4GB, or one past the int range, throws
			// ERR_INCORRECT_INPUT with the key's name.
			return get(key) == null ? 0 : Integer.parseInt(get(key));
		} catch (NumberFormatException e) {
			throw incorrect(key);
		}
	}

	// a password of the template, encrypted with d2dutil
	private String password(String key) throws AutoException {
		try {
			// An absent password yields null and is never passed to decrypt.
			return get(key) == null ? null : new NativeFacadeImpl().decrypt(get(key));
		} catch (ServiceException e) {
			logger.error(e);
			// A ServiceException from decrypt is logged and reported with the key's name, so the
			// message reads like "Failed to decrypt encryption_password".
			throw new AutoException(String.format(msg.getMesg("CMD_" + AutoExceptionCode.ERR_DECRYPT_PWD), key), null);
		}
	}
}
