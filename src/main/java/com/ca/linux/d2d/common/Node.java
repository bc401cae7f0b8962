package com.ca.linux.d2d.common;

/**
 * Connection details for one node: host name or IP, login user and password, excluded volumes and
 * a description. Setters store values as given, with no checks.
 */
public class Node
{
	private String nodeNameOrIp;
	private String ExcludeVolumes;
	private String user;
	private String password;
	/**
	 * Only the no-argument constructor keeps this empty default. The full constructor stores
	 * whatever is passed, null included.
	 */
	private String descryption="";

	
	public Node() {
	}
	
	public Node( String nodeNameOrIp, String excludeVolumes, String user, String password, String descryption) {
		this.setNodeNameOrIp(nodeNameOrIp);
		this.setExcludeVolumes(excludeVolumes);
		this.setUser( user);
		this.setPassword( password);
		this.setDescryption( descryption);
	}

	/**
	 * @param nodeNameOrIp the nodeNameOrIp to set
	 */
	public void setNodeNameOrIp( String nodeNameOrIp)
	{
		this.nodeNameOrIp = nodeNameOrIp;
	}

	/**
	 * @return get the nodeNameOrIp
	 */
	public String getNodeNameOrIp()
	{
		return nodeNameOrIp;
	}

	/**
	 * @param ExcludeVolumes the ExcludeVolumes to set
	 */
	public void setExcludeVolumes( String ExcludeVolumes)
	{
		this.ExcludeVolumes = ExcludeVolumes;
	}

	/**
	 * @return the ExcludeVolumes
	 */
	public String getExcludeVolumes()
	{
		return ExcludeVolumes;
	}
	
	/**
	 * @param user the user to set
	 */
	public void setUser( String user)
	{
		this.user = user;
	}

	/**
	 * @return get the user
	 */
	public String getUser()
	{
		return user;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword( String password)
	{
		this.password = password;
	}

	/**
	 * @return get the password
	 */
	public String getPassword()
	{
		return password;
	}
	
	/**
	 * @param descryption the descryption to set
	 */
	public void setDescryption( String descryption)
	{
		this.descryption = descryption;
	}

	/**
	 * @return get the descryption
	 */
	public String getDescryption()
	{
		return descryption;
	}
		
} // End Class
