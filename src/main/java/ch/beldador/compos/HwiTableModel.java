/*
 * Table model over a list: lst holds the rows in the user's order, getDisplayedList the rows in
 * the order shown, which getRowCount counts.
 */
package ch.beldador.compos;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public abstract class HwiTableModel extends AbstractTableModel {
	protected ArrayList lst;

	public ArrayList getList() {
		return lst;
	}

	public ArrayList getDisplayedList() {
		return lst;
	}

	public int getRowCount() {
		return getDisplayedList() == null ? 0 : getDisplayedList().size();
	}
}
