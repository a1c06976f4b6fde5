/*
 * Holds the static panel list and two bit sets indexed by list position x: seenPanels marks
 * visited positions and badPanels marks incomplete ones. A subclass constructor runs once; it
 * fills the list through fillPanelList, sizes the bit sets and stores itself in panels. prevPanel,
 * nextPanel and lastOpenPanel call each panel's doShow to skip hidden positions, and nextPanel can
 * stop at the first incomplete one. Positions are bytes, and pnlNr2x caches the mapping from panel
 * number to position in a 127-entry table.
 */
package ch.beldador.et.lib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

public abstract class AbstractPanels {

	static AbstractPanels panels;
	public static BitSet seenPanels, badPanels;

	public static final short  ALWAYS = 0, CNDTNL  = 1; //cons für panel.condition
	public static final short  SZ_COND = 2,  SZ_FULL = 1,  SZ_SMALL = 0; //Panelgrössen
	/**
	 * The flags are additive: BEM_BEIDE is 16+256 = 272.
	 */
	public static final int BEM_KEINE=1, BEM_PANEL=16, BEM_OBJEKT=256, BEM_BEIDE=BEM_PANEL+BEM_OBJEKT; //für panel.bemerkung
	public static LstPanels lstPanels;
 
	public AbstractPanels() {
		try {
			lstPanels=new LstPanels();
			// The list must be filled before the bit sets are sized from it; a failure is printed
			// and panels is still assigned.
			fillPanelList();
			seenPanels=new BitSet(lstPanels.size());
			badPanels=new BitSet(lstPanels.size());
		} catch (Exception ex) {ex.printStackTrace();}
		panels = this;
	}
	
	public AbstractPanels getPanels() {
		return panels;
	}
	
	protected abstract void fillPanelList();
	
	public abstract String[] getSituationen(); //Array der Namen der Situationen
	
	public static final class LstPanels extends ArrayList {
		public final AbstractPanel getTyped(int index) {
			return (super.get(index)!=null) ? (AbstractPanel)super.get(index) : null;
		}
		public final AbstractPanel getByNr(short id) {
			// An unknown number makes pnlNr2x return -1, get(-1) throws, and the result is null.
			try { return (AbstractPanel)get(pnlNr2x(id)); } catch (Exception e) {}
			return null;
		}
	}
	
	public static final void reset() {
		AbstractPanels.seenPanels.clear();
		AbstractPanels.badPanels.clear();
	}

	/**
	 * Example: seen bits 0..5 give last 5; if the first shown bad position is 2, the result is 2.
	 * With nothing seen, the result is -1.
	 */
	public static  final byte lastOpenPanel() { //returns x !!!
		byte last=lastSeenPanel();
		byte bad=firstBadPanel(); //-1, oder das tiefste unfertige
		if (bad>=0 && bad<last) last=bad;
		return last;
	}
	
	public static final BitSet seqPanels() {
		BitSet bs=new BitSet(lstPanels.size());
		for (byte i=0;i<lstPanels.size();i++) if (lstPanels.getTyped(i).condition==ALWAYS) bs.set(i);
		return bs;
	}
	
	static final byte firstBadPanel() { //returns x! -1, wenn keines
		// nextSetBit gives -1 when no bit is set; doShow(-1) is false, so the loop returns -1 at
		// once.
		byte bad=(byte)badPanels.nextSetBit(0);
		while(!doShow(bad)) {
			if (bad<0) return bad;
			// Clearing the bit lets nextSetBit(bad) move past it to the next set bit.
			badPanels.set(bad,false); // nicht gezeigte Panels gelten nicht als unfertig
			bad=(byte)badPanels.nextSetBit(bad);	
		};
		return bad;
	}
	
	static final boolean doShow(byte x) {
		if (x<0) return false;
		if (x>=lstPanels.size()) return false;
		return lstPanels.getTyped(x).doShow();
	}
	
	public static final byte lastSeenPanel() { //returns x!
		// length() is the highest set bit plus one, so the result is -1 when nothing has been
		// seen.
		return (byte)(seenPanels.length()-1);
	}
	
	/**
	 * Example: x 3 with 2 hidden and 1 shown gives 1; if no earlier position is shown, x itself
	 * comes back.
	 */
	public static final byte prevPanel(byte x) { // input: x, output: x, des vorderen
		byte result=x;
		while(x>0) {
			x--;
			if (doShow(x)) {
				result=x;
				break;
			}
		};
		return result;
	}
	
	public static final byte nextPanel(byte x, boolean lookBad) { // input: x, output: x, des nächsten
		byte last=(byte)(lstPanels.size()-1);
		if (lookBad) {
			byte bad=firstBadPanel();
			// With lookBad the search never passes the first incomplete shown position: from x 1
			// with bad at 3, the result is at most 3.
			if (bad>=0 && bad<last) last=bad;
		}
		byte result=x;
		while(x<last) {
			x++;
			if (doShow(x)) {
				result=x;
				break;
			}
		};
		return result;
	}
	
	/**
	 * Rewrites the seen bits up to the last seen position to match the current doShow results, and
	 * drops bad marks of hidden positions.
	 */
	public static final void tidyBad_Seen() {
		byte lastx=lastSeenPanel();
		for (byte i=0;i<=lastx;i++) {
			boolean doshow=doShow(i);
			seenPanels.set(i,doshow);
			if (!doshow) badPanels.clear(i);
		}
	}

	static byte[] nr2x=null;
	public static final byte pnlNr2x(short pnlNr) {
		try {
			if (nr2x==null) {
				nr2x=new byte[127];
				// -2 marks a number that has not been searched yet; once found, a position is kept
				// in the table.
				Arrays.fill(nr2x,(byte)-2);
			}
			if (nr2x[pnlNr]>-1) return nr2x[pnlNr];
			if (nr2x[pnlNr]==-1) return -1;
			for (byte i=0;i<lstPanels.size();i++) 
				if ( lstPanels.getTyped(i).panelNr==pnlNr ) {
					nr2x[pnlNr]=i;
					return i;
				}
		} catch (Exception e) {}
		// A panel number outside 0..126 throws an index exception inside the try, so the result is
		// -1.
		return -1;
	}
	
  public static ArrayList getIncompletePanels() { //eine ArrayList mit Panels
		ArrayList lstRv=new ArrayList();
		// Tidying first keeps hidden panels out of the bad list.
		tidyBad_Seen(); //holt echte Inkompletten ;-)
		for (int i=0; i<lstPanels.size(); i++) { //alle Panels durch
			AbstractPanel p=lstPanels.getTyped(i);
			if (p.isBad()) lstRv.add(p); //badpanels
		}
		for (int i=0;i<JaArrayList.listOfLists.size();i++)
			try {
				JaArrayList l=(JaArrayList)(JaArrayList.listOfLists.get(i));
				AbstractPanel pnl=lstPanels.getByNr(l.getPanelId());
				// Panels whose object list was imported are added once, even when they are not
				// marked bad; a failing list is skipped.
				if (l!=null && l.isImported() && !lstRv.contains(pnl)) lstRv.add(pnl);
			} catch (Exception e) {}
		return lstRv;
	}
  
}
