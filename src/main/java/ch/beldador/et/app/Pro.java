/*
 * Pro mode of the Zurich build: the task of the Pro database is carried out by AbstractPro.
 */
package ch.beldador.et.app;

import ch.beldador.et.lib.AbstractDaten;
import ch.beldador.et.lib.AbstractPro;
import ch.beldador.et.lib.DlgDrucken;
import ch.beldador.et.lib.Functions;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.w3c.dom.Document;

/**
 * Pro-mode hooks for this canton: print panel, register number, client match, database update,
 * meta data and import.
 */
public class Pro extends AbstractPro {
	public DlgDrucken.PnlAbstractDrucken getPnlDrucken() { return new PnlDrucken(); }
	public String getRegNr() { return Daten.get().regNr; }
	/**
	 * No date is supplied; the empty string is returned.
	 */
	public String getUjDatum() { return ""; }

	/**
	 * A client record matches only when both name and first name equal those of the taxpayer
	 * exactly, case included. Any exception, such as an unreadable column, counts as no match.
	 */
	public boolean isAlike(ResultSet mandant) {
		try {
			Daten d = Daten.get();
			return d.stpfl.name.equals(mandant.getString("strName")) && d.stpfl.vorname.equals(mandant.getString("strVorname"));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Builds the update of name and first name for the given client id. SQL errors come out as a
	 * RuntimeException.
	 */
	public PreparedStatement getPreparedStatement(int id) {
		try {
			PreparedStatement ps = conn.prepareStatement("UPDATE Mandanten SET strName = ?, strVorname = ? WHERE Mandant_ID = ?");
			ps.setString(1, Daten.get().stpfl.name);
			ps.setString(2, Daten.get().stpfl.vorname);
			ps.setInt(3, id);
			return ps;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Meta getMeta() {
		Meta m = new Meta();
		// Entry 1 of the meta data holds the number of securities.
		m.addPos(1, Daten.get().wertschriften.size());
		return m;
	}

	/** Übernimmt die Deklaration als importierte Vorjahresdaten */
	public String[] doImport(Document doc) {
		// If the return cannot be loaded, the result is an empty array and nothing is marked.
		try {
			Functions.getGlobals().getFileIO().loadFromDom(doc);
		} catch (Exception e) {
			return new String[0];
		}
		Daten d = Daten.get();
		String[] rv = new String[d.wertschriften.size()];
		// Marks each loaded security as imported and returns its "valor name" label.
		for (int i = 0; i < rv.length; i++) {
			((Wertschrift) d.wertschriften.get(i)).setImported(true);
			rv[i] = d.wertschriften.get(i).toString();
		}
		return rv;
	}

	protected int getUnterart() { return AbstractDaten.getInstance().getUnterart(); }
}
