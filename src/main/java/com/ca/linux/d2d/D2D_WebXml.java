/*
 * Command-line tool that edits the Tomcat web.xml under the server home to grant or revoke a
 * role's access to a URL path, and adds or removes a matching Tomcat credential. main parses --add
 * or --delete plus key=value arguments, builds an instance (which configures log4j and assigns the
 * static logger), and decrypts the password through the native library before changing anything.
 * For add, it first removes any existing entries for the role and the user's credential, then
 * appends new entries and a credential. getXmlDocument reads the file, add and delete change the
 * DOM, and saveDocument writes the whole document back to the same path.
 */
package com.ca.linux.d2d;

import com.ca.arcflash.common.CommonUtil;
import com.ca.arcserve.linuximaging.webservice.jni.NativeFacadeImpl;
import com.ca.arcserve.linuximaging.webservice.service.CommonService;
import com.ca.arcserve.linuximaging.webservice.service.ServiceException;
import com.ca.linux.d2d.common.AutoException;
import com.ca.linux.d2d.common.AutoExceptionCode;
import com.ca.linux.d2d.common.CommonOpr;
import com.ca.linux.d2d.common.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class D2D_WebXml {
    /**
     * Static, but assigned only in the constructor, so it stays null until an instance exists;
     * main constructs one before its first log call.
     */
    private static Logger logger;
    public Message msg = new Message();
	// d2dServer home
	public static String D2D_HOME = CommonUtil.PATH_D2D_SERVER_HOME;

	// web.xml pathname
	public static String WebXml = D2D_HOME + File.separator + "TOMCAT"
			+ File.separator + "webapps" + File.separator + "share"
			+ File.separator + "WEB-INF" + File.separator + "web.xml";

	static {
		// Loaded once when the class initializes, before main runs; if the library cannot be
		// found, class loading fails with UnsatisfiedLinkError.
		System.loadLibrary("NativeFacade");
	}

	public D2D_WebXml() {
		// Configuration runs before the logger is fetched; configLog4J swallows its own failures,
		// so construction never fails on a missing properties file.
		configLog4J();
		logger = Logger.getLogger(D2D_WebXml.class);
	}

	/**
	 * 
	 * @param path
	 *            -- xml文件路径
	 * @return 返回一个Xml文档对象。
	 */
	private static org.w3c.dom.Document getXmlDocument(String path) throws Exception {
		org.w3c.dom.Document document = null;
		try {
			// 取得xml文件流。
			java.io.InputStream is = new java.io.FileInputStream(new File(path));
			// 取得解析xml文件的DocumentBuilder
			javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory
					.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// With both external entity features off, the parser does not pull in files or URLs
			// that the XML references.
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			javax.xml.parsers.DocumentBuilder builder = factory
					.newDocumentBuilder();
			// 将xml文件流转化为Xml文档对象。
			try (is) {
				document = builder.parse(is);
			}
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			// The known parser and IO exceptions are rethrown unchanged; only other exceptions get
			// their stack trace printed first.
			throw e;
		} catch (org.xml.sax.SAXException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return document;
	}

	/**
	 * 添加用户信息
	 * 
	 * @param userRole
	 * @param path
	 * @throws Exception
	 */
	public void add(String userRole, String path) throws Exception {
		// add user role
		Document document = getXmlDocument(WebXml);
		Element root = document.getDocumentElement();
		Element newServer = document.createElement("security-role");
		Element name = document.createElement("role-name");
		name.appendChild(document.createTextNode(userRole));
		newServer.appendChild(name);
		// add constraint
		Element constraint = document.createElement("security-constraint");
		// add web source collection
		Element resource = document.createElement("web-resource-collection");
		Element pattern = document.createElement("url-pattern");
		pattern.appendChild(document.createTextNode(path));
		resource.appendChild(pattern);
		constraint.appendChild(resource);

		// The auth-constraint is appended last, so it is the constraint's last child, which is
		// what delete compares against.
		Element auth = document.createElement("auth-constraint");
		Element roleName = document.createElement("role-name");
		roleName.appendChild(document.createTextNode(userRole));
		auth.appendChild(roleName);
		constraint.appendChild(auth);

		// Both elements go to the end of the root with no duplicate check; main calls delete for
		// the role first to avoid doubles.
		root.appendChild(newServer);
		root.appendChild(constraint);

		saveDocument(document);

	}

	/**
	 * Removes at most one security-role and one security-constraint for roleName, then rewrites
	 * the file even when nothing matched; a null roleName throws NullPointerException.
	 */
	public static void delete(String roleName) throws Exception {
		Document document = getXmlDocument(WebXml);
		Element root = document.getDocumentElement();

		NodeList security = document.getElementsByTagName("security-role");
		for (int i = 0; i < security.getLength(); i++) {
			Node node = security.item(i);

			// For an entry written by add, the first child is role-name, so its text is the role;
			// root.removeChild needs the node to be a direct child of the root.
			if (roleName.equals(node.getFirstChild().getTextContent())) {
				root.removeChild(node);
				// Stopping after the first match also avoids walking the live NodeList after it
				// shrinks.
				break;
			}
		}

		NodeList constraint = document
				.getElementsByTagName("security-constraint");
		for (int i = 0; i < constraint.getLength(); i++) {
			Node node = constraint.item(i);
			// The last child of a constraint from add is auth-constraint, whose text content is
			// just the role name.
			if (roleName.equals(node.getLastChild().getTextContent())) {
				root.removeChild(node);
				break;
			}
		}

		saveDocument(document);
	}

	/**
	 * save Document
	 * 
	 * @param doc
	 * @throws Exception
	 */
	public static void saveDocument(Document doc) throws Exception {
		TransformerFactory transformerFactory = TransformerFactory
				.newInstance();
		// A transformer with no stylesheet copies the DOM as is, overwriting web.xml at the same
		// path it was read from.
		Transformer transformer = transformerFactory.newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult((new File(WebXml)));
		transformer.transform(source, result);
	}

	/**
	 * 配置LOG4J日志
	 */
	private void configLog4J() {
		InputStream in = null;
		try {
			String configPath = CommonOpr.D2D_HOME
					+ "/configfiles/log4j-javacmd.properties";
			in = new FileInputStream(configPath);
			Properties p = new Properties();
			p.load(in);
			// replace log
			p.setProperty("log4j.appender.logout.File", CommonOpr.D2D_HOME
					+ "/logs/javacmd.log");
			// Loaded properties are applied with the log file path redirected to logs/javacmd.log
			// under the home; any failure leaves log4j unconfigured, with no message.
			PropertyConfigurator.configure(p);
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private static void usage() {
        // The SessionInfo instance is used only to look up the localized usage label.
        SessionInfo si = new SessionInfo();
        System.out.println(si.msg.getMesg("CMD_" + AutoExceptionCode.INFO_USAGE)+ ": d2dWebXml"+" <--add>"+" <--user_name=name>"+" <--password=password> "+ " <--role=role> "+" <--sharepath=sharepath> ");
        System.out.println("<--delete>"+" <--user_name=name>"+" <--password=password> "+" <--role=role> "+" <--sharepath=sharepath>");
	}

	private String decryptString(String str, String parameter)
			throws AutoException {
        //decrypt function.
        NativeFacadeImpl nativeFacadeImpl = new NativeFacadeImpl();
        // On ServiceException the caller gets an AutoException whose message is the localized
        // decrypt-error text formatted with parameter, with a null fault code and error code 1.
        try {
            str = nativeFacadeImpl.decrypt(str);
        } catch (ServiceException e) {
            throw new AutoException(String.format(msg.getMesg("CMD_"
                    + AutoExceptionCode.ERR_DECRYPT_PWD), parameter), null);
        }
        return str;
    }
	
	public static void main(String[] args) {
		if (args.length == 0) {
			usage();
			System.exit(1);
		}
		// Add is the default mode, and when both flags appear the later one wins.
		boolean isAdd = true;
		String name = null;
		String passwd = null;
		String role = null;
		String path = null;
        
        // Matching is by prefix and the value is everything after the first '=', so --role=a=b
        // gives role "a=b"; any unrecognized argument prints usage and exits with status 1.
        for (String arg : args) {
        	if(arg.startsWith("--add"))
        		isAdd = true;
        	else if(arg.startsWith("--delete"))
        		isAdd = false;
        	else if(arg.startsWith("--user_name="))
        		name = arg.substring(arg.indexOf("=")+1,arg.length());
        	else if(arg.startsWith("--password="))
        		passwd = arg.substring(arg.indexOf("=")+1,arg.length());
        	else if(arg.startsWith("--role="))
        		role = arg.substring(arg.indexOf("=")+1,arg.length());
        	else if(arg.startsWith("--sharepath="))
        		path = arg.substring(arg.indexOf("=")+1,arg.length());
        	else 
        	{
        		usage();
    			System.exit(1);
        	}
		}
        
        D2D_WebXml webXml = new D2D_WebXml();
		try{
            logger.info("start webxml");
			// The password is decrypted before web.xml or credentials are touched, so a decrypt
			// failure changes nothing.
			passwd = webXml.decryptString(passwd, "d2d web.xml");
			
			if (isAdd) {
				try{
					// The role's web.xml entries go first, then the credential; if a later step
					// fails, what was already removed stays removed.
					delete(role);
					//delete user before add user
					CommonService.getInstance().deleteTomcatCredential(name);
					webXml.add(role, path);
					CommonService.getInstance().addTomcatCredential(name, passwd, role);
				}catch(Exception e){
					logger.error("tomcat authorization add" + e);
					webXml.msg.echo(e.getMessage());
					// Each failure logs, echoes the exception message and exits with status 1.
					System.exit(1);
				}
				
			} else {
				try{
					delete(role);
					CommonService.getInstance().deleteTomcatCredential(name);
				}catch(Exception e){
					
					logger.error("tomcat authorization delete" + e);
					webXml.msg.echo(e.getMessage());
					System.exit(1);
				}
			}
		}catch(Exception e){
			logger.error(e);
			webXml.msg.echo(e.getMessage());
			System.exit(1);
		}
	}
}
