/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.browse.CatalogItem: the properties the tools use. */
package com.ca.arcserve.linuximaging.webservice.data.browse;

import java.util.Date;

public class CatalogItem {
	private String path;
	private int type;
	private Date date;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
