/*
 * Runs one migration job from the command line: it connects NmsUtil.relapi to a JDBC database,
 * runs schema.sql from the classpath over that connection, then calls the
 * PPMStartUpMigrationHandler method that the first argument names. The connection has to be
 * assigned before the script line, because the script runs through it. A missing or unknown job
 * name prints the job list instead.
 */
package com.calvodex.opmanager.upgrade;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RelationalAPI;

import java.util.HashMap;

/**
 * Plays the server's part at start-up: opens the database of system property db.url, creates the
 * schema and runs the job named by the first argument.
 */
public class MigrationExample {
	public static void main(String[] args) throws Exception {
		// Without db.url the H2 URL names a file database "server" in the working directory, so
		// its data outlives the run.
		NmsUtil.relapi = new RelationalAPI(System.getProperty("db.url", "jdbc:h2:./server"));
		NmsUtil.relapi.executeUpdate(NmsUtil.relapi.getPreparedStatement("RUNSCRIPT FROM 'classpath:/schema.sql'"));
		PPMStartUpMigrationHandler handler = PPMStartUpMigrationHandler.getInstance();
		// With no arguments the name is "", which falls to the default branch.
		switch (args.length > 0 ? args[0] : "") {
			case "updateDownTimeDataForAvailability" -> handler.updateDownTimeDataForAvailability();
			case "fetchAndSendAlarmIdToCentral" -> handler.fetchAndSendAlarmIdToCentral();
			case "updateAlarmIdInCentral" -> {
				HashMap<String, Long> entityVsId = new HashMap<>();
				// Arguments from index 3 on are split at their last '=', so "a=b=5" maps "a=b" to
				// 5.
				for (int i = 3; i < args.length; i++) {
					int eq = args[i].lastIndexOf('=');
					entityVsId.put(args[i].substring(0, eq), Long.valueOf(args[i].substring(eq + 1)));
				}
				// args[2] is true only for "true", in any letter case.
				handler.updateAlarmIdInCentral(entityVsId, Long.parseLong(args[1]), Boolean.parseBoolean(args[2]));
			}
			case "syncDefRulesProfileIdToProbes" -> handler.syncDefRulesProfileIdToProbes();
			case "syncInterfaceRuleModuleTypeFromProbes" -> handler.syncInterfaceRuleModuleTypeFromProbes();
			case "migrateLegacyVirtualAlertSuppressions" -> handler.migrateLegacyVirtualAlertSuppressions();
			case "pushDefRuleDOToProbes" -> handler.pushDefRuleDOToProbes();
			default -> System.out.println("Jobs: updateDownTimeDataForAvailability, fetchAndSendAlarmIdToCentral, updateAlarmIdInCentral probeID migStatus ENTITY=ID ..., "
					+ "syncDefRulesProfileIdToProbes, syncInterfaceRuleModuleTypeFromProbes, migrateLegacyVirtualAlertSuppressions, pushDefRuleDOToProbes");
		}
	}
}
