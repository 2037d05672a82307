/*
 * JUnit tests that run each migration job of the PPMStartUpMigrationHandler singleton against an
 * in-memory H2 database built from schema.sql. They then check the rows the job leaves, the alarm
 * cache, or the messages captured in the ITOMEEDataTransfer singleton. setUp resets the static
 * settings these tests change and empties the captured messages and the cache, since both
 * singletons outlive a test.
 */
package com.calvodex.opmanager.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RelationalAPI;
import com.me.opmanager.extranet.remote.communication.fw.DataObject;
import com.me.opmanager.extranet.remote.communication.fw.ITOMEEDataTransfer;
import com.me.opmanager.server.cache.AlarmCacheHandler;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the jobs as MigrationExample joins them: the database of NmsUtil.relapi, created from schema.sql. */
public class PPMStartUpMigrationHandlerTest {
	/**
	 * Alert 3 (p, category Probe) and alert 4 (c, Network_Connectivity_Lost) are the ones the
	 * sending test expects to be skipped; a and b are ordinary Down alerts.
	 */
	private static final String ALERTS = "INSERT INTO Alert VALUES (1, 'a', 'Router', 'Down', 1, NULL), (2, 'b', 'Server', 'Down', 2, NULL), (3, 'p', 'Probe', 'Down', 3, NULL), (4, 'c', 'Router', 'Network_Connectivity_Lost', 4, NULL)";
	/**
	 * The columns read as PROFILEID, RULEIDENTIFIER, RULETYPE, MODULEID, going by the push test's
	 * expected text. The tests treat RULETYPE 3 as a default rule (11, 12) and MODULEID 3 as an
	 * interface rule (12, 13), so 12 is in both sets.
	 */
	private static final String PROFILES = "INSERT INTO AlarmProfile VALUES (11, 'rule1', 3, 1), (12, 'rule2', 3, 3), (13, 'custom', 1, 3)";
	private static final String SUPPRESSIONS = "SELECT CONCAT(DEVICENAME, ',', MOID, ',', ENTITYTYPE, ',', ENTITYID) FROM AlarmSuppression ORDER BY ENTITYID";
	private final PPMStartUpMigrationHandler handler = PPMStartUpMigrationHandler.getInstance();
	/**
	 * This is the same list object as the singleton's sentMessages, so clearing it in setUp clears
	 * what the singleton holds.
	 */
	private final List<Map.Entry<String, DataObject>> sent = ITOMEEDataTransfer.getInstance().sentMessages;

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// An unnamed in-memory H2 database is private to this connection, so every test starts
		// from a fresh schema.
		NmsUtil.relapi = new RelationalAPI("jdbc:h2:mem:");
		sql("RUNSCRIPT FROM 'classpath:/schema.sql'");
		NmsUtil.isFWADistributed = NmsUtil.isNetFlowDE = false;
		// A system property outlives the test that sets it, so role 1 is restored here after the
		// other-role test sets 0.
		System.setProperty("nms.serverRole", "1");
		// The suppression tests write conf/VirtualAlertsConfig.properties under this folder.
		PureUtils.rootDir = home.getRoot().getPath();
		sent.clear();
		AlarmCacheHandler.getInstance().alarms.clear();
	}

	@Test
	public void updateDownTimeDataForAvailabilityAddsThisHoursDurationsAndTheLastDaysHistory() throws Exception {
		long hour = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		// The expected 45 minutes fits 300 s and 600 s from this hour plus the 1200 s and 600 s of
		// the history row at hour, that is 2700 s / 60. The 6000 s at hour − 1 and the history row
		// 25 h back lie outside, and element 2, with no rows, gets 0.
		sql("INSERT INTO AvailabilityElementID VALUES (1), (2)", "INSERT INTO TempDownTimeHourly VALUES (1, " + (hour + 1) + ", 300), (1, " + (hour - 1) + ", 6000)",
				"INSERT INTO TempParentDownHourly VALUES (1, " + (hour + 1) + ", 600)",
				"INSERT INTO AvailabilityHistory VALUES (1, " + hour + ", 1200, 600, 0), (1, " + (hour - 25 * 3600000L) + ", 6000, 0, 0)");
		handler.updateDownTimeDataForAvailability();
		assertEquals(List.of("1:45", "2:0"), rows("SELECT CONCAT(MOID, ':', DOWNMINUTES) FROM CurrentDownElements ORDER BY MOID"));
	}

	@Test
	public void fetchAndSendAlarmIdToCentralSendsAlertsOutsideProbeCategoriesAndCodes() throws Exception {
		sql(ALERTS);
		handler.fetchAndSendAlarmIdToCentral();
		assertEquals(1, sent.size());
		assertEquals("ALERT_ID_UPDATE", sent.get(0).getKey());
		DataObject message = sent.get(0).getValue();
		assertEquals(Map.of("a", 1L, "b", 2L), message.data);
		assertEquals(1, message.regionID);
		assertEquals("true", message.userProperties.getProperty("MigrationCompleted"));
	}

	@Test
	public void fetchAndSendAlarmIdToCentralSendsBatchesOfThousandNewestFirstAndFlagsOnlyTheLast() throws Exception {
		// SYSTEM_RANGE(1, 1001) adds alerts e1 to e1001, one more than a batch of 1000.
		sql("INSERT INTO Alert SELECT X, 'e' || X, 'Router', 'Down', X, NULL FROM SYSTEM_RANGE(1, 1001)");
		handler.fetchAndSendAlarmIdToCentral();
		assertEquals(2, sent.size());
		assertEquals(1000, ((Map) sent.get(0).getValue().data).size());
		assertEquals(null, sent.get(0).getValue().userProperties);
		// The second batch holds only e1, the lowest, and it alone carries MigrationCompleted.
		assertEquals(Map.of("e1", 1L), sent.get(1).getValue().data);
		assertEquals("true", sent.get(1).getValue().userProperties.getProperty("MigrationCompleted"));
	}

	@Test
	public void fetchAndSendAlarmIdToCentralSendsNothingWithoutAlertsToMigrateOrOnFwaOrNetFlow() throws Exception {
		// The first run sees only a Probe alert; after a Router alert is added, each flag in turn
		// is expected to block sending.
		sql("INSERT INTO Alert VALUES (3, 'p', 'Probe', 'Down', 3, NULL)");
		handler.fetchAndSendAlarmIdToCentral();
		sql("INSERT INTO Alert VALUES (1, 'a', 'Router', 'Down', 1, NULL)");
		NmsUtil.isFWADistributed = true;
		handler.fetchAndSendAlarmIdToCentral();
		NmsUtil.isFWADistributed = false;
		NmsUtil.isNetFlowDE = true;
		handler.fetchAndSendAlarmIdToCentral();
		assertTrue(sent.isEmpty());
	}

	@Test
	public void updateAlarmIdInCentralGivesTheAlertsTheProbesIdsAndRefreshesTheCache() throws Exception {
		sql(ALERTS);
		handler.updateAlarmIdInCentral(new HashMap<>(Map.of("a", 21L, "b", 22L)), 7, true);
		// a and b take IDs 21 and 22 and probe ID 7, while p and c keep IDs 3 and 4 with an empty
		// PROBEID.
		assertEquals(List.of("3:", "4:", "21:7", "22:7"), rows("SELECT CONCAT(ID, ':', PROBEID) FROM Alert ORDER BY ID"));
		assertEquals(22L, AlarmCacheHandler.getInstance().alarms.get("b").get("ID"));
	}

	@Test
	public void updateAlarmIdInCentralChangesNothingOnAnotherRole() throws Exception {
		sql(ALERTS);
		System.setProperty("nms.serverRole", "0");
		handler.updateAlarmIdInCentral(new HashMap<>(Map.of("a", 21L)), 7, true);
		assertEquals(List.of("1:", "2:", "3:", "4:"), rows("SELECT CONCAT(ID, ':', PROBEID) FROM Alert ORDER BY ID"));
		assertTrue(AlarmCacheHandler.getInstance().alarms.isEmpty());
	}

	@Test
	public void updateAlarmIdInCentralRefreshesTheCacheWhenTheUpdateFails() throws Exception {
		sql(ALERTS);
		// a is given ID 2, which is already b's, with status false; the cache is still expected to
		// show a's ID 1 afterwards.
		handler.updateAlarmIdInCentral(new HashMap<>(Map.of("a", 2L)), 7, false);
		assertEquals(1L, AlarmCacheHandler.getInstance().alarms.get("a").get("ID"));
	}

	@Test
	public void syncDefRulesProfileIdToProbesSendsIdentifiersOfDefaultRules() throws Exception {
		sql(PROFILES);
		handler.syncDefRulesProfileIdToProbes();
		assertEquals("ALARMRULES_ID_MIGRATION", sent.get(0).getKey());
		assertEquals(Map.of("rule1", 11L, "rule2", 12L), sent.get(0).getValue().data);
	}

	@Test
	public void syncInterfaceRuleModuleTypeFromProbesSendsProfileIdsOfInterfaceRules() throws Exception {
		sql(PROFILES);
		handler.syncInterfaceRuleModuleTypeFromProbes();
		assertEquals("INTF_MODULEID_UPDATE", sent.get(0).getKey());
		assertEquals(List.of(12L, 13L), sent.get(0).getValue().data);
	}

	@Test
	public void pushDefRuleDOToProbesSendsWholeDefaultRuleRows() throws Exception {
		sql(PROFILES);
		handler.pushDefRuleDOToProbes();
		assertEquals("ALARMRULES_DO_MIGRATION", sent.get(0).getKey());
		assertEquals("[ALARMPROFILE{MODULEID=1, PROFILEID=11, RULEIDENTIFIER=rule1, RULETYPE=3}, ALARMPROFILE{MODULEID=3, PROFILEID=12, RULEIDENTIFIER=rule2, RULETYPE=3}]",
				sent.get(0).getValue().data.toString());
	}

	@Test
	public void migrateLegacyVirtualAlertSuppressionsSuppressesTheConfiguredNics() throws Exception {
		hostsAndConfig("PNIC_esx1=all");
		handler.migrateLegacyVirtualAlertSuppressions();
		// Each NIC of esx1 is stored against vc1, MOID 100, not against esx1 itself.
		assertEquals(List.of("vc1,100,VMWARE_NIC,1", "vc1,100,VMWARE_NIC,2"), rows(SUPPRESSIONS));
	}

	@Test
	public void migrateLegacyVirtualAlertSuppressionsMatchesAllInAnyCaseOrExactNamesOnVCentersRaisingEntityAlerts() throws Exception {
		hostsAndConfig("HBA_esx1=ALL\nPNIC_esx1=vmnic1, VMNIC0\nPNIC_esx2=all\nPNIC_ghost=all");
		handler.migrateLegacyVirtualAlertSuppressions();
		// ALL matches in any case, but NIC names match exactly, so VMNIC0 misses vmnic0. esx2 adds
		// nothing, since vc2 has FALSE in VwVCENTERPROPS, and ghost matches no ManagedObject.
		assertEquals(List.of("vc1,100,VMWARE_NIC,2", "vc1,100,VMWARE_HBA,7", "vc1,100,VMWARE_HBA,8"), rows(SUPPRESSIONS));
	}

	@Test
	public void migrateLegacyVirtualAlertSuppressionsIgnoresAMissingOrOversizedConfigFile() throws Exception {
		// The '#' line pads the file to 102415 bytes, so even its valid entry is expected to be
		// ignored; the second run has no file at all.
		hostsAndConfig("PNIC_esx1=all\n#" + "x".repeat(102400));
		handler.migrateLegacyVirtualAlertSuppressions();
		new File(home.getRoot(), "conf/VirtualAlertsConfig.properties").delete();
		handler.migrateLegacyVirtualAlertSuppressions();
		assertEquals(List.of(), rows(SUPPRESSIONS));
	}

	/** esx1 under vc1, which raises entity alerts, with NICs 1, 2 and HBAs 7, 8; esx2 under vc2, which does not, with NIC 3. */
	private void hostsAndConfig(String config) throws Exception {
		// Going by the joins, mapping rows read entity ID, host MOID, vc MOID; NIC and adapter
		// rows give their own ID, the host's entity ID and a name.
		sql("INSERT INTO ManagedObject VALUES (100, 'vc1'), (101, 'esx1'), (200, 'vc2'), (201, 'esx2')", "INSERT INTO VwVCENTERPROPS VALUES (100, TRUE), (200, FALSE)",
				"INSERT INTO VwENTITYMOMAPPING VALUES (1, 101, 100), (2, 201, 200)", "INSERT INTO VwHOSTPROPS VALUES (1), (2)",
				"INSERT INTO VwPhysicalNicProps VALUES (1, 1, 'vmnic0'), (2, 1, 'vmnic1'), (3, 2, 'vmnic0')", "INSERT INTO VwHostBusAdapters VALUES (7, 1, 'vmhba0'), (8, 1, 'vmhba1')");
		// TemporaryFolder.newFolder throws if conf already exists, so this helper can run only
		// once per test.
		Files.writeString(home.newFolder("conf").toPath().resolve("VirtualAlertsConfig.properties"), config);
	}

	private static void sql(String... statements) throws Exception {
		for (String statement : statements) {
			NmsUtil.relapi.executeUpdate(NmsUtil.relapi.getPreparedStatement(statement));
		}
	}

	private static List<String> rows(String select) throws Exception {
		List<String> rows = new ArrayList<>();
		ResultSet rs = NmsUtil.relapi.executeQuery(NmsUtil.relapi.getPreparedStatement(select));
		while (rs.next()) {
			rows.add(rs.getString(1));
		}
		return rows;
	}
}
