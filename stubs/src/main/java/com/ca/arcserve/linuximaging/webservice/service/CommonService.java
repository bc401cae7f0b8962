/* Stand-in for the backup server's class com.ca.arcserve.linuximaging.webservice.service.CommonService: the Tomcat users of the share application, in $D2DSVR_HOME/TOMCAT/conf/tomcat-users.xml. */
package com.ca.arcserve.linuximaging.webservice.service;

import com.ca.arcflash.common.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class CommonService {
	private static CommonService instance = new CommonService();

	public static CommonService getInstance() {
		return instance;
	}

	public void addTomcatCredential(String user, String password, String role) throws JDOMException, IOException {
		Document users = read();
		users.getRootElement().addContent(new Element("user").setAttribute("username", user)
				.setAttribute("password", password).setAttribute("roles", role));
		write(users);
	}

	public void deleteTomcatCredential(String user) throws JDOMException, IOException {
		Document users = read();
		users.getRootElement().getChildren("user").removeIf(element -> user.equals(((Element) element).getAttributeValue("username")));
		write(users);
	}

	private static File file() {
		return new File(CommonUtil.PATH_D2D_SERVER_HOME, "TOMCAT/conf/tomcat-users.xml");
	}

	private static Document read() throws JDOMException, IOException {
		return new SAXBuilder().build(file());
	}

	private static void write(Document users) throws IOException {
		try (OutputStream out = new FileOutputStream(file())) {
			new XMLOutputter(Format.getPrettyFormat()).output(users, out);
		}
	}
}
