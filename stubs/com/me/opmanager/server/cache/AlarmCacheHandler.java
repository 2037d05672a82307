// Stand-in for the server's alarm cache: the Alert rows by ENTITY, reloaded from the database.
package com.me.opmanager.server.cache;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps Alert rows in one shared map keyed by ENTITY; a refresh removes the given entities first,
 * so a failed query leaves them absent.
 */
public class AlarmCacheHandler {
	private static final AlarmCacheHandler INSTANCE = new AlarmCacheHandler();
	public final Map<String, Row> alarms = new HashMap<>();

	public static AlarmCacheHandler getInstance() {
		return INSTANCE;
	}

	public void refreshAlarmCache(Set entities) {
		alarms.keySet().removeAll(entities);
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable("Alert"));
			query.addSelectColumn(Column.getColumn("Alert", "*"));
			query.setCriteria(new Criteria(new Column("Alert", "ENTITY"), entities.toArray(), 8));
			for (Iterator<Row> it = DataAccess.get(query).getRows("Alert"); it.hasNext(); ) {
				Row row = it.next();
				alarms.put(row.getString("ENTITY"), row);
			}
		} catch (DataAccessException e) {
			NmsLogMgr.faultErr.fail("Exception in refreshing the alarm cache", e);
		}
	}
}
