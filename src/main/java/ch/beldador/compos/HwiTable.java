/*
 * Table over an HwiTableModel whose list is a JaArrayList. While sortable, a click on a column
 * header sorts the list by that column (a second click reverses the order) and moveRow moves an
 * entry within the list; the sort column and direction are kept in the list's sortCol and sortAsc.
 */
package ch.beldador.compos;

import ch.beldador.et.lib.Functions;
import ch.beldador.et.lib.JaArrayList;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

public class HwiTable extends JTable {
	private boolean sortable = false;

	public HwiTable() {
		getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int col = columnAtPoint(e.getPoint());
				JaArrayList lst = getJaList();
				if (!sortable || col < 0 || lst == null) return;
				lst.sortAsc = lst.sortCol != col || !lst.sortAsc;
				lst.sortCol = col;
				doSort();
				refreshTable();
			}
		});
	}

	JaArrayList getJaList() {
		ArrayList l = ((HwiTableModel) getModel()).getList();
		return l instanceof JaArrayList ? (JaArrayList) l : null;
	}

	public boolean isSortable() { return sortable; }
	public void setSortable(boolean sortable) { this.sortable = sortable; }

	/** Lädt die Daten neu; die Auswahl bleibt erhalten, soweit die Zeile noch existiert */
	public void refreshTable() {
		int sel = getSelectedRow();
		((HwiTableModel) getModel()).fireTableDataChanged();
		if (sel >= 0 && sel < getRowCount()) setRowSelectionInterval(sel, sel);
	}

	/** Sortiert die Liste nach sortCol der Liste (Zahlen nach Wert, Texte nach de_CH) */
	public void doSort() {
		final JaArrayList lst = getJaList();
		if (lst == null || lst.sortCol < 0) return;
		HwiTableModel m = (HwiTableModel) getModel();
		Object[][] rows = new Object[lst.size()][];
		for (int i = 0; i < rows.length; i++) rows[i] = new Object[] {m.getValueAt(i, lst.sortCol), lst.get(i)};
		final Collator coll = Collator.getInstance(Functions.locale);
		Arrays.sort(rows, new Comparator() {
			public int compare(Object o1, Object o2) {
				Object a = ((Object[]) o1)[0], b = ((Object[]) o2)[0];
				int r;
				if (a instanceof Number && b instanceof Number) r = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
				else r = coll.compare(String.valueOf(a), String.valueOf(b));
				return lst.sortAsc ? r : -r;
			}
		});
		lst.clear();
		for (int i = 0; i < rows.length; i++) lst.add(rows[i][1]);
	}

	/**
	 * Verschiebt die Zeile row um eine Stelle (far: ganz) nach oben (up) bzw. unten; die eigene
	 * Reihenfolge gilt danach ohne Sortierspalte.
	 */
	public void moveRow(int row, boolean up, boolean far) {
		JaArrayList lst = getJaList();
		if (lst == null || row < 0 || row >= lst.size()) return;
		int to = up ? (far ? 0 : Math.max(0, row - 1)) : (far ? lst.size() - 1 : Math.min(lst.size() - 1, row + 1));
		lst.add(to, lst.remove(row));
		lst.sortCol = -1;
		refreshTable();
		setRowSelectionInterval(to, to);
	}

	/** Rahmen mit Titel um die Tabelle, gelb markiert wenn yellow */
	public static void makeBorderYellow(JComponent c, String title, boolean yellow) {
		c.setBorder(BorderFactory.createTitledBorder(
				yellow ? BorderFactory.createLineBorder(Color.YELLOW, 3) : BorderFactory.createEtchedBorder(),
				title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, null, Functions.getTitleColor()));
	}
}
