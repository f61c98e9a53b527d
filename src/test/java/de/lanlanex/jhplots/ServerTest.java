package de.lanlanex.jhplots;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Server;

/**
 * Starts the stand-in server with the plug-in on empty tables and drives it by console lines.
 */
abstract class ServerTest {
	Server server;

	@BeforeEach
	void start() throws Exception {
		sql("DROP TABLE IF EXISTS gs, claimusers");
		server = new Server();
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	void restart() throws Exception {
		server.stop();
		server = new Server();
		server.start();
	}

	/**
	 * What the lines printed, all together.
	 */
	String run(String... lines) {
		String out = "";
		for(String line : lines) out += server.run(line);
		return out;
	}

	/**
	 * A plot of the online player from a selection, with its outcome.
	 */
	String plot(String name, int x1, int z1, int x2, int z2) {
		return run(name+" hold GOLD_SPADE", name+" left "+x1+" 63 "+z1, name+" right "+x2+" 63 "+z2, name+" /gs create");
	}

	/**
	 * The UUID that the stand-in server gives the name, as in offline mode.
	 */
	static String uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:"+name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	/**
	 * Runs SQL on the plug-in's database; a query gives one line a row, its columns joined by spaces.
	 */
	static String sql(String sql) throws SQLException {
		try(Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/datenbank", "benutzer", "passwort");
				Statement st = c.createStatement()) {
			if(!st.execute(sql)) return "";
			ResultSet rs = st.getResultSet();
			String out = "";
			while(rs.next()) {
				for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++) out += (i > 1 ? " " : "")+rs.getString(i);
				out += "\n";
			}
			return out;
		}
	}
}
