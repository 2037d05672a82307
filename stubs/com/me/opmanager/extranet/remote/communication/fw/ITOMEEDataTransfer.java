// Stand-in for the probe-central link: prints each message and keeps it in a list instead of sending it.
package com.me.opmanager.extranet.remote.communication.fw;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ITOMEEDataTransfer {
	private static final ITOMEEDataTransfer INSTANCE = new ITOMEEDataTransfer();
	/** Message type to payload, in the order sent. */
	public final List<Map.Entry<String, DataObject>> sentMessages = new ArrayList<>();

	public static ITOMEEDataTransfer getInstance() {
		return INSTANCE;
	}

	public void sendData(String type, DataObject dataObject, int code, Object target, int mode) {
		System.out.println("Sent " + type + ": " + dataObject);
		sentMessages.add(Map.entry(type, dataObject));
	}
}
