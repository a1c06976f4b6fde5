/*
 * Look-up of a security in the Kursliste database (table KURSE) by its valor number.
 */
package ch.beldador.et.app;

import ch.beldador.et.lib.Functions;
import ch.beldador.et.lib.kursliste.DB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Kursliste {
	/** Füllt name, kurs und ertrag von w aus der Kursliste; false wenn der Valor fehlt */
	public static boolean find(Wertschrift w) {
		try {
			DB db = Functions.getDB();
			if (db == null) return false;
			PreparedStatement ps = db.con.prepareStatement("SELECT NAME, KURS, ERTRAG FROM KURSE WHERE VALOR = ?");
			ps.setString(1, w.valor.trim());
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) return false;
			w.name = rs.getString("NAME");
			w.kurs = rs.getDouble("KURS");
			w.ertrag = rs.getDouble("ERTRAG");
			ps.close();
			return true;
		} catch (Exception e) {
			System.out.println("Kursliste: " + e.getLocalizedMessage());
			return false;
		}
	}
}
