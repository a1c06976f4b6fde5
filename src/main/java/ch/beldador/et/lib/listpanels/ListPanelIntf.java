/*
 * A panel that edits a list of entries.
 */
package ch.beldador.et.lib.listpanels;

import ch.beldador.et.lib.JaArrayList;

public interface ListPanelIntf {
	public JaArrayList getLstDaten();
}
