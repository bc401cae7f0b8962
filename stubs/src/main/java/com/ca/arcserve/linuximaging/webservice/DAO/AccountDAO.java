/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.DAO.AccountDAO: the accounts that log in to the server, in the stand-in's store. */
package com.ca.arcserve.linuximaging.webservice.DAO;

import com.ca.arcserve.linuximaging.webservice.DAO.bean.Account;

import java.sql.SQLException;
import java.util.List;
import java.util.function.Consumer;

public class AccountDAO {
	public List<Account> getAccountList() {
		return Store.read(data -> data.users);
	}

	// null when absent
	public Account findAccountByUsername(String username) throws SQLException {
		return Store.read(data -> find(data.users, username));
	}

	// 0 when added, 1 when the user exists
	public int insert(Account account) throws SQLException {
		return Store.update(data -> {
			if (find(data.users, account.getUsername()) != null)
				return 1;
			data.users.add(account);
			return 0;
		});
	}

	public int deleteByUsername(String username) throws SQLException {
		return Store.update(data -> data.users.remove(find(data.users, username)) ? 0 : 1);
	}

	// status 1 is locked
	public int lockUser(Account account) throws SQLException {
		return change(account, stored -> stored.setStatus(1));
	}

	public int unLockUser(Account account) throws SQLException {
		return change(account, stored -> stored.setStatus(0));
	}

	public int resetPassword(Account account) throws SQLException {
		return change(account, stored -> stored.setPassword(account.getPassword()));
	}

	// 0 when the stored user was changed, 1 when it is absent
	private static int change(Account account, Consumer<Account> change) {
		return Store.update(data -> {
			Account stored = find(data.users, account.getUsername());
			if (stored == null)
				return 1;
			change.accept(stored);
			return 0;
		});
	}

	private static Account find(List<Account> users, String username) {
		for (Account account : users)
			if (account.getUsername().equals(username))
				return account;
		return null;
	}
}
