/*
 * Start class of the Zurich build: sets the globals, runs the start-up of ETAbstractApp, creates
 * the data, the panel list and the main window, and then opens the file given on the command line,
 * carries out the Pro task (--pro) or shows the first panel.
 */
package ch.beldador.et.app;

import ch.beldador.et.lib.AbstractDaten;
import ch.beldador.et.lib.ETAbstractApp;
import ch.beldador.et.lib.Functions;

import javax.swing.SwingUtilities;

public class ET extends ETAbstractApp {
	public static FraMain fraMain;

	public static void main(final String[] args) throws Exception {
		glob = new Globals(args);
		Functions.setGlobals(glob);
		init(args);
		new Daten();
		new Panels();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fraMain = new FraMain(glob.getAppName());
				fraMain.setVisible(true);
				if (params.isPro) {
					new Pro();
				} else if (params.file2open == null || !fraMain.open(params.file2open)) {
					AbstractDaten.hash = Functions.seriaSum(AbstractDaten.getInstance());
					fraMain.loadPanel(0);
				}
			}
		});
	}
}
