/*
 * Lazily created singleton that reads host inventory with one joined query through the persistence
 * API. The query starts at ManagedObject and inner-joins the entity mapping, the VwVCENTERPROPS
 * row of the mapping's VCENTERMOID and VwHOSTPROPS. It then left-joins physical NICs and host bus
 * adapters, and keeps only rows whose NAME is among the given host names.
 */
package com.calvodex.opmanager.virtual.vmware.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

public class VMwareDBUtil {
	private static VMwareDBUtil util = null;

	public static synchronized VMwareDBUtil getInstance() {
		if (util == null) {
			util = new VMwareDBUtil();
		}
		return util;
	}

	private VMwareDBUtil() {
	}

	/**
	 * The ManagedObject rows of the named hosts, each with its entity mapping, its vCenter, its
	 * host row and, where there are any, its physical NICs and host bus adapters.
	 */
	public DataObject getVMwareHostEntitiesDO(String[] hostNames) throws DataAccessException {
		SelectQuery query = new SelectQueryImpl(Table.getTable("ManagedObject"));
		for (String table : new String[]{"ManagedObject", "VwENTITYMOMAPPING", "VwVCENTERPROPS", "VwHOSTPROPS", "VwPhysicalNicProps", "VwHostBusAdapters"}) {
			query.addSelectColumn(Column.getColumn(table, "*"));
		}
		query.addJoin(new Join(Column.getColumn("ManagedObject", "MOID"), Column.getColumn("VwENTITYMOMAPPING", "MOID"), false));
		query.addJoin(new Join(Column.getColumn("VwENTITYMOMAPPING", "VCENTERMOID"), Column.getColumn("VwVCENTERPROPS", "MOID"), false));
		// These inner joins drop a named object that has no mapping, no VwVCENTERPROPS row or no
		// VwHOSTPROPS row.
		query.addJoin(new Join(Column.getColumn("VwENTITYMOMAPPING", "ENTITYID"), Column.getColumn("VwHOSTPROPS", "ENTITYID"), false));
		// Both outer joins hang off the host, so a host with 2 NICs and 2 adapters gives 4 result
		// rows, one per pair. A host with neither still gives one row, with NULLs in those tables'
		// columns.
		query.addJoin(new Join(Column.getColumn("VwHOSTPROPS", "ENTITYID"), Column.getColumn("VwPhysicalNicProps", "ENTITYID"), true));
		query.addJoin(new Join(Column.getColumn("VwHOSTPROPS", "ENTITYID"), Column.getColumn("VwHostBusAdapters", "ENTITYID"), true));
		query.setCriteria(new Criteria(Column.getColumn("ManagedObject", "NAME"), hostNames, 8));
		return DataAccess.get(query);
	}
}
