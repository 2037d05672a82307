/*
 * Writes and reads alarm suppression data through the shared NmsUtil.relapi connection, which must
 * be set first. A lazily created singleton inserts AlarmSuppression rows, and a static lookup
 * returns a managed object's name.
 */
package com.calvodex.opmanager.fault.alarmsuppression;

import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class SuppressAlarmDBUtil {
	private static SuppressAlarmDBUtil util = null;

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized SuppressAlarmDBUtil getInstance() {
		if (util == null) {
			util = new SuppressAlarmDBUtil();
		}
		return util;
	}

	private SuppressAlarmDBUtil() {
	}

	public static String getDeviceMoNameForMoid(Long moid) throws SQLException {
		PreparedStatement ps = NmsUtil.relapi.getPreparedStatement("SELECT NAME FROM ManagedObject WHERE MOID = ?");
		ps.setObject(1, moid);
		try (ResultSet rs = NmsUtil.relapi.executeQuery(ps)) {
			// Gives null when no ManagedObject row has this MOID; otherwise the NAME of the first
			// row.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * Stores one AlarmSuppression row per device, with the MOID at the same index and every other
	 * argument as given.
	 */
	public void configureSuppressAlarm(List<String> deviceNames, List<String> moids, String stringArg, long longArg1, long longArg2, long longArg3, long longArg4, String entityType, String entityId, String extraArg1, String extraArg2) throws SQLException {
		PreparedStatement ps = NmsUtil.relapi.getPreparedStatement("INSERT INTO AlarmSuppression (DEVICENAME, MOID, STRINGARG, LONGARG1, LONGARG2, LONGARG3, LONGARG4, ENTITYTYPE, ENTITYID, EXTRAARG1, EXTRAARG2) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		// One prepared statement is rebound for each device. moids needs at least as many entries
		// as deviceNames, or get(i) throws; an empty deviceNames inserts nothing.
		for (int i = 0; i < deviceNames.size(); i++) {
			Object[] values = {deviceNames.get(i), moids.get(i), stringArg, longArg1, longArg2, longArg3, longArg4, entityType, entityId, extraArg1, extraArg2};
			for (int j = 0; j < values.length; j++) {
				ps.setObject(j + 1, values[j]);
			}
			NmsUtil.relapi.executeUpdate(ps);
		}
	}
}
