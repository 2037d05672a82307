// Stand-in for the server's query API: a SELECT built from its parts; toString() is its SQL.
package com.adventnet.ds.query;

public interface SelectQuery {
	void addSelectColumn(Column column);

	void addSortColumn(SortColumn sortColumn);

	void addJoin(Join join);

	void setCriteria(Criteria criteria);

	Criteria getCriteria();

	void setRange(Range range);
}
