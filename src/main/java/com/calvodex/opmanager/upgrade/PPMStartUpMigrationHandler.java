/*
 * Runs one-off startup migrations between a central server and its probes, each as a separate
 * public method on a lazily created singleton. Several methods read local tables through the
 * persistence API and push the result out with ITOMEEDataTransfer under a named message type:
 * alarm entity-to-ID maps, default alarm rule profile IDs or whole rule rows, and interface rule
 * profile IDs. updateAlarmIdInCentral receives the entity-to-ID maps and rewrites Alert IDs
 * locally. Other methods change local data only: one fills CurrentDownElements with per-element
 * down minutes, and one turns a legacy VirtualAlertsConfig.properties file into alarm suppression
 * entries. The migration methods catch and log their exceptions instead of rethrowing them.
 */
package com.calvodex.opmanager.upgrade;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.me.opmanager.server.availability.AvailRepGenerator;
import com.adventnet.me.opmanager.server.availability.AvailabilityQueryGenerator;
import com.adventnet.me.opmanager.server.availability.TimeObject;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.opmanager.fault.alarmsuppression.SuppressAlarmDBUtil;
import com.calvodex.opmanager.virtual.util.VirtualLogger;
import com.calvodex.opmanager.virtual.vmware.util.VMwareDBUtil;
import com.me.opmanager.extranet.remote.communication.fw.DataObjectUtil;
import com.me.opmanager.extranet.remote.communication.fw.ITOMEEDataTransfer;
import com.me.opmanager.extranet.remote.communication.fw.NOCServerCommAPI;
import com.me.opmanager.server.cache.AlarmCacheHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

public class PPMStartUpMigrationHandler {
	/**
	 * The only state the class holds; the migration methods keep nothing between calls, so they
	 * can run in any order.
	 */
	private static PPMStartUpMigrationHandler handler = null;

	/**
	 * Synchronized so that two threads making the first call at the same moment still create a
	 * single instance.
	 */
	public static synchronized PPMStartUpMigrationHandler getInstance() {
		if (handler == null) {
			handler = new PPMStartUpMigrationHandler();
		}
		return handler;
	}

	private PPMStartUpMigrationHandler() {
	}

	/**
	 * Writes one row per availability element into CurrentDownElements with a single INSERT ...
	 * SELECT. DownMinutes adds three parts: element down, dependent unavailable and parent down.
	 * Each part is the open interval from its start time, clamped to the start of the hour, up to
	 * the current time (milliseconds divided by 1000), plus the hourly temp table duration, plus
	 * the summed archive column. AVG is used because the eah join repeats the start and hourly
	 * values once per archive row. Example: a down start 10 minutes ago, no hourly or archive
	 * data, gives 600 s / 60 = 10.
	 */
	public void updateDownTimeDataForAvailability() {
		try {
			// Only the first table name from the returned list is used, as the eah archive table
			// joined at the end of the query.
			TimeObject tObj = AvailRepGenerator.getInstance().getTimeQuery("6", null, null);
			List targetTable = tObj.tablesList;
			StringBuffer query = new StringBuffer("select ae.ELEMENTID as MOID, ROUND((ROUND(AVG((CASE WHEN dts.STARTTIME > 0 THEN (($VARIABLE(CURRENT_TIME) - CASE WHEN dts.STARTTIME > $VARIABLE(START_OF_HOURTIME) THEN dts.STARTTIME ELSE $VARIABLE(START_OF_HOURTIME) END)/1000)ELSE 0 END) + (CASE WHEN tdh.DURATION > 0 THEN tdh.DURATION ELSE 0 END))+(CASE WHEN SUM(eah.ELEMENTDOWN) > 0 THEN SUM(eah.ELEMENTDOWN) ELSE 0 END),0) + ROUND(AVG((CASE WHEN dds.STARTTIME > 0 THEN (($VARIABLE(CURRENT_TIME) - CASE WHEN dds.STARTTIME > $VARIABLE(START_OF_HOURTIME) THEN dds.STARTTIME ELSE $VARIABLE(START_OF_HOURTIME) END)/1000)ELSE 0 END) + (CASE WHEN tddh.DURATION > 0 THEN tddh.DURATION ELSE 0 END))+(CASE WHEN SUM(eah.DEPENDENTUNAVAILABLE) > 0 THEN SUM(eah.DEPENDENTUNAVAILABLE) ELSE 0 END),0)+ ROUND(AVG((CASE WHEN pds.STARTTIME > 0 THEN (($VARIABLE(CURRENT_TIME) - CASE WHEN pds.STARTTIME > $VARIABLE(START_OF_HOURTIME) THEN pds.STARTTIME ELSE $VARIABLE(START_OF_HOURTIME) END)/1000)ELSE 0 END) + (CASE WHEN tpdh.DURATION > 0 THEN tpdh.DURATION ELSE 0 END)) +(CASE WHEN SUM(eah.PARENTDOWN) > 0 THEN SUM(eah.PARENTDOWN) ELSE 0 END),0))/60,0) as DownMinutes FROM AvailabilityElementID as ae LEFT JOIN DownTimeStart as dts ON dts.ELEMENTID=ae.ELEMENTID LEFT JOIN $VARIABLE(TempDownTimeHourly) as tdh ON tdh.ELEMENTID=ae.ELEMENTID AND tdh.HOURTIME > '$VARIABLE(START_OF_HOUR)' LEFT JOIN DependentUnavailableStart as dds ON dds.ELEMENTID=ae.ELEMENTID LEFT JOIN $VARIABLE(TempDependentUnavailableHourly) as tddh ON tddh.ELEMENTID=ae.ELEMENTID AND tddh.HOURTIME > '$VARIABLE(START_OF_HOUR)' LEFT JOIN OnHoldStart as ohs ON ohs.ELEMENTID=ae.ELEMENTID LEFT JOIN $VARIABLE(TempOnHoldHourly) as toh ON toh.ELEMENTID=ae.ELEMENTID AND toh.HOURTIME > '$VARIABLE(START_OF_HOUR)' LEFT JOIN MaintenanceStart as oms ON oms.ELEMENTID=ae.ELEMENTID LEFT JOIN $VARIABLE(TempOnMaintenanceHourly) as tomh ON tomh.ELEMENTID=ae.ELEMENTID AND tomh.HOURTIME > '$VARIABLE(START_OF_HOUR)' LEFT JOIN ParentDownStart as pds ON pds.ELEMENTID=ae.ELEMENTID LEFT JOIN $VARIABLE(TempParentDownHourly) as tpdh ON tpdh.ELEMENTID=ae.ELEMENTID AND tpdh.HOURTIME > '$VARIABLE(START_OF_HOUR)' LEFT JOIN $VARIABLE(TempNotMonitoredHourly) as tnmh ON tnmh.ELEMENTID=ae.ELEMENTID AND tnmh.HOURTIME > '$VARIABLE(START_OF_HOUR)' LEFT JOIN ");
			query.append(targetTable.get(0));
			query.append(" as eah ON eah.ELEMENTID=ae.ELEMENTID AND eah.COLLECTIONTIME > '$VARIABLE(HOUR_AND_DAY)' AND COLLECTIONTIME <=  '$VARIABLE(START_OF_HOUR)' GROUP BY ae.ELEMENTID");
			// Every $VARIABLE(...) placeholder, such as CURRENT_TIME and START_OF_HOUR, has to be
			// replaced here before the SQL can run.
			String finalSelectQuery = AvailabilityQueryGenerator.getInstance().replaceQueryWithVariables(-1L,
					query.toString());
			// Any failure here, in either the SELECT or the INSERT, is only printed, so the caller
			// cannot tell that nothing was inserted.
			NmsUtil.relapi.executeUpdate(NmsUtil.relapi.getPreparedStatement("INSERT INTO CurrentDownElements " + finalSelectQuery));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Skipped when NmsUtil.isFWADistributed or isNetFlowDE is set. The method first counts the
	 * alerts to migrate and returns early when there are none. It then pages through Alert sorted
	 * by MODTIME descending and then ID ascending, and builds an ENTITY to ID map for each page.
	 * Each map is tagged with this server's region ID and sent as ALERT_ID_UPDATE.
	 */
	public void fetchAndSendAlarmIdToCentral() {
		if (!NmsUtil.isFWADistributed && !NmsUtil.isNetFlowDE) {
			ResultSet rs = null;

			try {
				int migAlertCnt = 0;
				String cntQuery = "Select count(*) from Alert where CATEGORY NOT in ('SelfMonitoring','OpManager','LogicalGroup','Probe','Security settings','MailServer','Group') and ALARMCODE not like 'Network_Connectivity%'";
				PreparedStatement ps = NmsUtil.relapi.getPreparedStatement(cntQuery);
				rs = NmsUtil.relapi.executeQuery(ps);
				// count(*) yields a single row, so the loop body runs once; the early return still
				// passes through finally, which closes rs.
				while (rs.next()) {
					migAlertCnt = rs.getInt(1);
					if (migAlertCnt == 0) {
						NmsLogMgr.ALERT_AUDITUSER.log("No Alerts to migrate to Central Server", 3);
						return;
					}
				}
				SelectQuery query = new SelectQueryImpl(Table.getTable("Alert"));
				query.addSelectColumn(Column.getColumn("Alert", "ENTITY"));
				query.addSelectColumn(Column.getColumn("Alert", "ID"));
				Criteria probeSpecificAlert = new Criteria(new Column("Alert", "CATEGORY"), new String[]{"SelfMonitoring", "OpManager", "LogicalGroup", "Probe", "Security settings", "MailServer", "Group"}, 9);
				probeSpecificAlert = probeSpecificAlert.and(new Criteria(new Column("Alert", "ALARMCODE"), "Network_Connectivity_*", 3));
				query.addSortColumn(new SortColumn(Column.getColumn("Alert", "MODTIME"), false));
				query.setCriteria(probeSpecificAlert);
				query.addSortColumn(new SortColumn(new Column("Alert", "ID"), true));
				// Alerts are sent in batches of 1000; the last batch flags the migration as completed
				for(int i = 0; i * 1000 < migAlertCnt; ++i) {
					// Range starts count from 1, so i=0 reads rows 1 to 1000 and i=1 reads rows
					// 1001 to 2000.
					query.setRange(new Range(i * 1000 + 1, 1000));
					DataObject dataObject = DataAccess.get(query);
					HashMap<String, Long> entityVsIdMap = new HashMap<>();
					Iterator<Row> it = dataObject.getRows("Alert");

					while(it.hasNext()) {
						Row row = it.next();
						String entity = (String)row.get("ENTITY");
						Long id = (Long)row.get("ID");
						// A HashMap keeps one ID per ENTITY, so if a batch holds two rows with the
						// same ENTITY, the later one in sort order (the older MODTIME) wins.
						entityVsIdMap.put(entity, id);
					}

					com.me.opmanager.extranet.remote.communication.fw.DataObject dObj = DataObjectUtil.getDataObject(entityVsIdMap);
					dObj.setRegionID(NOCServerCommAPI.getInstance().getRegionID());
					// Marks only the final batch. With migAlertCnt 2500 the loop runs for i = 0, 1
					// and 2, and only at i = 2 is (2+1)*1000 = 3000 >= 2500, so that batch alone
					// carries MigrationCompleted.
					if ((i + 1) * 1000 >= migAlertCnt) {
						Properties prop = new Properties();
						prop.setProperty("MigrationCompleted", "true");
						dObj.setUserProperties(prop);
					}

					ITOMEEDataTransfer.getInstance().sendData("ALERT_ID_UPDATE", dObj, 2, null, 1);
				}

				NmsLogMgr.ALERT_AUDITUSER.log("Alarm Ids sent to Central Server", 3);
			} catch (Exception e) {
				NmsLogMgr.faultErr.fail("Exception in fetching and sending Alarm Id to Central Server", e);
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (Exception e1) {
						NmsLogMgr.faultErr.fail("Exception in closing ResultSet", e1);
					}
				}

			}

		}
	}

	/**
	 * Acts only when getServerRole() returns 1. Loads the Alert rows whose ENTITY is a key of
	 * entityVsId, then sets each row's ID from the map and its PROBEID to probeID. It writes them
	 * back in one update. Entities with no local Alert row are ignored.
	 */
	public void updateAlarmIdInCentral(HashMap entityVsId, long probeID, boolean migStatus) {
		if (NmsUtil.getServerRole() == 1) {
			try {
				SelectQuery query = new SelectQueryImpl(Table.getTable("Alert"));
				query.addSelectColumn(Column.getColumn("Alert", "*"));
				Criteria crit = new Criteria(new Column("Alert", "ENTITY"), entityVsId.keySet().toArray(), 8);
				query.setCriteria(crit);
				DataObject dataObject = DataAccess.get(query);
				Iterator<Row> it = dataObject.getRows("Alert");
				while(it.hasNext()) {
					Row row = it.next();
					// The map values must be Long, or this cast fails and the whole update is
					// abandoned through the catch.
					row.set("ID", ((Long) entityVsId.get(row.get("ENTITY"))).longValue());
					row.set("PROBEID", probeID);
					dataObject.updateRow(row);
				}

				// When no Alert row matches, the update call is skipped.
				if (!dataObject.isEmpty()) {
					DataAccess.update(dataObject);
				}
			} catch (Exception e) {
				NmsLogMgr.faultErr.fail("Exception in updating Alarm Id in Central Server", e);
			} finally {
				// Runs even when the query or the update failed, so the cache is refreshed for
				// every key in the map either way.
				AlarmCacheHandler.getInstance().refreshAlarmCache(entityVsId.keySet());
				if (migStatus) {
					NmsLogMgr.ALERT_AUDITUSER.log("Migration of Alarm Ids completed for Probe " + probeID, 3);
				}

			}

		}
	}

	/**
	 * Loads ProfileId and RuleIdentifier from AlarmProfile rows that match the RuleType criterion,
	 * maps each identifier to its profile ID, and sends the map as ALARMRULES_ID_MIGRATION. When
	 * no rows match, nothing is sent, but the success message is still logged.
	 */
	public void syncDefRulesProfileIdToProbes() {
		try {
			SelectQuery sq = new SelectQueryImpl(new Table("AlarmProfile"));
			sq.addSelectColumn(new Column("AlarmProfile", "ProfileId"));
			sq.addSelectColumn(new Column("AlarmProfile", "RuleIdentifier"));
			sq.setCriteria(new Criteria(new Column("AlarmProfile", "RuleType"), 3, 0));
			DataObject dobj = DataAccess.get(sq);
			if (dobj == null) {
				OpManagerLogger.DISTERR.log("PPMStartUpMigrationHandler: DataObject for Default Alarm Rules is null, cannot send to Probes", 3);
			} else {
				HashMap<String, Long> identifierVsProfId = new HashMap<>();
				if (!dobj.isEmpty()) {
					Iterator<Row> iter = dobj.getRows("AlarmProfile");

					while(iter.hasNext()) {
						Row row = iter.next();
						String ruleIdentifier = row.getString("RuleIdentifier");
						Long profileId = row.getLong("ProfileId");
						// If RuleIdentifier repeats, the last row read overwrites the earlier
						// profile ID.
						identifierVsProfId.put(ruleIdentifier, profileId);
					}
				}

				if (!identifierVsProfId.isEmpty()) {
					com.me.opmanager.extranet.remote.communication.fw.DataObject sendObj = DataObjectUtil.getDataObject(identifierVsProfId);
					ITOMEEDataTransfer.getInstance().sendData("ALARMRULES_ID_MIGRATION", sendObj, 611, null, 1);
				}

				OpManagerLogger.DISTOUT.log("PPMStartUpMigrationHandler: Default Alarm Rules ID has been sent to Probes successfully", 3);
			}
		} catch (Exception e) {
			OpManagerLogger.DISTERR.fail("PPMStartUpMigrationHandler: Failed to send Default Alarm Rules ID to Probes", e);
		}

	}

	/**
	 * Collects the ProfileId of every AlarmProfile row that matches the ModuleId criterion and
	 * sends the list as INTF_MODULEID_UPDATE. Nothing is sent when the list is empty, though the
	 * success message is still logged.
	 */
	public void syncInterfaceRuleModuleTypeFromProbes() {
		try {
			SelectQuery sq = new SelectQueryImpl(new Table("AlarmProfile"));
			sq.addSelectColumn(new Column("AlarmProfile", "ProfileId"));
			sq.setCriteria(new Criteria(new Column("AlarmProfile", "ModuleId"), 3, 0));
			DataObject dobj = DataAccess.get(sq);
			if (dobj == null) {
				OpManagerLogger.DISTERR.log("PPMStartUpMigrationHandler: DataObject for Interface Alarm Rules is null, cannot send to Probes", 3);
			} else {
				ArrayList<Long> interfaceRuleProfileIds = new ArrayList<>();
				if (!dobj.isEmpty()) {
					Iterator<Row> iter = dobj.getRows("AlarmProfile");

					while(iter.hasNext()) {
						Row row = iter.next();
						Long profileId = row.getLong("ProfileId");
						interfaceRuleProfileIds.add(profileId);
					}
				}

				if (!interfaceRuleProfileIds.isEmpty()) {
					com.me.opmanager.extranet.remote.communication.fw.DataObject sendObj = DataObjectUtil.getDataObject(interfaceRuleProfileIds);
					ITOMEEDataTransfer.getInstance().sendData("INTF_MODULEID_UPDATE", sendObj, 563, null, 1);
				}

				OpManagerLogger.DISTOUT.log("PPMStartUpMigrationHandler: Interface Alarm Rules Module Type has been sent to Central successfully", 3);
			}
		} catch (Exception e) {
			OpManagerLogger.DISTERR.fail("PPMStartUpMigrationHandler: Failed to send Interface Alarm Rules Module Type to Central", e);
		}
	}

	/**
	 * Parses PNIC_ and HBA_ keys from the legacy config into per-host component lists, then loads
	 * the listed hosts in one call. For each host found in the database it checks its vCenter's
	 * RAISE_ENTITY_ALERTS flag and, if the flag is set, adds suppression entries for the matching
	 * NICs and HBAs. Hosts missing from the database are skipped without logging.
	 */
	public void migrateLegacyVirtualAlertSuppressions() {
		try {
			Properties skipConfProps = loadVirtualAlertsConfigFile();
			if (skipConfProps == null || skipConfProps.isEmpty()) {
				return;
			}

			Map<String, List<String>> pNICConfig = new HashMap<>();
			Map<String, List<String>> hbaConfig = new HashMap<>();
			Set<String> moNames = new HashSet<>();

			// Keys are PNIC_<host> or HBA_<host>, values are comma separated component names or "all"
			for (String key : skipConfProps.stringPropertyNames()) {
				boolean isNIC = key.startsWith("PNIC_");
				boolean isHBA = key.startsWith("HBA_");
				if (isNIC || isHBA) {
					// Takes everything after the first underscore, so "PNIC_esx_01" gives the host
					// name "esx_01".
					String deviceName = key.substring(key.indexOf('_') + 1);
					String value = skipConfProps.getProperty(key, "").trim();
					if (!value.isEmpty()) {
						// Splits on commas and drops blanks, so "vmnic0, ,vmnic1" becomes [vmnic0,
						// vmnic1]. A host with both PNIC_ and HBA_ keys is added to moNames only
						// once.
						List<String> entries = Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
						if (isNIC) {
							pNICConfig.put(deviceName, entries);
						} else if (isHBA) {
							hbaConfig.put(deviceName, entries);
						}

						moNames.add(deviceName);
					}
				}
			}

			VirtualLogger.printLog(1, "[EntityAlarmSuppression] migrateLegacyVirtualAlertSuppressions - moNames: " + moNames + ", pNICConfig: " + pNICConfig + ", hbaConfig: " + hbaConfig);
			if (moNames.isEmpty()) {
				return;
			}

			// All hosts are looked up in one call, so hostData holds the ManagedObject, mapping,
			// host and vCenter rows for every listed name.
			String[] moNameArr = moNames.toArray(new String[0]);
			DataObject hostData = VMwareDBUtil.getInstance().getVMwareHostEntitiesDO(moNameArr);
			if (hostData != null && !hostData.isEmpty()) {
				Map<String, Boolean> vcenterRaiseEntityAlertMap = new HashMap<>();

				for (String host : moNames) {
					// Matches on the exact ManagedObject NAME; if there is no row, that host is
					// not processed.
					Row hostRow = hostData.getRow("ManagedObject", new Criteria(new Column("ManagedObject", "NAME"), host, 0));
					if (hostRow != null) {
						// Walks the rows related inside hostData: host ManagedObject, then its
						// entity mapping, then the vCenter properties that hold the vCenter MOID
						// and the alert flag.
						Row entityRow = hostData.getRow("VwENTITYMOMAPPING", hostRow);
						Row vcRow = hostData.getRow("VwVCENTERPROPS", entityRow);
						Long vcenterMOID = (Long) vcRow.get("MOID");
						String vcenterMO = SuppressAlarmDBUtil.getDeviceMoNameForMoid(vcenterMOID);
						// The flag is cached per vCenter name, so only the first host seen for
						// each vCenter reads it and later hosts reuse the cached value.
						if (!vcenterRaiseEntityAlertMap.containsKey(vcenterMO)) {
							boolean raiseEntityAlerts = (Boolean) vcRow.get("RAISE_ENTITY_ALERTS");
							vcenterRaiseEntityAlertMap.put(vcenterMO, raiseEntityAlerts);
						}

						if (!vcenterRaiseEntityAlertMap.get(vcenterMO)) {
							VirtualLogger.printLog(1, "[EntityAlarmSuppression] migrateLegacyVirtualAlertSuppressions - Skipping host: " + host + " as Raise Entity Alerts is disabled for vCenter: " + vcenterMO);
						} else {
							List<String> entries = pNICConfig.get(host);
							VirtualLogger.printLog(1, "[EntityAlarmSuppression] migrateLegacyVirtualAlertSuppressions - Processing host: " + host + ", vcenterMO: " + vcenterMO + ", pNIC entries: " + entries);
							if (entries != null) {
								this.addVMwareEntityAlarmSupressionEntry(host, true, hostData, entries, vcenterMO, vcenterMOID.toString());
							}

							entries = hbaConfig.get(host);
							VirtualLogger.printLog(1, "[EntityAlarmSuppression] migrateLegacyVirtualAlertSuppressions - Processing host: " + host + ", vcenterMO: " + vcenterMO + ", HBA entries: " + entries);
							if (entries != null) {
								this.addVMwareEntityAlarmSupressionEntry(host, false, hostData, entries, vcenterMO, vcenterMOID.toString());
							}
						}
					}
				}

			}
		} catch (Exception e) {
			VirtualLogger.printErr(1, "[EntityAlarmSuppression] Exception during migrateLegacyVirtualAlertSuppressions", e);
		}
	}

	/**
	 * Reads <rootDir>/conf/VirtualAlertsConfig.properties. It always returns a Properties object;
	 * when the file is missing or too large, that object is empty, and read errors are logged
	 * rather than thrown.
	 */
	private static Properties loadVirtualAlertsConfigFile() {
		Properties skipProp = new Properties();
		File skipNICAlertsPropFile = new File(PureUtils.rootDir + File.separator + "conf" + File.separator + "VirtualAlertsConfig.properties");
		if (skipNICAlertsPropFile.exists()) {
			try {
				// Files larger than 100 KB are ignored
				if (skipNICAlertsPropFile.length() > 102400L) {
					VirtualLogger.printLog(1, "[EntityAlarmSuppression] Size of the VirtualAlertsConfig File is large ie., " + skipNICAlertsPropFile.length() + ". Hence not loading  the file.");
				} else {
					try (FileInputStream in = new FileInputStream(skipNICAlertsPropFile)) {
						skipProp.load(in);
					}
				}
			} catch (IOException ex) {
				VirtualLogger.printErr(1, "[EntityAlarmSuppression] Exception occurred while loading the VirtualAlertsConfig File", ex);
			}
		}

		VirtualLogger.printLog(1, "[EntityAlarmSuppression] loadVirtualAlertsConfigFile entries are " + skipProp);
		return skipProp;
	}

	/**
	 * Picks the NIC or HBA table and its columns, then reaches the host's component rows through
	 * VwENTITYMOMAPPING and VwHOSTPROPS. It configures one suppression for each component whose
	 * name exactly equals an entry, or for every component when any entry is "all"
	 * (case-insensitive). If the row lookup fails, it logs and returns. A failure on a single
	 * component is logged and the loop moves on to the next.
	 */
	private void addVMwareEntityAlarmSupressionEntry(String moName, boolean isNIC, DataObject hostData, List<String> entries, String vcenterMO, String vcenterMOID) throws DataAccessException {
		String table = isNIC ? "VwPhysicalNicProps" : "VwHostBusAdapters";
		String idCol = isNIC ? "UPLINK_ID" : "VHOSTHBA_ID";
		String nameCol = isNIC ? "UPLINK_NAME" : "HBA_DEVICE";
		Iterator<Row> entityRowIter = null;

		try {
			Row entityRow = hostData.getRow("VwENTITYMOMAPPING", new Criteria(new Column("ManagedObject", "NAME"), moName, 0));
			Row hostRow = hostData.getRow("VwHOSTPROPS", entityRow);
			entityRowIter = hostData.getRows(table, hostRow);
		} catch (DataAccessException e) {
			VirtualLogger.printErr(1, "[EntityAlarmSuppression] Exception while fetching entity rows for host: " + moName, e);
			return;
		}

		while(entityRowIter.hasNext()) {
			Row r = entityRowIter.next();

			try {
				String compName = (String)r.get(nameCol);
				Long compID = (Long) r.get(idCol);
				// Name matching is case-sensitive here, while "all" is not, so "ALL" matches
				// everything but "VMNIC0" does not match "vmnic0".
				if (entries.stream().anyMatch(e -> e.equalsIgnoreCase("all") || e.equals(compName))) {
					String monitorID = String.valueOf(compID);
					// The suppression is scoped to the vCenter's name and MOID, and the component
					// ID serves as the monitor ID, with its type set to VMWARE_NIC or VMWARE_HBA.
					SuppressAlarmDBUtil.getInstance().configureSuppressAlarm(Arrays.asList(vcenterMO), Arrays.asList(vcenterMOID), "-1", 1L, 1L, 3L, -1L, isNIC ? "VMWARE_NIC" : "VMWARE_HBA", monitorID, null, "");
					VirtualLogger.printLog(1, "[EntityAlarmSuppression] Migrated legacy suppression to DB for " + (isNIC ? "NIC" : "HBA") + " " + compName + " on " + moName);
				}
			} catch (Exception e) {
				VirtualLogger.printErr(1, "[EntityAlarmSuppression] Exception while processing entity row for host: " + moName + " row: " + r, e);
			}
		}

	}

	/**
	 * Sends the full AlarmProfile rows, all columns, that match the RuleType criterion as
	 * ALARMRULES_DO_MIGRATION. Nothing is sent when no rows match, but success is still logged.
	 */
	public void pushDefRuleDOToProbes() {
		try {
			SelectQuery sq = new SelectQueryImpl(new Table("AlarmProfile"));
			sq.addSelectColumn(new Column("AlarmProfile", "*"));
			sq.setCriteria(new Criteria(new Column("AlarmProfile", "RuleType"), 3, 0));
			DataObject dobj = DataAccess.get(sq);
			if (dobj == null) {
				OpManagerLogger.DISTERR.log("PPMStartUpMigrationHandler: DataObject for Default Alarm Rules is null, cannot send to Probes", 3);
			} else {
				if (!dobj.isEmpty()) {
					com.me.opmanager.extranet.remote.communication.fw.DataObject sendObj = DataObjectUtil.getDataObject(dobj);
					ITOMEEDataTransfer.getInstance().sendData("ALARMRULES_DO_MIGRATION", sendObj, 611, null, 1);
				}

				OpManagerLogger.DISTOUT.log("PPMStartUpMigrationHandler: Default Alarm Rules DO has been sent to Probes successfully", 3);
			}
		} catch (Exception e) {
			OpManagerLogger.DISTERR.fail("PPMStartUpMigrationHandler: Failed to send Default Alarm Rules DO to Probes", e);
		}

	}
}
