/*
 * Opens a read-only HSQLDB connection to the database at the given file prefix and runs queries
 * over it. Driver or connection failures are only printed, so con can stay null and later calls
 * then throw.
 */
package ch.beldador.et.lib.kursliste;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DB {
	public Connection con = null;

	public DB(String db_file_name_prefix) throws Exception {
		try {
			Class.forName("org.hsqldb.jdbcDriver");
		} catch (Exception exception) {
			System.err.println("unable to load org.hsqldb.jdbcDriver; Message: " + 
					exception.getMessage());
		}
		try {
			con = DriverManager.getConnection("jdbc:hsqldb:" + 
					db_file_name_prefix, "sa", "");
			// Read-only because this class only reads data through query().
			con.setReadOnly(true);
		} catch (Exception exception1) {
			System.err.println("Filename="+db_file_name_prefix);
			System.err.println("unable to get connection; Message: " + 
					exception1.getMessage());
		}
	} // constructor: DB

	public void shutdown() throws SQLException {
		Statement st = con.createStatement();
		st.execute("SHUTDOWN");
		con.close();
	}  // shutdown

	public ResultSet query(String expression) throws SQLException {
		Statement stmt = con.createStatement();
		ResultSet rs = stmt.executeQuery(expression);
		stmt.closeOnCompletion(); // schliesst, sobald der Aufrufer das ResultSet schliesst
		return rs;
	} // query

} // END OF DB
