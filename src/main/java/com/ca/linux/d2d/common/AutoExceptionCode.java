/*
 * Holds the message codes used as lookup keys: callers prepend "CMD_", so INFO_USAGE becomes
 * "CMD_000007" and ERR_DECRYPT_PWD becomes "CMD_400011" in D2D_WebXml. Codes are grouped by their
 * leading digit, with 0 general, 1 node, 2 log, 3 file, 4 job, 6 virtual lab and 7 restore. The
 * fields are public static and not final, so any code can reassign one and change the key every
 * later lookup uses.
 */
package com.ca.linux.d2d.common;

public class AutoExceptionCode {	
	// prefix 000: uncategorized
	public static String ERR_GENERAL = "1000";
	/**
	 * ERR_GENERAL has four digits while the others have six, so its lookup key is "CMD_1000".
	 */
	public static String ERR_INPUT    = "000001";
	public static String ERR_XML      = "000002";
	public static String ERR_NO_JOB    = "000003";
	public static String ERR_VALIDATE_USER_FAILED = "000004";
	public static String ERR_CONNECT_SERVER = "000005";
	public static String ERR_DISABLE_FUNCTION = "000006";
	public static String INFO_USAGE = "000007";
	// prefix 1 x x: node
	public static String ERR_NODE_CONNECTION = "100001";
	public static String ERR_NODE_MODULE = "100002";
	public static String ERR_NODE_USER = "100003";
	public static String ERR_NODE_EXISTED = "100004";
	public static String ERR_NODE_MANAGED_BY_OTHERS = "100005";
	public static String ERR_NODE_NO_EXISTED = "100006";
	public static String ERR_NODE_NO_ADDED = "100007";
	public static String ERR_INVALID_ROOT_CREDENTIAL = "100008";
	public static String ERR_SSH_CONNECT = "100009";
	public static String ERR_INVALID_CREDENTIAL = "100010";
	public static String ERR_UNSUPPORT_OS = "100011";	
	public static String ERR_INVALID_SSH_KEY = "100012";
	public static String ERR_NODE_IS_RUNNING = "100013";
	public static String ERR_UDP_CANNOT_CONNECT = "100014";
	public static String ERR_INVALID_NADE_NAME = "100015";
	public static String ERR_NO_PERMISSION = "100016";
	public static String ERR_NO_NODE_MODIFY = "100017";
	public static String ERR_NO_ATTACH = "100018";
	public static String ERR_NOT_LINUX = "100019";
	public static String ERR_NOT_PLATFORM_SUPPORT = "100020";
	public static String ERR_NOT_SUPPORT_ARCH = "100021";
	public static String ERR_UNDEFINE = "100022";
	/**
	 * 2 x x x x x: log
	 */
	public static String ERR_NO_LOG = "200001";
	public static String ERR_MISS_NET_INFO = "200002";
	/**
	 * 300: file
	 */
	public static String ERR_NOT_FIND_FILE = "300001";
	/**
	 * Declared out of numeric order; only the value matters, and 300004 differs from the other
	 * file codes.
	 */
	public static String ERR_NOT_FIND_FOLDER = "300004";
	public static String ERR_FILE_EMPTY = "300002";
	public static String ERR_IO_EXECEPTION = "300003";
	/**
	 * 400: job
	 */
	public static String ERR_INCORRECT_INPUT = "400001";
	public static String ERR_RP_INEXISTED = "400002";
	public static String ERR_MULTIPLE_SAME_NAME = "400003";
	public static String ERR_VM_INEXISTED = "400004";
	public static String ERR_CFG_NOT_FOUND = "400005";
	public static String INFO_RESTORE_SUBMIT_SUCCESS = "400006";
	public static String INFO_RESTORE_SUBMIT_FAIL = "400007";	
	public static String ERR_ROOT_NOT_BACKUP ="400008";
	public static String ERR_BOOT_NOT_BACKUP ="400009";
	public static String ERR_CREATE_FILE = "400010";
	public static String ERR_DECRYPT_PWD = "400011";
	public static String ERR_MOUNT_STORAGE = "400012";
	public static String ERR_VM_INEXISTED_UUID = "400013";
	/**
	 * This job group skips 400014, going from 400013 to 400015.
	 */
	public static String ERR_MACHINE_INEXISTED = "400015";
	public static String ERR_VIRTUAL_LAB_INEXISTED = "400016"; //virtual lab.
	public static String ERR_NOT_FIND_FILE_FOR_PREPOST = "400017"; //no file for prepost.
	public static String ERR_FIELD_TOO_LONG = "400018"; //field too long.
	/**
	 * This code has leading digit 5 but is declared among the job codes.
	 */
	public static String ERR_REG_NO_INPUT = "500001";
	/** 6: virtual lab.
	 * 
	 */
	public static String ERR_VIRTUAL_LAB_FILE_NOT_EXIST = "600001";
	public static String ERR_VIRTUAL_LAB_FILE_FORMAT_WRONG = "600002";
	public static String ERR_VIRTUAL_LAB_FAILED_TO_RUN = "600003";
	public static String ERR_VIRTUAL_LAB_JOB_NAME_TOO_LONG = "600004";
	/**700; restore.
	 */
	public static String SUCCESSFUL_SUBMIT = "700001";//submit successful job.
	public static String ERR_FAILED_FIND_BACKUP_JOB = "700002";//Failed to find backup job for this node.
	public static String ERR_FAILED_FIND_RECOVERY_POINT   = "700003";//Failed to find a recovery point for this node.
	public static String ERR_VERIFY_SESSION_PASSWORD = "700004";//Failed to verify the session password.
	public static String ERR_FAILED_SUBMIT = "700005";//Failed to submit.
	
	
}
