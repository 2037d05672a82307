// Stand-in for the server's query API: a column to sort by.
package com.adventnet.ds.query;

public class SortColumn {
	private final Column column;
	private final boolean ascending;

	public SortColumn(Column column, boolean ascending) {
		this.column = column;
		this.ascending = ascending;
	}

	public String toString() {
		return column + (ascending ? " ASC" : " DESC");
	}
}
