// Stand-in for the probe-central link: a message's payload, region ID and user properties.
package com.me.opmanager.extranet.remote.communication.fw;

import java.util.Properties;

public class DataObject {
	public final Object data;
	public int regionID;
	public Properties userProperties;

	public DataObject(Object data) {
		this.data = data;
	}

	public void setRegionID(int regionID) {
		this.regionID = regionID;
	}

	public void setUserProperties(Properties userProperties) {
		this.userProperties = userProperties;
	}

	public String toString() {
		return data + " region=" + regionID + " properties=" + userProperties;
	}
}
