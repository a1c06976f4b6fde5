/*
 * Keeps a static two-row table posData of string values, row 0 for soll and row 1 for ist, indexed
 * by position in lstPos. Each RPos carries an edv code, an older code, a totals spec adt and
 * special flags. buildIndexes turns the adt specs into totalIndex entries
 * "sumX;summand;-summand..." and collects the sum codes in totalPos. Setting or adding a value
 * calls setPosTotals, which recomputes each sum the position feeds; setPos on a sum recurses, so
 * sums of sums update too. posData, lstPos and totalIndex must be set before use.
 */
package ch.beldador.et.lib;

import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JOptionPane;

//*** calcMode: bei calcMode=false werden beim Setzen von Positionen keine Totale berechnet ***

public class AbstractPosition {
	
	public static boolean calcMode=true;
	public static LstPos lstPos;
	protected static String[][] posData;
	protected static String totalPos="";
	protected static Properties totalIndex;
	
	public static final boolean hasVJPos() { // ob eine der Pos. im VJ enthalten
		// A value that does not parse counts as 0, so the result is true only when some row-1
		// value is a nonzero number.
		for (int i=0; i<posData[1].length; i++) if (Functions.str2IntDef( getPos(1,i) , 0 )!=0) return true;
			return false;
	}
	public static void reset() {
		clearData(0);
		clearData(1);
		clearDataBund();
	}
	
	public static final int oldEdv2x(String oldEdv) {
		int x=-1;
		// Linear search that returns the first match, or -1.
		for (int i=0;i<lstPos.size();i++)
			if (lstPos.getTyped(i).oldEdv.equals(oldEdv)) {
				x=i; break;
			}
		return x;
	}
	
	public static final int edv2x(String edv) {
		int x=-1;
		for (int i=0;i<lstPos.size();i++)
			if (lstPos.getTyped(i).edv.equals(edv)) {
				x=i; break;
			}
		return x;
	}
	
	/**
	 * Returns "" when no position has this code.
	 */
	public static final String edv2oldEdv(String edv) {
		for (int i=0;i<lstPos.size();i++)
			if (lstPos.getTyped(i).edv.equals(edv))
				return lstPos.getTyped(i).oldEdv;
		return "";
	}
	
	protected static final boolean inRange(int x) {
		if (x<0 || x>=lstPos.size()) return false;
		else return true;
	}	
	
	public static final void testFill() {
		for (int i=0;i<posData[0].length;i++) //Ist
			posData[1][i]=(15000+100*i)+"";
		for (int i=0;i<posData[0].length;i++) //soll
			posData[0][i]=(150+100*i)+"";
	}
	
	public static final String getPos(int row, String edv) { //0:soll, 1:ist
		return getPos(row, edv2x(edv));
	}

	public static final long getPosL(int row, String edv) { //0:soll, 1:ist
		return Functions.str2LongDef(getPos(row, edv2x(edv)),0L);
	}
	
	public static final String getPos(int row, int x) {
		// An out-of-range x, including -1 from an unknown code, reads as "".
		if (!inRange(x)) return "";
		else return posData[row][x];
	}
	
	public static final void setPos(int row, String edv, String val) {
		int x=edv2x(edv);
		// An unknown code is logged, and the call below then does nothing because inRange rejects
		// -1.
		if (edv!=null && x==-1) System.err.println("Position '"+edv+"' does not exist");
		setPos(row,x,val);
	}
	
	public static final void setPosL(int row, String edv, long val) {
		setPos(row,edv,val+"");
	}
	
	public static final void setPos(int row, int x, String val) {
		//0=soll,1=ist
		if (!inRange(x)) return;
		// Totals are recomputed only when the value really changes, which also ends the recursion
		// through sums that stay the same; stored entries must be non-null for equals.
		if (!posData[row][x].equals(val)) {
			posData[row][x]=val;
			setPosTotals(row, x);
		}
	}
	
	public static final void add2Pos(int row, String edv, long val) {
		int x=edv2x(edv);
		if (edv!=null && x==-1) System.err.println("Position '"+edv+"' does not exist");
		add2Pos(row,x,val);
	}
	
	public static final void add2Pos(int row, int x, long val) {
		// Adding zero skips the recompute. Example: "100" plus 25 gives "125"; an empty value
		// counts as 0.
		if (!inRange(x) || 0==val) return;
		posData[row][x]=(Functions.str2LongDef(posData[row][x],0L)+val)+"";
		setPosTotals(row, x);
	}
	
	
	public static final void clearData(int row) {
		//0=soll,1=ist
		boolean cmBak=calcMode; calcMode=false;
		for (short x=0;x<posData[0].length;x++) posData[row][x]="";
		calcMode=cmBak;
	}
	
	public static final void clearDataBund() {
		boolean cmBak=calcMode; calcMode=false;
		for (byte row=0;row<posData.length;row++)
		  for (short x=0;x<posData[0].length;x++)
				if (lstPos.getTyped(x).edv.substring(0,1).equals("b"))
		  		posData[row][x]="";
		calcMode=cmBak;
	}
	
	public static final void zCopy(int from, int to) {
		boolean cmBak=calcMode; calcMode=false;
		// Copies the string values of one row into the other; strings are immutable, so the rows
		// stay independent.
		for (short x=0;x<posData[0].length;x++) posData[to][x]=posData[from][x];
		calcMode=cmBak;
	}
	
	public static final void setAllTotals(int row) { //0=soll,1=ist
		// totalPos lists every sum code, so every sum of the row is recomputed.
		setTotals(row, totalPos);
	}
	
	public static final void setPosTotals(int row, String edv) {
		setPosTotals(row, edv2x(edv));
	}
	
	public static final void setPosTotals(int row, int x) {
		if (!inRange(x)) return;
		// The '-' signs are removed because totalIndex is keyed by plain sum codes; the sign
		// matters only inside the index entry.
		setTotals(row, Functions.removeChar(lstPos.getTyped(x).adt,'-')); 
	}// summierte Pos immer positiv, wird - nur verwendet um anderer pos abzuziehen

	/**
	 * Example: totalIndex "aX" = "5;2;-3" means position 5 = value 2 minus value 3; with "100" and
	 * "30" this writes "70" through setPos(row,5,...). Decimals are rounded ("2.5" becomes 3), and
	 * empty summands are skipped.
	 */
	protected static final void setTotals(int row, String totals) { //z.B. 0,"a9-aI;aP-aW"
		if (!calcMode) return;
		String[] aTotals=totals.split(";");
		if (!(aTotals.length==0 || aTotals[0]=="")) {
			for (int j=0;j<aTotals.length;j++) {
				if (!totalIndex.containsKey(aTotals[j])) continue;
				// erster Eintrag: Summen-Position, danach die Summanden (negativ = abziehen)
				String[] aSX=(totalIndex.getProperty(aTotals[j])).split(";");
				short[] aX=new short[aSX.length];
				for (int k=0;k<aSX.length;k++) 
					try {
						aX[k]=(short)Functions.str2long(aSX[k]); 
					} catch (Exception e) { continue; }
				long sum=0;
				for (int k=1;k<aX.length;k++) {
					// The absolute value is the position index; the sign decides whether the
					// summand is added or subtracted.
					short px=(short)Math.abs(aX[k]);
					if (posData[row][px].length()>0)
						try {
							long li=Math.round(Double.parseDouble( posData[row][px] ));
							if (aX[k]<0)  sum-=li;  else sum+=li;
						} catch (Exception ex) {
							System.out.println("Position setTotals: Parse Error in "+lstPos.getTyped(px).edv);
					}
				}
					setPos(row,aX[0],sum+"");
			}
		}
	}
	
	/**
	 * Example: position 7 with adt "a9;-aI" adds ";7" to the a9 entry and ";-7" to the aI entry,
	 * and creates each entry first with the sum's own index. A second run would append every
	 * summand again, so it must run once. A missing sum code shows a dialog and ends the program.
	 */
	protected static final void buildIndexes() { //Indexes für lstPos
		//macht für jede Summen-Position eine Liste: <pos>=x;summand1;summand2;...
	
		for (int i=0;i<lstPos.size();i++) {
			String edv=lstPos.getTyped(i).edv; 
			String[] aTotals=lstPos.getTyped(i).adt.split(";");
			if (aTotals.length==0 || aTotals[0]=="") continue;
			for (int j=0;j<aTotals.length;j++) {
				String total=aTotals[j],neg="";
				if (total.charAt(0)=='-') {
					total=total.replaceFirst("-","");
					neg="-";
				}
				if (!totalIndex.containsKey(total))  {
					int x=edv2x(total);
					if (x<0) {
						JOptionPane.showMessageDialog(null,"Pos "+edv+" adds to missing Pos "+total+"\nApp will exit", "Check lstPos", JOptionPane.ERROR_MESSAGE);
						System.exit(0);
					}
					totalIndex.put(total,""+x+";"+neg+i);
					totalPos+=total+";";
				} else 
					totalIndex.setProperty(total,totalIndex.getProperty(total)+";"+neg+i);
			}
		}
	}
	
	/**
	 * spc is split on ";", where "0" sets zer=1 and "n" sets neg=1; the result is null when x is
	 * out of range, and empty when spc is empty.
	 */
	public static final Properties getProps(int x) { //zer: 0 erlaubt, neg: negativ erlaubt
		if (!inRange(x)) return null;
		Properties p=new Properties();
		if (lstPos.getTyped(x).spc.length()>0) {
			String[] spc=lstPos.getTyped(x).spc.split(";");
			if (Functions.aryX(spc, "0")>=0) p.put("zer","1");
				if (Functions.aryX(spc, "n")>=0) p.put("neg","1");
		}
		return p;
	}
	
	//----- lst und Satz
	public static final class LstPos extends ArrayList {
		public final RPos getTyped(int index) {
			return (super.get(index)!=null) ? (RPos)super.get(index) : null;
		}
	}
	
	/**
	 * RPos is a non-static inner class, so creating one needs an AbstractPosition instance.
	 */
	public final class RPos { 
		public String edv;
		public String oldEdv;
		public String adt; //automatic dynamic totals
		public String spc; //special condition, 0=0 erlaubt n=negativ
		public byte bc; //bitcode
		
		public RPos(String edv, String oldEdv, String adt, byte bc, String spc) 	{
			this.edv=edv;
			this.adt=adt;
			this.bc=bc;
			this.spc=spc;
			this.oldEdv=oldEdv;
		}
	}
	
}
