// Stand-in for the server's database access: one JDBC connection.
package com.adventnet.nms.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RelationalAPI {
	private final Connection connection;

	public RelationalAPI(String jdbcUrl) throws SQLException {
		connection = DriverManager.getConnection(jdbcUrl);
	}

	public Connection getConnection() {
		return connection;
	}

	public PreparedStatement getPreparedStatement(String sql) throws SQLException {
		return connection.prepareStatement(sql);
	}

	public ResultSet executeQuery(PreparedStatement ps) throws SQLException {
		return ps.executeQuery();
	}

	public int executeUpdate(PreparedStatement ps) throws SQLException {
		return ps.executeUpdate();
	}
}
