// Stand-in for the server's persistence layer: one table's row; column names are case-insensitive.
package com.adventnet.persistence;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Row {
	final String tableName;
	final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/** The values as read, so that an update finds the row by its old key. */
	final Map<String, Object> readValues = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	Row(String tableName) {
		this.tableName = tableName;
	}

	public Object get(String column) {
		return values.get(column);
	}

	public void set(String column, Object value) {
		values.put(column, value);
	}

	public String getString(String column) {
		return Objects.toString(values.get(column), null);
	}

	public Long getLong(String column) {
		return (Long) values.get(column);
	}

	public String toString() {
		return tableName + values;
	}
}
