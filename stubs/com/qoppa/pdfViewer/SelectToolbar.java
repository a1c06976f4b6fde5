/*
 * Stand-in for the commercial PDF viewer component (only what the program calls): the toolbar
 * with the select and hand tools; the pages are always moved with the scroll bars.
 */
package com.qoppa.pdfViewer;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class SelectToolbar extends JToolBar {
	private final JButton jbSelect = new JButton("Auswahl");
	private final JButton jbHand = new JButton("Hand");

	SelectToolbar() {
		add(jbSelect);
		add(jbHand);
	}

	public JButton getjbSelect() { return jbSelect; }
	public JButton getjbHand() { return jbHand; }
}
