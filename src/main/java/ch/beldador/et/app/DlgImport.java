/*
 * Confirms which entries were taken over from the previous year's return.
 */
package ch.beldador.et.app;

import ch.beldador.et.lib.AbstractDlgImport;

public class DlgImport extends AbstractDlgImport {
	public DlgImport(String file, String version, String[] text) throws ClassNotFoundException {
		super(file, version, text);
	}
}
