package com.ca.linux.d2d.common;

import java.util.MissingResourceException;

// The name of a job status code: 1 finished, 2 canceled, 4 incomplete, 5 running, 6 waiting, any other failed.
public class JobStatusModel {
	public static String parse(int status) {
		Message msg = new Message();
		try {
			return msg.getMesg("JOB_STATUS_" + status);
		} catch (MissingResourceException e) {
			return msg.getMesg("JOB_STATUS_FAILED");
		}
	}
}
