/*
 * Print dialog: a DlgDetail around the canton's print panel, which does the printing in abrechnen.
 */
package ch.beldador.et.lib;

import java.awt.Frame;

public class DlgDrucken extends DlgDetail {
	/** Panel mit den Druckoptionen */
	public static abstract class PnlAbstractDrucken extends ETPanel {
	}

	public DlgDrucken(Frame parent, PnlAbstractDrucken pnl) {
		super(parent, "Drucken", pnl, true, false);
	}
}
