// Stand-in for the server's distribution loggers.
package com.adventnet.me.opmanager.utils;

import com.adventnet.nms.util.NmsLogMgr;

public class OpManagerLogger {
	public static final NmsLogMgr DISTOUT = new NmsLogMgr("DISTOUT");
	public static final NmsLogMgr DISTERR = new NmsLogMgr("DISTERR");
}
