/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.FlashServiceErrorCode: the error codes the tools compare. */
package com.ca.arcserve.linuximaging.webservice;

public class FlashServiceErrorCode {
	public static final String Common_ErrorOccursInService = "Common_ErrorOccursInService";
	public static final String Common_Error_Job_Exist = "Common_Error_Job_Exist";
	public static final String Sync_Data_Policy_Not_SUPPORT_In_UDP = "Sync_Data_Policy_Not_SUPPORT_In_UDP";
}
