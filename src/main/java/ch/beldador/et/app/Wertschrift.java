/*
 * One security of the securities list: valor number, name, count, price and income, whether
 * withholding tax applies, and its owner.
 */
package ch.beldador.et.app;

import ch.beldador.et.lib.AbstractEigentum;
import ch.beldador.et.lib.Bemerkung;
import ch.beldador.et.lib.Import;
import ch.beldador.et.lib.PersArt;

/**
 * Data of one security; the tax value and the owner are derived on each request.
 */
public class Wertschrift extends AbstractEigentum implements Import {
	public String valor = "", name = "";
	public double anzahl, kurs, ertrag;
	/**
	 * New securities default to withholding tax and to the taxpayer as owner.
	 */
	public boolean vst = true;
	byte eigentuemerArt = Person.STPFL;
	boolean imported = false;
	final Bemerkung bemerkung = new Bemerkung(this);

	/**
	 * Count times price, e.g. 10 × 120.50 = 1205.00.
	 */
	public double getSteuerwert() { return anzahl * kurs; }

	public byte getEigentuemerArt() { return eigentuemerArt; }
	public void setEigentuemerArt(byte art) { eigentuemerArt = art; }
	/**
	 * The same id, 1, for every security.
	 */
	public int getEigentuemerId() { return 1; }
	/**
	 * Any kind other than PARTNER resolves to the taxpayer.
	 */
	public PersArt getEigentuemer() { return eigentuemerArt == Person.PARTNER ? Daten.get().partner : Daten.get().stpfl; }
	public boolean isImported() { return imported; }
	public void setImported(boolean imported) { this.imported = imported; }
	public Bemerkung getBemerkung() { return bemerkung; }
	public String getBemerkungTitel() { return "Wertschrift " + valor + " " + name; }
	/**
	 * The "valor name" label, also returned by Pro.doImport.
	 */
	public String toString() { return valor + " " + name; }
}
