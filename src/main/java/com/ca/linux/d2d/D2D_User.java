/*
 * Command-line tool for managing login accounts. main first requires the process to run as uid 0,
 * checked through `id -u`. It then turns the --action/--username style arguments into a numeric
 * case and dispatches to exactly one handler. Each handler looks the account up through
 * AccountDAO, gets a password when one is needed, encrypts it with NativeFacadeImpl and writes the
 * change. It then prints a localized message through the inherited msg helper and ends the JVM
 * with System.exit, so no handler returns to its caller. The minimum password length is read from
 * server.cfg on each check.
 */
package com.ca.linux.d2d;

import com.ca.arcflash.common.CommonUtil;
import com.ca.arcserve.linuximaging.util.StringUtil;
import com.ca.arcserve.linuximaging.webservice.DAO.AccountDAO;
import com.ca.arcserve.linuximaging.webservice.DAO.bean.Account;
import com.ca.arcserve.linuximaging.webservice.jni.NativeFacadeImpl;
import com.ca.arcserve.linuximaging.webservice.service.ServiceException;
import com.ca.arcserve.linuximaging.webservice.util.ServiceUtils;
import com.ca.linux.d2d.common.AutoExceptionCode;
import com.ca.linux.d2d.common.D2D_Task;

import java.io.BufferedReader;
import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;

public class D2D_User extends D2D_Task {

	private static Logger logger = Logger.getLogger(D2D_User.class);

	static {
		// Runs once when the class initializes, before main. If the library cannot be found, class
		// initialization fails and no action runs.
		System.loadLibrary("NativeFacade");
	}

	/**
	 * Enforced in main only for the add action. listUser also uses it as the base width of the
	 * username column.
	 */
	private static final int USERNAME_MAX_LENGTH = 20;

	/**
	 * Lower bound applied to every column width computed in listUser.
	 */
	private static final int MIN_COLUMN_WITDH = 20;


	public D2D_User() {
		super(false);
	}

	/**
	 * main also accepts the older single-argument forms (--list, --add=, --lock=, --unlock=,
	 * --passwd=, --delete=) and --pwdsource=, which this text does not show.
	 */
	@Override
	public void usage() {
		msg.echo(msg.getMesg("CMD_" + AutoExceptionCode.INFO_USAGE)
				+ ": d2duser --action=<add|delete|lock|unlock|passwd> --username=<username>");
		msg.echo("               --action=list");
	}

	/**
	 * Prints every account as a fixed-width table, or a no-user message when the list is empty,
	 * then exits with the account count as status.
	 */
	public void listUser(D2D_User d2dUser) {
		AccountDAO dao = new AccountDAO();
		List<Account> accountList = dao.getAccountList();
		if (accountList.size() > 0) {
			String userNameColumnName = d2dUser.msg
					.getResource("D2D_USER_USER_NAME");
			String statusColumnName = d2dUser.msg
					.getResource("D2D_USER_STATUS");
			String lastLoginTimeColumnName = d2dUser.msg
					.getResource("D2D_USER_LAST_LOGIN_TIME");
			String lastLoginIpColumnName = d2dUser.msg
					.getResource("D2D_USER_LOGIN_IP");

			String statusValueNormal = d2dUser.msg
					.getResource("D2D_USER_STATUS_NORMAL");
			String statusValueLocked = d2dUser.msg
					.getResource("D2D_USER_STATUS_LOCKED");

			// Username column is max(header length, 20) + 4, floored at 20. For example, a
			// 9-character header gives max(9, 20) + 4 = 24.
			int maxLength = userNameColumnName.length() > USERNAME_MAX_LENGTH ? userNameColumnName
					.length()
					: USERNAME_MAX_LENGTH;
			int userNameColumnWidth = maxLength + 4;
			userNameColumnWidth = userNameColumnWidth < MIN_COLUMN_WITDH ? MIN_COLUMN_WITDH
					: userNameColumnWidth;

			// Status column fits the longest of the header and both status words, plus 4, floored
			// at 20. With three 6-character strings it becomes 6 + 4 = 10, then is raised to 20.
			maxLength = statusColumnName.length() > statusValueNormal.length() ? statusColumnName
					.length() : statusValueNormal.length();
			maxLength = maxLength > statusValueLocked.length() ? maxLength
					: statusValueLocked.length();
			int statusColumnWidth = maxLength + 4;
			statusColumnWidth = statusColumnWidth < MIN_COLUMN_WITDH ? MIN_COLUMN_WITDH
					: statusColumnWidth;

			// Unlike the other columns, the login-time column gets no +4 padding, so it is exactly
			// max(header length, 20).
			maxLength = lastLoginTimeColumnName.length() > MIN_COLUMN_WITDH ? lastLoginTimeColumnName
					.length()
					: MIN_COLUMN_WITDH;
			int lastLoginTimeColumnWidth = maxLength;
			lastLoginTimeColumnWidth = lastLoginTimeColumnWidth < MIN_COLUMN_WITDH ? MIN_COLUMN_WITDH
					: lastLoginTimeColumnWidth;

			maxLength = lastLoginIpColumnName.length() > MIN_COLUMN_WITDH ? lastLoginIpColumnName
					.length()
					: MIN_COLUMN_WITDH;
			int lastLoginIpColumnWidth = maxLength + 4;
			lastLoginIpColumnWidth = lastLoginIpColumnWidth < MIN_COLUMN_WITDH ? MIN_COLUMN_WITDH
					: lastLoginIpColumnWidth;

			// "%-Ns" left-justifies and pads to N characters but never truncates. A header or
			// value longer than N therefore pushes the following columns to the right.
			userNameColumnName = String.format("%-" + userNameColumnWidth
					+ "s", userNameColumnName);
			statusColumnName = String.format("%-" + statusColumnWidth + "s",
					statusColumnName);
			lastLoginTimeColumnName = String.format("%-"
					+ lastLoginTimeColumnWidth + "s", lastLoginTimeColumnName);
			lastLoginIpColumnName = String.format("%-" + lastLoginIpColumnWidth
					+ "s", lastLoginIpColumnName);

			d2dUser.msg.echo(userNameColumnName + statusColumnName
					+ lastLoginTimeColumnName + lastLoginIpColumnName);
			
			String timeFormat = d2dUser.msg.getResource("TIME_FORMAT");
			for (Account account : accountList) {
				String username = account.getUsername();
				int status = account.getStatus();
				String statusStr = statusValueNormal;
				// status 1 means the account is locked
				if (status == 1) {
					statusStr = statusValueLocked;
				}
				String lastLogin = "";
				// The stored login time is multiplied by 1000 because Date expects milliseconds. A
				// value of 0 is treated as "never logged in" and printed blank.
				if(account.getLastLoginTime()!=0) {
					lastLogin = ServiceUtils.dateToString(new Date(account.getLastLoginTime()*1000), timeFormat);
				}
				String loginIP  = "";
				if (account.getLoginIP() != null) {
					loginIP = account.getLoginIP();
				}
				username = String.format("%-" + userNameColumnWidth + "s",
						username);
				statusStr = String.format("%-" + statusColumnWidth + "s",
						statusStr);
				lastLogin = String.format("%-" + lastLoginTimeColumnWidth + "s",
						lastLogin);
				loginIP = String.format("%-" + lastLoginIpColumnWidth + "s",
						loginIP);
				
				d2dUser.msg.echo(username + statusStr + lastLogin + loginIP);
			}
		} else {
			d2dUser.msg.echo(d2dUser.msg.getResource("D2D_USER_NO_USER"));
		}
		System.exit(accountList.size());
	}

	/**
	 * Refuses a name that already exists, and also stops on a lookup error; both exit with status
	 * 1. The password comes from one stdin line when pwdSource is "input". Any other value,
	 * including null when --pwdsource is absent, uses the interactive prompt, which asks for
	 * confirmation.
	 */
	public void addUser(D2D_User d2dUser, String username, String pwdSource) {

		AccountDAO dao = new AccountDAO();
		try {
			Account account = dao.findAccountByUsername(username);
			if (account != null) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_USER_EXIST"), username);
				System.exit(1);
			}
		} catch (SQLException e1) {
			logger.error(e1);
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_ADD_FAILED"), username);
			System.exit(1);
		}
		// Stays "" if readLine throws, so an I/O failure ends up in the empty-password check below
		// rather than being encrypted.
		String pwd = "";
		if ("input".equals(pwdSource)) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					System.in));
			try {
				// readLine returns null at end of input, for example when stdin is empty.
				pwd = reader.readLine();
			} catch (IOException e) {
				logger.error("Failed to get password for standard input.", e);
			}
			if (StringUtil.isEmptyOrNull(pwd)) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_PASSWORD_EMPTY"));
				System.exit(1);
			}
			// The stdin path applies the same minimum-length rule as getPasswordFromConsole but
			// reads no confirmation line.
			int min_length = getPasswordLimit();
			if (pwd.length() < min_length) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_PASSWORD_TOO_SHORT"), min_length);
				System.exit(1);
			}
		} else {
			pwd = getPasswordFromConsole(d2dUser);
		}

		String encryptPwd = encrypt(pwd);

		Account account = new Account();
		account.setUsername(username);
		account.setPassword(encryptPwd);
		// Starting at -1 makes a thrown SQLException take the failure branch. The process then
		// exits with -1, which a shell reads as 255.
		int ret = -1;
		try {
			ret = dao.insert(account);
		} catch (SQLException e) {
			logger.error(e);
		}
		if (ret == 0) {
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_ADD_SUCCESSFULLY"),
					username);
		} else {
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_ADD_FAILED"), username);
		}
		System.exit(ret);
	}

	/**
	 * Clears the lock on an existing account. A missing name or a failed lookup exits with 1
	 * before the DAO update.
	 */
	public void unLockUser(D2D_User d2dUser, String username) {
		AccountDAO dao = new AccountDAO();
		Account account = null;
		try {
			account = dao.findAccountByUsername(username);
			if (account == null) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_USER_NOT_EXIST"), username);
				System.exit(1);
			}
		} catch (SQLException e1) {
			logger.error(e1);
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_UNLOCK_FAILED"), username);
			System.exit(1);
		}

		// account is non-null from here on, because every path that leaves it null calls
		// System.exit first.
		int ret = -1;
		try {
			ret = dao.unLockUser(account);
		} catch (SQLException e) {
			logger.error(e);
		}
		if (ret == 0) {
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_UNLOCK_SUCCESSFULLY"),
					username);
		} else {
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_UNLOCK_FAILED"), username);
		}
		System.exit(ret);
	}

	/**
	 * Same flow as unLockUser, but sets the lock through dao.lockUser; the exit status is the DAO
	 * result.
	 */
	public void lockUser(D2D_User d2dUser, String username) {
		AccountDAO dao = new AccountDAO();
		Account account = null;
		try {
			account = dao.findAccountByUsername(username);
			if (account == null) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_USER_NOT_EXIST"), username);
				System.exit(1);
			}
		} catch (SQLException e1) {
			logger.error(e1);
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_LOCK_FAILED"), username);
			System.exit(1);
		}

		int ret = -1;
		try {
			ret = dao.lockUser(account);
		} catch (SQLException e) {
			logger.error(e);
		}
		if (ret == 0) {
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_LOCK_SUCCESSFULLY"),username);
		} else {
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_LOCK_FAILED"), username);
		}
		System.exit(ret);
	}

	/**
	 * Always prompts on the console and ignores --pwdsource, so this action cannot be scripted
	 * through stdin.
	 */
	public void changePwd(D2D_User d2dUser, String username) {
		AccountDAO dao = new AccountDAO();
		Account account = null;
		try {
			account = dao.findAccountByUsername(username);
			if (account == null) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_USER_NOT_EXIST"), username);
				System.exit(1);
			}
		} catch (SQLException e1) {
			logger.error(e1);
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_CHANGE_PWD_FAILED"), username);
			System.exit(1);
		}

		String pwd1 = getPasswordFromConsole(d2dUser);

		String encryptPwd = encrypt(pwd1);
		// Only the password field of the loaded account is replaced before resetPassword writes it
		// back.
		account.setPassword(encryptPwd);

		int ret = -1;
		try {
			ret = dao.resetPassword(account);
		} catch (SQLException e) {
			logger.error(e);
		}
		if (ret == 0) {
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_CHANGE_PWD_SUCCESSFULLY"),
					username);
		} else {
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_CHANGE_PWD_FAILED"), username);
		}
		System.exit(ret);
	}

	/**
	 * Prompts twice without echo and returns the first entry only after it passes, in order:
	 * non-empty, minimum length, equal to the confirmation. Each failure exits with 1, and the
	 * confirmation is not requested until the first two checks pass.
	 */
	private String getPasswordFromConsole(D2D_User d2dUser) {
		// System.console() is null when the JVM has no interactive terminal, for example when
		// input or output is redirected.
		Console cnsl = System.console();
		if (cnsl != null) {
			// readPassword returns null at end of input. Substituting an empty array turns that
			// into "", so it is reported as an empty password.
			String pwd1 = new String(Objects.requireNonNullElse(cnsl.readPassword(d2dUser.msg
					.getMesg("D2D_USER_PASSWORD")), new char[0]));

			if (StringUtil.isEmptyOrNull(pwd1)) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_PASSWORD_EMPTY"));
				System.exit(1);
			}

			int min_length = getPasswordLimit();

			if (pwd1.length() < min_length) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_PASSWORD_TOO_SHORT"), min_length);
				System.exit(1);
			}
			String pwd2 = new String(Objects.requireNonNullElse(
					cnsl.readPassword(d2dUser.msg
							.getMesg("D2D_USER_CONFIRM_PASSWORD")), new char[0]));
			if (!pwd1.equals(pwd2)) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_PASSWORD_PASSWORD_NO_SAME"));
				System.exit(1);
			}
			return pwd1;

		} else {
			logger.error("Failed to get password from console. console is null.");
			d2dUser.msg
					.echo(d2dUser.msg
							.getResource("D2D_USER_GET_PASSWORD_FROM_CONSOLE_FAILED"));
			System.exit(1);
			// Never reached once System.exit has run, but the compiler requires a return on this
			// branch.
			return null;
		}
	}

	/**
	 * Reads ui_login_user_password_min_length from server.cfg under the server home. A missing key
	 * keeps the default 8; "12" yields 12. A value Integer.valueOf cannot parse, such as "abc", is
	 * logged and leaves 8.
	 */
	private int getPasswordLimit() {
		
			Map<String, String> serverCfg = CommonUtil.loadFileAsMap(CommonUtil.PATH_D2D_SERVER_HOME
						+ File.separator
						+ "configfiles"
						+ File.separator
						+ "server.cfg");
			int min_length = 8;
			String cfg_min_length = serverCfg.get("ui_login_user_password_min_length");
			if (cfg_min_length != null) {
				try {
					min_length = Integer.valueOf(cfg_min_length);
				} catch (Exception e) {
					logger.error("Failed to get password length for cfg. Use default value", e);
				}
			}
			
			
		return min_length;
	}
	
	/**
	 * Checks existence first, so an unknown name reports "not exist" rather than a delete failure.
	 * The delete itself is keyed by the username string, not the loaded Account.
	 */
	public void deleteUser(D2D_User d2dUser, String username) {
		AccountDAO dao = new AccountDAO();
		Account account = null;
		try {
			account = dao.findAccountByUsername(username);
			if (account == null) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_USER_NOT_EXIST"), username);
				System.exit(1);
			}
		} catch (SQLException e1) {
			logger.error(e1);
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_DELETE_FAILED"), username);
			System.exit(1);
		}

		int ret = -1;
		try {
			ret = dao.deleteByUsername(username);
		} catch (SQLException e) {
			logger.error(e);
		}
		if (ret == 0) {
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_DELETE_SUCCESSFULLY"),username);
		} else {
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_DELETE_FAILED"), username);
		}
		System.exit(ret);
	}

	/**
	 * Returns null when the native layer throws ServiceException. Callers store the returned value
	 * without checking it.
	 */
	private String encrypt(String input) {
		NativeFacadeImpl nativeFacadeImpl = new NativeFacadeImpl();
		try {
			return nativeFacadeImpl.encrypt(input);
		} catch (ServiceException e) {
			logger.error("Failed to encrypt string.");
			return null;
		}
	}

	/**
	 * Runs `id -u` and returns true only when the command exits 0 and its first output line is
	 * exactly "0". A non-zero exit status, no output, an I/O error or an interrupt all give false.
	 */
	public boolean hasRootAccess() {
		try {
			Process proc = Runtime.getRuntime().exec("id -u");
			// Output is read only after the process ends; `id -u` prints a single short line.
			int result = proc.waitFor();
			if (result != 0) {
				return false;
			}

			InputStream in = proc.getInputStream();
			InputStreamReader inr = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(inr);

			String line = "";
			if ((line = br.readLine()) == null) {
				return false;
			}
			logger.info("Current login user id: " + line);
			//"0" is root user
			if (!line.equals("0")) {
				return false;
			}
		} catch (IOException e) {
			logger.error(e);
			return false;
		} catch (InterruptedException e) {
			logger.error(e);
			return false;
		}
		return true;
	}
	
	
	/**
	 * The root check runs before any parsing, so even printing usage requires root.
	 */
	public static void main(String[] args) {
		D2D_User d2dUser = new D2D_User();
		boolean hasRootAccess = d2dUser.hasRootAccess();
		if (!hasRootAccess) {
			d2dUser.msg.echo(d2dUser.msg
					.getResource("D2D_USER_NO_ACCESS"));
			System.exit(1);
		}

		
		if (args.length == 0) {
			d2dUser.usage();
			System.exit(1);
		}
		String username = null;
		String action = null;
		String pwdSource = null;
		// Action codes: 1 list, 2 add, 3 unlock, 4 passwd, 5 delete, 6 lock. 0 means no action was
		// given and falls to the default branch.
		int index = 0;
		// Arguments are applied left to right and later ones overwrite earlier ones. For example,
		// "--action=add --delete=bob" ends with code 5 and username bob. An unknown action or
		// argument exits with 3.
		for (String arg : args) {
			if (arg.startsWith("--action=")) {
				// The limit of 2 keeps any further '=' in the value, so "--username=a=b" gives
				// "a=b".
				action = arg.split("=", 2)[1];
				if (action.equalsIgnoreCase("list")) {
					index = 1;
				} else if (action.equalsIgnoreCase("add")) {
					index = 2;
				} else if (action.equalsIgnoreCase("delete")) {
					index = 5;
				} else if (action.equalsIgnoreCase("lock")) {
					index = 6;
				} else if (action.equalsIgnoreCase("unlock")) {
					index = 3;
				} else if (action.equalsIgnoreCase("passwd")) {
					index = 4;
				} else {
					d2dUser.usage();
					System.exit(3);
				}
			} else if (arg.startsWith("--username=")) {
				username = arg.split("=", 2)[1];
			} else if ("--list".equalsIgnoreCase(arg)) {
				index = 1;
			} else if (arg.startsWith("--add=")) {
				index = 2;
				username = arg.split("=", 2)[1];
			} else if (arg.startsWith("--lock=")) {
				index = 6;
				username = arg.split("=", 2)[1];
			} else if (arg.startsWith("--unlock=")) {
				index = 3;
				username = arg.split("=", 2)[1];
			} else if (arg.startsWith("--passwd=")) {
				index = 4;
				username = arg.split("=", 2)[1];
			} else if (arg.startsWith("--delete=")) {
				index = 5;
				username = arg.split("=", 2)[1];
			}else if (arg.startsWith("--pwdsource=")) {
				pwdSource = arg.split("=", 2)[1];
			} else {
				d2dUser.usage();
				System.exit(3);
			}
		}

		switch (index) {
		case 1:
			d2dUser.listUser(d2dUser);
			break;
		case 2:
			if (StringUtil.isEmptyOrNull(username)) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_USER_EMPTY"));
				System.exit(1);
			}
			// The length limit applies only when adding; the other actions accept any non-empty
			// name and let the lookup decide.
			if (username.length() > USERNAME_MAX_LENGTH) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_USERNAME_TOO_LONG"), USERNAME_MAX_LENGTH);
				System.exit(1);
			}
			
			
			
			d2dUser.addUser(d2dUser, username, pwdSource);
			break;
		case 3:
			if (StringUtil.isEmptyOrNull(username)) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_USER_EMPTY"));
				System.exit(1);
			}
			d2dUser.unLockUser(d2dUser, username);
			break;
		case 4:
			if (StringUtil.isEmptyOrNull(username)) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_USER_EMPTY"));
				System.exit(1);
			}
			d2dUser.changePwd(d2dUser, username);
			break;
		case 5:
			if (StringUtil.isEmptyOrNull(username)) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_USER_EMPTY"));
				System.exit(1);
			}
			d2dUser.deleteUser(d2dUser, username);
			break;
		case 6:
			if (StringUtil.isEmptyOrNull(username)) {
				d2dUser.msg.echo(d2dUser.msg
						.getResource("D2D_USER_USER_EMPTY"));
				System.exit(1);
			}
			d2dUser.lockUser(d2dUser, username);
			break;
		default:
			d2dUser.usage();
			System.exit(1);
			break;
		}
	}
}
