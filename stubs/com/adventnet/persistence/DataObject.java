// Stand-in for the server's persistence layer: the rows of a query, table by table for each result row.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataObject {
	/** Each result row of the query as table name (case-insensitive) to its Row; equal rows are one Row. */
	final List<Map<String, Row>> resultRows = new ArrayList<>();
	final Set<Row> updatedRows = new LinkedHashSet<>();

	public Iterator<Row> getRows(String table) throws DataAccessException {
		return rows(table, null).iterator();
	}

	/** The rows of the table that came in the same result row as the given row. */
	public Iterator<Row> getRows(String table, Row row) throws DataAccessException {
		return rows(table, row).iterator();
	}

	public Row getRow(String table, Row row) throws DataAccessException {
		Iterator<Row> it = getRows(table, row);
		return it.hasNext() ? it.next() : null;
	}

	/** The table's row of the first result row that the criteria (equal only) matches; its column may be of another table. */
	public Row getRow(String table, Criteria criteria) throws DataAccessException {
		for (Map<String, Row> resultRow : resultRows) {
			Row row = resultRow.get(criteria.column.tableName);
			if (row != null && criteria.value.equals(row.get(criteria.column.columnName)) && resultRow.containsKey(table)) {
				return resultRow.get(table);
			}
		}
		return null;
	}

	public void updateRow(Row row) {
		updatedRows.add(row);
	}

	public boolean isEmpty() {
		return resultRows.isEmpty();
	}

	private List<Row> rows(String table, Row with) {
		Set<Row> rows = new LinkedHashSet<>();
		for (Map<String, Row> resultRow : resultRows) {
			if (resultRow.containsKey(table) && (with == null || resultRow.containsValue(with))) {
				rows.add(resultRow.get(table));
			}
		}
		return new ArrayList<>(rows);
	}

	public String toString() {
		Set<Row> rows = new LinkedHashSet<>();
		resultRows.forEach(resultRow -> rows.addAll(resultRow.values()));
		return rows.toString();
	}
}
