/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.DAO.bean.Account: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.DAO.bean;

public class Account {
	private String username;
	private String password;
	private int status;
	private long lastLoginTime;
	private String loginIP;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getLoginIP() {
		return loginIP;
	}

	public void setLoginIP(String loginIP) {
		this.loginIP = loginIP;
	}
}
