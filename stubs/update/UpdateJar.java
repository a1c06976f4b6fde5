/*
 * Stand-in for update.jar, the separate update program that PnlUpdate starts on Windows with
 * "update-URL jar-folder canton year action". It carries out that command line with UpdateApp,
 * which downloads the named files into the jar folder.
 */
package update;

import ch.beldador.et.lib.update.UpdateApp;

public class UpdateJar {
	public static void main(String[] args) {
		UpdateApp.main(args);
	}
}
