package com.ca.linux.d2d.common;

// The name of a job status code.
public class JobStatusModel {
	public static String parse(int status) {
		throw new UnsupportedOperationException("JobStatusModel.parse");
	}
}
