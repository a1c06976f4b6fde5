/*
 * Starts the program in the mode given by --pro 1,1 against a database file that the test builds
 * itself. The test deletes the file, creates the four tables with one open task for process 7 and
 * its XML, then starts the program; the person panel must show the name from that XML. After the
 * name is changed and saved, the stored XML is read back through a separate connection and checked
 * for the new name in its encoded form.
 */
package ch.beldador.et.app;

import static org.junit.jupiter.api.Assertions.*;

import ch.beldador.et.lib.AbstractPro;
import ch.beldador.et.lib.Functions;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Pro-Modus (--pro 1,1): die Deklaration kommt aus der Access-Datenbank und wird dorthin gespeichert. */
@Timeout(60)
public class ProTest {
	/**
	 * The database file lies in the parent directory of the jar directory.
	 */
	static final File mdb = new File(new File(Functions.getJarPath()).getParent(), "EasyTax.mdb");

	/** mit Benutzer und Passwort wie AbstractPro, da UCanAccess die Datei für alle Verbindungen der JVM einmal öffnet */
	static Connection datenbank(boolean neu) throws Exception {
		// neu adds newdatabaseversion so that UCanAccess creates a new file instead of opening
		// one.
		return DriverManager.getConnection("jdbc:ucanaccess://" + mdb.getPath() + (neu ? ";newdatabaseversion=V2003" : ""), "se", "DB_PASSWORD");
	}

	@AfterAll
	static void ende() {
		AbstractPro.close();
	}

	@Test
	void deklarationLadenUndSpeichern() throws Exception {
		// Deleting first makes every run start from an empty database.
		mdb.delete();
		try (Connection c = datenbank(true); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE Tasks (Task_Id LONG, Prozess_id LONG, Action TEXT(20), Benutzer_ID LONG, Vital_sign TEXT(30))");
			s.execute("CREATE TABLE Deklarationen (Prozess_ID LONG, XML MEMO, Meta MEMO)");
			s.execute("CREATE TABLE Versionen (Jahr LONG, DBDatum TEXT(10), ETVersion DOUBLE)");
			s.execute("CREATE TABLE Firma (strFirma TEXT(50), strName TEXT(50), strVorname TEXT(50), strStrasse TEXT(50), strNr TEXT(10), strOrt TEXT(50), strPLZ TEXT(10), strTel TEXT(20), strEMail TEXT(50), blnRueckfrag YESNO, blnVollmacht YESNO, strMWStNr TEXT(20), strZahlungsfrist TEXT(20), strKontoNr TEXT(30), strBankverbindung TEXT(50))");
			// Task 1 with action OPEN for process 7 is what the start with --pro 1,1 is expected
			// to pick up, together with the XML stored under Prozess_ID 7.
			s.execute("INSERT INTO Tasks (Task_Id, Prozess_id, Action, Benutzer_ID) VALUES (1, 7, 'OPEN', 1)");
			s.execute("INSERT INTO Deklarationen (Prozess_ID, XML) VALUES (7, '<EasyTax Jahr=\"2009\"><Person><Vorname>Anna</Vorname><Name>Muster</Name></Person></EasyTax>')");
			s.execute("INSERT INTO Firma (strFirma) VALUES ('Treuhand AG')");
		}
		// Testumgebung.start ignores its arguments once the program is running in this JVM, so
		// this test depends on being the first to start it.
		Testumgebung.start("--nolock", "--pro", "1,1");
		Testumgebung.imEDT(() -> {
			PnlPerson p = (PnlPerson) ET.fraMain.getCurrPanel();
			assertEquals("Muster", p.txtName.getText());
			// The umlaut checks the encoding on the way into the database.
			p.txtName.setText("M\u00fcller");
			assertTrue(ET.fraMain.saveAction(false));
		});
		try (Connection c = datenbank(false); Statement s = c.createStatement()) {
			ResultSet rs = s.executeQuery("SELECT XML FROM Deklarationen WHERE Prozess_ID = 7");
			assertTrue(rs.next());
			// je ein Zeichen pro UTF-8-Byte, auf jeder Plattform gleich
			assertTrue(rs.getString("XML").contains("<Name>M\u00c3\u00bcller</Name>"), rs.getString("XML"));
			// utf8_decode turns the one-char-per-byte text back into the original umlaut.
			assertTrue(AbstractPro.utf8_decode(rs.getString("XML")).contains("<Name>M\u00fcller</Name>"));
		}
	}
}
