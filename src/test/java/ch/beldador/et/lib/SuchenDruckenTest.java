/*
 * Drives the main window's file menu from the test thread to check two flows: searching a folder
 * for a saved declaration and opening the hit, and printing the current declaration, once into the
 * PDF preview and once into the PDF viewer. The application is started once through Testumgebung
 * before the tests; each step that touches Swing components is passed to Testumgebung.imEDT, and
 * the dialogs opened by the menu are obtained with Testumgebung.warteAuf.
 */
package ch.beldador.et.lib;

import static org.junit.jupiter.api.Assertions.*;

import ch.beldador.et.app.Daten;
import ch.beldador.et.app.ET;
import ch.beldador.et.app.PnlDrucken;
import ch.beldador.et.app.Testumgebung;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Suchen nach Deklarationen und Drucken als PDF über das Menü des Hauptfensters. */
public class SuchenDruckenTest {
	@BeforeAll
	static void start() throws Exception {
		Testumgebung.start();
	}

	/**
	 * Matches menu items by exact text; JMenu.getItem gives null for separators, hence the null
	 * check. The click is queued with invokeLater so the test thread is not held by a modal dialog
	 * the item opens; with no match the test fails.
	 */
	public static void menu(String text) {
		for (int i = 0; i < ET.fraMain.mnuDatei.getItemCount(); i++) {
			JMenuItem m = ET.fraMain.mnuDatei.getItem(i);
			if (m != null && m.getText().equals(text)) {
				SwingUtilities.invokeLater(m::doClick);
				return;
			}
		}
		fail("Menü fehlt: " + text);
	}

	@Test
	void suchenFindetDeklarationUndOeffnetSie() throws Exception {
		// The declaration lies one folder down, so the single expected hit is found only if the
		// search descends into subfolders.
		File dir = Files.createTempDirectory("suche").toFile();
		new File(dir, "unter").mkdir();
		File datei = new File(dir, "unter/gefunden.z09");
		Testumgebung.imEDT(() -> {
			new Daten().stpfl.name = "Gefunden";
			assertTrue(Functions.getGlobals().getFileIO().export(datei));
			// Replaces the exported data with fresh data, so the name "Gefunden" checked later can
			// only come from the opened file.
			new Daten();
			ET.fraMain.loadPanel(1);
			AbstractDaten.hash = Functions.seriaSum(AbstractDaten.getInstance());
		});
		// A file that must not be listed: together with the declaration it makes the expected
		// count of exactly one hit meaningful.
		new File(dir, "anders.txt").createNewFile();
		menu("Suchen...");
		DlgSuchen dlg = Testumgebung.warteAuf(DlgSuchen.class);
		DlgSuchen.PnlSuchen p = (DlgSuchen.PnlSuchen) dlg.detail;
		Testumgebung.imEDT(() -> {
			p.rbOrt.doClick();
			assertTrue(p.cboOrt.isVisible());
			p.rbPfad.setSelected(true);
			p.txtPfad.setText(dir.getPath());
			p.btnSucheStarten.doClick();
		});
		// Polls at most 100 times at 100 ms, about 10 seconds, and takes an enabled OK button as
		// the end of the search.
		for (int i = 0; i < 100 && !dlg.btnOK.isEnabled(); i++) Thread.sleep(100);
		Testumgebung.imEDT(() -> {
			assertEquals(1, p.list.getModel().getSize());
			p.list.setSelectedIndex(0);
			dlg.btnOK.doClick();
		});
		Thread.sleep(500);
		Testumgebung.imEDT(() -> {
			assertEquals(datei.getAbsolutePath(), AbstractFraMain.currFile.getAbsolutePath());
			assertEquals("Gefunden", Daten.get().stpfl.name);
			// nur das Panel der geöffneten Deklaration bleibt im Fenster
			int panels = 0;
			for (Component c : ET.fraMain.pnlCenter.getComponents()) if (c instanceof ETPanel) panels++;
			assertEquals(1, panels);
		});
	}

	@Test
	void druckenZeigtPdfInVorschauUndAnzeige() throws Exception {
		menu("Drucken...");
		DlgDrucken dlg = Testumgebung.warteAuf(DlgDrucken.class);
		PnlDrucken p = (PnlDrucken) dlg.detail;
		// Queued rather than clicked directly so the test thread stays free to wait for the
		// preview window.
		SwingUtilities.invokeLater(dlg.btnOK::doClick);
		HwiPDFPrintPreview vorschau = Testumgebung.warteAuf(HwiPDFPrintPreview.class);
		Testumgebung.imEDT(() -> {
			assertEquals(1, vorschau.pdfview.getDocument().getPageCount());
			vorschau.dispose();
		});
		assertTrue(p.pdf.length() > 0);
		// Second pass with the PDF option selected; its page count is read from the static viewer
		// bean.
		menu("Drucken...");
		DlgDrucken dlg2 = Testumgebung.warteAuf(DlgDrucken.class);
		Testumgebung.imEDT(() -> {
			((PnlDrucken) dlg2.detail).rbPDF.setSelected(true);
			dlg2.btnOK.doClick();
		});
		HwiPDFViewer viewer = Testumgebung.warteAuf(HwiPDFViewer.class);
		assertEquals(1, HwiPDFViewer.PDF_VIEWER_BEAN.getDocument().getPageCount());
		Testumgebung.imEDT(viewer::dispose);
	}
}
