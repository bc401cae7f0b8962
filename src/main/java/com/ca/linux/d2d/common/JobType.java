package com.ca.linux.d2d.common;

// The name of a job type code.
public class JobType {
	public static String parse(int jobType) {
		throw new UnsupportedOperationException("JobType.parse");
	}
}
