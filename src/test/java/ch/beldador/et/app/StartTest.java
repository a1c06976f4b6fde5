/*
 * Tests the program's start: the first two tests run ET in separate JVMs with their own home
 * directory, and the last two run inside this JVM through Testumgebung. The separate runs check
 * the help output and that a second start with the same home is turned away while the first still
 * runs. The in-process tests save a return and open it again, and import a previous-year file
 * whose securities must be taken over and listed in the import dialog.
 */
package ch.beldador.et.app;

import static org.junit.jupiter.api.Assertions.*;

import ch.beldador.et.lib.AbstractFraMain;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Der Start über ET: Hilfe, Sperre gegen zweiten Start, Deklaration speichern und wieder öffnen, Vorjahr importieren. */
public class StartTest {

	static Process java(File home, boolean headless, String... args) throws Exception {
		// Six fixed entries, then the program arguments: java binary, home, headless flag, -cp,
		// this test's class path and the main class.
		String[] cmd = new String[args.length + 6];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-Duser.home=" + home;
		cmd[2] = "-Djava.awt.headless=" + headless;
		cmd[3] = "-cp";
		cmd[4] = System.getProperty("java.class.path");
		cmd[5] = ET.class.getName();
		System.arraycopy(args, 0, cmd, 6, args.length);
		// Merging stderr into stdout lets one stream carry both the output and an exception trace.
		return new ProcessBuilder(cmd).redirectErrorStream(true).start();
	}

	/**
	 * Gives each started JVM a fresh home with an empty settings file, like Testumgebung does for
	 * this JVM.
	 */
	static File home() throws Exception {
		File home = Files.createTempDirectory("ethome").toFile();
		new File(home, ".easytax").mkdirs();
		new File(home, ".easytax/ZH09.ini").createNewFile();
		return home;
	}

	@Test
	void hilfeZeigtBenutzungUndEndet() throws Exception {
		Process p = java(home(), true, "--help");
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.exitValue());
		assertTrue(out.contains("Benutzung: EasyTax2009_ZH"), out);
		// The installation directory line only appears on a real start, so its absence shows that
		// --help stops before that point.
		assertFalse(out.contains("Installationsverzeichnis"), out);
	}

	@Test
	void zweiterStartWirdAbgewiesen() throws Exception {
		File home = home();
		Process erster = java(home, false);
		try {
			String out1 = "";
			// Polls for up to 100 x 200 ms = 20 s and reads only the bytes already available, so
			// the loop never blocks on the running process.
			for (int i = 0; i < 100 && !out1.contains("Installationsverzeichnis"); i++) {
				Thread.sleep(200);
				if (erster.getInputStream().available() > 0) out1 += new String(erster.getInputStream().readNBytes(erster.getInputStream().available()));
			}
			assertTrue(out1.contains("Installationsverzeichnis"), out1);
			// headless kann die Fehlermeldung nicht erscheinen: der Start bricht an dieser Stelle ab
			Process zweiter = java(home, true);
			assertTrue(zweiter.waitFor(60, TimeUnit.SECONDS));
			String out2 = new String(zweiter.getInputStream().readAllBytes());
			assertTrue(out2.contains("HeadlessException"), out2);
			assertFalse(out2.contains("Willkommen"), out2);
		} finally {
			erster.destroyForcibly();
		}
	}

	@Test
	void deklarationSpeichernUndWiederOeffnen() throws Exception {
		Testumgebung.start();
		File datei = File.createTempFile("dekl", ".z09");
		Testumgebung.imEDT(() -> {
			ET.fraMain.loadPanel(0);
			PnlPerson p = (PnlPerson) ET.fraMain.getCurrPanel();
			p.txtVorname.setText("Anna");
			p.txtName.setText("Muster");
			p.plzOrt.setPLZ("8001");
			p.plzOrt.setOrt("Zürich");
			AbstractFraMain.currFile = datei;
			assertTrue(ET.fraMain.saveAction(false));
			p.txtVorname.setText("anders");
			// Replaces the data in memory so the values checked below can only come from the file.
			new Daten();
			assertTrue(ET.fraMain.open(datei));
			PnlPerson q = (PnlPerson) ET.fraMain.getCurrPanel();
			assertEquals("Anna", q.txtVorname.getText());
			assertEquals("Muster", q.txtName.getText());
			// PLZ and place are read back as one text, "8001 Zürich".
			assertEquals("8001 Zürich", q.plzOrt.getText());
		});
	}

	@Test
	void vorjahrImportierenUebernimmtWertschriftenUndBestaetigt() throws Exception {
		Testumgebung.start();
		File datei = File.createTempFile("vorjahr", ".z08");
		Testumgebung.imEDT(() -> {
			Daten cur = new Daten();
			Daten alt = new Daten();
			for (String v : new String[] {"111", "222"}) {
				Wertschrift w = new Wertschrift();
				w.valor = v;
				w.name = "Titel " + v;
				alt.wertschriften.add(w);
			}
			assertTrue(new FileIO().export(datei));
			cur.makeCurrent();
			ET.fraMain.loadPanel(1);
		});
		// importFile shows the modal DlgImport, so it is queued with invokeLater; imEDT would
		// block here until the dialog closed.
		SwingUtilities.invokeLater(() -> ET.fraMain.importFile(datei));
		DlgImport dlg = Testumgebung.warteAuf(DlgImport.class);
		Testumgebung.imEDT(() -> {
			assertEquals(2, Daten.get().wertschriften.size());
			assertTrue(((Wertschrift) Daten.get().wertschriften.get(0)).isImported());
			JList<?> liste = (JList<?>) ((Container) dlg.getContentPane().getComponent(1)).getComponent(0);
			assertEquals(2, liste.getModel().getSize());
			// Each list entry is expected as valor, a space and the name.
			assertEquals("111 Titel 111", liste.getModel().getElementAt(0));
			assertEquals("222 Titel 222", liste.getModel().getElementAt(1));
			dlg.dispose();
		});
	}
}
