// Stand-in for the server's query API: a window of rows, start 1-based.
package com.adventnet.ds.query;

public class Range {
	private final int start;
	private final int count;

	public Range(int start, int count) {
		this.start = start;
		this.count = count;
	}

	public String toString() {
		return " LIMIT " + count + " OFFSET " + (start - 1);
	}
}
