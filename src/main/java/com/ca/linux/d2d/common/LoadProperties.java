/*
 * Properties whose getProperty turns a missing or empty value into null and reinterprets the rest
 * as UTF-8 text.
 */
package com.ca.linux.d2d.common;

import com.ca.arcflash.common.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class LoadProperties extends Properties {
	
	private static Logger logger = Logger.getLogger(LoadProperties.class);

	private static final long serialVersionUID = 21L;
	@Override
	public String getProperty(String key) {
		String value = super.getProperty(key);
		try {
			if(StringUtil.isEmptyOrNull(value)) {
				return null;
			}
			// Properties.load(InputStream) decodes bytes as ISO-8859-1; getting those bytes back
			// and decoding them as UTF-8 restores multibyte characters.
			value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
			return value;
		} catch (UnsupportedEncodingException e) {
			logger.error(e);
			return null;
		}
	}
}
