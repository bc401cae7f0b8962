package com.ca.linux.d2d.common;

import java.util.MissingResourceException;

// The name of a job type code.
public class JobType {
	public static String parse(int jobType) {
		try {
			return new Message().getMesg("JOB_TYPE_" + jobType);
		} catch (MissingResourceException e) {
			return String.valueOf(jobType);
		}
	}
}
