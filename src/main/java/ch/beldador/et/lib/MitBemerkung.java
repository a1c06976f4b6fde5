/*
 * Data object that carries a note (Bemerkung) and names the title that heads it.
 */
package ch.beldador.et.lib;

public interface MitBemerkung {
	public Bemerkung getBemerkung();
	public String getBemerkungTitel();
}
