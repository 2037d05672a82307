// Stand-in for the probe-central link: wraps a map, a list or a persistence DataObject as a payload.
package com.me.opmanager.extranet.remote.communication.fw;

public class DataObjectUtil {
	public static DataObject getDataObject(Object data) {
		return new DataObject(data);
	}
}
