/*
 * The data of one return: the two persons, address and register number, and the securities
 * list. A new instance becomes AbstractDaten's shared instance and enters its list in
 * JaArrayList.listOfLists.
 */
package ch.beldador.et.app;

import ch.beldador.compos.IdListItem;
import ch.beldador.compos.SimpleIdList;
import ch.beldador.et.lib.AbstractDaten;
import ch.beldador.et.lib.JaArrayList;

public class Daten extends AbstractDaten {
	public static final short PNL_PERSON = 1, PNL_WERTSCHRIFTEN = 2;
	int modus = MODUS_NORMAL;
	public final Person stpfl = new Person(Person.STPFL), partner = new Person(Person.PARTNER);
	public String plz = "", ort = "", regNr = "";
	public final JaArrayList wertschriften = new JaArrayList(PNL_WERTSCHRIFTEN, 0);
	/** Wertschriften wie im Ausdruck sortiert anzeigen */
	public boolean wsSortAusdruck = false;

	public Daten() {
		makeCurrent();
	}

	/** Macht diese Daten zu den Daten der offenen Deklaration */
	public void makeCurrent() {
		abstractDaten = this;
		JaArrayList.listOfLists.clear();
		JaArrayList.listOfLists.add(wertschriften);
	}

	public static Daten get() {
		return (Daten) getInstance();
	}

	public SimpleIdList getPersonen() {
		return new SimpleIdList(new IdListItem[] {stpfl, partner});
	}

	public int getModus() { return modus; }
	public void setModus(int modus) { this.modus = modus; }
	public String getDefaultFileName() { return "Steuererklaerung." + getFileExt(); }
	public boolean isUJErfasst() { return false; }
	public boolean canSave() { return true; }
	public int getSteuerjahr() { return 2009; }
	protected String getBeginnDatum() { return "01.01."; }
	protected String getStichDatum() { return "31.12."; }
	public String getKindGebMin() { return "01.01." + (getSteuerjahr() - 25); }
	public String getPersGebMax() { return "31.12." + getVolljaehrig(); }
	public String getPersGebMin() { return "01.01.1900"; }
}
