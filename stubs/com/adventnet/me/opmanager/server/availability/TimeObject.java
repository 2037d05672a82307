// Stand-in for the server's availability reports: the tables of a report period.
package com.adventnet.me.opmanager.server.availability;

import java.util.ArrayList;
import java.util.List;

public class TimeObject {
	public List tablesList = new ArrayList();
}
