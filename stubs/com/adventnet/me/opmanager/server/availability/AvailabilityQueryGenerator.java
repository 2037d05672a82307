// Stand-in for the server's availability reports: replaces the $VARIABLE(NAME)s of a query.
package com.adventnet.me.opmanager.server.availability;

import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.regex.Pattern;

public class AvailabilityQueryGenerator {
	private static final AvailabilityQueryGenerator INSTANCE = new AvailabilityQueryGenerator();

	public static AvailabilityQueryGenerator getInstance() {
		return INSTANCE;
	}

	/** time in ms, < 0 for now; the start of its local hour for START_OF_HOUR(TIME), 24 h before that for HOUR_AND_DAY; any other name is a table. */
	public String replaceQueryWithVariables(long time, String query) {
		long now = time < 0 ? System.currentTimeMillis() : time;
		long hourStart = Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault()).truncatedTo(ChronoUnit.HOURS).toInstant().toEpochMilli();
		return Pattern.compile("\\$VARIABLE\\((\\w+)\\)").matcher(query).replaceAll(m -> switch (m.group(1)) {
			case "CURRENT_TIME" -> String.valueOf(now);
			case "START_OF_HOURTIME", "START_OF_HOUR" -> String.valueOf(hourStart);
			case "HOUR_AND_DAY" -> String.valueOf(hourStart - 24 * 3600000L);
			default -> m.group(1);
		});
	}
}
