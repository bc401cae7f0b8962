/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.DAO.AccountDAO: the accounts that log in to the server. */
package com.ca.arcserve.linuximaging.webservice.DAO;

import com.ca.arcserve.linuximaging.webservice.DAO.bean.Account;

import java.sql.SQLException;
import java.util.List;

public class AccountDAO {
	public List<Account> getAccountList() {
		throw new UnsupportedOperationException("AccountDAO.getAccountList");
	}

	public Account findAccountByUsername(String username) throws SQLException {
		throw new UnsupportedOperationException("AccountDAO.findAccountByUsername");
	}

	public int insert(Account account) throws SQLException {
		throw new UnsupportedOperationException("AccountDAO.insert");
	}

	public int deleteByUsername(String username) throws SQLException {
		throw new UnsupportedOperationException("AccountDAO.deleteByUsername");
	}

	public int lockUser(Account account) throws SQLException {
		throw new UnsupportedOperationException("AccountDAO.lockUser");
	}

	public int unLockUser(Account account) throws SQLException {
		throw new UnsupportedOperationException("AccountDAO.unLockUser");
	}

	public int resetPassword(Account account) throws SQLException {
		throw new UnsupportedOperationException("AccountDAO.resetPassword");
	}
}
