// Stand-in for the server's query API: joins the table of referenceColumn on one column pair.
package com.adventnet.ds.query;

public class Join {
	private final Column baseColumn;
	private final Column referenceColumn;
	private final boolean leftOuter;

	public Join(Column baseColumn, Column referenceColumn, boolean leftOuter) {
		this.baseColumn = baseColumn;
		this.referenceColumn = referenceColumn;
		this.leftOuter = leftOuter;
	}

	public String toString() {
		return (leftOuter ? " LEFT JOIN " : " JOIN ") + referenceColumn.tableName + " ON " + baseColumn + " = " + referenceColumn;
	}
}
