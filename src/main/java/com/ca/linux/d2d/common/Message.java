/*
 * Prints command-line output and looks up localized messages. getResource and getMesg read keys
 * from the javacli resource bundle for the current locale, which the no-argument constructor takes
 * from CommonOpr and setLocale can change.
 */
package com.ca.linux.d2d.common;

import com.ca.arcserve.linuximaging.util.CommonUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

public class Message {

	private Properties prop = new Properties();
	private String propFilePath = "CLI.properties";
	private String locale;

	/**
	 * The locale stays null here unless setLocale is called before a lookup.
	 */
	public Message(String propFilePath) {
		this.propFilePath = propFilePath;
	}

	public Message() {
		this.locale = CommonOpr.getLocale();
	}
    
    public String getResource(String key) {
		// With the no-fallback control, lookup does not fall back to the JVM default locale; a key
		// missing from the bundle makes getString throw MissingResourceException.
		ResourceBundle labels = ResourceBundle.getBundle( "com.ca.linux.d2d.properties.javacli",
				CommonUtil.getLocaleFromString(locale),
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
		
		return labels.getString(key);
    }

	/**
	 * Formats with printf, so no newline is added unless the format contains one.
	 */
	public void echo(String str, Object ... args) {
		System.out.printf(str, args);
	}

    public void echo(String str)
    {
         System.out.println(str);
    }

	public String getMesg(String str) {
		return this.getResource(str);
	}


	public void loadproperties(String propFile) {
		// On an IOException the stack trace is printed and the properties keep what they held.
		try (FileInputStream in = new FileInputStream(propFile)) {
			prop.load(in);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @param propFilePath
	 *            the propFilePath to set
	 */
	public void setPropFilePath(String propFilePath) {
		this.propFilePath = propFilePath;
	}

	/**
	 * @return the propFilePath
	 */
	public String getPropFilePath() {
		return propFilePath;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getLocale() {
		return this.locale;
	}
}
