/*
 * Describes one panel entry: fixed attributes set in the constructor, plus a list position x that
 * is looked up from the panel number through AbstractPanels.pnlNr2x and cached on first use.
 * Subclasses decide visibility in doShow, and isAccessible combines that with the shared seen and
 * bad bit sets in AbstractPanels. A panel is reachable up to the last open position, or as the
 * next shown one after it when that position is complete. Panels sort by list position.
 */
package ch.beldador.et.lib;

public abstract class AbstractPanel implements Comparable {
	
	public final short panelNr;
	/**
	 * -1 means not looked up yet; since pnlNr2x also returns -1 for an unknown number, an unknown
	 * panel is looked up again on every call.
	 */
	private short x=-1;
	public final byte situaNr;
	public final byte fullSize;
	public final byte condition;
	public final String titel;
	public final Class panel;
	public final String[] keywords;
	public final String[] edv;
	public final int bemerkung;
		
	//situation: Situation, in welcher das Panel zu sehen ist
	//fullSize: muss das Panel ganz gebraucht werden (für alle Situationen)?
	//condition: soll das Panel aufgrund einer Information oder immer zu sehen sein="ALWAYS"?
	//panel: Klasse des Panels
	//keywords: Stichworte zur Stellensuche
	public AbstractPanel(short panelNumber, byte situationNr, byte fullSize, byte condition, int bemerkung, Class panel, String title, String[] keywords, String[] edv) {
		this.panelNr = panelNumber;
		this.situaNr = situationNr;
		this.fullSize = fullSize;
		this.condition = condition;
		this.panel = panel;
		this.titel = title;
		this.keywords = keywords;
		// A null edv becomes an empty array so callers can loop over it without a null check;
		// keywords stays null and is checked in getKeywordString.
		this.edv = (edv==null?new String[0]:edv);
		this.bemerkung = bemerkung;
	}
	
	public static AbstractPanel makePseudoPanel(short pnlNr, String title) {
		// The pseudo panel is always shown and has no panel class, keywords or edv entries.
		return new AbstractPanel(pnlNr,(byte)0,(byte)0,(byte)0,AbstractPanels.BEM_KEINE,null,title,null,null) {
			public boolean doShow() { return true; }
		};
	}

	public final short x() {
		if (x==-1) x=AbstractPanels.pnlNr2x(panelNr);
		return x;
	}	
	
	public abstract boolean doShow();
	
	public final boolean isBad() {
		// The bit index is the list position, so with x() at -1 BitSet.get throws
		// IndexOutOfBoundsException.
		return AbstractPanels.badPanels.get(x());
	}
	
	public final boolean isAccessible() { // true, wenn soll gezeigt werden sowie wenn alle bisherigen Panels definitiv abgefuellt sind
		try {
			if (!doShow()) return false;
			byte lastOpenPanel = AbstractPanels.lastOpenPanel();
			// Example: lastOpenPanel 3 and this panel at x 2 gives true; at x 4 it is only true if
			// 4 is the next shown position after 3 and position 3 is not marked bad.
			if (x()<=lastOpenPanel) return true;
			if (x()==AbstractPanels.nextPanel(lastOpenPanel,true) && !AbstractPanels.badPanels.get(lastOpenPanel)) return true;
			return false;
		} catch(Exception e) {}
		return false;
	}
	
	/**
	 * Any exception while looking up positions falls through to 0, so such panels sort as equal.
	 */
	public int compareTo(Object otherPanel) {
		if ( otherPanel == null ) throw new NullPointerException("Can't sort null");
		if (!(otherPanel instanceof AbstractPanel)) throw new ClassCastException("Object can't be compared");
		try {
			short x=this.x();
			short x2=((AbstractPanel)otherPanel).x();
			if (x<x2) return -1;
			if (x>x2) return 1;
		} catch (Exception e) {}
		return 0;
	}
	public String toString() {
		return titel;
	}
	
	public String getKeywordString() {
		StringBuffer tip=new StringBuffer();
		if (keywords!=null)
			for (int i=0;i<keywords.length;i++) {
				tip.append(keywords[i].trim());
				// A keyword ending in '-' joins the next one without a space: {"Buch-","halter"}
				// builds "Buch", then "Buchhalter ", with one trailing space.
				if (tip.length()>0 && tip.charAt(tip.length()-1)=='-') tip.deleteCharAt(tip.length()-1);
				else tip.append(" ");
			}
		return tip.toString();
	}
	
}
