/*
 * Runs a command-line tool that either submits a virtual machine restore job to the Linux imaging
 * web service or writes an empty restore template file. main parses the arguments into the fields
 * of one D2D_RestoreVM instance: server, port, protocol, password, config path and task index.
 * Task 1 builds a RestoreScript through RestoreService, checks the recovery point's volume flags
 * and verifies the target VM unless it runs in a virtual lab. It then submits the job and can wait
 * on it through JobMonitor, turning the final status into an exit code. Task 2 assembles
 * hypervisor or cloud template text in memory and saves it to the given path. Every path through
 * main ends in System.exit, with errors shown as localized messages looked up through msg under
 * "CMD_"-prefixed keys.
 */
package com.ca.linux.d2d;

import com.ca.arcflash.common.SecurityUtil;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;
import com.ca.arcserve.linuximaging.webservice.Util;
import com.ca.arcserve.linuximaging.webservice.data.RestoreScript;
import com.ca.arcserve.linuximaging.webservice.data.restore.VirtualMachineRestoreTarget;
import com.ca.arcserve.linuximaging.webservice.data.restore.VirtualMachineSetting;
import com.ca.arcserve.linuximaging.webservice.data.restore.VirtualizationServer;
import com.ca.linux.d2d.common.AutoException;
import com.ca.linux.d2d.common.AutoExceptionCode;
import com.ca.linux.d2d.common.Client;
import com.ca.linux.d2d.common.CommonOpr;
import com.ca.linux.d2d.common.D2D_Task;
import com.ca.linux.d2d.common.JobMonitor;
import com.ca.linux.d2d.common.RestoreService;
import com.sun.xml.ws.fault.ServerSOAPFaultException;

import java.io.IOException;
import java.net.ConnectException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

/**
 * Inherits the connection settings (d2dServer, d2dServerPort, d2dServerProtocal, the password),
 * the message helper msg and taskIndex from D2D_Task. main fills these in on one instance, and
 * that same instance is handed to Client, so all parsing must finish before the Client is built.
 */
public class D2D_RestoreVM extends D2D_Task {
    static Logger logger = Logger.getLogger(D2D_RestoreVM.class);
    static {
    	// Runs once, when the class is initialized and before main. If the native library cannot
    	// be found, System.loadLibrary throws UnsatisfiedLinkError and the class never
    	// initializes, so none of main runs.
    	System.loadLibrary("NativeFacade");//$NON-NLS-1$
    }
    
    /**
     * --type value that selects the hypervisor template; main uses it as the default when no
     * --type is given. The comparison ignores case, so "HyperVisor" is accepted too.
     */
    private static final String TEMPLATE_TYPE_HYPERVISOR = "hypervisor";
    
    /**
     * --type value that selects the cloud template, whose VM section holds AWS keys, region and
     * instance settings instead of hypervisor details.
     */
    private static final String TEMPLATE_TYPE_CLOUD = "cloud";

    /**
     * Null when no template option was given. In task 1 an empty string is rejected and a null
     * value makes RestoreService use its no-argument constructor. In task 2 it is the file
     * written.
     */
    private String configFilePath = null;

    /**
     * setServerURL runs here, before main has parsed --server, --port or --protocal into the
     * inherited fields.
     */
    public D2D_RestoreVM() {
        setServerURL();
    }

    /**
     * Usage:  
     *          d2drestorevm <--template=cfg_file_path> [--wait] 
     */
    public static void main(String[] args) {
        {
            // Sets up the SSL environment for the web service calls. Any of the three checked
            // exceptions is only printed, and the program carries on with argument parsing.
            try {
                SecurityUtil.prepareTrustAllSSLEnv();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
        }
        
        D2D_RestoreVM d2dRestoreVM = new D2D_RestoreVM();
        boolean waitCurrentJob = false;
        String templateType = TEMPLATE_TYPE_HYPERVISOR;
        // With no arguments, a file named bmrcfg (as checked by CommonOpr.isFileExisted) acts like
        // --template=bmrcfg without --wait. If that file is absent, the usage text is printed and
        // the exit code is 1.
        if (args.length == 0 && !CommonOpr.isFileExisted("bmrcfg")) {
            d2dRestoreVM.usage();
            System.exit(1);
        } else if (args.length == 0 && CommonOpr.isFileExisted("bmrcfg")) {
            d2dRestoreVM.configFilePath = "bmrcfg";
            d2dRestoreVM.taskIndex = 1;
        } else {
            if (args.length != 0) {
                for (String arg : args) {
                    // Each option takes everything after the first '=' as its value, so
                    // "--server=a=b" yields "a=b" and "--server=" yields an empty string.
                    if (arg.startsWith("--server=")) {
                        d2dRestoreVM.d2dServer = arg.substring(arg.indexOf("=") + 1, arg.length());
                    } else if (arg.startsWith("--createtemplate=")) {
                        // The checks treat taskIndex 0 as meaning no task chosen yet. This makes
                        // --createtemplate and --template mutually exclusive and allows each only
                        // once. For example, "--template=a --createtemplate=b" prints usage and
                        // exits with 1.
                        if (d2dRestoreVM.taskIndex == 0) {
                            d2dRestoreVM.setTaskIndex(2);
                        } else {
                            d2dRestoreVM.usage();
                            System.exit(1);
                        }
                        d2dRestoreVM.configFilePath = arg.substring(arg.indexOf("=") + 1, arg.length());
                    } else if (arg.startsWith("--type=")) {
                        // Stored without checking here. Only task 2 reads it and validates it, so
                        // task 1 ignores any --type.
                        templateType = arg.substring(arg.indexOf("=") + 1, arg.length());
                    } else if (arg.startsWith("--template=")) {
                        if (d2dRestoreVM.taskIndex == 0) {
                            d2dRestoreVM.setTaskIndex(1);
                        } else {
                            d2dRestoreVM.usage();
                            System.exit(1);
                        }
                        d2dRestoreVM.configFilePath = arg.substring(arg.indexOf("=") + 1, arg.length());
                    } else if (arg.startsWith("--port=")) {
                        // A non-numeric port makes Integer.parseInt throw NumberFormatException at
                        // this point. That is outside every try block below, so it is not mapped
                        // to a usage or error message.
                        d2dRestoreVM.d2dServerPort = Integer.parseInt(arg.substring(arg.indexOf("=") + 1, arg
                                .length()));
                    } else if (arg.startsWith("--protocal=")) {
                        // The option keyword is spelled "--protocal", and only that spelling is
                        // matched.
                        d2dRestoreVM.d2dServerProtocal = arg.substring(arg.indexOf("=") + 1, arg.length());
                    } else if (arg.equals("--wait")) {
                        waitCurrentJob = true;
                    } else if (arg.startsWith("--d2dpassword=")) {
                        d2dRestoreVM.setD2dPassword(arg.substring(arg.indexOf("=") + 1, arg.length()));
                    } else if (!arg.startsWith("--d2dpassword=")) {
                        d2dRestoreVM.usage();
                        System.exit(1);
                    }
                }
            }
        }

        // Restore task. Each exception below is logged and mapped to a message, and every branch
        // ends in System.exit.
        if (d2dRestoreVM.taskIndex == 1) {
            try {
                logger.info("Start to restore vm...");
                // The Client reads the server settings parsed above from this instance, and its
                // service proxy is used for every call that follows.
                Client client = new Client(d2dRestoreVM);
                ILinuximagingService service = client.getService();
                RestoreService rs = null;

                // An explicit "--template=" with no value reaches this point as an empty string.
                // It is rejected with the incorrect-input message, formatted with the option name
                // "--template".
                if (d2dRestoreVM.configFilePath != null && d2dRestoreVM.configFilePath.equals("")) {
                    throw new AutoException(String.format(d2dRestoreVM.msg.getMesg("CMD_"
                            + AutoExceptionCode.ERR_INCORRECT_INPUT), "--template"), null);

                }
                // A null path comes only from argument lists that never set --template; the bmrcfg
                // fallback always sets a path. Otherwise the path is resolved through
                // CommonOpr.getFilePath and parsed as a RESTORE_VM job.
                if (d2dRestoreVM.configFilePath == null) {
                    rs = new RestoreService();
                } else {
                    rs = new RestoreService(CommonOpr.getFilePath(d2dRestoreVM.configFilePath), D2D_Job.RESTORE_VM);
                }

                //Inputs validation for IVM jobscript
                rs.validateInput4IVM(service);

                // get restore script
                RestoreScript restoreScript = rs.getRestoreScript(service);
                logger.info("Got the restore script...");
                // A root-volume backup flag of 0 aborts with ERR_ROOT_NOT_BACKUP. The boot volume
                // is checked only when its exist flag is 1, so a recovery point without a separate
                // boot volume passes even if its boot backup flag is 0.
                if (restoreScript.getRecoveryPoint().getRootVolumeBackupFlag() == 0) {
                    throw new AutoException("root volume is not backup.", AutoExceptionCode.ERR_ROOT_NOT_BACKUP);
                }
                if (restoreScript.getRecoveryPoint().getBootVolumeExistFlag() == 1) {
                    if (restoreScript.getRecoveryPoint().getBootVolumeBackupFlag() == 0) {
                        throw new AutoException("boot volume is not backup.", AutoExceptionCode.ERR_BOOT_NOT_BACKUP);
                    }
                }

                // Only the first restore target in the list is examined, here and in the wait
                // logic below. Targets running in a virtual lab skip the verifyVM check against
                // the hypervisor.
                if (!restoreScript.getVmRestoreTargetList().get(0).isRunningInVirtualLab()) {
                    VirtualizationServer vmServer = restoreScript.getVmRestoreTargetList().get(0).getServerInfo();
                    VirtualMachineSetting vmSetting = restoreScript.getVmRestoreTargetList().get(0).getVmSetting();
                    logger.info("Start to verify the vm...");
                    rs.verifyVM(service, vmServer, vmSetting, restoreScript);
                }                
                logger.info("Start to submit the restore job...");
                // A submit status of 0 means the job was accepted. Any other value prints the
                // submit-failure message with the job name and exits with 1.
                int status = service.submitRestoreJob(restoreScript);
                if (status == 0) {
                    if (waitCurrentJob) {
                        // Instant restore without automatic data restore finishes when the VM is
                        // ready to use, so the program waits for that point instead of job
                        // completion. The flag passed on is true only when a ready-to-use script
                        // is set, so the monitor also waits for that script.
                        if (restoreScript.getVmRestoreTargetList().get(0).isInstant()
                                && !restoreScript.getVmRestoreTargetList().get(0).isAutoRestoreData()) {
                            status = d2dRestoreVM.waitReadyToUse(service, restoreScript.getJobName(),
                                    !StringUtil.isEmptyOrNull(restoreScript.getTargetScriptReadyForUseJob()));
                        } else {
                            status = d2dRestoreVM.waitJobToFinish(service, restoreScript.getJobName());
                        }
                        d2dRestoreVM.printJobResult(restoreScript.getJobName(), status);
                        // Maps the monitored status to the process exit code: 2 (canceled) gives
                        // 2, 84–86 (ready to use) give 3, 87 (ready-to-use script failed) gives 4,
                        // 1 (successful) gives 0, and anything else gives 1. For example, status
                        // 85 prints "ready to use" and exits with 3.
                        if (status == 2) {
                                System.exit(2);
                        } else if (status == 84 || status == 85
                                || status == 86) {
                                System.exit(3);
                        } else if (status == 87) {
                                System.exit(4);
                        } else if (status == 1) {
                            System.exit(0);
                        } else {
                            System.exit(1);
                        }
                    } else {
                        // Without --wait, the program reports that the job was submitted, with its
                        // name, and exits with 0 without following the job.
                        d2dRestoreVM.msg.echo(
                                d2dRestoreVM.msg.getMesg("CMD_" + AutoExceptionCode.INFO_RESTORE_SUBMIT_SUCCESS),
                                restoreScript.getJobName()
                                );
                        System.exit(0);
                    }
                } else {
                    d2dRestoreVM.msg.echo(
                            d2dRestoreVM.msg.getMesg("CMD_" + AutoExceptionCode.INFO_RESTORE_SUBMIT_FAIL),
                            restoreScript.getJobName()
                            );
                    System.exit(1);

                }
            } catch (AutoException e) {
                // A null fault code means the exception carries a ready-made message, which is
                // echoed as is. Otherwise the code is turned into a localized message under the
                // "CMD_" prefix.
                logger.error(e);
                if (e.getFaultCode() == null) {
                    d2dRestoreVM.msg.echo(e.getMessage());
                } else {
                    d2dRestoreVM.msg.echo(d2dRestoreVM.msg.getMesg("CMD_" + e.getFaultCode()));
                }
                System.exit(1);
            } catch (ServerSOAPFaultException e) {
                logger.error(e);
                // The fault string sent by the server is shown to the user unchanged.
                d2dRestoreVM.msg.echo(e.getFault().getFaultString());
                System.exit(1);
            } catch (WebServiceException e) {
                logger.error(e);
                // A ConnectException cause means the server could not be reached and gets its own
                // message. Other web service failures are reported as a general error, with the
                // detail written only to the log.
                if (e.getCause() instanceof ConnectException) {
                    d2dRestoreVM.msg.echo(d2dRestoreVM.msg.getMesg("CMD_" + AutoExceptionCode.ERR_CONNECT_SERVER));
                } else {
                    logger.info(e.getMessage());
                    d2dRestoreVM.msg.echo(d2dRestoreVM.msg.getMesg("CMD_" + AutoExceptionCode.ERR_GENERAL));

                }
                System.exit(1);
            } catch (Exception e) {
                // Also catches InterruptedException from waitJobToFinish and any runtime
                // exception, reporting each as a general error.
                logger.error(e);
                d2dRestoreVM.msg.echo(d2dRestoreVM.msg.getMesg("CMD_" + AutoExceptionCode.ERR_GENERAL));
                System.exit(1);
            }            

        } else if (d2dRestoreVM.taskIndex == 2) {
            // The template type is validated before any text is built. An unknown value prints the
            // incorrect-input message for "type" and exits with 1.
            if (!(templateType.equalsIgnoreCase(TEMPLATE_TYPE_HYPERVISOR) || templateType.equalsIgnoreCase(TEMPLATE_TYPE_CLOUD))) {
                d2dRestoreVM.msg.echo(String.format(
                        d2dRestoreVM.msg.getMesg("CMD_" + AutoExceptionCode.ERR_INCORRECT_INPUT), "type"));
                System.exit(1);
            }

            try {
                // Lines without a leading '#' are the parameters the header marks as required;
                // '#'-prefixed lines are optional ones the user may uncomment. Every value is left
                // blank except the presets, such as vm_type = aws and the sample rps_server_port.
                StringBuffer sbuf = new StringBuffer();
                sbuf.append("#########################################################").append("\n");
                sbuf.append("# Template file for d2drestorevm").append("\n");
                sbuf.append("# Parameters without hash prefix are must have parameters").append("\n");
                sbuf.append("# All passwords must be encrypted using d2dutil").append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("# avoid blank in 'job_name'").append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("#job_name = ").append("\n");
                // The hypervisor template asks for vm_type, the hypervisor connection (server,
                // credentials, protocol, port) and VM placement settings such as datastore,
                // memory, CPU count and resource pool.
                if (templateType.equalsIgnoreCase(TEMPLATE_TYPE_HYPERVISOR)) {
                    sbuf.append("\n");
                    sbuf.append("#########################################################").append("\n");
                    sbuf.append("# Information about VM type").append("\n");
                    sbuf.append("# vm_type: 'esx' or 'hyper-v' or 'xen' or 'ovm'").append("\n");
                    sbuf.append("#########################################################").append("\n");
                    sbuf.append("vm_type = ").append("\n");

                    sbuf.append("\n");
                    sbuf.append("#########################################################").append("\n");
                    sbuf.append("# Information about hypervisor").append("\n");
                    sbuf.append("# vm_server: for esx/hyper-v/xen/ovm only, 'http' or 'https'").append("\n");
                    sbuf.append("# vm_svr_protocol: for esx/xen/ovm only, 'http' or 'https'").append("\n");
                    sbuf.append("# vm_svr_port: for esx/xen/ovm only").append("\n");
                    sbuf.append("#########################################################").append("\n");
                    sbuf.append("vm_server = ").append("\n");
                    sbuf.append("vm_svr_username = ").append("\n");
                    sbuf.append("vm_svr_password = ").append("\n");
                    sbuf.append("vm_svr_protocol = ").append("\n");
                    sbuf.append("vm_svr_port = ").append("\n");

                    sbuf.append("\n");
                    sbuf.append("#########################################################").append("\n");
                    sbuf.append("# Information about VM").append("\n");
                    sbuf.append("# vm_name: default is source VM name or hostname, with an additional prefix d2drestorevm")
                            .append("\n");
                    sbuf.append(
                            "# vm_network: VM's virtual network. Must be in the same network as Linux backup server")
                            .append("\n");
                    sbuf.append(
                            "# vm_datastore: VM's storage location. For esx/vcenter it should be datastore on esx/vcenter. For hyper-v it should be one local path on hyper-v server.")
                            .append("\n");
                    sbuf.append("# vm_memory: In MB").append("\n");
                    sbuf.append("# vm_resource_pool: Only for esx/vcenter").append("\n");
                    sbuf.append("#########################################################").append("\n");
                    sbuf.append("#vm_name = ").append("\n");
                    sbuf.append("vm_network = ").append("\n");
                    sbuf.append("#vm_datastore = ").append("\n");
                    sbuf.append("#vm_memory = ").append("\n");
                    sbuf.append("#vm_cpu_count = ").append("\n");
                    sbuf.append("#vm_resource_pool = ").append("\n");

                    sbuf.append("\n");
                    sbuf.append("#########################################################").append("\n");
                    sbuf.append("# Optional information about hypervisor or VM").append("\n");
                    sbuf.append("# vm_sub_server: Only used when you are using vcenter").append("\n");
                    sbuf.append("#########################################################").append("\n");
                    sbuf.append("#vm_sub_server = ").append("\n");
                    sbuf.append("#vm_uuid = ").append("\n");
                } else {
                    // The cloud template presets vm_type to aws and replaces the hypervisor
                    // connection with access key, secret key and region. Its VM section covers
                    // subnet, instance type, volume type, public IP and security groups.
                    sbuf.append("\n");
                    sbuf.append("#########################################################").append("\n");
                    sbuf.append("# Information about VM type").append("\n");
                    sbuf.append("# vm_type: aws|aws_china").append("\n");
                    sbuf.append("#########################################################").append("\n");
                    sbuf.append("vm_type = aws").append("\n");

                    sbuf.append("\n");
                    sbuf.append("#########################################################").append("\n");
                    sbuf.append("# Information about cloud").append("\n");
                    sbuf.append("# vm_cloud_acess_key: generate and download from AWS EC2 console").append("\n");
                    sbuf.append("# vm_cloud_secret_key: generate and download from AWS EC2 console").append("\n");
                    sbuf.append("# vm_cloud_region: for example: Singapore is ap-southeast-1 and China is cn-north-1")
                            .append("\n");
                    sbuf.append("#########################################################").append("\n");
                    sbuf.append("vm_cloud_acess_key = ").append("\n");
                    sbuf.append("vm_cloud_secret_key = ").append("\n");
                    sbuf.append("vm_cloud_region = ").append("\n");

                    sbuf.append("\n");
                    sbuf.append("#########################################################").append("\n");
                    sbuf.append("# Information about VM").append("\n");
                    sbuf.append("# vm_name: default is source VM name or hostname, with an additional prefix d2drestorevm")
                            .append("\n");
                    sbuf.append("# vm_network: VM's subnet. Must be in the same subnet as Linux backup server")
                            .append("\n");
                    sbuf.append("# vm_instance_type: Instance type of the VM.").append("\n");
                    sbuf.append("# vm_volume_type: Volume type of the VM. Values are: gp2|io1|standard").append("\n");
                    sbuf.append("# vm_assign_public_ip: If assign public ip when starting VM. Values: yes or no")
                            .append("\n");
                    sbuf.append("# vm_security_groups: Security group id of the VM. Sepreate each secrurity group with ,")
                            .append("\n");
                    sbuf.append("#########################################################").append("\n");
                    sbuf.append("#vm_name = ").append("\n");
                    sbuf.append("vm_network = ").append("\n");
                    sbuf.append("#vm_instance_type = ").append("\n");
                    sbuf.append("#vm_volume_type = gp2|io1|standard").append("\n");
                    sbuf.append("#vm_assign_public_ip = yes|no").append("\n");
                    sbuf.append("#vm_security_groups = ").append("\n");
                }

                // From here to the script section the text is the same for both types: backup
                // storage, RPS server, source node and recovery point, guest OS network, and the
                // instant-restore options.
                sbuf.append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("# storage_location_type: 'nfs' or 'cifs' or 'rps' or 's3'").append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("storage_location_type = ").append("\n");

                sbuf.append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("# Information about shared folder backups (e.g. nfs or cifs)").append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("#storage_location = ").append("\n");
                sbuf.append("#storage_username = ").append("\n");
                sbuf.append("#storage_password = ").append("\n");

                sbuf.append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("# Information about RPS backups").append("\n");
                sbuf.append("# rps_server_protocol: 'http' or 'https'").append("\n");
                sbuf.append("# rps_server_port: default is 8014").append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("#rps_server = ").append("\n");
                sbuf.append("#rps_server_username = ").append("\n");
                sbuf.append("#rps_server_password = ").append("\n");
                sbuf.append("#rps_server_protocol = ").append("\n");
                sbuf.append("#rps_server_port = 8014").append("\n");
                sbuf.append("#rps_server_datastore = ").append("\n");

                sbuf.append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("# Select a node and recovery point for recovery").append("\n");
                sbuf.append("# source_node: Node name").append("\n");
                sbuf.append("# recovery_point: 'last' means last recovery point for the node").append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("#source_node = ").append("\n");
                sbuf.append("#recovery_point = ").append("\n");
                sbuf.append("#encryption_password = ").append("\n");

                sbuf.append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("# Settings about guest OS").append("\n");
                sbuf.append("# guest_network: 'static' or 'dhcp'").append("\n");
                sbuf.append("# guest_ip: only required for static IP").append("\n");
                sbuf.append("# guest_netmask: only required for static IP").append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("guest_network = ").append("\n");
                sbuf.append("guest_ip = ").append("\n");
                sbuf.append("guest_netmask = ").append("\n");
                sbuf.append("#guest_gateway = ").append("\n");
                sbuf.append("#guest_dns = ").append("\n");
                sbuf.append("#guest_hostname = ").append("\n");
                sbuf.append("#guest_reboot = yes|no").append("\n");
                sbuf.append("#guest_reset_username = ").append("\n");
                sbuf.append("#guest_reset_password = ").append("\n");

                sbuf.append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("# Additional settings for recovery").append("\n");
                sbuf.append("# enable_instant_restore: 'yes' or 'no'").append("\n");
                sbuf.append("# auto_restore_data: 'yes' or 'no'").append("\n");
                sbuf.append("# force: for xen/ovm VM only. See user guide for detail. 'yes' or 'no'").append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("#enable_instant_restore = ").append("\n");
                sbuf.append("#auto_restore_data = ").append("\n");
                // The force option applies only to xen/ovm hypervisors, so the cloud template
                // leaves it out.
                if (templateType.equalsIgnoreCase(TEMPLATE_TYPE_HYPERVISOR)) {
                    sbuf.append("#force = ").append("\n");
                }

                sbuf.append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("# pre/post scripts").append("\n");
                sbuf.append("#########################################################").append("\n");
                sbuf.append("#script_pre_job_server = ").append("\n");
                sbuf.append("#script_post_job_server = ").append("\n");
                sbuf.append("#script_pre_job_client = ").append("\n");
                sbuf.append("#script_post_job_client = ").append("\n");
                sbuf.append("#script_ready_to_use = ").append("\n");

                try {
                    // Exit code 0 is issued right after a successful save. An IOException becomes
                    // an AutoException with the file-creation message naming the path, which the
                    // outer handler echoes before exiting with 1.
                    Util.saveFile(d2dRestoreVM.configFilePath, sbuf.toString());
                    System.exit(0);
                } catch (IOException e) {
                    throw new AutoException(String.format(
                            d2dRestoreVM.msg.getMesg("CMD_" + AutoExceptionCode.ERR_CREATE_FILE),
                            d2dRestoreVM.configFilePath),null);
                }
            } catch (AutoException e) {
                // Same message mapping as in the restore task. Here the AutoException comes from
                // the failed save above.
                logger.error(e);
                if (e.getFaultCode() == null) {
                    d2dRestoreVM.msg.echo(e.getMessage());
                } else {
                    d2dRestoreVM.msg.echo(d2dRestoreVM.msg.getMesg("CMD_" + e.getFaultCode()));
                }
                System.exit(1);
            } catch (ServerSOAPFaultException e) {
                logger.error(e);
                d2dRestoreVM.msg.echo(e.getFault().getFaultString());
                System.exit(1);
            } catch (WebServiceException e) {
                logger.error(e);
                // The web service handlers mirror the restore task's, except that the message of a
                // non-connection failure is logged at error level.
                if (e.getCause() instanceof ConnectException) {
                    d2dRestoreVM.msg.echo(d2dRestoreVM.msg.getMesg("CMD_" + AutoExceptionCode.ERR_CONNECT_SERVER));
                } else {
                    logger.error(e.getMessage());
                    d2dRestoreVM.msg.echo(d2dRestoreVM.msg.getMesg("CMD_" + AutoExceptionCode.ERR_GENERAL));

                }
                System.exit(1);
            } catch (Exception e) {
                logger.error(e);
                d2dRestoreVM.msg.echo(d2dRestoreVM.msg.getMesg("CMD_" + AutoExceptionCode.ERR_GENERAL));
                System.exit(1);
            }

        }
    }

    /**
     * Waits for the job to finish, with both JobMonitor flags false, and returns the job's final
     * status for printJobResult and the exit-code mapping in main. The InterruptedException it
     * declares reaches main's generic Exception handler.
     */
    private int waitJobToFinish(ILinuximagingService client, String waitJobNameList)
            throws InterruptedException
    {
        JobMonitor jobMonitor = new JobMonitor(client);
        return jobMonitor.waitJob(waitJobNameList, false, false);
    }

    /**
     * Waits until the job reaches the ready-to-use stage, with the first flag true.
     * waitReadyToUseScript is passed through as the second flag, so the monitor also waits for the
     * ready-to-use script when main found one set.
     */
    private int waitReadyToUse(ILinuximagingService client, String waitJobName, boolean waitReadyToUseScript)
    {
        JobMonitor jobMonitor = new JobMonitor(client);
        return jobMonitor.waitJob(waitJobName, true, waitReadyToUseScript);
    }

    /**
     * Turns a job status into the word shown in the JOB_RESULT_DETAIL message, using the same
     * groups as the exit codes in main. "successful" stays only for status 1; status 0, for
     * example, falls through to "failed".
     */
    private void printJobResult(String jobName, int status)
    {
        String strStatus = "successful";
        if (status == 2)
        {
            strStatus = "canceled";
        }
        else if (status == 84 || status == 85
                || status == 86) {
            strStatus = "ready to use";
        }
        else if (status == 87) {
            strStatus = "failed to run ready to use script";
        }
        else if (status != 1)
        {
            strStatus = "failed";
        }

        msg.echo(msg.getMesg("JOB_RESULT_DETAIL"), jobName, strStatus);
    }

    @Override
    public void usage() {
        // The first line is prefixed with the localized usage label. The second line is indented
        // to line up under it and shows the template-creation form with its optional --type.
        msg.echo(msg.getMesg("CMD_" + AutoExceptionCode.INFO_USAGE)
                + ": d2drestorevm <--template=cfg_file_path> [--wait]");
        msg.echo("                    <--createtemplate=cfg_file_path> [--type=hypervisor |cloud]");
    }
}
