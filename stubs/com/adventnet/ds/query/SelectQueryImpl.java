// Stand-in for the server's query API: renders the SELECT, its criteria values as "?".
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SelectQueryImpl implements SelectQuery {
	private final Table table;
	private final List<Column> columns = new ArrayList<>();
	private final List<SortColumn> sortColumns = new ArrayList<>();
	private final List<Join> joins = new ArrayList<>();
	private Criteria criteria;
	private Range range;

	public SelectQueryImpl(Table table) {
		this.table = table;
	}

	public void addSelectColumn(Column column) {
		columns.add(column);
	}

	public void addSortColumn(SortColumn sortColumn) {
		sortColumns.add(sortColumn);
	}

	public void addJoin(Join join) {
		joins.add(join);
	}

	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	public void setRange(Range range) {
		this.range = range;
	}

	public String toString() {
		return "SELECT " + join(columns, ", ") + " FROM " + table + join(joins, "") + (criteria == null ? "" : " WHERE " + criteria)
				+ (sortColumns.isEmpty() ? "" : " ORDER BY " + join(sortColumns, ", ")) + (range == null ? "" : range);
	}

	private static String join(List<?> parts, String separator) {
		return parts.stream().map(String::valueOf).collect(Collectors.joining(separator));
	}
}
