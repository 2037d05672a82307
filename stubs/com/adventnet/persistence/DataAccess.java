// Stand-in for the server's persistence layer: reads and writes DataObjects through NmsUtil.relapi.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class DataAccess {
	public static DataObject get(SelectQuery query) throws DataAccessException {
		try {
			PreparedStatement ps = NmsUtil.relapi.getPreparedStatement(query.toString());
			Criteria criteria = query.getCriteria();
			for (int i = 0; criteria != null && i < criteria.values.size(); i++) {
				ps.setObject(i + 1, criteria.values.get(i));
			}
			DataObject dataObject = new DataObject();
			Map<List<Object>, Row> readRows = new HashMap<>();
			try (ResultSet rs = NmsUtil.relapi.executeQuery(ps)) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Map<String, Row> resultRow = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
					for (int i = 1; i <= md.getColumnCount(); i++) {
						Row row = resultRow.computeIfAbsent(md.getTableName(i), Row::new);
						Object value = rs.getObject(i);
						row.values.put(md.getColumnName(i), value);
						row.readValues.put(md.getColumnName(i), value);
					}
					// A left join's all-null part gives no row; equal rows are one Row.
					resultRow.values().removeIf(row -> row.values.values().stream().allMatch(Objects::isNull));
					resultRow.replaceAll((table, row) -> readRows.computeIfAbsent(Arrays.asList(table, row.values), key -> row));
					dataObject.resultRows.add(resultRow);
				}
			}
			return dataObject;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	/** Writes each row passed to updateRow, found by its table's primary key with the key's old value. */
	public static void update(DataObject dataObject) throws DataAccessException {
		try {
			for (Row row : dataObject.updatedRows) {
				List<String> keys = new ArrayList<>();
				try (ResultSet rs = NmsUtil.relapi.getConnection().getMetaData().getPrimaryKeys(null, null, row.tableName)) {
					while (rs.next()) {
						keys.add(rs.getString("COLUMN_NAME"));
					}
				}
				List<String> columns = new ArrayList<>(row.values.keySet());
				PreparedStatement ps = NmsUtil.relapi.getPreparedStatement("UPDATE " + row.tableName + " SET " + String.join(" = ?, ", columns) + " = ? WHERE " + String.join(" = ? AND ", keys) + " = ?");
				int i = 1;
				for (String column : columns) {
					ps.setObject(i++, row.values.get(column));
				}
				for (String key : keys) {
					ps.setObject(i++, row.readValues.get(key));
				}
				NmsUtil.relapi.executeUpdate(ps);
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}
}
