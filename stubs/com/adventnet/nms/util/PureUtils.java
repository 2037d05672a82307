// Stand-in for the server's utilities: its home directory, setting nms.home (default the working directory).
package com.adventnet.nms.util;

public class PureUtils {
	public static String rootDir = System.getProperty("nms.home", System.getProperty("user.dir"));
}
