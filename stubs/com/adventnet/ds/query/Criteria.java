// Stand-in for the server's query API: a WHERE condition whose values are bound as parameters.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Criteria {
	public final Column column;
	public final Object value;
	public final List<Object> values = new ArrayList<>();
	private final String sql;

	/** comparator: 0 equal, 3 not like ("*" is the wildcard), 8 in, 9 not in (value an array). */
	public Criteria(Column column, Object value, int comparator) {
		this.column = column;
		this.value = value;
		Object[] vals = value instanceof Object[] ? (Object[]) value : new Object[]{comparator == 3 ? value.toString().replace('*', '%') : value};
		values.addAll(Arrays.asList(vals));
		String marks = String.join(",", Collections.nCopies(vals.length, "?"));
		sql = column + switch (comparator) {
			case 0 -> " = ?";
			case 3 -> " NOT LIKE ?";
			case 8 -> " IN (" + marks + ")";
			case 9 -> " NOT IN (" + marks + ")";
			default -> throw new IllegalArgumentException("Unsupported comparator " + comparator);
		};
	}

	private Criteria(Criteria first, Criteria second) {
		column = first.column;
		value = first.value;
		values.addAll(first.values);
		values.addAll(second.values);
		sql = "(" + first + ") AND (" + second + ")";
	}

	public Criteria and(Criteria criteria) {
		return new Criteria(this, criteria);
	}

	public String toString() {
		return sql;
	}
}
