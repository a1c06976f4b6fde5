/*
 * Base for panels that work on one MitBemerkung object, which the constructor stores in the public
 * data field for subclasses to read and fill.
 */
package ch.beldador.et.lib;

/**
 * Panels, d.h. Hauptteile von Fenster+Tabs, die mit Daten arbeiten, erben von dieser Klasse, damit die Daten automatisch mitgegeben werden
 */
public abstract class ETDataPanel extends ETPanel {
	
	/** Klasse, die die Daten erhält.
	 */
	public MitBemerkung data = null;
	
	
	public ETDataPanel(MitBemerkung data) { super(); this.data = data; }
}
