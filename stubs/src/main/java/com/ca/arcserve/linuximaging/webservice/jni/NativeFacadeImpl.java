/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.jni.NativeFacadeImpl: the front end of its native library, in plain Java. Its main is the stand-in d2dutil --encrypt. */
package com.ca.arcserve.linuximaging.webservice.jni;

import com.ca.arcserve.linuximaging.webservice.DAO.Store;
import com.ca.arcserve.linuximaging.webservice.DAO.TargetMachineDAO;
import com.ca.arcserve.linuximaging.webservice.FlashServiceErrorCode;
import com.ca.arcserve.linuximaging.webservice.data.D2DServerMgrInfo;
import com.ca.arcserve.linuximaging.webservice.data.NodeConnectionInfo;
import com.ca.arcserve.linuximaging.webservice.service.ServiceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NativeFacadeImpl implements NativeFacade {
	private static final SecretKeySpec KEY = new SecretKeySpec("stand-in d2d key".getBytes(StandardCharsets.UTF_8), "AES");

	// the log-in of WSJNI.checkNode; option 8 writes the manager on the node, a node of the store here
	public NodeConnectionInfo connectNode(String host, String user, String password, int option, D2DServerMgrInfo serverMgrInfo) {
		NodeConnectionInfo info = new NodeConnectionInfo();
		info.setErrCode1(WSJNI.checkNode(host, user, password));
		if (info.getErrCode1() == 0 && (option & 8) != 0)
			Store.update(data -> {
				TargetMachineDAO.find(data.nodes, host).setServerMgrInfo(serverMgrInfo);
				return null;
			});
		return info;
	}

	// AES, as Base64 text; the empty string stays empty
	public String encrypt(String str) throws ServiceException {
		if (str.isEmpty())
			return str;
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new ServiceException("Failed to encrypt: " + e.getMessage(), FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}

	public String decrypt(String str) throws ServiceException {
		if (str == null || str.isEmpty())
			return str;
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(str)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new ServiceException("The string is not encrypted: " + e.getMessage(), FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(mode, KEY);
		return cipher;
	}

	// d2dutil --encrypt: reads a line and prints it encrypted
	public static void main(String[] args) throws IOException, ServiceException {
		String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
		System.out.println(new NativeFacadeImpl().encrypt(line == null ? "" : line));
	}
}
