/*
 * Base for add/edit detail panels; both constructors pass the data to ETDataPanel, and the Object
 * overload throws ClassCastException unless its argument is a MitBemerkung or null.
 */
package ch.beldador.et.lib;

/**
 * Panels, die sich öffnen, wenn auf die entsprechende Funktion geklickt wird (Daten hinzufügen oder Daten bearbeiten) erben von diesem Typ
 */
public abstract class ETDetailPanel extends ETDataPanel {
	
	public ETDetailPanel(MitBemerkung d) { super(d); }
	/** Nimmt die Daten auch als Object entgegen; sie werden in MitBemerkung gecastet.
	 */
	public ETDetailPanel(Object d) { super((MitBemerkung)d); }
	
	/** Wird nach dem Erstellen aufgerufen, um comps auf die Daten einstellen zu können (nicht abrechnen!)
	 */
	public abstract void einrichten();
	/** Wird auf betroffene comps abrechnen ausgeführt (d.h. nachdem Benutzer OK gedrückt hat) und holt sich ggf. die eingegebenen Daten. Return true heisst: Abrechnen hat funktioniert.
	 */
	public abstract boolean abrechnen();
}
