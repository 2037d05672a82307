// Stand-in for the server's availability reports: every period reads the hourly element table AvailabilityHistory.
package com.adventnet.me.opmanager.server.availability;

public class AvailRepGenerator {
	private static final AvailRepGenerator INSTANCE = new AvailRepGenerator();

	public static AvailRepGenerator getInstance() {
		return INSTANCE;
	}

	public TimeObject getTimeQuery(String period, Long from, Long to) {
		TimeObject timeObject = new TimeObject();
		timeObject.tablesList.add("AvailabilityHistory");
		return timeObject;
	}
}
