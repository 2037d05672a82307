// Stand-in for the server's utilities: the database and the settings nms.fwaDistributed, nms.netflowDE, nms.serverRole.
package com.adventnet.nms.util;

public class NmsUtil {
	/** Set by whoever starts the server. */
	public static RelationalAPI relapi;
	public static boolean isFWADistributed = Boolean.getBoolean("nms.fwaDistributed");
	public static boolean isNetFlowDE = Boolean.getBoolean("nms.netflowDE");

	public static int getServerRole() {
		return Integer.getInteger("nms.serverRole", 0);
	}
}
