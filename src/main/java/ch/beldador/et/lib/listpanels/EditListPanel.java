/*
 * Holds the cell components of editable list grids; HwiComboBox leaves the arrow keys of such
 * grid combos to the grid.
 */
package ch.beldador.et.lib.listpanels;

public class EditListPanel {
	/** Kennzeichnet Komponenten, die in einer Listenzelle editieren */
	public interface HwiGridCompo {
	}
}
