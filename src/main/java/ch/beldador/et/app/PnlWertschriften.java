/*
 * The securities list of the return. Footer: A = income with withholding tax, B = income without,
 * VST = 35% of A; the print order is by valor number.
 */
package ch.beldador.et.app;

import ch.beldador.et.lib.ETDetailPanel;
import ch.beldador.et.lib.Functions;
import ch.beldador.et.lib.JaArrayList;
import ch.beldador.et.lib.PnlAbstractWertschriften2;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Comparator;

/**
 * List panel of the securities; the base class drives the table, footer and detail dialogs through
 * the hooks below.
 */
public class PnlWertschriften extends PnlAbstractWertschriften2 {
	static final String[] COLS = {"Valor", "Bezeichnung", "Anzahl", "Steuerwert", "Ertrag"};

	/**
	 * Table model over the securities list in Daten, with the five columns of COLS.
	 */
	public static class TblMod extends TblModWertschriften {
		public TblMod(PnlAbstractWertschriften2 pnl) {
			super(pnl);
			lst = pnl.getLstWertschriften();
		}
		public int getColumnCount() { return COLS.length; }
		public String getColumnName(int col) { return COLS[col]; }
	}

	public JaArrayList getLstWertschriften() { return Daten.get().wertschriften; }
	/**
	 * A fresh empty list for this panel with maxRows 0, which JaArrayList.canAdd treats as no
	 * limit.
	 */
	public JaArrayList getNewLstWertschriften() { return new JaArrayList(Daten.PNL_WERTSCHRIFTEN, 0); }

	/**
	 * Sorts a copy of the list by valor read as a number, with 0 as the default. Numbers put "45"
	 * before "123", which a text sort would reverse. The stored list keeps its own order.
	 */
	protected Object[] getWsSorted() {
		Object[] a = getLstWertschriften().toArray();
		Arrays.sort(a, new Comparator() {
			public int compare(Object o1, Object o2) {
				return Long.compare(Functions.str2LongDef(((Wertschrift) o1).valor, 0), Functions.str2LongDef(((Wertschrift) o2).valor, 0));
			}
		});
		return a;
	}

	protected Object getTableValue(Object data, int col) {
		Wertschrift w = (Wertschrift) data;
		switch (col) {
			case 0: return w.valor;
			case 1: return w.name;
			case 2: return Functions.fmtDouble(w.anzahl, (byte) 0);
			case 3: return Functions.fmtDouble(w.getSteuerwert(), (byte) 2);
			// Column 4 and any later index show the income as count times income per unit, e.g. 10
			// × 2.50 = 25.00.
			default: return Functions.fmtDouble(w.anzahl * w.ertrag, (byte) 2);
		}
	}

	/**
	 * what 0 sums tax values, 1 all income, 2 income with VST (A) and 3 income without VST (B);
	 * any other value gives 0.
	 */
	double sum(int what) {
		double s = 0;
		for (int i = 0; i < getLstWertschriften().size(); i++) {
			Wertschrift w = (Wertschrift) getLstWertschriften().get(i);
			if (what == 0) s += w.getSteuerwert();
			else if (what == 1 || (what == 2 && w.vst) || (what == 3 && !w.vst)) s += w.anzahl * w.ertrag;
		}
		return s;
	}

	/**
	 * Row 0 gives the total of tax values, and every other row the full income.
	 */
	protected double getCalcWVTotal(int depot, int row) { return sum(row == 0 ? 0 : 1); }
	/**
	 * 35% of A: income of 25.00 with VST gives 8.75.
	 */
	protected double getVST() { return sum(2) * 0.35; }
	/**
	 * Depot totals and the AvF value are not used here and are always 0.
	 */
	protected double getCalcDepotTot(int wg, int depot, int row) { return 0; }
	/**
	 * Row 0 is A, row 1 is B, and later rows are 0.
	 */
	protected double getCalcWV(int wg, int depot, int row) { return row == 0 ? sum(2) : row == 1 ? sum(3) : 0; }
	protected double getCalcAvF(int wg, int col) { return 0; }
	protected boolean getSort() { return Daten.get().wsSortAusdruck; }
	protected void setSort(boolean ausdruck) { Daten.get().wsSortAusdruck = ausdruck; }

	protected ETDetailPanel showRadioDialog(ActionEvent e, int i, JaArrayList displayedList) {
		if (e.getSource() == btnNew) return new PnlWertschrift(new Wertschrift());
		// An existing entry is edited as a serialized clone, so Abbrechen leaves the listed object
		// untouched.
		return new PnlWertschrift((Wertschrift) Functions.seriaClone((Wertschrift) displayedList.get(i)));
	}

	protected String getListTitle() { return "Wertschriften"; }
	public String getTableTitle() { return getListTitle(); }

	/**
	 * The model is created on the first call and reused after that.
	 */
	public TblModWertschriften getModel() {
		if (model == null) model = new TblMod(this);
		return model;
	}

	public Color getTitleColor() { return Functions.getTitleColor(); }
	public int getHelpNr() { return 200; }
}
