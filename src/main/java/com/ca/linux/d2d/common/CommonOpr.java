package com.ca.linux.d2d.common;

import com.ca.arcflash.common.CommonUtil;

import java.io.File;
import java.util.Locale;

// Settings and file helpers shared by the tools.
public class CommonOpr {
	// the backup server's install folder
	public static String D2D_HOME = CommonUtil.PATH_D2D_SERVER_HOME;

	// a path as the server sees it: absolute
	public static String getFilePath(String path) {
		return new File(path).getAbsolutePath();
	}

	public static String getLocale() {
		return Locale.getDefault().toString();
	}

	public static boolean isFileExisted(String path) {
		return new File(path).isFile();
	}
}
