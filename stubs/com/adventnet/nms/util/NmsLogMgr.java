// Stand-in for the server's loggers: prints each line with the logger's name.
package com.adventnet.nms.util;

public class NmsLogMgr {
	public static final NmsLogMgr ALERT_AUDITUSER = new NmsLogMgr("ALERT_AUDITUSER");
	public static final NmsLogMgr faultErr = new NmsLogMgr("faultErr");
	private final String name;

	public NmsLogMgr(String name) {
		this.name = name;
	}

	public void log(String message, int level) {
		System.out.println(name + ": " + message);
	}

	public void fail(String message, Throwable t) {
		System.err.println(name + ": " + message);
		t.printStackTrace();
	}
}
