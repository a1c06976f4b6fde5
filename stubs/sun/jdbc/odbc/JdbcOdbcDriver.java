/*
 * Stand-in for the JDBC-ODBC bridge, which the JDK no longer has. It takes URLs of the form
 * "jdbc:odbc:;DRIVER=Microsoft Access Driver (*.mdb);DBQ=<path>" and opens the Access file named by
 * DBQ through the UCanAccess driver, with the user and password as given.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {
	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:odbc:");
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		int i = url.indexOf("DBQ=");
		if (i < 0) throw new SQLException("ODBC-URL ohne DBQ: " + url);
		String path = url.substring(i + 4);
		if (path.indexOf(';') >= 0) path = path.substring(0, path.indexOf(';'));
		return DriverManager.getConnection("jdbc:ucanaccess://" + path, info);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() { return 2; }
	public int getMinorVersion() { return 0; }
	public boolean jdbcCompliant() { return false; }

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
