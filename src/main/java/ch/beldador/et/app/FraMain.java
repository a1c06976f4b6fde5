/*
 * Main window of the Zurich build: adds printing, the import of the previous year's return and
 * the program/Kursliste update to the Datei menu, and a status bar for the field hints.
 */
package ch.beldador.et.app;

import ch.beldador.compos.CompoLib;
import ch.beldador.compos.HwiDialog;
import ch.beldador.et.lib.AbstractDaten;
import ch.beldador.et.lib.AbstractFraMain;
import ch.beldador.et.lib.DlgDetail;
import ch.beldador.et.lib.DlgDrucken;
import ch.beldador.et.lib.ExampleFileFilter;
import ch.beldador.et.lib.update.PnlUpdate;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JLabel;

public class FraMain extends AbstractFraMain {
	/**
	 * The constructor registers this label as CompoLib.defaultStatusBar, where the field hints
	 * appear.
	 */
	final JLabel lblStatus = new JLabel(" ");

	public FraMain(String title) {
		super(title);
		// Both CompoLib settings are static, so the last FraMain constructed owns them.
		CompoLib.defaultStatusBar = lblStatus;
		CompoLib.DEF_PARENT = this;
		getContentPane().add(lblStatus, BorderLayout.SOUTH);
		addMenu("Drucken...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The open panel's abrechnen runs before the print panel is built.
				if (currPanel != null) currPanel.abrechnen();
				new DlgDrucken(FraMain.this, new PnlDrucken());
			}
		});
		addMenu("Vorjahr importieren...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser(currFile);
				fc.setFileFilter(new ExampleFileFilter(AbstractDaten.getInstance().getImportFileExt(), "Deklarationen des Vorjahres"));
				if (fc.showOpenDialog(FraMain.this) == JFileChooser.APPROVE_OPTION) importFile(fc.getSelectedFile());
			}
		});
		addMenu("Update...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new DlgDetail(FraMain.this, "Update", new PnlUpdate(), true, false);
			}
		});
		addMenu("Beenden", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// -1 from askSave keeps the program open.
				if (askSave() != -1) System.exit(0);
			}
		});
		setSize(900, 600);
		setLocationRelativeTo(null);
	}

	/** Übernimmt die Wertschriften einer Vorjahresdeklaration als importierte Einträge */
	public boolean importFile(File file) {
		// loadFile replaces the shared Daten with the previous year's data. The current data is
		// kept in cur and made current again straight after the load, also when it fails.
		if (currPanel != null) currPanel.abrechnen();
		Daten cur = Daten.get();
		// With no current data nothing is loaded, and r is -1.
		byte r = Daten.get() == null ? -1 : new FileIO().loadFile(file);
		Daten prev = Daten.get();
		// This restores the shared instance and listOfLists to cur, so the lines below add to the
		// open return.
		cur.makeCurrent();
		if (r < 0) {
			HwiDialog.error("Die Datei " + file.getName() + " kann nicht gelesen werden.");
			return false;
		}
		ArrayList names = new ArrayList();
		for (int i = 0; i < prev.wertschriften.size(); i++) {
			Wertschrift w = (Wertschrift) prev.wertschriften.get(i);
			// The previous year's objects themselves are marked imported and appended to the end
			// of the current list.
			w.setImported(true);
			cur.wertschriften.add(w);
			names.add(w.toString());
		}
		// Reloading the open panel shows the added entries.
		if (currX >= 0) loadPanel(currX);
		try {
			// The entries are already added before this dialog, so the import returns true even if
			// the dialog cannot be created.
			new DlgImport(file.getName(), "der Deklaration " + cur.getVorjahr(), (String[]) names.toArray(new String[0]));
		} catch (ClassNotFoundException e) {
		}
		return true;
	}
}
