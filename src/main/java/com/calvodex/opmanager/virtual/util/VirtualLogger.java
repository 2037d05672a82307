/*
 * Prints messages to stdout, and errors to stderr with their stack trace; level is ignored.
 */
package com.calvodex.opmanager.virtual.util;

public class VirtualLogger {
	public static void printLog(int level, String message) {
		System.out.println(message);
	}

	public static void printErr(int level, String message, Throwable t) {
		System.err.println(message);
		t.printStackTrace();
	}
}
