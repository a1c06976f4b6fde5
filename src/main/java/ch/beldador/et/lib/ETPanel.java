/*
 * Base for every tab and dialog panel: subclasses implement einrichten to load data into
 * components and abrechnen to read the input back and report success. The host window is stored in
 * parentWin by the caller and used by smartPack to resize, and all panels share one static action
 * code. createTitledBorder builds the framed border used around panel sections.
 */
package ch.beldador.et.lib;

import java.awt.Font;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/** Dieses Panel kommt ins HwiTabbedPane.
 * Panels von EasyTax müssen zuerst einrichten() aufrufen, bevor Werte geholt werden.
 */
public abstract class ETPanel extends JPanel {
	
	/** Hilfeseitennr. für diesen Tab. -1 = keine eigene Hilfeseite
	 */
	public int helpNr = -1;
	
	/** Aktionen; die aktuelle Aktion ist statisch in {@link #action} abgelegt.
	 */
	public static final byte ACTION_DEFAULT = 0, ACTION_FWD = 1, ACTION_BAK = 2,
									ACTION_EXIT = 3, ACTION_SAVE = 4, ACTION_PRINT = 5,
									ACTION_OK = 6, ACTION_ANSICHT = 7, ACTION_HISTORY = 8;
	/**
	 * Static, so one value is shared by all panels; a change made from any panel is seen by every
	 * other.
	 */
	public static byte action = ACTION_DEFAULT;
	
	/** Window, in dem sich dieses Panel befindet.
	 */
	public Window parentWin = null;

	
	public ETPanel() {}

	
	/** Stellt die Komponenten auf die Daten ein. Muss vor dem Öffnen des Panels aufgerufen werden.
	 */
	public abstract void einrichten();
	/** Wird auf betroffene comps abrechnen ausgeführt (d.h. nachdem Benutzer OK gedrückt hat) und holt sich ggf. die eingegebenen Daten. Return true heisst: Abrechnen hat funktioniert.
	 */
	public abstract boolean abrechnen();
	
	/** Führt smartPack() von DlgDetail aus, sofern parentWin ein DlgDetail ist, sonst pack(); ohne parentWin gar nichts
	 */
	public void smartPack() {
		// Without a host window there is nothing to resize; DlgDetail windows use their own
		// smartPack, any other window plain pack().
		if (parentWin == null) return;
		if (parentWin instanceof DlgDetail) ((DlgDetail)parentWin).smartPack();
		else parentWin.pack();
	}
	
	/** Facade für AbstractFraMain.PNL_BISHER.reload()
	 */
	public void reloadBisher() { AbstractFraMain.PNL_BISHER.reload(); }
	
	/** Liefert eine CompoundBorder für EasyTax-Panels.
	 * @param title Titel, der in der TitledBorder verwendet wird.
	 */
	public static Border createTitledBorder() { return createTitledBorder(null); }
	public static Border createTitledBorder(String title) {
		// Without a title (null or empty) the border is a 2px empty margin around an etched frame
		// with 6/8/5/8 inner padding; with a title, it gets one space on each side and is drawn in
		// bold Dialog at 12 times Functions.schriftFaktor, truncated to int, e.g. factor 1.25
		// gives 15 pt.
		if (title == null || title.equals("")) return BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(2, 2, 2, 2),
			BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(6, 8, 5, 8)
			));
		return BorderFactory.createCompoundBorder(
			new TitledBorder(
				BorderFactory.createEtchedBorder(),
				" " + title + " ",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.TOP,
				new Font("Dialog", Font.BOLD, (int)(12 * Functions.schriftFaktor)),
				Functions.getTitleColor()),
			BorderFactory.createEmptyBorder(0, 6, 3, 6)
		);
	}
}
