/*
 * List of entries of one panel with its Ja answer, sort column and direction and the maximum
 * number of rows (0: no limit). The lists of the return are entered in listOfLists, which
 * AbstractPanels and Bemerkung walk.
 */
package ch.beldador.et.lib;

import java.util.ArrayList;

public class JaArrayList extends ArrayList {
	public static final ArrayList listOfLists = new ArrayList();

	public boolean ja = false;
	public int sortCol = -1;
	public boolean sortAsc = true;
	public final int maxRows;
	private final short panelId;

	public JaArrayList(short panelId, int maxRows) {
		this.panelId = panelId;
		this.maxRows = maxRows;
	}

	public short getPanelId() {
		return panelId;
	}

	public boolean canAdd() {
		return maxRows <= 0 || size() < maxRows;
	}

	/** true, wenn ein Eintrag importiert und noch nicht bearbeitet ist */
	public boolean isImported() {
		for (int i = 0; i < size(); i++)
			if (get(i) instanceof Import && ((Import) get(i)).isImported()) return true;
		return false;
	}
}
