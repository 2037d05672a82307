// Stand-in for the server's query API: a table named in a query.
package com.adventnet.ds.query;

public class Table {
	public final String name;

	public Table(String name) {
		this.name = name;
	}

	public static Table getTable(String name) {
		return new Table(name);
	}

	public String toString() {
		return name;
	}
}
