package de.lanlanex.jhplots;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * One connection to jdbc:mysql://hostname:port/database. The SQL of the callers runs as given.
 */
public class MySQL {
	private Connection con;
	
	public MySQL(String hostname, String port, String database, String username, String password) {
		try {
			con = DriverManager.getConnection("jdbc:mysql://"+hostname+":"+port+"/"+database, username, password);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The rows are copied out, so the statement is closed and the caller needs not close anything.
	 */
	public ResultSet query(String sql) throws SQLException {
		try(Statement st = con.createStatement()) {
			CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
			rows.populate(st.executeQuery(sql));
			return rows;
		}
	}
	
	/**
	 * The values, if any, take the places of the ?s in order. A failed update is printed, as the
	 * callers do not catch it.
	 */
	public void update(String sql, Object... values) {
		try(PreparedStatement st = con.prepareStatement(sql)) {
			for(int i = 0; i < values.length; i++) st.setObject(i+1, values[i]);
			st.executeUpdate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
