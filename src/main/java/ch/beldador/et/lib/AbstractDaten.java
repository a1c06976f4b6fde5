/*
 * Holds the mode constants of a declaration and derives texts, file extensions, dates and ages
 * from a few abstract values that subclasses supply: the mode, the tax year and start and cutoff
 * dates given as "TT.MM." without the year. File extensions come from the global year and
 * extension character in Functions.getGlobals(), and the mode decides which year is used. One
 * shared instance is kept in a static field and is read back through getInstance; getModi reads
 * from that instance. proRataUJ uses the same dates to scale an amount to the recorded period.
 */
package ch.beldador.et.lib;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.GregorianCalendar;

/**
 * Diese Klasse speichert die Konstanten, die an verschiedenen Orten gebraucht werden.
 */

public abstract class AbstractDaten
implements Serializable {

	public static int hash = -1;

	//------------------------------------------------------------------------------------------------------------------------------------
	/** Modus für normale Veranlagung */
	public final static int MODUS_NORMAL = 0;
	/** Modus für unterjährige Veranlagung; Daten werden abgespeichert */
	public final static int MODUS_UJ1 = 1;
	/** Modus für unterjährige Veranlagung; Daten wurden löschbar abgespeichert - letztes noch nicht beigelegtes UJ-Jahr */
	public final static int MODUS_UJ2 = 2;
	/** Modus für Beispieldeklaration; diese wird immer gelöscht */
	public final static int MODUS_BSP = 3;

	/** Gibt den Modus der unterliegenden Veranlagung zurück. */
	public abstract int getModus();
	/** Setzt den Modus. */
	public abstract void setModus(int modus);
	/** Gibt einen mit dem Modus assoziierten String zurück */
	public final String getModusString() {
		// A mode outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
		return getModi()[ getModus() ];
	}
	/** Gibt ein String-Array zurück, welches alle verschiedenen Modi enthält */
	public final String[] getModi() {
		// The texts come from the shared instance and not from this object, so that instance must
		// be set before this is called.
		final AbstractDaten daten = AbstractDaten.getInstance();
		final int etjahr = GlobalsIntf.EASYTAXJAHR;
		// Stays "??.??." when no part-year period is recorded; otherwise UJ2 shows the cutoff date
		// and other modes the start date, with the year appended. Example: a cutoff of "30.06."
		// gives "Deklaration 2010 unterjährig (01.01.2010 - 30.06.2010)".
		String ujdatum = "??.??.";
		if (daten.isUJErfasst()) {
			ujdatum = daten.isUJ2() ? daten.getStichDatum() : daten.getBeginnDatum();
		}
		return new String[] {
				"Deklaration ganzes Jahr 2009 (01.01." + etjahr + " - 31.12."+ etjahr + ")",
				"Deklaration 2009 unterj\u00e4hrig (" + ujdatum + "" + etjahr + " - 31.12."+ etjahr + ")",
				"Deklaration 2010 unterj\u00e4hrig (01.01." + (etjahr + 1) + " - " + ujdatum + "" + (etjahr + 1) + ")",
				"Beispielmodus"
		};
	}
	/** Gibt den Standarddateinamen zurück. */
	public abstract String getDefaultFileName();

	//------------------------------------------------------------------------------------------------------------------------------------
	/** Lässt sich Extension für den Mode {@link #getModus()} berechnen
	* @return Extension aus Dateiendungszeichen und Jahr */
	public final String getFileExt() { return AbstractDaten.getFileExt(getModus()); }
	/** Lässt sich Extension für den Modus modus berechnen
	* @param modus Modus als int (siehe MODUS_NORMAL etc.)
	* @return Extension aus Dateiendungszeichen und Jahr */
	public final static String getFileExt(int modus) {
		final GlobalsIntf globals = Functions.getGlobals();
		// Example with global year 2009: UJ2 uses 2010 and gives the extension character plus
		// "u0"; every other mode, including MODUS_BSP, gives the character plus "09".
		final int jahr = globals.getEasyTaxJahr() + (modus == MODUS_UJ2 ? 1 : 0);
		if (modus == MODUS_UJ2) {
			// Zweite NUj-Deklaration hat als Endung (u<letzte Stelle vom Jahr>)
			return globals.getFileExtChar() + "u" + (jahr%10);
		}
		// Sonst hat die Deklaration als Endung (<letzte zwei Stellen vom Jahr>)
		return globals.getFileExtChar() + new DecimalFormat("00").format(jahr%100);
	}
	/** Gibt die im aktuellen Modus erlaubten Extensions zurück.
	* Darstellung nach {@link #getFileExt(int)}.
	* @return Extensions als String-Arrays, Darstellung siehe oben; bei {@link #MODUS_UJ1}
	* hat das Array Länge 2, sonst Länge 1.
	* @throws RuntimeException sollte der Modus {@link #MODUS_BSP} oder ein unbekannter Modus vorliegen */
	public final String[] getImportFileExt() { return AbstractDaten.getImportFileExt(getModus()); }
	/** Gibt die im Modus modus erlaubten Extensions zurück.
	* @see #getImportFileExt()
	* @param modus Modus als int (siehe MODUS_NORMAL etc.)
	* @return Extensions als String-Arrays, Darstellung siehe {@link #getFileExt(int)}
	* @throws RuntimeException sollte der Modus {@link #MODUS_BSP} oder ein unbekannter Modus vorliegen */
	public final static String[] getImportFileExt(int modus) {
		// MODUS_BSP and any unknown value are rejected here.
		if (modus != MODUS_NORMAL && modus != MODUS_UJ1 && modus != MODUS_UJ2) {
			throw new RuntimeException("Fehler: Unbekannter oder unerlaubter Modus f\u00fcr Import!");
		}
		final GlobalsIntf globals = Functions.getGlobals();
		// Example with global year 2009: NORMAL uses 2008 and gives character plus "08"; UJ1 gives
		// character plus "u9" and character plus "08"; UJ2 gives character plus "09".
		final int jahr = globals.getEasyTaxJahr() - (modus == MODUS_NORMAL ? 1 : 0); // Import von Vorjahresdeklaration
		if (modus == MODUS_UJ1) {
			// Bei UJ1 können UJ2 und normale Deklaration des Vorjahres importiert werden.
			return new String[] {
					globals.getFileExtChar() + "u" + jahr%10,				// Zweite NUJ-Deklaration
					globals.getFileExtChar() + new DecimalFormat("00").format((jahr-1)%100)	// Normale Deklaration vom Vorjahr
			};
		}
		// Beim letzten unterjährigen Jahr oder bei einer normalen Deklaration ist nur die normale Deklaration des Vorjahres importierbar.
		return new String[] { globals.getFileExtChar() + new DecimalFormat("00").format(jahr%100) };
	}

	//------------------------------------------------------------------------------------------------------------------------------------
	/** Gibt zurück, ob wir unterjährig und zweite Jahres-Deklaration (UJ2) sind */
	public final boolean isUJ2() { return getModus() == MODUS_UJ2; }
	/** Gibt die aktuelle Unterart (NUJ, UJ1, UJ2) zurück */
	public final int getUnterart() { return ETAbstractApp.params.proModus; }
	/** Liefert, ob Unterjahr erster Veranlaugung vorliegt. */
	public final boolean isUJ1() { return getModus() == MODUS_UJ1; }
	/** Liefert, ob Unterjahr vorliegt, d.h., entweder UJ1 oder UJ2. */
	public final boolean isUJ() { return isUJ1() || isUJ2(); }
	/** Gibt zurück, ob wir in einem normal Modus sind */
	public final boolean isNormal() { return getModus() == MODUS_NORMAL; }

	//------------------------------------------------------------------------------------------------------------------------------------
	public abstract boolean isUJErfasst();

	//------------------------------------------------------------------------------------------------------------------------------------
	public abstract boolean canSave();

	//------------------------------------------------------------------------------------------------------------------------------------
	public abstract int getSteuerjahr();

	//------------------------------------------------------------------------------------------------------------------------------------
	/** Gibt die letzten 2 Ziffern des Steuerjahres zurück */
	public final String getSteuerjahrKurz() {
		// The "00" pattern keeps a leading zero, so 2005 becomes "05".
		return new DecimalFormat("00").format(getSteuerjahr() % 100);
	}

	//------------------------------------------------------------------------------------------------------------------------------------
	/** Gibt die letzten 2 Ziffern des Vorjahres zurück */
	public final String getVorjahrKurz() {
		return new DecimalFormat("00").format(getVorjahr() % 100);
	}

	//------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Gibt das Vorjahr zurück
	 */
	public final int getVorjahr() {
		return getSteuerjahr() - 1;
	}

	//------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Gibt als String den Beginn des Kalenderjahrs zurück, oder bei unvollständigem
	 * Jahr den Beginn des Steuerjahrs ohne die Jahrzahl
	 *
	 * Format: TT.MM.
	 */
	protected abstract String getBeginnDatum();
	protected abstract String getStichDatum();

	//------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Gibt als String den Beginn des Kalenderjahrs/Steuerjahres zurück
	 *
	 * Format: TT.MM.JJJJ
	 */
	public final String getBeginnJahr() {
		// getBeginnDatum ends with a dot, so appending the year gives the full date, for example
		// "01.01." plus 2009 gives "01.01.2009".
		return getBeginnDatum() + getSteuerjahr();
	}
	/**
	 * Gibt als String den Beginn des Kalenderjahrs/Steuerjahres im Jahr jahr zurück
	 *
	 * Format: TT.MM.JJJJ
	 */
	public final String getBeginnJahr(String jahr) {
		return getBeginnDatum() + jahr;
	}

	//------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Gibt den Beginn des Steuerjahres als Kalender zurück
	 */
	public final GregorianCalendar getBeginnJahrCal(){
		// Parses the full "TT.MM.JJJJ" string built by getBeginnJahr().
		return Functions.parseCal(getBeginnJahr());
	}


	//------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Gibt den Stichtag als Kalender zurück
	 */
	public final GregorianCalendar getStichTagCal(){
		return Functions.parseCal(getStichTag());
	}
	/**
	 * Gibt als String den Stichtag des Steuerjahres zurück
	 *
	 * Format: TT.MM.JJJJ
	 */
	public final String getStichTag() {
		// Built the same way as getBeginnJahr, from the "TT.MM." cutoff plus the tax year.
		return getStichDatum() + getSteuerjahr();
	}
	/**
	 * Gibt als String den Stichtag im Jahr jahr zurück
	 *
	 * Format: TT.MM.JJJJ
	 */
	public final String getStichTag(String jahr) {
		return getStichDatum() + jahr;
	}

	//------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Gibt das Geburtsjahr zurück, mit dem jemand im Steuerjahr 18 Jahre alt wird.
	 */
	public final int getVolljaehrig() {
		// Example: tax year 2009 gives birth year 1991.
		return getSteuerjahr() - 18;
	}

	//------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Gibt das Geburtsjahr zurück, mit dem jemand im Steuerjahr 16 Jahre alt wird.
	 */
	public final int get16jaehrig() {
		return getSteuerjahr() - 16;
	}

	//------------------------------------------------------------------------------------------------------------------------------------
	public abstract String getKindGebMin();

	public abstract String getPersGebMax();

	public abstract String getPersGebMin();

	//------------------------------------------------------------------------------------------------------------------------------------
	public final String getStichtagDezember() {
		// Example: tax year 2009 gives "31. Dezember 2009".
		return "31. Dezember " + getSteuerjahr();
	}

	//------------------------------------------------------------------------------------------------------------------------------------
	public final static AbstractDaten getInstance() {
		return abstractDaten;
	}
	/**
	 * Stays null until it is assigned, and getInstance returns it unchanged, so callers get null
	 * before that.
	 */
	protected static AbstractDaten abstractDaten = null;

	/** Rechnet den Wert anteilig auf die erfasste Periode um (falls unterjährig erfasst) und rundet ihn */
	public long proRataUJ(double wert) {
		// Without a recorded part-year period, the value is only rounded.
		if (!isUJErfasst()) {
			return (long) Functions.round(wert, 0, 2);
		}
		// The value is multiplied by Functions.dateDiffYear over the span from the start date to
		// the cutoff date of the tax year, then rounded and cast to long.
		return (long) Functions.round(wert * Functions.dateDiffYear(getBeginnJahr(), getStichTag()), 0, 2);
	}
}
