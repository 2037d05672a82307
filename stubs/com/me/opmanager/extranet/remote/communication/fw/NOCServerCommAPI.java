// Stand-in for the probe-central link: this server's region, setting nms.regionId (default 1).
package com.me.opmanager.extranet.remote.communication.fw;

public class NOCServerCommAPI {
	private static final NOCServerCommAPI INSTANCE = new NOCServerCommAPI();

	public static NOCServerCommAPI getInstance() {
		return INSTANCE;
	}

	public int getRegionID() {
		return Integer.getInteger("nms.regionId", 1);
	}
}
