/*
 * Drives the securities panel through its table actions and the detail dialog. start loads a fresh
 * data set and panel 1 once; oeffne triggers insert or edit and returns the detail panel of the
 * dialog that opens. The tests check taking a name from the price list, OK and Cancel, required
 * fields, row order and the withholding total, and the help button.
 */
package ch.beldador.et.app;

import static org.junit.jupiter.api.Assertions.*;

import ch.beldador.et.lib.Browser;
import ch.beldador.et.lib.DlgDetail;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Wertschriftenverzeichnis: Detaildialog mit Kursliste, OK und Abbrechen, Reihenfolge, Fusszeile. */
public class WertschriftenTest {
	static PnlWertschriften pnl;

	@BeforeAll
	static void start() throws Exception {
		Testumgebung.start();
		Testumgebung.imEDT(() -> {
			new Daten();
			ET.fraMain.loadPanel(1);
			pnl = (PnlWertschriften) ET.fraMain.getCurrPanel();
		});
	}

	static PnlWertschrift oeffne(boolean neu) throws Exception {
		// The action opens a modal dialog, so it is queued with invokeLater and the test waits for
		// the dialog from this thread instead.
		SwingUtilities.invokeLater(() -> pnl.getTable().getActionMap().get(neu ? "insertAction" : "editAction").actionPerformed(null));
		return (PnlWertschrift) Testumgebung.warteAuf(DlgDetail.class).detail;
	}

	@Test
	void neueWertschriftAusKurslisteUndAendern() throws Exception {
		PnlWertschrift d = oeffne(true);
		Testumgebung.imEDT(() -> {
			d.txtValor.setText("1203204");
			// The price-list button fills the name from the valor typed above.
			d.btnKL.doClick();
			assertEquals("Nestlé SA Namenaktie", d.txtName.getText());
			d.txtAnzahl.setValue(100);
			d.cboEigentuemer.setSelectedIndex(0);
			((DlgDetail) d.parentWin).btnOK.doClick();
		});
		// Gives the dialog time to close and the table time to take the new entry before it is
		// checked.
		Thread.sleep(300);
		Testumgebung.imEDT(() -> {
			assertEquals(1, Daten.get().wertschriften.size());
			Wertschrift w = (Wertschrift) Daten.get().wertschriften.get(0);
			// 100 units are expected to give 4'250.00, both as the entry's tax value and in table
			// column 3.
			assertEquals(4250.0, w.getSteuerwert(), 1e-9);
			assertEquals("4'250.00", pnl.getTable().getModel().getValueAt(0, 3));
			pnl.getTable().setRowSelectionInterval(0, 0);
		});
		PnlWertschrift e = oeffne(false);
		Testumgebung.imEDT(() -> {
			e.txtAnzahl.setValue(1);
			((DlgDetail) e.parentWin).btnCancel.doClick();
		});
		Thread.sleep(300);
		// Cancel must leave the stored entry unchanged, although the field was set to 1.
		assertEquals(100.0, ((Wertschrift) Daten.get().wertschriften.get(0)).anzahl);
		PnlWertschrift f = oeffne(false);
		Testumgebung.imEDT(() -> {
			f.txtAnzahl.setValue(10);
			((DlgDetail) f.parentWin).btnOK.doClick();
		});
		Thread.sleep(300);
		assertEquals(10.0, ((Wertschrift) Daten.get().wertschriften.get(0)).anzahl);
	}

	@Test
	void pflichtfelderVerhindernOk() throws Exception {
		PnlWertschrift d = oeffne(true);
		Testumgebung.imEDT(() -> {
			int vorher = Daten.get().wertschriften.size();
			((DlgDetail) d.parentWin).btnOK.doClick();
			// With the name still empty, OK keeps the dialog open and marks the field yellow.
			assertTrue(d.parentWin.isShowing());
			assertEquals(java.awt.Color.YELLOW, d.txtName.getBackground());
			((DlgDetail) d.parentWin).btnCancel.doClick();
			assertEquals(vorher, Daten.get().wertschriften.size());
		});
	}

	@Test
	void reihenfolgeWieAusdruckUndFusszeile() throws Exception {
		Testumgebung.imEDT(() -> {
			Daten.get().wertschriften.clear();
			String[] valoren = {"30", "10", "20"};
			for (String v : valoren) {
				Wertschrift w = new Wertschrift();
				// Each entry has income 10; only the entries with vst set, valors 30 and 10, are
				// expected to count toward the total of 7.0.
				w.valor = v; w.anzahl = 1; w.kurs = 100; w.ertrag = 10; w.vst = !v.equals("20");
				Daten.get().wertschriften.add(w);
			}
			pnl.getTable().refreshTable();
			pnl.setMask();
			assertEquals(7.0, pnl.getVST(), 1e-9);
			// Without sorting the model is expected to list the entries by valor, 10 first and 30
			// last, although they were added as 30, 10, 20.
			pnl.getModel().setSortable(false);
			assertEquals("10", pnl.getModel().getValueAt(0, 0));
			assertEquals("30", pnl.getModel().getValueAt(2, 0));
			pnl.getModel().setSortable(true);
			pnl.getTable().setSortable(true);
			// With sorting on, moving row 2 must reorder the underlying list, so valor 20 ends up
			// at index 0.
			pnl.getTable().moveRow(2, true, true);
			assertEquals("20", ((Wertschrift) Daten.get().wertschriften.get(0)).valor);
		});
	}

	@Test
	void hilfeOeffnetSeiteDerWertschrift() throws Exception {
		File aufruf = File.createTempFile("browser", ".txt");
		File skript = File.createTempFile("browser", ".sh");
		// The shell script writes its first argument, the URL the program opens, to a file.
		Files.writeString(skript.toPath(), "#!/bin/sh\necho \"$1\" > " + aufruf + "\n");
		skript.setExecutable(true);
		// %s marks where the URL is put into the command.
		Browser.command = skript + " %s";
		PnlWertschrift d = oeffne(true);
		Testumgebung.imEDT(() -> {
			((DlgDetail) d.parentWin).btnHelp.doClick();
			((DlgDetail) d.parentWin).btnCancel.doClick();
		});
		// Waits up to 50 x 100 ms = 5 s for the script to have written the URL.
		for (int i = 0; i < 50 && aufruf.length() == 0; i++) Thread.sleep(100);
		String url = Files.readString(aufruf.toPath()).trim();
		assertTrue(url.endsWith("helpZH/wegleit/wertschrift.htm"), url);
		// Removing "file:" and URL-decoding must give a path to an existing help file.
		assertTrue(new File(URLDecoder.decode(url.substring("file:".length()), "UTF-8")).isFile(), url);
	}
}
