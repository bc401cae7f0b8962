package com.ca.linux.d2d.common;

import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;
import com.ca.arcserve.linuximaging.webservice.data.RestoreScript;
import com.ca.arcserve.linuximaging.webservice.data.restore.VirtualMachineSetting;
import com.ca.arcserve.linuximaging.webservice.data.restore.VirtualizationServer;

// Builds the restore job of d2dbmr (BMR, 21) or d2drestorevm (VM, 24) from its key = value template.
public class RestoreService {
	public RestoreService() {
		throw new UnsupportedOperationException("RestoreService");
	}

	public RestoreService(String cfgFile, int jobType) {
		throw new UnsupportedOperationException("RestoreService");
	}

	public void validateInput4BMR(ILinuximagingService service) {
		throw new UnsupportedOperationException("RestoreService.validateInput4BMR");
	}

	public void validateInput4IVM(ILinuximagingService service) {
		throw new UnsupportedOperationException("RestoreService.validateInput4IVM");
	}

	public RestoreScript getRestoreScript(ILinuximagingService service) {
		throw new UnsupportedOperationException("RestoreService.getRestoreScript");
	}

	public void verifyVM(ILinuximagingService service, VirtualizationServer server, VirtualMachineSetting setting,
			RestoreScript restoreScript) {
		throw new UnsupportedOperationException("RestoreService.verifyVM");
	}
}
